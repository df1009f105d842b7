package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_9;
import static galvorix.util.Constants.SHOW_LEVEL_10;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * The main view of the ball game however the view is associates with other
 * views like a menu, game over messages etc. In fact, inside the main view for a
 * given level is always possible to change view to another view (i.e. the level
 * is completed successfully or not, change a level, reset level, etc).
 * 
 * Note that this class has the animation loop for the ball.
 * 
 */
public class PanelLevel9 extends Panel implements SurfaceHolder.Callback {

	/**
	 * static Interface object to change the current view
	 */
	private static IShowView showView = null;

	/**
	 * The main context instance
	 */
	private Context _context = null;

	/**
	 * The animation loop thread
	 */
	private MoveThread _thread = null;

	/**
	 * The starting coordinates for the ball
	 */
	private int _startXPos = 0;
	private int _startYPos = 0;

	/**
	 * A WallList instance for the walls for this level
	 */
	private WallList wallList = null;

	private int WALL_SX_DX_START_POSITION = 0;

	/**
	 * An instance of a graphic object for the walls open when the user press on
	 * the right side
	 */
	private GraphicObject _graphicOpenWallDx = null;

	/**
	 * An instance of a graphic object for the walls open when the user press on
	 * the left side
	 */
	private GraphicObject _graphicOpenWallSx = null;

	/**
	 * The gap left between walls, a little wider than the ball
	 */
	private int _SPACE = -1;

	/**
	 * The sound id played when the ball falls into the hole
	 */
	private int _playbackFile = 0;

	private SoundPool _soundPool;

	/**
	 * 
	 * @param context The context
	 * @param sV The static instance to change current view to show
	 */
	public PanelLevel9(Context context, IShowView sV) {
		super(context);

		_context = context;

		showView = sV;

		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);

		// create the animation thread
		_thread = new MoveThread(getHolder(), this);

		// make the GamePanel focusable so it can handle events
		setFocusable(true);

