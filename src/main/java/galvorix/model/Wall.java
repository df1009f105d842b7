/*
 * Holds a wall's rectangle as left, top, right and bottom coordinates plus a bitmap whose size is
 * read once and cached.
 */
package galvorix.model;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Wall {

	private Rect rect = null;

	private Bitmap bitmap = null;
	
	private int x=0, y=0;
	private int right = 0, bottom = 0;
	
	private int height = -1;
	private int width = -1;
	
	public Wall() {
	}

	public Wall(int _x, int _y){
		x=_x;
		y=_y;
	}
	
	public Wall(int _x, int _y, int _right, int _bottom) {
		x=_x;
		y=_y;
		
		right = _right;
		bottom = _bottom;
	}

	public int getXRadius(){
		// Half the width, truncated: x 10 and right 51 give 20.
		return (right - x)/2;
	}
	
	public int getYRadius(){
		return (bottom - y)/2;
	}
	
	
	public Rect getRect() {
		// Builds a new Rect from the coordinates on every call, overwriting any Rect passed to
		// setRect.
		return rect = new Rect(x, y, right, bottom);
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
	
	public int getHeight(){
		// -1 means not yet read. The bitmap must be set before the first call, and a later
		// setBitmap does not change the cached size.
		if (height == -1)
			height = getBitmap().getHeight();
		
		return height;
	}
	
	public int getWidth(){
		if (width == -1)
			width = getBitmap().getWidth();
		
		return width;
	}
}
