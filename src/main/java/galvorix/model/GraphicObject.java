package galvorix.model;

import android.graphics.Bitmap;

/**
 * A drawable thing on a panel: its bitmap, its top-left coordinates, its speed and the frame
 * counter of the hole animation.
 */
public class GraphicObject {

	private Bitmap _bitmap = null;
	private Coordinates _coordinates = new Coordinates();
	private Speed _speed = new Speed();
	/**
	 * addHoleSteps counts up without a limit; resetHoleSteps is the only way back to 0.
	 */
	private int _holeSteps = 0;

	public GraphicObject(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	public Bitmap getGraphic() {
		return _bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		_bitmap = bitmap;
	}

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	public Speed getSpeed() {
		return _speed;
	}

	/**
	 * Half the bitmap's width, used to centre one bitmap on another.
	 */
	public int getBitmapHalfDimension() {
		// Uses the width only, and integer division drops an odd pixel: a 21 px wide bitmap gives
		// 10. It needs a bitmap, and the constructor accepts whatever it is given.
		return _bitmap.getWidth() / 2;
	}

	public int getHoleSteps() {
		return _holeSteps;
	}

	public void addHoleSteps() {
		_holeSteps++;
	}

	public void resetHoleSteps() {
		_holeSteps = 0;
	}

	/**
	 * Top-left corner of the bitmap on the panel.
	 */
	public class Coordinates {
		private int _x = 0;
		private int _y = 0;

		public int getX() {
			return _x;
		}

		public void setX(int value) {
			_x = value;
		}

		public int getY() {
			return _y;
		}

		public void setY(int value) {
			_y = value;
		}
	}

	/**
	 * Pixels moved per step on each axis; a direction of 1 means forward, -1 backward.
	 */
	public class Speed {
		/**
		 * Nothing here changes the step sizes, so every step is 1 px on each axis and only the
		 * directions flip.
		 */
		private int _x = 1;
		private int _y = 1;
		private int _xDirection = 1;
		private int _yDirection = 1;

		public int getX() {
			return _x;
		}

		public int getY() {
			return _y;
		}

		public int getXDirection() {
			return _xDirection;
		}

		public int getYDirection() {
			return _yDirection;
		}

		/**
		 * Toggling twice restores the direction; the value is only ever 1 or -1.
		 */
		public void toggleXDirection() {
			_xDirection = -_xDirection;
		}

		public void toggleYDirection() {
			_yDirection = -_yDirection;
		}
	}
}
