/*
 * Runs the second golf level on a SurfaceView. surfaceCreated places the hole, the ball and four
 * horizontal walls from the current view size, then starts a MoveThread. That thread repeatedly
 * locks the canvas, checks wall collisions and calls onDraw. Touch handling and the frame loop
 * take the SurfaceHolder's monitor, so moveBall never overlaps a collision check or a draw. When
 * the ball is in the hole, onDraw steps through shrinking ball images and then stops the loop. The
 * thread then hands a non-cancelable dialog to the handler, and its OK button asks the shared
 * IShowView for level 3.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_2;
import static galvorix.util.Constants.SHOW_LEVEL_3;
import static galvorix.util.Constants.WALL_THICK;
import static galvorix.util.Constants.WALL_WIDTH_100;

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

public class PanelLevel2 extends Panel implements SurfaceHolder.Callback {
	/**
	 * Static so the static showDialog can reach it; every constructor call overwrites it, so the
	 * panel built last supplies the IShowView that receives the next level.
	 */
	private static IShowView showView = null;

	private Context _context = null;
	/**
	 * Replaced by a fresh MoveThread in surfaceCreated after a destroy, because a Java Thread can
	 * be started only once.
	 */
	private MoveThread _thread = null;
	/**
	 * Computed in surfaceCreated; checkCollisions puts the ball back at this start point after
	 * every wall hit.
	 */
	private int _startXPos = 0;
	private int _startYPos = 0;
	private WallList wallList = null;
	private Rect _rect = null;
	/**
	 * Ball width plus 5 pixels, set in surfaceCreated; it holds -1 until the surface exists.
	 */
	private int _SPACE = -1;
	/**
	 * Sound ID returned by SoundPool.load, played on the frame where the hole animation starts.
	 */
	private int _playbackFile = 0;
	/**
	 * Bound to the looper of the thread that builds the panel, so runnables posted here from
	 * MoveThread run there rather than on the worker thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Posted by MoveThread when its loop ends without a destroy; the message text is whatever
	 * getMessage returns for SHOW_LEVEL_2.
	 */
	final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	showDialog(_context, getMessage(SHOW_LEVEL_2));
        }
    };
    private SoundPool _soundPool;
	
	// ###########################################################################################################################
	/**
	 * Constructor
	 * @param context
	 * @param sV
	 */
	public PanelLevel2(Context context, IShowView sV) {
		super(context);
		_context = context;
		showView = sV;
		// Registering the callback makes surfaceCreated and surfaceDestroyed start and stop the
		// frame loop with the surface.
		getHolder().addCallback(this);
		// Built now but started only in surfaceCreated, because the layout needs the view's width
		// and height.
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true);
		
		// The pool allows up to 16 simultaneous streams on the music stream, and it is released in
		// onDetachedFromWindow.
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);
		
		// Save the level
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_2));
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
		_graphicHole.getCoordinates().setX(getWidth() - _graphicHole.getGraphic().getWidth());
		// The hole sits flush with the right edge, half its own height below the top.
		_graphicHole.getCoordinates().setY(_graphicHole.getGraphic().getHeight()/2);

		// posiziono la palla da golf
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball));
		
		// Puts the ball's right edge on the horizontal centre and its bottom on the screen bottom;
		// for example, a width of 480 and a ball of 16 give x = 224.
		_startXPos = getWidth()/2 - _graphic.getGraphic().getWidth();
		_startYPos = getHeight()-_graphic.getGraphic().getHeight();
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		
		// Seeds the old event position with the start point; checkCollisions reseeds it the same
		// way after a hit.
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		// Spazio
		_SPACE = _graphic.getGraphic().getWidth() + 5;
		
		// Posiziono i muri
		wallList = new WallList();

		// Wall 1 is right-aligned, with its top 5 pixels below the hole's bottom edge, so it sits
		// just under the hole.
		Wall wall = new Wall();	
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wall.setX(getWidth() - wall.getWidth());
		wall.setY(_graphicHole.getCoordinates().getY() + _graphicHole.getGraphic().getHeight() + 5);
		wallList.addWall(wall);

		// Wall 2 starts at the left edge, is WALL_WIDTH_100 wide and WALL_THICK thick, and its top
		// is 25 pixels below the hole's bottom edge.
		Wall wall2 = new Wall(0, _graphicHole.getCoordinates().getY() + _graphicHole.getGraphic().getHeight()+25, WALL_WIDTH_100, _graphicHole.getCoordinates().getY() + _graphicHole.getGraphic().getHeight()+25 + WALL_THICK);
		wall2.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wallList.addWall(wall2);
		
		// Wall 3 is built from the box getWidth()/2±50 by getHeight()/2±5 around the screen
		// centre.
		Wall wall3 = new Wall(getWidth()/2-50, getHeight()/2-5, getWidth()/2+50, getHeight()/2+5);
		wall3.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wallList.addWall(wall3);

		// Wall 5 is right-aligned, with its top 100 pixels above the bottom edge.
		Wall wall5 = new Wall(getWidth()-WALL_WIDTH_100, getHeight()-100, getWidth(), getHeight()-100+WALL_THICK);
		wall5.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wallList.addWall(wall5);

		// The flag is true only after surfaceDestroyed has run. On the first creation, the thread
		// built in the constructor is started. Later creations need a new thread, since a finished
		// Thread cannot be restarted.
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
		// join is retried until it succeeds, so this callback returns only after run() has left
		// its loop and stopped touching the surface.
		boolean retry = true;
        
		// Setting the flag before stopping the loop means run() ends without posting the
		// level-complete dialog.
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
		// Set only on the final hole step; on that frame, the ball is not drawn at all.
		boolean end = false;
		int x, y;
		
		// Set il colore di background
		canvas.drawColor(Color.BLACK);

		// Disegno la HOLE
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(), Integer.valueOf(R.drawable.hole)), _graphicHole.getCoordinates().getX(), _graphicHole.getCoordinates().getY(), null);
		
		// Disegno tutti i muri
		for (int i=0; i<wallList.size(); i++) {
			Wall w = wallList.getWallAt(i);

			// Walls are drawn at their rect's top-left corner, while checkCollisions measures them
			// with getX/getY plus the bitmap size.
			canvas.drawBitmap(w.getBitmap(), w.getRect().left, w.getRect().top, null);
		}

		// disegno la palla
		Bitmap bitmap;
		// While _inHole is set, the ball's coordinates are ignored and the ball is drawn centred
		// on the hole.
		if (_inHole) {
			// The hole-step counter drives the sinking animation: 0 shows the full ball and plays
			// the sound, 10 medium, 20 small, 30 smaller, and 35 ends it. The steps in between
			// keep the current bitmap.
			switch (_graphic.getHoleSteps()) {
				case 0 : {
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
					_graphic.setBitmap(bitmap);
					
					// Heard only on the frame where the counter reads 0.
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
					
					// The counter is reset and the loop flag is cleared on the drawing thread
					// itself. run() then finishes this frame, posts the canvas, leaves the loop
					// and posts the level-complete dialog.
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
				// Offsets the ball by the difference of the two half-dimension values so it is
				// centred on the hole; half sizes of 20 and 8 put it 12 pixels in from the hole's
				// corner.
				x = _graphicHole.getCoordinates().getX()+(_graphicHole.getBitmapHalfDimension()-_graphic.getBitmapHalfDimension());
				y = _graphicHole.getCoordinates().getY()+(_graphicHole.getBitmapHalfDimension()-_graphic.getBitmapHalfDimension());

				// Advanced once per drawn frame, so later frames reach the next switch case.
				_graphic.addHoleSteps();

				canvas.drawBitmap(bitmap, x, y, null);
			}
		} else {
			GraphicObject.Coordinates c = _graphic.getCoordinates();
			// Box spanning half a ball width before the ball's position to a full ball width after
			// it, on both axes.
			Rect playRect = new Rect (c.getX() - _graphic.getGraphic().getWidth()/2, c.getY() - _graphic.getGraphic().getWidth()/2, c.getX() + _graphic.getGraphic().getWidth(), c.getY() + _graphic.getGraphic().getWidth());
			
			if (!end) {
				// Restores the full ball image on every frame the ball is not in the hole.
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
		 * Volatile because the UI thread writes both flags while this thread reads them between
		 * frames.
		 */
		private volatile boolean _run = false;
		private volatile boolean _isDestroy = false;
		private SurfaceHolder _surfaceHolder;
		private PanelLevel2 _panel;

		// ###########################################################################################################################
		/**
		 * Public constructor
		 * @param surfaceHolder
		 * @param panel
		 */
		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel2 panel) {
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
			
			// lockCanvas can return null; in that case only the collision check runs for that
			// pass, and nothing is drawn or posted.
			while (_run) {
				c = null;
				
				try {
					c = _surfaceHolder.lockCanvas(null);
					
					// This is the same monitor onTouchEvent takes, so moveBall cannot change the
					// ball mid-frame.
					synchronized (_surfaceHolder) {
						// Controllo le collisioni
						checkCollisions();
						
						if (c != null)
							_panel.onDraw(c);
					}
				} finally {
					// Posting the canvas in finally releases the surface even if onDraw throws.
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}

			// Livello finito (non distrutto): mostro il dialogo
			if (!_isDestroy) {
				// Reached only when onDraw stopped the loop at the end of the hole animation; the
				// dialog is built on the handler's thread.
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
		// Shows a titled message with an OK button whose listener does nothing, so pressing it
		// only closes the dialog.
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
		// setCancelable(false) means Back cannot close it; OK cancels the dialog and then asks the
		// static showView for level 3.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(final DialogInterface dialog, final int id) {
		        	   dialog.cancel();
		        	   showView.showView(SHOW_LEVEL_3);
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
		// Holding the holder's monitor keeps moveBall out of a frame; returning true keeps this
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
		// Every wall is tested only along its top and bottom lines across its width, which suits
		// the horizontal wall bitmaps this level uses.
		int xUL, yUL, xUR, yLL; // pos. muro
		
		GraphicObject.Coordinates c = _graphic.getCoordinates();
		
		// Controllo collisione coi muri
		for (int i=0; i<wallList.size(); i++) {
			Wall w = wallList.getWallAt(i);
			xUL = w.getX();
			yUL = w.getY();
			// The extents come from the bitmap's size, not from the Wall rect used for drawing.
			xUR = xUL + w.getBitmap().getWidth();
			yLL = yUL + w.getBitmap().getHeight();

			// A hit returns the ball to the start, reseeds the old event position and plays the
			// wall sound from _soundWall.
			if ((checkXCollision(yUL, xUL, xUR)) ||
					(checkXCollision(yLL, xUL, xUR))) {
				c.setX(_startXPos);
				c.setY(_startYPos);

				_oldEventX = _graphic.getCoordinates().getX();
				_oldEventY = _graphic.getCoordinates().getY();
				
				_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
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
	        // An overshoot past the left edge is mirrored back inside, so x = -3 becomes 3.
	        coordinate.setX(-coordinate.getX());
	    } else if ((coordinate.getX()+_graphic.getGraphic().getWidth()) > getWidth()) {
	        speed.toggleXDirection();
	        // This reduces to x = getWidth() - ballWidth, a clamp to the right edge; a width of
	        // 480, a ball of 16 and x = 470 give 464.
	        coordinate.setX(coordinate.getX()+getWidth()-(coordinate.getX()+_graphic.getGraphic().getWidth()));
	    }
	    	
	    // y
	    if (coordinate.getY() < 0) {
	        speed.toggleYDirection();
	        // A negative y is mirrored the same way, so -4 becomes 4.
	        coordinate.setY(-coordinate.getY());
	    } else if ((coordinate.getY()+_graphic.getGraphic().getHeight()) > getHeight()) {
	        speed.toggleYDirection();
	        // This reduces to y = getHeight() - ballHeight, placing the ball flush on the bottom
	        // edge.
	        coordinate.setY(coordinate.getY()+getHeight()-(coordinate.getY()+_graphic.getGraphic().getHeight()));
	    }
	}
}
