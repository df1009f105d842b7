/*
 * Runs the third golf level on a SurfaceView. surfaceCreated centres the hole near the top and the
 * ball at the bottom, and builds a row of five walls across the middle: two vertical walls with
 * ball-sized gaps beside a central horizontal wall, and two short horizontal walls outside them. A
 * MoveThread then loops: it locks the canvas, checks collisions by wall orientation and calls
 * onDraw. Touch handling takes the same SurfaceHolder monitor as the loop. When the hole animation
 * ends, the loop stops and posts a non-cancelable dialog whose OK button asks the shared IShowView
 * for level 4.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_3;
import static galvorix.util.Constants.SHOW_LEVEL_4;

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
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import galvorix.IShowView;
import galvorix.manager.BitmapManager;
import galvorix.model.GraphicObject;
import galvorix.model.Wall;
import galvorix.model.WallList;
import galvorix.storage.StoregeLevels;

import com.galvorix.R;

public class PanelLevel3 extends Panel implements SurfaceHolder.Callback {
	/**
	 * Static so showDialog can use it; each constructor call replaces it, so the panel built last
	 * decides where level 4 is shown.
	 */
	private static IShowView showView = null;

	private Context _context = null;
	/**
	 * Rebuilt in surfaceCreated after a destroy, since a Java Thread cannot be started a second
	 * time.
	 */
	private MoveThread _thread = null;
	/**
	 * The ball returns here on every wall hit in checkCollisions.
	 */
	private int _startXPos = 0;
	private int _startYPos = 0;
	private WallList wallList = null;
	/**
	 * Ball width plus 5, set in surfaceCreated and used as the horizontal gap on each side of the
	 * centre wall, so the ball fits through with 5 pixels to spare.
	 */
	private int _SPACE = -1;
	/**
	 * Sound ID from SoundPool.load, played when the ball starts sinking into the hole.
	 */
	private int _playbackFile = 0;
	/**
	 * Bound to the looper of the thread that constructs the panel, so the dialog runnable posted
	 * from MoveThread runs there.
	 */
	private final Handler handler = new Handler();
	/**
	 * Posted when the loop ends without a destroy; the text is whatever getMessage returns for
	 * SHOW_LEVEL_3.
	 */
	final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	showDialog(_context, getMessage(SHOW_LEVEL_3));
        }
    };
    private SoundPool _soundPool;
	
	// ###########################################################################################################################
	/**
	 * Constructor
	 * @param context
	 * @param sV
	 */
	public PanelLevel3(Context context, IShowView sV) {
		super(context);
		_context = context;
		showView = sV;
		// Registering the callback lets the surface's lifecycle start and stop the frame loop.
		getHolder().addCallback(this);
		// Created here but started in surfaceCreated, once the view's size is known.
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true);
		
		// The pool allows 16 simultaneous streams on the music stream and is released when the
		// view is detached.
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);
		
		// Save the level
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_3));
	}

	// ###########################################################################################################################
	/**
	 * 
	 * @param holder
	 * @param format
	 * @param width
	 * @param heigth
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int heigth) {
		// Faccio niente
	}

	// ###########################################################################################################################
	/**
	 * 
	 * @param holder
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		// Posiziono la HOLE
		_graphicHole.getCoordinates().setX(getWidth()/2-20);
		// The hole's left edge is 20 pixels left of centre, with its top half its own height below
		// the screen top.
		_graphicHole.getCoordinates().setY(_graphicHole.getGraphic().getHeight()/2);

		// posiziono la palla da golf
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball));
		
		// Centres the ball horizontally and puts its bottom on the screen bottom; a width of 480
		// and a ball of 16 give x = 232.
		_startXPos = getWidth()/2-_graphic.getGraphic().getWidth()/2;
		_startYPos = getHeight()-_graphic.getGraphic().getHeight();
		
		// Spazio
		_SPACE = _graphic.getGraphic().getWidth() + 5;
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		
		// Seeds the old event position with the start point, matching what checkCollisions does
		// after a hit.
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		// Posiziono i muri
		wallList = new WallList();

		// Muro 1
		Wall w1 = new Wall();
		// Wall 1 is centred horizontally, with its top on the vertical centre line.
		w1.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal80));
		w1.setX(getWidth()/2-w1.getWidth()/2);
		w1.setY(getHeight()/2);
		
		// Wall 1's height and width are kept as the thickness and the centre-wall width that
		// position the other walls.
		int wallTick = w1.getHeight();
		int wallWidthGlue = w1.getWidth();
		
		wallList.addWall(w1);

		// Muro 2
		Wall w2 = new Wall();	
		// With width 480, a centre wall 80 wide and a _SPACE of 21, this vertical wall starts at x
		// = 240 + 40 + 21 = 301, leaving a 21-pixel gap after wall 1's right edge at 280.
		w2.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));
		w2.setX(getWidth()/2+wallWidthGlue/2+_SPACE);
		// The vertical walls are centred on the screen's vertical midpoint.
		w2.setY(getHeight()/2-w2.getHeight()/2);
		
		wallList.addWall(w2);

		// Muro 3
		Wall w3 = new Wall();	
		w3.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));
		// Same example with a thickness of 10: x = 240 - 40 - 10 - 21 = 169, so the wall's right
		// edge at 179 leaves a 21-pixel gap before wall 1 at 200.
		w3.setX(getWidth()/2-wallWidthGlue/2-wallTick-_SPACE);
		w3.setY(getHeight()/2-w3.getHeight()/2);
		
		wallList.addWall(w3);
		
		// Muro 4
		Wall w4 = new Wall();	
		w4.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal60));
		// Ends exactly at wall 3's left edge; with a 60-wide bitmap it starts at 169 - 60 = 109.
		w4.setX(getWidth()/2-wallWidthGlue/2-wallTick-_SPACE-w4.getWidth());
		// Wall 4 shares wall 1's top, forming one row across the centre.
		w4.setY(getHeight()/2);
		
		wallList.addWall(w4);
		
		// Muro 5
		Wall w5 = new Wall();	
		w5.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal60));
		// This mirrors wall 4: it continues the row to the right, starting where the right
		// vertical wall ends.
		w5.setX(getWidth()/2+wallWidthGlue/2+_SPACE+wallTick);
		w5.setY(getHeight()/2);
		
		wallList.addWall(w5);

		// True only after surfaceDestroyed; in that case, a new thread replaces the finished one,
		// because a Thread cannot be restarted.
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

	// ###########################################################################################################################
	/**
	 * 
	 * @param holder
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		// join is repeated after any interruption, so the method returns only once run() has
		// finished with the surface.
		boolean retry = true;
        
		// Setting the destroy flag before stopping the loop keeps run() from posting the
		// level-complete dialog on exit.
		_thread.set_isDestroy(true);
       
		_thread.setRunning(false);
		while (retry) {            
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
				// Faccio niente            
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached panel is never shown again, so its sound pool is released.
		_soundPool.release();
	}

	// ###########################################################################################################################
	/**
	 * 
	 * @param canvas
	 */
	public void onDraw(Canvas canvas) {
		// Becomes true only on the last hole step, which skips drawing the ball for that frame.
		boolean end = false;
		int x, y;
		
		// Set il colore di background
		canvas.drawColor(Color.BLACK);

		// Disegno la HOLE
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(), Integer.valueOf(R.drawable.hole)), _graphicHole.getCoordinates().getX(), _graphicHole.getCoordinates().getY(), null);
		
		// Disegno tutti i muri
		for (int i=0; i<wallList.size(); i++) {
			Wall w = wallList.getWallAt(i);

			// Drawing uses the wall's rect corner, while collisions use getX/getY with the bitmap
			// size.
			canvas.drawBitmap(w.getBitmap(), w.getRect().left, w.getRect().top, null);
		}
		
		// disegno la palla
		Bitmap bitmap;
		// While _inHole is set, the ball is drawn centred on the hole instead of at its own
		// coordinates.
		if (_inHole) {
			// Steps 0, 10, 20 and 30 swap in the full, medium, small and smaller ball images, and
			// 35 ends the animation; other values keep the current bitmap.
			switch (_graphic.getHoleSteps()) {
				case 0 : {
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
					_graphic.setBitmap(bitmap);
					
					// Played only on the frame where the counter is 0.
					_soundPool.play(_playbackFile, 1, 1, 0, 0, 1);
					
					break;
				}
				case 10 : {
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_medium);
					_graphic.setBitmap(bitmap);
					
					break;
				}
				case 20 : {
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_small);
					_graphic.setBitmap(bitmap);
					
					break;
				}
				case 30 : {
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_smaller);
					_graphic.setBitmap(bitmap);
					
					break;
				}
				case 35 : {
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole);
					_graphic.setBitmap(bitmap);
					
					// The counter is reset and the loop flag is cleared from inside the drawing
					// thread; run() posts this frame, exits its loop and then posts the dialog.
					_graphic.resetHoleSteps();
					
					_thread.setRunning(false);
					end = true;
					break;
				}
				default : {
					bitmap = _graphic.getGraphic();
					break;
				}
			}
			
			if (!end) {
				// Centres the ball on the hole using the difference of the half-dimension values;
				// half sizes of 20 and 8 give an offset of 12 on each axis.
				x = _graphicHole.getCoordinates().getX()+(_graphicHole.getBitmapHalfDimension()-_graphic.getBitmapHalfDimension());
				y = _graphicHole.getCoordinates().getY()+(_graphicHole.getBitmapHalfDimension()-_graphic.getBitmapHalfDimension());

				// Advanced once per frame, so later frames step through the switch cases.
				_graphic.addHoleSteps();

				canvas.drawBitmap(bitmap, x, y, null);
			}
		} else {
			GraphicObject.Coordinates c = _graphic.getCoordinates();
			// Box spanning half a ball width before the ball's position to a full ball width after
			// it, on both axes.
			Rect playRect = new Rect (c.getX() - _graphic.getGraphic().getWidth()/2, c.getY() - _graphic.getGraphic().getWidth()/2, c.getX() + _graphic.getGraphic().getWidth(), c.getY() + _graphic.getGraphic().getWidth());
			
			if (!end) {
				// Resets the full ball image on every frame outside the hole.
				bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
				_graphic.setBitmap(bitmap);
				
				canvas.drawBitmap(bitmap, _graphic.getCoordinates().getX(), _graphic.getCoordinates().getY(), null);
			}
		}
	}

	// ########################################################################################################################################################
	/**
	 * Inner class
	 *
	 */
	class MoveThread extends Thread {
		/**
		 * Volatile because these flags are set from the UI thread and read by the loop.
		 */
		private volatile boolean _run = false;
		private volatile boolean _isDestroy = false;
		private SurfaceHolder _surfaceHolder;
		private PanelLevel3 _panel;

		// ###########################################################################################################################
		/**
		 * Public constructor
		 * @param surfaceHolder
		 * @param panel
		 */
		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel3 panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		public void setRunning(boolean run) {
			_run = run;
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

		public void run() {
			Canvas c;
			
			// If lockCanvas returns null, only the collision check runs that pass.
			while (_run) {
				c = null;
				
				try {
					c = _surfaceHolder.lockCanvas(null);
					
					// Shares its monitor with onTouchEvent, so a touch cannot move the ball
					// between the collision check and the draw.
					synchronized (_surfaceHolder) {
						// Controllo le collisioni
						checkCollisions();
						
						if (c != null)
							_panel.onDraw(c);
					}
				} finally {
					// Unlocking in finally posts the canvas even if onDraw throws.
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}

			// Livello finito (non distrutto): mostro il dialogo
			if (!_isDestroy) {
				// Reached after the hole animation clears the flag; the dialog is built on the
				// handler's thread.
				handler.post(mUpdateResults);
			}
		}
	}
	
	// ###########################################################################################################################
	/**
	 * 
	 * @param messaggio
	 */
	public void dialogConnection(String messaggio) {
		// Builds a titled message dialog whose OK listener is empty, so OK only closes it.
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);

		alert.setTitle("Messaggio");
		alert.setMessage(messaggio);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
			}
		});

		alert.show();
	}
	
	// ###########################################################################################################################
	/**
	 * 
	 * @param context
	 * @param message
	 */
	public static void showDialog(Context context, String message) {
		// The dialog cannot be cancelled with Back; OK cancels it and then shows level 4 through
		// the static showView.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   dialog.cancel();
		        	   showView.showView(SHOW_LEVEL_4);
		           }
		       });
		
		final AlertDialog alert = builder.create();
		
		alert.show();
	}

	// ###########################################################################################################################
	/**
	 * Event su onTouch
	 * @param event
	 * @return
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Takes the loop's monitor so moveBall never runs mid-frame; returning true keeps this
		// view receiving the rest of the gesture.
		synchronized (_thread.getSurfaceHolder()) {
			moveBall(event);
			
			return true;
		}
	}

	// ###########################################################################################################################
	/**
	 * Controllo le collisioni
	 */
	private void checkCollisions(){
		// Each wall is classified by its bitmap shape: wider than tall is treated as horizontal,
		// anything else, including a square, as vertical.
		int xUL, yUL, xUR, xLL, yLL; // pos. muro
		
		GraphicObject.Coordinates c = _graphic.getCoordinates();
		
		// Controllo collisione coi muri
		for (int i=0; i<wallList.size(); i++) {
			Wall w = wallList.getWallAt(i);
			xUL = w.getX();
			yUL = w.getY();
			// Edges come from the bitmap's size; xLL equals xUL and marks the left side.
			xUR = xUL + w.getBitmap().getWidth();
			xLL = xUL;
			yLL = yUL + w.getBitmap().getHeight();

			// Controllo se il muro ruotato o no
			if (w.getBitmap().getHeight() < w.getBitmap().getWidth()) {
				// Non ruotato
				if ((checkXCollision(yUL, xUL, xUR)) ||
						(checkXCollision(yLL, xUL, xUR))) {
					// A hit on a horizontal wall's top or bottom line resets the ball, reseeds the
					// old event position and plays the wall sound.
					c.setX(_startXPos);
					c.setY(_startYPos);
	
					_oldEventX = _graphic.getCoordinates().getX();
					_oldEventY = _graphic.getCoordinates().getY();
					
					_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				}
			} else {
				// Ruotato (verticale)
				if ((checkYCollision(xLL, yUL, yLL)) ||
						(checkYCollision(xUR, yUL, yLL))) {
					// For a vertical wall, the left and right lines over its height are tested,
					// with the same reset and sound on a hit.
					c.setX(_startXPos);
					c.setY(_startYPos);

					_oldEventX = _graphic.getCoordinates().getX();
					_oldEventY = _graphic.getCoordinates().getY();
					
					_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				}
			}
		}
	}

	// ########################################################################################################################################################
	public void updatePhysics() {
		GraphicObject.Coordinates coordinate = _graphic.getCoordinates();
	    GraphicObject.Speed speed = _graphic.getSpeed();
		
	    // Direction in x
	    if (speed.getXDirection() == 1) {
	        // A direction of 1 adds the speed; any other value subtracts it.
	        coordinate.setX(coordinate.getX()+speed.getX()); 
	    } else {
	    	coordinate.setX(coordinate.getX()-speed.getX());
	    }
	    	
	    // Direction in y
	    if (speed.getYDirection() == 1) {
	        coordinate.setY(coordinate.getY()+speed.getY());
	    } else {
	        coordinate.setY(coordinate.getY()-speed.getY());
	    }
	    	
	    // Rimbalzo sui bordi
	    // x
	    if (coordinate.getX() < 0) {
	        speed.toggleXDirection();
	        // A left overshoot is mirrored, so x = -3 becomes 3.
	        coordinate.setX(-coordinate.getX());
	    } else if ((coordinate.getX()+_graphic.getGraphic().getWidth()) > getWidth()) {
	        speed.toggleXDirection();
	        // This equals x = getWidth() - ballWidth, a clamp to the right edge; with width 480, a
	        // ball of 16 and x = 470, the result is 464.
	        coordinate.setX(coordinate.getX()+getWidth()-(coordinate.getX()+_graphic.getGraphic().getWidth()));
	    }
	    	
	    // y
	    if (coordinate.getY() < 0) {
	        speed.toggleYDirection();
	        // A negative y is mirrored back, so -4 becomes 4.
	        coordinate.setY(-coordinate.getY());
	    } else if ((coordinate.getY()+_graphic.getGraphic().getHeight()) > getHeight()) {
	        speed.toggleYDirection();
	        // This equals y = getHeight() - ballHeight, leaving the ball flush with the bottom.
	        coordinate.setY(coordinate.getY()+getHeight()-(coordinate.getY()+_graphic.getGraphic().getHeight()));
	    }
	}
}
