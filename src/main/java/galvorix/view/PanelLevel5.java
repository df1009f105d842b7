/*
 * Runs one level of a ball game on a SurfaceView. surfaceCreated places the hole, the ball, the
 * walls, a movable wall and an open-wall button from the view size, then starts a MoveThread that
 * repeatedly checks collisions and redraws under the SurfaceHolder lock. Touch input moves the
 * ball under that same lock. Touching the button shifts the movable wall 120 pixels to the right,
 * and a CountDown slides it back from the UI thread. When the hole animation finishes, the thread
 * stops and posts a dialog whose OK button switches to level 6.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_5;
import static galvorix.util.Constants.SHOW_LEVEL_6;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.CountDownTimer;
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

public class PanelLevel5 extends Panel implements
		SurfaceHolder.Callback {

	/**
	 * Static, so showDialog can reach it; every constructor call overwrites it with the newest
	 * IShowView.
	 */
	private static IShowView showView = null;
	private final int WALL_OFFSET = 10;
	/**
	 * Countdown length in milliseconds; NUMBER_OF_COUNT below is the tick interval in
	 * milliseconds.
	 */
	private final int STARTING_TIME = 30000;
	private final int NUMBER_OF_COUNT = 1500;
	private Context _context = null;
	private MoveThread _thread = null;
	private int 				_startXPos = 0;
	private int 				_startYPos = 0;
	private WallList 		    wallList = null;
	/**
	 * Ball width plus 5, set in surfaceCreated and used as the gap between walls; -1 until the
	 * surface exists.
	 */
	private int					_SPACE = -1;
	private Rect					_rect = null;
	/**
	 * Horizontal shift of the movable wall, written on the handler's thread and read by
	 * initializeWallToMove.
	 */
	private int 				WALL_OPEN_OFFEST = 0;
	private CountDown		    counter = null;

	
	private GraphicObject _graphicOpenWall = null;
	private GraphicObject _graphicWallToOpen = null;
	
	private int _playbackFile = 0;
	/**
	 * Bound to the looper of the thread that builds the panel, so runnables posted from MoveThread
	 * run there rather than on the drawing thread.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Posted from MoveThread after a finished level, because the dialog must be built on the
	 * handler's thread.
	 */
	final Runnable mUpdateResults = new Runnable()
	{
		public void run()
		{
			showDialog( _context, getMessage(SHOW_LEVEL_5));
		}
	};
	
	/**
	 * Replaces any running countdown with a fresh 30 s one. The wall is not repositioned here,
	 * only in CountDown.onTick and onFinish, so the 120 offset shows at the first tick.
	 */
	final Runnable openWall = new Runnable() {
		
		@Override
		public void run() {
			WALL_OPEN_OFFEST = 120;
			if(counter != null)
				counter.cancel();
			
			counter = new CountDown(STARTING_TIME, NUMBER_OF_COUNT);
			counter.start();
		}
	};
		
	private SoundPool _soundPool;
		
	/**
	 * Registers for surface callbacks, creates the drawing thread without starting it
	 * (surfaceCreated starts it), loads the hole sound and records SHOW_LEVEL_5 as a string
	 * through StoregeLevels.
	 */
	public PanelLevel5(Context context, IShowView sV) {

		super(context);

		_context = context;
		showView = sV;
		
		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true);

		// Create the new SoundPool
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(getContext(),R.raw.golfball,0);
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_5));
	}
	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int heigth) {
		
	}

	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		int middleW = this.getWidth() / 2;
		int middleH = this.getHeight() / 2;

		// Load the hole
		_graphicHole.getCoordinates().setX(middleW - (_graphicHole.getGraphic().getWidth() / 2));
		// The hole is centered horizontally, with its top half its own height below the screen
		// top.
		_graphicHole.getCoordinates().setY(_graphicHole.getGraphic().getHeight() / 2);

		// set an initial position for the ball
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.ball));
		// The ball starts centered with its bottom edge on the screen bottom; every wall hit puts
		// it back here.
		_startXPos = middleW - (_graphic.getGraphic().getWidth() / 2);
		_startYPos = this.getHeight()
				- _graphic.getGraphic().getHeight();
		
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		// Keeps the last-event position equal to the ball position, so the next touch measures its
		// move from the start point.
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		_graphicOpenWall = new GraphicObject(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.press_open_wall));
		
		// The open-wall button sits in the bottom-right corner.
		_graphicOpenWall.getCoordinates().setX(this.getWidth() - _graphicOpenWall.getGraphic().getWidth());
		_graphicOpenWall.getCoordinates().setY(this.getHeight() - _graphicOpenWall.getGraphic().getHeight());
		
		// Example: a 20-pixel ball gives _SPACE = 25, the gap that every wall layout below leaves
		// for the ball.
		_SPACE = _graphic.getGraphic().getWidth() + 5;
		
		wallList = new WallList();
		
		Wall wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_vertical100));
		// The first two vertical walls start at the top and flank the hole; wallTick and
		// wallHeightGlue are read from them to place the rest.
		wall.setX(middleW - _graphicHole.getGraphic().getWidth() + WALL_OFFSET);
		wall.setY(0);
		
		final int wallTick = wall.getWidth();
		
		wallList.addWall(wall);
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_vertical100));
		wall.setX((_graphicHole.getGraphic().getWidth() / 2) + middleW);
		wall.setY(0);
		
		wallList.addWall(wall);
		
		final int wallHeightGlue = wall.getHeight();
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_vertical100));
		// Two vertical walls side by side form a divider at x = middleW - wallTick. It starts
		// _SPACE + wallTick below the top walls, e.g. 25 + 100 + 10 = 135 for 100-pixel-high,
		// 10-pixel-thick walls.
		wall.setX(middleW - wallTick);
		wall.setY(_SPACE + wallHeightGlue + wallTick);
		
		wallList.addWall(wall);
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_vertical100));
		wall.setX(middleW );
		wall.setY(_SPACE + wallHeightGlue + wallTick);
		
		wallList.addWall(wall);
		
		_graphicWallToOpen = new GraphicObject(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_orizontal100));
		// The movable wall lies along the bottom of the top walls; its x comes from
		// initializeWallToMove and WALL_OPEN_OFFEST.
		_graphicWallToOpen.getCoordinates().setY(wallHeightGlue);
		initializeWallToMove();
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_orizontal100));
		// Mirrored horizontal walls 110 pixels below the top walls, each starting _SPACE +
		// wallTick + 5 from the center line.
		wall.setX(_SPACE +  middleW + wallTick + 5);
		wall.setY(wallHeightGlue + 110);
		
		wallList.addWall(wall);
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_orizontal100));
		wall.setX(middleW - _SPACE - wallTick - wall.getWidth() - 5);
		wall.setY(wallHeightGlue + 110);
		
		wallList.addWall(wall);
		
		// _X holds a vertical coordinate (100 below the wall at index 2) and _Y a horizontal one;
		// the short walls below use them that way.
		final int _X = wallList.getWallAt(2).getY() + 100 ;
		final int _Y = middleW + _SPACE;
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_orizontal20));
		wall.setX(_Y);
		wall.setY((_SPACE * 3) + _X);
		
		wallList.addWall(wall);
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(
				this.getResources(), R.drawable.wall_orizontal20));
		wall.setX(middleW - _SPACE - wallTick);
		wall.setY((_SPACE * 3) + _X);
		
		wallList.addWall(wall);
		
		// Check  not inverted the invocation order
		if(!_thread.is_isDestroy())
		{
			_thread.setRunning(true);
			// A Java Thread can be started only once, so after surfaceDestroyed has joined the old
			// thread, a new MoveThread is built instead.
			_thread.start();
		}
		else
		{
			_thread = new MoveThread(getHolder(), this);
			_thread.setRunning(true);
			_thread.set_isDestroy(false);
			_thread.start();
		}
		
	}

	/**
	 * Initialize wall to move
	 */
	private void initializeWallToMove() {
		
		final GraphicObject.Coordinates _coord = _graphicWallToOpen.getCoordinates();
		// Centers the wall and adds the offset. For example, a 480-wide view and a 100-wide wall
		// give 190 + offset, which is 310 right after the button opens it.
		_coord.setX((this.getWidth() / 2) - (_graphicWallToOpen.getGraphic().getWidth() / 2) + WALL_OPEN_OFFEST);
	}

	class MoveThread extends Thread
	{
		/**
		 * Volatile because the UI thread writes these flags while run() reads them on every loop
		 * pass.
		 */
		private volatile boolean _run = false;
		private volatile boolean _isDestroy = false;
		private SurfaceHolder _surfaceHolder;
		private PanelLevel5 _panel;		
		
		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel5 panel)
		{
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		public void setRunning(boolean run)
		{
			_run = run;
		}
		
		public SurfaceHolder getSurfaceHolder()
		{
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

			// The loop ends either when onDraw reaches the last hole step or when surfaceDestroyed
			// clears _run.
			while (_run) {
	              Canvas c = null;
	              try {
	                  c = _surfaceHolder.lockCanvas(null);
	                  synchronized (_surfaceHolder) {
	                      
	                	  // Collisions are checked even when lockCanvas returns null; only drawing
	                	  // is skipped, and only a locked canvas is posted back.
	                	  checkCollisions();
	                      if (c != null)
	                          _panel.onDraw(c);
	                  }
	              } finally {
	                  
	                  if (c != null) {
	                      _surfaceHolder.unlockCanvasAndPost(c);
	                  }
	              }

			}
			// Only a finished level posts the dialog; surfaceDestroyed sets _isDestroy first,
			// which suppresses it.
			if(!_isDestroy)
			{
				handler.post(mUpdateResults);
			}
		}
		

		
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// we have to tell thread to shut down & wait for it to finish, or else it might touch the Surface after we return and explode
        boolean retry = true;
        // _isDestroy must be set before the loop stops so that run() skips posting the end dialog.
        _thread.set_isDestroy(true);
        // Stopping the countdown keeps onTick and onFinish from moving the wall after the surface
        // is gone.
        _thread.setRunning(false);
        
        if(counter != null)
        {
        	counter.cancel();
        	counter = null;
        }
        
        // join is retried until it completes without interruption, so the thread never draws after
        // this method returns.
        while (retry) {
            try {
            	_thread.join();
                retry = false;
            } catch (InterruptedException e) {
                // we will try it again and again...
            }
        }
		
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached panel is never shown again, so its sound pool is released.
		_soundPool.release();
	}
	

	/**
	 * Runs on MoveThread under the holder lock and draws the background, the hole, the walls, the
	 * movable wall, the button and then the ball. While _inHole is set, it plays the hole
	 * animation one step per frame.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		boolean _goodEnd = false;
		
		// fill the canvas with black
		canvas.drawColor(Color.BLACK);

		// draw the hole
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(this.getResources(),
				R.drawable.hole), _graphicHole.getCoordinates().getX(),
				_graphicHole.getCoordinates().getY(), null);

		// Each wall is drawn at its rect's top-left corner.
		for(int i = 0; i < wallList.size(); i++)
		{
			final Wall wall = wallList.getWallAt(i);
			canvas.drawBitmap(wall.getBitmap(), wall.getRect().left, wall.getRect().top, null);
		}
		
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(this.getResources(),
				R.drawable.wall_orizontal100), _graphicWallToOpen.getCoordinates().getX(), _graphicWallToOpen.getCoordinates().getY(), null);
		
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(this.getResources(),
				R.drawable.press_open_wall), _graphicOpenWall.getCoordinates().getX(), _graphicOpenWall.getCoordinates().getY(), null);
		
		Bitmap tmp = null;
		
		// if the ball is going in the hole
		if (_inHole) {

			// getHoleSteps counts frames in the hole. The bitmap shrinks at steps 10, 20 and 30,
			// and other values keep the current bitmap.
			switch (_graphic.getHoleSteps()) {
			case 0:
				tmp = BitmapManager.getInstance().getBitmap(this.getResources(),
						R.drawable.ball);
				_graphic.setBitmap(tmp);
				// The hole sound plays once, on the first frame in the hole.
				_soundPool.play(_playbackFile, 1, 1, 0, 0, 1);
				break;
			case 10:
				tmp = BitmapManager.getInstance().getBitmap(this.getResources(),
						R.drawable.ball_medium);
				_graphic.setBitmap(tmp);
				break;
			case 20:
				tmp = BitmapManager.getInstance().getBitmap(this.getResources(),
						R.drawable.ball_small);
				_graphic.setBitmap(tmp);
				break;
			case 30:
				tmp = BitmapManager.getInstance().getBitmap(this.getResources(),
						R.drawable.ball_smaller);
				_graphic.setBitmap(tmp);
				break;
			case 35:
				tmp = BitmapManager.getInstance().getBitmap(this.getResources(),
						R.drawable.hole);
				_graphic.setBitmap(tmp);
				_graphic.resetHoleSteps();
				// At step 35 the loop stops after this frame and the ball is not drawn. MoveThread
				// then posts the end dialog.
				_thread.setRunning(false);
				_goodEnd = true;
				break;
			default:
				tmp = _graphic.getGraphic();
			}
					
			if(!_goodEnd)
			{
				// Centers the ball on the hole; e.g. a hole half-size of 30 and a ball half-size
				// of 10 draw the ball 20 pixels in from the hole's corner.
				final int _x = _graphicHole.getCoordinates().getX()
						+ (_graphicHole.getBitmapHalfDimension() - _graphic
								.getBitmapHalfDimension());
				final int _y = _graphicHole.getCoordinates().getY()
						+ (_graphicHole.getBitmapHalfDimension() - _graphic
								.getBitmapHalfDimension());
				
				//Added a step to goes in hole
				_graphic.addHoleSteps();
				canvas.drawBitmap(tmp, _x, _y,null);
			}
			
		} else if(!_goodEnd){
			// Outside the hole, the ball is reset to the full-size bitmap and drawn at its own
			// coordinates.
			tmp = BitmapManager.getInstance().getBitmap(this.getResources(),
					R.drawable.ball);
			_graphic.setBitmap(tmp);

			int _x = _graphic.getCoordinates().getX();
			int _y = _graphic.getCoordinates().getY();
			canvas.drawBitmap(tmp, _x, _y, null);
		}
	}
	
	/**
	 * Dialog for connection problem
	 */
	public void dialogConnection(String messaggio) {
		// Shows a titled message whose OK button only closes it.
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);
		alert.setTitle("Messaggio");
		alert.setMessage(messaggio);
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
					
					}
				});
		alert.show();

	}
	
	/**
	 * Shows the given message; OK switches to view 6.
	 */
	public static void showDialog(Context context, String messaggio)
	{
		// Not cancelable, so the OK button is the only way out, and it switches to SHOW_LEVEL_6
		// through the shared static showView.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(messaggio)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                showView.showView(SHOW_LEVEL_6);
		           }
		       });
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Shares the holder lock with MoveThread, so a move never interleaves with a collision
		// check or a draw.
		synchronized (_thread.getSurfaceHolder()) {
			
			moveBall(event);
			
			return true;
		}
	}
	
	/**
	 * Check the collisions
	 */
	private void checkCollisions()
	{
		final GraphicObject.Coordinates _coord = _graphic.getCoordinates();
		int _xU_L = _graphicWallToOpen.getCoordinates().getX();
		int _yU_L = _graphicWallToOpen.getCoordinates().getY();
		
		int _xU_R = _graphicWallToOpen.getCoordinates().getX() + _graphicWallToOpen.getGraphic().getWidth();
		int _yL_L = _graphicWallToOpen.getCoordinates().getY() + 10;
		
		if(checkXCollision(_yU_L, _xU_L, _xU_R) || 
				checkXCollision(_yL_L, _xU_L, _xU_R))
		{
			_coord.setX(_startXPos);
			_coord.setY(_startYPos);
			
			_oldEventX = _graphic.getCoordinates().getX();
			_oldEventY = _graphic.getCoordinates().getY();
			
			// it raise the sound wall
			_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
		}
		
		for(int i = 0; i < wallList.size(); i++)
		{
			final Wall wall = wallList.getWallAt(i);
			
		     _xU_L = wall.getX();
			 _yU_L = wall.getY();
			 
			 _xU_R = wall.getX() + wall.getBitmap().getWidth();
			 final int _xL_L = wall.getX();
			 // checkXCollision takes a horizontal edge's y and x-span, and checkYCollision a
			 // vertical edge's x and y-span. A wall wider than tall is tested on its top and
			 // bottom edges; otherwise, including square bitmaps, it is tested on its left and
			 // right edges.
			 _yL_L = wall.getY() +  wall.getBitmap().getHeight();
			 
			 // if is a rectangular orizontal wall
			 if(wall.getBitmap().getHeight() < wall.getBitmap().getWidth())
			 {
				 // Skipped while the ball is in the hole, so the falling animation is never reset
				 // to the start.
				 if((checkXCollision(_yU_L, _xU_L, _xU_R) || 
						 checkXCollision(_yL_L, _xU_L, _xU_R)) && !_inHole )
				 {
					 _coord.setX(_startXPos);
					 _coord.setY(_startYPos);

					 // update old value event
					 _oldEventX = _graphic.getCoordinates().getX();
					 _oldEventY = _graphic.getCoordinates().getY();

					 // it raise the sound wall
					 _soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				 }

			 } 
			 else    // if is a rectangular vertical wall 
			 {
				 // Any hit resets the ball to the start, syncs the last-event position and plays
				 // the wall sound.
				 if((checkYCollision(_xL_L,  _yU_L,  _yL_L) ||
						 checkYCollision(_xU_R,  _yU_L,  _yL_L)) && !_inHole )
				 {
					 _coord.setX(_startXPos);
					 _coord.setY(_startYPos);

					 // update old value event
					 _oldEventX = _graphic.getCoordinates().getX();
					 _oldEventY = _graphic.getCoordinates().getY();

					 // it raise the sound wall
					 _soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				 }
			 }
			 
		}
		// Runs after the wall tests, so a reset ball is tested against the button at the start
		// position.
		checkOpenWallCollision();
	}
	
	/**
	 * check the collision
	 */
	private void checkOpenWallCollision()
	{
		// All four edges of the button are tested.
		int _xU_L = _graphicOpenWall.getCoordinates().getX();
		int _yU_L = _graphicOpenWall.getCoordinates().getY();
		
		int _xU_R = _graphicOpenWall.getCoordinates().getX() + _graphicOpenWall.getGraphic().getWidth();
		int _xL_L =  _graphicOpenWall.getCoordinates().getX();
		int _yL_L =  _graphicOpenWall.getCoordinates().getY() + _graphicOpenWall.getGraphic().getHeight();
		
		if(checkYCollision(_xL_L,  _yU_L,  _yL_L) || //vertical LEFT wall
				checkYCollision(_xU_R,  _yU_L,  _yL_L) || //vertical RIGHT wall
				checkXCollision(_yU_L, _xU_L, _xU_R) || //upper orizontal wall 
				checkXCollision(_yL_L, _xU_L, _xU_R) ) //lower orizontal wall
		{
			// This runs on every frame while the ball overlaps the button, so the countdown is
			// dropped here and restarted by openWall each time.
			CountDown running = counter;
			if(running != null)
			{
				running.cancel();
				counter = null;
				WALL_OPEN_OFFEST = 0;
			}
			
			// Posted rather than run here because CountDown must be created and started on the
			// handler's looper thread.
			handler.post(openWall);
		}
	}

	// CountDownTimer class
	public class CountDown extends CountDownTimer {
		
		/**
		 * Its callbacks run on the thread that calls start, the handler's thread via openWall.
		 */
		public CountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>onFinish<<<<<<<<<<<<<<<<<<");
			 // Returns the wall to the center and clears counter, so the next button hit does not
			 // cancel a timer that has already finished.
			 WALL_OPEN_OFFEST = 0;
			 counter = null;
			 initializeWallToMove();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// About 20 ticks over 30 s at 1500 ms, so the wall slides back by roughly 80 of its
			// 120 pixels before onFinish snaps it to the center.
			WALL_OPEN_OFFEST = WALL_OPEN_OFFEST - 4;
			initializeWallToMove();
		}
	}
	
}