		// create the sound pool
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		// The id returned by load is what play uses in onDraw when the ball enters the hole.
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);

		// Level "9" is stored each time this panel is constructed.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_9));

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int heigth) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// get screen half
		int screenWidthHalf = getWidth() / 2;

		// initialize the wall sx and dx position
		WALL_SX_DX_START_POSITION = getHeight() / 2 - 50;

		// load hole resource
		_graphicHole.getCoordinates().setX(
				screenWidthHalf - (_graphicHole.getGraphic().getWidth() / 2));
		_graphicHole.getCoordinates().setY(10);

		// load the default ball image
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(
				getResources(), R.drawable.ball));
		_startXPos = screenWidthHalf - _graphic.getGraphic().getWidth() / 2;
		// The ball starts centred at the bottom edge, inside the gap that _SPACE leaves under the
		// lowest walls.
		_startYPos = getHeight() - _graphic.getGraphic().getHeight();
		
		// set initial position for ball graphic
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		
		// first time 
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		// load the icon for easy hit from right side
		_graphicOpenWallDx = new GraphicObject(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallDx.getCoordinates().setX(getWidth() - 30);
		_graphicOpenWallDx.getCoordinates().setY(0);

		// load the icon for easy hit from left side
		_graphicOpenWallSx = new GraphicObject(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallSx.getCoordinates().setX(0);
		_graphicOpenWallSx.getCoordinates().setY(0);

		// This is the gap the ball must fit through, its width plus 5. For example, a 20 px ball
		// gives _SPACE = 25. Every wall placed below is offset by this value, so it must be set
		// before any wall is built.
		_SPACE = _graphic.getGraphic().getWidth() + 5;

		// ARRAY OF WALLS
		wallList = new WallList();

		// screens at least 480 pixels high get longer walls
		boolean smartphone;
		// Surfaces 480 px high or taller use longer vertical bitmaps for the two w15 walls.
		if (getHeight() >= 480) {
			smartphone = true;
		}
		else {
			smartphone = false;
		}
		
		// initialize coordinate and width,height of the wall to find the
		// collision point between ball
		// and wall
		int wallX = 0;
		int wallHeightGlue;
		int wallTick;
		int wall2End, wall71;

		// lower horizontal wall
		Wall w0 = new Wall();
		w0.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(),
						R.drawable.wall_orizontal60));
		w0.setX(wallX);
		// The lowest row sits _SPACE above the bottom edge. For example, with height 800, a wall
		// thickness of 10 and _SPACE = 25, y = 765.
		w0.setY(getHeight() - w0.getHeight() - _SPACE);

		// From here on, wallX first holds the width of one horizontal wall. Later it is reused as
		// a running x position.
		wallX = w0.getWidth();
		wallHeightGlue = getHeight() - w0.getHeight() - _SPACE;
		wallTick = w0.getHeight();
		wallList.addWall(w0);

		// lower horizontal wall
		Wall w1 = new Wall();
		w1.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal60));
		// w1 starts at twice the wall width, which leaves a gap one wall wide between w0 and w1.
		w1.setX(wallX * 2);
		w1.setY(wallHeightGlue);

		// This is the right end of w1. w8, w2 and the last w15 are placed from it.
		wall2End = wallX * 2 + w1.getWidth();
		wallList.addWall(w1);

		Wall w10 = new Wall();
		w10.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal60));
		w10.setX(getWidth() - w10.getWidth());
		w10.setY(wallHeightGlue);
		wallList.addWall(w10);

		Wall w4 = new Wall();
		w4.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_vertical60));
		w4.setX(wallX - wallTick);
		wallHeightGlue -= w4.getHeight();
		// This y is kept for w8, w2 and the last w15, which are built after wallHeightGlue has
		// moved further up.
		int wallHeightGlue4 = wallHeightGlue;
		w4.setY(wallHeightGlue);
		wallList.addWall(w4);

		Wall w5 = new Wall();
		w5.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal60));
		w5.setX(wallX - wallTick);
		wallX =  w5.getWidth() + wallX;
		wallHeightGlue -= w5.getHeight();

		w5.setY(wallHeightGlue);
		wallList.addWall(w5);
		wallList.addWall(w5);

		Wall w6 = new Wall();
		w6.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_vertical60));
		// The x position steps back by two wall thicknesses, so w6 overlaps the end of w5.
		wallX -= wallTick * 2;
		w6.setX(wallX);

		wallHeightGlue -= w6.getHeight();
		w6.setY(wallHeightGlue);
		wallList.addWall(w6);

		Wall w7 = new Wall();
		w7.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal60));
		w7.setX(wallX);
		// This is the left edge of w7, which is needed later to place w9 to the left of it.
		wall71 = wallX;
		wallX =  w7.getWidth() + wallX;
		wallHeightGlue -= w7.getHeight();

		w7.setY(wallHeightGlue);
		wallList.addWall(w7);
		wallList.addWall(w7);

		Wall w11 = new Wall(getWidth() / 2 - 10, getHeight() - 220);
		w11
				.setBitmap(BitmapManager.getInstance().getBitmap(
						getResources(), R.drawable.wall_vertical40));
		w11.setX(wallX - wallTick);
		wallHeightGlue -= w11.getHeight();
		w11.setY(wallHeightGlue);
		wallList.addWall(w11);


		Wall w9 = new Wall(getWidth() / 2 - 10, getHeight() - 220);
		w9.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal60));
		// w9 ends _SPACE before w7 starts, less one wall thickness, which leaves a ball-sized
		// opening.
		w9.setX(wall71 - w9.getWidth() - _SPACE + wallTick);
		w9.setY(wallHeightGlue);

		wallList.addWall(w9);

		Wall w14 = new Wall();
		w14.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		w14.setX(wallX + _SPACE);
		w14.setY(wallHeightGlue);

		wallList.addWall(w14);

		Wall w15 = new Wall();
		if (smartphone)
			w15.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical80));
		else 
			w15.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical60));
		
		w15.setX(_SPACE + wallX + _SPACE);
		w15.setY(wallHeightGlue - w15.getHeight() );

		wallList.addWall(w15);

		w15 = new Wall();
		if (smartphone)
			w15.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical60));
		else
			w15.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical40));
		
		w15.setX(wallX - wallTick - _SPACE);
		// This raises the row by the wall height plus two thirds of _SPACE. For example, _SPACE =
		// 25 gives 25 - 8 = 17 px beyond the wall height, with integer division.
		wallHeightGlue -= w15.getHeight() + _SPACE - _SPACE /3 ; 
		
		w15.setY(wallHeightGlue);

		wallList.addWall(w15);
		
		Wall wll0 = new Wall();
		wll0.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal60));
		wll0.setX(wallX - wallTick - _SPACE * 2 - wll0.getWidth());

		wll0.setY(wallHeightGlue);
		wallList.addWall(wll0);
		wallList.addWall(wll0);

		Wall wll1 = new Wall();
		wll1.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_vertical120));
		wll1.setX(wallX - wallTick - _SPACE * 2 - wll1.getWidth());

		wll1.setY(wallHeightGlue - wll1.getHeight());
		wallList.addWall(wll1);
		wallList.addWall(wll1);
		
		Wall wll2 = new Wall();
		wll2.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal80));
		// This x is used first as the left edge of wll2, then as its right end, and wll3 through
		// wll7 are placed from it.
		int wall3End = wallX - wallTick - _SPACE;
		wll2.setX(wall3End);

		wll2.setY(wallHeightGlue - wallTick);
		wall3End = wall3End + wll2.getWidth();
		wallList.addWall(wll2);

		
		Wall wll3 = new Wall();
		wll3.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_vertical60));
		wll3.setX(wall3End);

		wallHeightGlue -= wll3.getHeight();
		wll3.setY(wallHeightGlue);

		wallList.addWall(wll3);

		
		Wall wll4 = new Wall();
		wll4.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal80));
		wll4.setX(wall3End - wll4.getWidth() + wallTick);

		wallHeightGlue -= wll4.getHeight();
		wll4.setY(wallHeightGlue);

		wallList.addWall(wll4);
		
		
		Wall wll5 = new Wall();
		wll5.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal80));
		wll5.setX(wall3End  + wallTick);

		wll5.setY(wallHeightGlue + wallTick*2);

		wallList.addWall(wll5);
		
		Wall wll6 = new Wall();
		wll6.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_vertical40));
		wll6.setX(wall3End + wallTick*5);

		wll6.setY(wallHeightGlue + wallTick*2 - wll6.getHeight() - _SPACE);

		wallList.addWall(wll6);
		
		Wall wll7 = new Wall();
		wll7.setBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal80));
		wll7.setX(wall3End - wll7.getWidth() + wallTick);

		// wll7 is lifted by the hole height, which leaves room for the hole under it.
		wll7.setY(wallHeightGlue - wallTick - _graphicHole.getGraphic().getHeight());

		wallList.addWall(wll7);

		// The hole's y set at the start of surfaceCreated is replaced here, so it sits two wall
		// thicknesses above the last row and is centred on that height.
		_graphicHole.getCoordinates().setY(wallHeightGlue - (wallTick * 2) - (_graphicHole.getGraphic().getHeight() / 2));
		
		Wall w8 = new Wall();
		w8.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical60));
		w8.setX(wall2End - wallTick);
		w8.setY(wallHeightGlue4);
		wallList.addWall(w8);

		
		Wall w2 = new Wall();
		w2.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),	R.drawable.wall_orizontal60));
		w2.setX(wall2End - wallTick);
		w2.setY(wallHeightGlue4);
		wall2End = wall2End + w2.getWidth();
		wallList.addWall(w2);

		w15 = new Wall();
		w15.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical60));
		w15.setX(wall2End - wallTick*2);
		w15.setY(wallHeightGlue4 - w15.getHeight() );
		wallList.addWall(w15);
		
		// create and start game loop thread
		if (_thread.is_isDestroy() != true) {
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
		boolean retry = true;
		_thread.set_isDestroy(true);
		_thread.setRunning(false);
		// join is retried until it returns, so this method never returns while the loop may still
		// lock and draw on the surface. An InterruptedException is only logged, and the wait
		// starts again.
		while (retry) {
			try {
				_thread.join();
				retry = false;
				Log.d("",
						">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>thread stopped<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			} catch (InterruptedException e) {
				Log
						.d(
								"",
								">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>InterruptedException<<<<<<<<<<<<<<<<<<<<<<<<<<<"
										+ e);
			}
		}
		System.gc();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached panel is never shown again, so its sound pool is released.
		_soundPool.release();
	}

	@Override
	public void onDraw(Canvas canvas) {
		boolean end = false;
		canvas.drawColor(Color.BLACK); // clears screen
		// draw hole
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.hole), _graphicHole.getCoordinates().getX(),
				_graphicHole.getCoordinates().getY(), null);

		Wall wall = null;

		for (int i = 0; i < wallList.size(); i++) {
			wall = wallList.getWallAt(i);
			canvas.drawBitmap(wall.getBitmap(), wall.getRect().left, wall
					.getRect().top, null);
		}

		Bitmap bitmap = null;

		if (_inHole == true) {

			// Each frame in the hole adds one step, so the ball shrinks in three stages at steps
			// 10, 20 and 30. At step 35 the ball becomes the hole image, the steps reset and the
			// loop is told to stop. The sound plays only on step 0.
			switch (_graphic.getHoleSteps()) {
			case 0:
				// reset default image
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball);
				_graphic.setBitmap(bitmap);
				_soundPool.play(_playbackFile, 1, 1, 0, 0, 1);
				break;
			case 10:
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball_medium);
				_graphic.setBitmap(bitmap);
				break;
			case 20:
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball_small);
				_graphic.setBitmap(bitmap);
				break;
			case 30:
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball_smaller);
				_graphic.setBitmap(bitmap);
				break;
			case 35:
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.hole);
				_graphic.setBitmap(bitmap);
				_graphic.resetHoleSteps();
				_thread.setRunning(false);

				end = true;

				break;
			default:
				bitmap = _graphic.getGraphic();
				break;
			}

			// Once step 35 is reached, nothing more is drawn for the ball in this frame.
			if (end != true) {
				// plus and minus half size of the hole for find out the precise
				// center of the hole
				int x = _graphicHole.getCoordinates().getX()
						+ (_graphicHole.getBitmapHalfDimension() - _graphic
								.getBitmapHalfDimension());
				int y = _graphicHole.getCoordinates().getY()
						+ (_graphicHole.getBitmapHalfDimension() - _graphic
								.getBitmapHalfDimension());

				_graphic.addHoleSteps();
				canvas.drawBitmap(bitmap, x, y, null);
			}
		} else if (end != true) {
			// draw ball
			bitmap = BitmapManager.getInstance().getBitmap(getResources(),
					R.drawable.ball);
			_graphic.setBitmap(bitmap);

			canvas.drawBitmap(bitmap, _graphic.getCoordinates().getX(),
					_graphic.getCoordinates().getY(), null);
		}
	}

	public void dialogConnection(String messaggio) {
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);
		alert.setTitle("Messaggio");
		alert.setMessage(messaggio);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	public static void showDialog(Context context, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								// Dismissing the end-of-level dialog passes 10 to showView.
								showView.showView(SHOW_LEVEL_10);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private final Handler handler = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			showDialog(_context, getMessage(SHOW_LEVEL_9));
		}

	};

	/**
	 * The animation thread
	 * 
	 */
	class MoveThread extends Thread {

		private volatile boolean _run = false;
		private volatile boolean _isDestroy = false;

		private SurfaceHolder _surfaceHolder;
		private PanelLevel9 _panel;

		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel9 panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		public void setRunning(boolean run) {
			_run = run;
		}

		public boolean isRunning() {
			return _run;
		}

		public SurfaceHolder getSurfaceHolder() {
			return _surfaceHolder;
		}

		public boolean is_isDestroy() {
			return _isDestroy;
		}

		public void set_isDestroy(boolean destroy) {
			_isDestroy = destroy;
		}

		@Override
		public void run() {
			Canvas c = null;

			// The loop runs until setRunning(false) is called, either by surfaceDestroyed or by
			// onDraw when the hole animation reaches step 35. Collision check and drawing happen
			// once per frame, with no frame delay.
			while (_run) {

				try {
					c = _surfaceHolder.lockCanvas(null);
					// Both the loop and onTouchEvent lock the same holder. A touch can therefore
					// never move the ball halfway through a collision check or a draw.
					synchronized (_surfaceHolder) {
						checkCollisions();
						if (c != null)
							_panel.onDraw(c);
					}
				} finally {
					// The canvas is posted only if lockCanvas gave one back. The finally block
					// also unlocks it when checkCollisions or onDraw throws.
					if (c != null)
						_surfaceHolder.unlockCanvasAndPost(c);
				}
			}

			// Only a finish from the hole animation posts the end-of-level dialog. After
			// surfaceDestroyed, _isDestroy is true, so no dialog is shown on a view that is gone.
			// The post goes through handler, which was created with the panel, so the dialog is
			// built on that thread and not on this one.
			if (_isDestroy != true) {
				handler.post(mUpdateResults);
			}
			Log
					.d(
							"",
							">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>thread ends<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is always consumed, and the ball moves only while the loop is not inside a
		// frame.
		synchronized (_thread.getSurfaceHolder()) {
			moveBall(event);
			return true;
		}
	}

	/**
	 * Check for collisions between ball and walls; on a hit the ball goes
	 * back to its starting position
	 * 
	 */
	private void checkCollisions() {

		GraphicObject.Coordinates coord = _graphic.getCoordinates();
		Wall wall = null;

		int xUL, yUL, xUR, xLL, yLL;
		
		for(int i=0; i < wallList.size(); i++) {
			wall = wallList.getWallAt(i);
			xUL = wall.getX();
			yUL = wall.getY();
			xUR = xUL + wall.getBitmap().getWidth();
			xLL = xUL;
			yLL = yUL + wall.getBitmap().getHeight();

			// A wall wider than it is tall counts as horizontal, and its top and bottom edges are
			// tested. Any other wall counts as vertical, and its left and right edges are tested.
			// A square bitmap is treated as vertical.
			if (wall.getBitmap().getHeight() < wall.getBitmap().getWidth()) {
				if ((checkXCollision(yUL, xUL, xUR)) || (checkXCollision(yLL, xUL, xUR))) { 
					// While the ball is in the hole, a wall hit does not reset it. Resetting also
					// moves _oldEventX/Y, so the next drag starts from the start point and not
					// from where the ball hit the wall.
					if (_inHole != true) {
						coord.setX(_startXPos);
						coord.setY(_startYPos);
						_oldEventX = _graphic.getCoordinates().getX();
						_oldEventY = _graphic.getCoordinates().getY();

						_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
					}
				}
			} else {
				if (checkYCollision(xLL, yUL, yLL) || (checkYCollision(xUR, yUL, yLL))) {
					if (_inHole != true) {
						coord.setX(_startXPos);
						coord.setY(_startYPos);
						_oldEventX = _graphic.getCoordinates().getX();
						_oldEventY = _graphic.getCoordinates().getY();

						_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
					}
				}
			}
		}
	}

	
}
