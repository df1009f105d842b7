/*
 * Tells whether an object's bitmap placed at a proposed top-left corner stays inside a panel of
 * the given size, for both axes or for one.
 */
package galvorix.util;

import galvorix.model.GraphicObject;

public class Util {
	
	/**
	 * Touching an edge is allowed: with a 40-px-wide bitmap on a 480-px panel, newX 440 passes and
	 * 441 fails because 441+40 > 480.
	 */
	public static boolean checkBorders(GraphicObject graphic, int newX, int newY, int panelWidth, int panelHeight){
		boolean res = true;
		
		if(newX < 0 || newY < 0 || newX + graphic.getGraphic().getWidth() > panelWidth || 
				newY + graphic.getGraphic().getHeight() > panelHeight){
			res = false;
		}
		
		return res;
	}
	
	public static boolean checkBordersX(GraphicObject graphic, int newX, int panelWidth){
		boolean res = true;
		
		if(newX < 0 || newX + graphic.getGraphic().getWidth() > panelWidth){
			res = false;
		}
		
		return res;
	}
	
	public static boolean checkBordersY(GraphicObject graphic, int newY, int panelHeight){
		boolean res = true;
		
		if(newY < 0 || newY + graphic.getGraphic().getHeight() > panelHeight){
			res = false;
		}
		
		return res;
	}
}
