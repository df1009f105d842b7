/*
 * Ordered list of walls; getWallAt accepts indexes 0 to size() - 1 and throws otherwise.
 */
package galvorix.model;

import java.util.ArrayList;

public class WallList {

	private ArrayList<Wall> wallList = new ArrayList<Wall>();
	
	public WallList() {
	}

	public void addWall(Wall wall){
		wallList.add(wall);
	}
	
	public Wall getWallAt(int index){
		return wallList.get(index);
	}
	
	public int size(){
		return wallList.size();
	}
}
