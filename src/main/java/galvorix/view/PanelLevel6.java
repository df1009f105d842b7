/*
 * Builds and runs the sixth level, in which the ball is dragged into a hole through a maze of
 * walls on a drawing surface. surfaceCreated lays out the hole, the ball, two press buttons and
 * fifteen walls from the surface size, then starts a MoveThread. That thread repeatedly checks
 * collisions and redraws while holding the surface holder's lock, and onTouchEvent takes the same
 * lock before moving the ball. Touching a button shifts one of two sliding walls by the offsets
 * that onDraw applies, and hitting any wall closes both again. Once the hole animation finishes,
 * the thread stops and posts the dialog that opens level seven.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_6;
import static galvorix.util.Constants.SHOW_LEVEL_7;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import galvorix.IShowView;
import galvorix.manager.BitmapManager;
import galvorix.model.GraphicObject;
import galvorix.model.Wall;
import galvorix.model.WallList;
import galvorix.storage.StoregeLevels;

import com.galvorix.R;

public class PanelLevel6 extends Panel implements SurfaceHolder.Callback {

	/**
	 * Static, so the static showDialog can reach it; each new panel overwrites it with its own
	 * view.
	 */
	private static IShowView showView = null;

	/**
	 * Gap added below the ball height when placing the two top horizontal walls.
	 */
	private final int OFFSET_BUTTON_WALL = 10;
	private Context _context = null;
	private MoveThread _thread = null;
	private int _startXPos = 0;
	private int _startYPos = 0;
	private WallList wallList = null;
	private Rect _rect = null;
	/**
	 * Downward shift applied to wall index 7 in onDraw; it is set when the left button is touched
	 * and cleared by resetWall.
	 */
	private int WALL_OPEN_OFFEST_DX = 0;
	/**
	 * Downward shift applied to wall index 6 in onDraw; it is set when the right button is touched
	 * and cleared by resetWall.
	 */
	private int WALL_OPEN_OFFEST_SX = 0;
	/**
	 * Closed y position of the two sliding walls, computed in surfaceCreated.
	 */
	private int WALL_SX_DX_START_POSITION = 0;
	private int _SPACE = -1;
	/**
	 * Replaced in surfaceCreated by the height of a sliding wall, so an open wall moves down by
	 * exactly its own length.
	 */
	private int wallHeigthSlide = 80;

	private GraphicObject _graphicOpenWallDx = null;
	private GraphicObject _graphicOpenWallSx = null;

	private SoundPool _soundPool;
	private int _playbackFile = 0;

	private final Handler handler = new Handler();
	/**
	 * Posted through handler when MoveThread ends without the surface being destroyed, so the
	 * dialog is built on the thread that created the panel rather than on the drawing thread.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			showDialog(_context, getMessage(SHOW_LEVEL_6));
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public PanelLevel6(Context context, IShowView view) {
		super(context);
		this._context = context;
		showView = view;
		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		// create the MoveThread view
		_thread = new MoveThread(getHolder(), this);

		// make the panel focusable so it can handle events
		setFocusable(true);
		// At most 16 simultaneous streams on the music stream; the sample id is kept for play
		// calls in onDraw.
		this._soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool
				.load(getContext(), R.raw.golfball, 0);

		// Hands this level's number, as a string, to StoregeLevels when the panel is constructed.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_6));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// w is half the surface width and serves as the horizontal centre for every centred object
		// below; h is not used.
		int w = getWidth() / 2;
		int h = getHeight() / 2;

		this._graphicHole.getCoordinates().setX(
				w - this._graphicHole.getGraphic().getWidth() / 2);
		// Puts the hole's bottom edge at the vertical middle of the surface.
		this._graphicHole.getCoordinates()
				.setY(getHeight() / 2 - this._graphicHole.getGraphic().getHeight());

		this._graphic = new GraphicObject(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.ball));

		this._startXPos = w - this._graphic.getGraphic().getWidth() / 2;
		// The ball starts centred at the bottom edge; every wall hit sends it back here.
		this._startYPos = getHeight() - this._graphic.getGraphic().getHeight();

		this._graphic.getCoordinates().setX(this._startXPos);
		this._graphic.getCoordinates().setY(this._startYPos);

		this._oldEventX = this._graphic.getCoordinates().getX();
		this._oldEventY = this._graphic.getCoordinates().getY();

		this._graphicOpenWallDx = new GraphicObject(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.press_open_wall));
		this._graphicOpenWallDx.getCoordinates().setX(
				getWidth() - this._graphicOpenWallDx.getGraphic().getHeight());
		this._graphicOpenWallDx.getCoordinates().setY(0);

		this._graphicOpenWallSx = new GraphicObject(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.press_open_wall));
		this._graphicOpenWallSx.getCoordinates().setX(0);
		this._graphicOpenWallSx.getCoordinates().setY(0);

		// A corridor wide enough for the ball plus 5 pixels, used between stacked walls and beside
		// the lower side walls.
		this._SPACE = this._graphic.getGraphic().getWidth() + 5;

		// Insertion order matters: onDraw and resetWall address the sliding walls by index, and
		// wall4 and wall5 must stay at indices 6 and 7.
		wallList = new WallList();
		Wall wall00 = new Wall();
		wall00.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal60));
		wall00.setX(0);
		wall00.setY(_graphic.getGraphic().getHeight() + OFFSET_BUTTON_WALL);
		wallList.addWall(wall00);

		Wall wall01 = new Wall();
		wall01.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal60));
		wall01.setX(getWidth() - wall01.getWidth());
		wall01.setY(_graphic.getGraphic().getHeight() + OFFSET_BUTTON_WALL);
		wallList.addWall(wall01);

		Wall wall0 = new Wall();
		wall0.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical80));
		int wSx = wall0.getWidth();
		wall0.setX(w - wSx);
		wall0.setY(0);
		wallList.addWall(wall0);

		Wall wall1 = new Wall();
		wall1.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical80));
		wall1.setX(w);
		wall1.setY(0);
		wallList.addWall(wall1);
		// cursor walks downward to place the central walls; it starts at wSx plus the vertical
		// wall height, so cursor - wSx below equals that height.
		int cursor = wSx + wall1.getHeight();

		Wall wall2 = new Wall();
		wall2.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal100));
		wall2.setX(w - wall2.getWidth() / 2);
		// Sits exactly under the two top vertical walls, for example y = 80 if wall1 is 80 tall.
		wall2.setY(cursor - wSx);
		wallList.addWall(wall2);

		// Leaves a gap of _SPACE below wall2; for example a 30 pixel ball gives _SPACE 35, so with
		// cursor 90, wall3 lands at y = 125.
		cursor += _SPACE;

		Wall wall3 = new Wall();
		wall3.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal100));
		wall3.setX(w - wall3.getWidth() / 2);
		wall3.setY(cursor);
		wallList.addWall(wall3);
		int wDx = wall3.getWidth();

		// Places the sliding walls 10 pixels below wall3, for example at y = 135 in the numbers
		// above.
		cursor += 10;

		Wall wall4 = new Wall();
		wall4.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		// wall4 and wall5 (indices 6 and 7) start here, and onDraw re-applies this position plus
		// the open offsets on every frame.
		WALL_SX_DX_START_POSITION = cursor;
		wallHeigthSlide = wall4.getHeight();
		wall4.setX(w - wDx / 2);
		wall4.setY(WALL_SX_DX_START_POSITION);
		wallList.addWall(wall4);
		cursor += wall4.getHeight();

		Wall wall5 = new Wall();
		wall5.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		// Aligns the right vertical wall with the right end of the central horizontal walls,
		// pulled in by wSx.
		wall5.setX(wDx / 2 + w - wSx);
		wall5.setY(WALL_SX_DX_START_POSITION);
		wallList.addWall(wall5);

		Wall wall6 = new Wall();
		wall6.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal100));
		wall6.setX(w - wall6.getWidth() / 2);
		wall6.setY(cursor);
		wallList.addWall(wall6);

		Wall wall7 = new Wall();
		wall7.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		wall7.setX(w - wDx / 2);
		// wall7 and wall8 repeat the x positions of the sliding walls, standing on the bottom
		// edge.
		wall7.setY(getHeight() - wall7.getHeight());
		wallList.addWall(wall7);

		Wall wall8 = new Wall();
		wall8.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		wall8.setX(wDx / 2 + w - wSx);
		wall8.setY(getHeight() - wall8.getHeight());
		wallList.addWall(wall8);

		Wall wall9 = new Wall();
		wall9.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		// wall9 and wall10 sit one corridor (_SPACE) outside the central column and one wall
		// height above wall7 and wall8.
		wall9.setX(w - wDx / 2 - _SPACE - wSx);
		wall9.setY(getHeight() - wall9.getHeight() * 2);
		wallList.addWall(wall9);

		Wall wall10 = new Wall();
		wall10.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		wall10.setX(wDx / 2 + w + _SPACE);
		wall10.setY(getHeight() - wall10.getHeight() * 2);
		wallList.addWall(wall10);

		Wall wall11 = new Wall(0, _graphic.getGraphic().getHeight() + 2);
		wall11.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal70_sx));
		wallList.addWall(wall11);

		Wall wall12 = new Wall();
		wall12.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal70_dx));
		wall12.setX(getWidth() - wall12.getWidth());
		wall12.setY(_graphic.getGraphic().getHeight() + 2);
		wallList.addWall(wall12);

		// start the thread, or a new one if the surface was destroyed before
		if (!_thread.is_isDestroy()) {
			_thread.setRunning(true);
			_thread.start();
		} else {
			_thread = new MoveThread(getHolder(), this);
			_thread.setRunning(true);
			_thread.set_isDestroy(false);
			_thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// tell the thread to shut down and wait for it to finish
		// this is a clean shutdown
		boolean retry = true;
		// Set before stopping the loop, so run() does not post the end-of-level dialog when the
		// surface merely goes away.
		_thread.set_isDestroy(true);
		_thread.setRunning(false);
		// join is retried after interruptions until the drawing thread has actually ended.
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the moveThread
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached panel is never shown again, so its sound pool is released.
		_soundPool.release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		boolean isEnd = false;
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.hole), this._graphicHole.getCoordinates().getX(),
				this._graphicHole.getCoordinates().getY(), null);
		Wall wall = null;
		for (int i = 0; i < wallList.size(); i++) {
			wall = wallList.getWallAt(i);
			// Indices 6 and 7 are the sliding walls; their y is rewritten from the start position
			// plus the offsets before drawing, which also moves them for checkCollisions.
			if (i == 6) {
				wallList.getWallAt(i).setY(
						WALL_SX_DX_START_POSITION + WALL_OPEN_OFFEST_SX);
				canvas.drawBitmap(wall.getBitmap(), wall.getRect().left,
						wallList.getWallAt(i).getY(), null);
			} else if (i == 7) {
				wallList.getWallAt(i).setY(
						WALL_SX_DX_START_POSITION + WALL_OPEN_OFFEST_DX);
				canvas.drawBitmap(wall.getBitmap(), wall.getRect().left,
						wallList.getWallAt(i).getY(), null);
			} else {
				canvas.drawBitmap(wall.getBitmap(), wall.getRect().left,
						wall.getRect().top, null);
			}
		}

		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.press_open_wall), this._graphicOpenWallDx
				.getCoordinates().getX(), this._graphicOpenWallDx
				.getCoordinates().getY(), null);
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.press_open_wall), this._graphicOpenWallSx
				.getCoordinates().getX(), this._graphicOpenWallSx
				.getCoordinates().getY(), null);

		Bitmap bitmap = null;

		// While the ball is in the hole, getHoleSteps drives a shrinking animation: step 0 plays
		// the sound, steps 10, 20 and 30 swap in smaller ball bitmaps, and other steps keep the
		// current bitmap.
		if (this._inHole) {
			switch(this._graphic.getHoleSteps()) {
			case 0:
					bitmap = BitmapManager.getInstance().getBitmap(getResources(),
							R.drawable.ball);
					this._graphic.setBitmap(bitmap);
					_soundPool.play(_playbackFile, 1, 1, 0, 0, 1);
					break;
			case 10:
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball_medium);
				this._graphic.setBitmap(bitmap);
				break;
			case 20:	
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball_small);
				this._graphic.setBitmap(bitmap);
				break;
			case 30:	
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball_smaller);
				this._graphic.setBitmap(bitmap);
				break;
			// The last step shows the hole bitmap, resets the counter and stops the thread, whose
			// run loop then posts the dialog; nothing is drawn on this frame.
			case 35:
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.hole);
				this._graphic.setBitmap(bitmap);
				this._graphic.resetHoleSteps();
				_thread.setRunning(false);
				isEnd = true;
				break;
			default:
				bitmap = this._graphic.getGraphic();		
			}
			if (!isEnd) {
				// Centres the ball on the hole: if the hole's half size is 20 and the ball's is 8,
				// the ball is drawn 12 pixels right of and below the hole's corner.
				int centerX = this._graphicHole.getCoordinates().getX()+(this._graphicHole.getBitmapHalfDimension()-this._graphic.getBitmapHalfDimension());
				int centerY = this._graphicHole.getCoordinates().getY()+(this._graphicHole.getBitmapHalfDimension()-this._graphic.getBitmapHalfDimension());
				// Advanced once per drawn frame, so the animation length is counted in frames.
				this._graphic.addHoleSteps();
				canvas.drawBitmap(bitmap,
						centerX,
						centerY, null);
			}
		} else if (!isEnd) {
			bitmap = BitmapManager.getInstance().getBitmap(getResources(),
					R.drawable.ball);
			this._graphic.setBitmap(bitmap);
			canvas.drawBitmap(bitmap, this._graphic.getCoordinates().getX(), 
					this._graphic.getCoordinates().getY(), null);
		}

	}

	/**
	 * Shows a titled message with an OK button that only closes the dialog.
	 */
	public void dialogConnection(String messaggio) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this._context);

		alert.setTitle("Messaggio");
		alert.setMessage(messaggio);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	/**
	 * Not cancelable, so the only way out is OK, which closes the dialog and asks the shared view
	 * to show level seven.
	 */
	public static void showDialog(Context ctx, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setMessage(text)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener(){
									public void onClick(DialogInterface dialog, int id){
											dialog.cancel();
											showView.showView(SHOW_LEVEL_7);
									}

								});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same lock that MoveThread holds during collision checks and drawing, so a touch
		// never moves the ball in the middle of a frame.
		synchronized (_thread.getSurfaceHolder()) {
			moveBall(event);
			return true;
		}
	}

	class MoveThread extends Thread {
		// flag to check if the MoveThread should be running or not
		private volatile boolean _run = false;
		// flag set when the surface has been destroyed
		private volatile boolean _isDestroy = false;
		// surface holder that can access the physical surface
		private SurfaceHolder _surfaceHolder;
		// the actual view that handles inputs
		private PanelLevel6 _panel;

		// constructor that takes the game panel
		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel6 panel) {
			this._surfaceHolder = surfaceHolder;
			this._panel = panel;
		}

		public void setRunning(boolean run) {
			this._run = run;
		}

		public SurfaceHolder getSurfaceHolder() {
			return _surfaceHolder;
		}

		public boolean is_isDestroy() {
			return _isDestroy;
		}

		public void set_isDestroy(boolean _isDestroy) {
			this._isDestroy = _isDestroy;
		}

		@Override
		public void run() {
			Canvas c;
			// Stops after the current frame once setRunning(false) is called, either from onDraw
			// at the end of the hole animation or from surfaceDestroyed.
			while (_run) {
				c = null;
				try {
					// lockCanvas can return null, for example while the surface is not ready;
					// collisions are still checked, and only drawing and posting are skipped.
					c = _surfaceHolder.lockCanvas(null);

					synchronized (_surfaceHolder) {

						checkCollisions();
						if (c != null)
							this._panel.onDraw(c);
					}
				} finally {
					// in case of an exception the surface is not left in
					// an inconsistent state
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}

				}
			}
			// the level has ended (not destroyed): show the end-of-level dialog
			if (!_isDestroy) {
				 handler.post(mUpdateResults);
			}
		}
	}

	/**
	 * Closes both sliding walls; onDraw would also restore their y from the zeroed offsets on the
	 * next frame.
	 */
	private void resetWall() {
		WALL_OPEN_OFFEST_DX = 0;
		WALL_OPEN_OFFEST_SX = 0;
		int w = getWidth() / 2;
		int h = getHeight() / 2;
		wallList.getWallAt(6).setY(WALL_SX_DX_START_POSITION);
		wallList.getWallAt(7).setY(WALL_SX_DX_START_POSITION);
	}
	
	/**
	 * A wall wider than it is tall is tested on its top and bottom edges with checkXCollision; any
	 * other wall is tested on its left and right edges with checkYCollision.
	 */
	private void checkCollisions() {
		GraphicObject.Coordinates coord = _graphic.getCoordinates();

		// WALL COLLISION
		for (int i = 0; i < wallList.size(); i++) {
			Wall wall = wallList.getWallAt(i);
			int upLeftRx = wall.getX();
			int upLeftRy = wall.getY();
			int upRightRx = upLeftRx + wall.getBitmap().getWidth();
			int lowLeftRx = upLeftRx;
			int lowLeftRy = upLeftRy + wall.getBitmap().getHeight();
			if (wall.getBitmap().getHeight() < wall.getBitmap().getWidth()) {
				if (checkXCollision(upLeftRy, upLeftRx, upRightRx)
						|| checkXCollision(lowLeftRy, upLeftRx, upRightRx)) {
					// On a hit, the ball and the last touch position go back to the start, both
					// sliding walls close and the wall sound plays; the loop continues over the
					// remaining walls.
					coord.setX(_startXPos);
					coord.setY(_startYPos);
					_oldEventX = _graphic.getCoordinates().getX();
					_oldEventY = _graphic.getCoordinates().getY();
					resetWall();
					_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				}
			} else {
				if (checkYCollision(lowLeftRx, upLeftRy, lowLeftRy)
						|| checkYCollision(upRightRx, upLeftRy, lowLeftRy)) {
					coord.setX(_startXPos);
					coord.setY(_startYPos);
					_oldEventX = _graphic.getCoordinates().getX();
					_oldEventY = _graphic.getCoordinates().getY();
					resetWall();
					_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				}
			}
		}
		this.checkOpenWallCollision();
	}

	/**
	 * Each button is tested on all four edges like a wall, but touching it opens a sliding wall
	 * instead of resetting the ball, and only while the ball is not in the hole.
	 */
	private void checkOpenWallCollision() {
		int upLeftRx = _graphicOpenWallDx.getCoordinates().getX();
		int upLeftRy = _graphicOpenWallDx.getCoordinates().getY();
		int upRightRx = _graphicOpenWallDx.getCoordinates().getX()
				+ _graphicOpenWallDx.getGraphic().getWidth();
		int lowLeftRx = upLeftRx;
		int lowLeftRy = upLeftRy
				+ _graphicOpenWallDx.getGraphic().getHeight();
		if ((checkYCollision(lowLeftRx, upLeftRy, lowLeftRy)
				|| checkYCollision(upRightRx, upLeftRy, lowLeftRy)
				|| checkXCollision(upLeftRy, upLeftRx, upRightRx)
				|| checkXCollision(lowLeftRy, upLeftRx, upRightRx))
				&& !_inHole) {
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>true<<<<<<<<<<<<<<<<<<");
			// The top-right button opens the wall at index 6.
			WALL_OPEN_OFFEST_SX = wallHeigthSlide;
		} else {
			// the other button is only checked when the first one is not pressed
			upLeftRx = _graphicOpenWallSx.getCoordinates().getX();
			upLeftRy = _graphicOpenWallSx.getCoordinates().getY();
			upRightRx = _graphicOpenWallSx.getCoordinates().getX()
					+ _graphicOpenWallSx.getGraphic().getWidth();
			lowLeftRx = upLeftRx;
			lowLeftRy = upLeftRy
					+ _graphicOpenWallSx.getGraphic().getHeight();
			if (checkYCollision(lowLeftRx, upLeftRy, lowLeftRy)
					|| checkYCollision(upRightRx, upLeftRy, lowLeftRy)
					|| checkXCollision(upLeftRy, upLeftRx, upRightRx)
					|| checkXCollision(lowLeftRy, upLeftRx, upRightRx)) {
				if (!_inHole) {			
					// The top-left button opens the wall at index 7; opened walls stay open until
					// the next wall collision.
					WALL_OPEN_OFFEST_DX = wallHeigthSlide;
				} 
			}
		}
	}

}
