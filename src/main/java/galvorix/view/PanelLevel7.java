/*
 * Runs one maze level of a ball-to-hole game on a SurfaceView. Once the surface exists,
 * surfaceCreated centres the hole, puts the ball at the bottom centre, builds the walls from the
 * view size, and starts a MoveThread. That thread repeatedly locks the canvas, checks wall
 * collisions and calls onDraw. Touch events move the ball under the same lock. When the hole
 * animation in onDraw stops the thread, the thread posts a dialog to the Handler, and the dialog's
 * OK button switches to level 8; a surface teardown marks the thread destroyed so that no dialog
 * appears.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_7;
import static galvorix.util.Constants.SHOW_LEVEL_8;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

/**
 * The layout and the thread are rebuilt on every surfaceCreated, while the sound pool and the
 * saved level are set up once in the constructor.
 */
public class PanelLevel7 extends Panel implements SurfaceHolder.Callback{
	
	/**
	 * Reference to the view
	 * */
	private static IShowView showView = null;
	/**
	 * Kept for showing the completion dialog, which needs a Context.
	 */
	private Context _context = null;
	
	/**
	 * Replaced by a new instance after a destroy, because a Java Thread cannot be started twice.
	 */
	private MoveThread _thread = null;
	
	/**
	 * Define start position when the object appears onto screen
	 * */
	private int _startXPos = 0;
	/**
	 * Together with _startXPos, this is where checkCollisions puts the ball back after it hits a
	 * wall.
	 */
	private int _startYPos = 0;
	
	/**
	 * Wall list
	 * */
	private WallList wallList = null;
	
	/**
	 * Start position of the half wall
	 * */
	private int WALL_SX_DX_START_POSITION = 0;

	/**
	 * Graphic for open wall
	 * */
	private GraphicObject _graphicOpenWallDx = null;
	private GraphicObject _graphicOpenWallSx = null;
	
	/**
	 * Space between 2 wall
	 * */
	private int _SPACE = -1;
	
	/**
	 * Holds the sound played on the first frame of the hole animation; it is released in
	 * onDetachedFromWindow.
	 */
	private SoundPool _soundPool;
	private int _playbackFile = 0;
	
	/**
	 * Bound to the thread that builds the panel, so runnables posted from MoveThread run there
	 * instead of on the drawing thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Posted once the drawing loop ends without a destroy, to show the level-7 message with the
	 * dialog that leads to level 8.
	 */
	final Runnable mUpdateResults = new Runnable() {
	@Override
	public void run() {
		showDialog(_context, getMessage(SHOW_LEVEL_7));
	    }
	};
	
	/**
	 * Every new panel overwrites the static showView, so showDialog always reports to the most
	 * recently constructed panel's view.
	 */
	public PanelLevel7(Context context, IShowView sV) 
	{
		super(context);
		
		_context = context;
		
		showView = sV;
		
		getHolder().addCallback(this);
		
		_thread = new MoveThread(getHolder(), this);
		
		setFocusable(true);
		
		// Allows up to 16 simultaneous streams on the music stream; load runs asynchronously and
		// returns the id that play uses later.
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(this.getContext(), R.raw.golfball, 0);
		
		// Records level 7 as the saved level as soon as the panel is built, before it is played.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_7));
	}
	
	/**
	 * Left empty, so the layout from surfaceCreated is not recomputed when the surface size
	 * changes.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int heigth) {
		
	}

	/**
	 * All positions come from the view's current width and height, so the whole maze is laid out
	 * relative to the screen centre and bottom edge.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		/**
		 * Set the hole in the center of the view
		 * */
		int x_center = this.getWidth() / 2;
		
		/**
		 * Calculate the start position of the 2 half wall
		 * */
		WALL_SX_DX_START_POSITION = (this.getHeight() / 2) - 50;

		// Centres the hole horizontally; for example, a 40 px hole in a 480 px view gets x = 240 -
		// 20 = 220.
		_graphicHole.getCoordinates().setX(x_center - (_graphicHole.getGraphic().getWidth()/2));
		_graphicHole.getCoordinates().setY((this.getHeight()/ 2) - 25);
		
		_graphic = new GraphicObject(
				BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball));
		
		// Puts the ball flush with the bottom edge; for example, a 20 px ball in an 800 px view
		// starts at (230, 780) when the width is 480.
		_startXPos = x_center - (_graphic.getGraphic().getWidth()/2);
		_startYPos = this.getHeight() - _graphic.getGraphic().getHeight();
		
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();

		_graphicOpenWallDx = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallDx.getCoordinates().setX(this.getWidth() - 30);
		_graphicOpenWallDx.getCoordinates().setY(0);
		
		_graphicOpenWallSx = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallSx.getCoordinates().setX(0);
		_graphicOpenWallSx.getCoordinates().setY(0);
		
		// A gap 5 px wider than the ball, left between wall rows; a 20 px ball gives 25.
		_SPACE = _graphic.getGraphic().getWidth() + 5;
		
		/**
		 * Create the wall and pass to him each graphic element position
		 * */
		wallList = new WallList();
		
		/**
		* Wall down center bottom part
		* */
		Wall wall = null;
		Bitmap tmp = null;
		
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100);
		// Half the width of the 100 px horizontal wall; x_center - halfWallWidth is the left edge
		// shared by the centered walls.
		int halfWallWidth = tmp.getWidth() / 2;
		
		wall = new Wall();
		
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100);
		wall.setBitmap(tmp);
		wall.setX(x_center - halfWallWidth);
		wall.setY(this.getHeight() - wall.getHeight());
		wallList.addWall(wall);
		
		// hhGlue tracks the current y as the maze is built upward, and hwGlue is the thickness of
		// a vertical wall, used to right-align verticals against a centred horizontal wall.
		int hhGlue = this.getHeight() - wall.getHeight();
		int hwGlue = wall.getWidth();
		
		wall = new Wall();
		
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100);
		wall.setBitmap(tmp);
		wall.setX(x_center - halfWallWidth);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		int wwGlue = wall.getWidth();
		
		wall = new Wall(this.getWidth() - 70, this.getHeight() - 50, this.getWidth() - 30, 10);
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal20);
		wall.setBitmap(tmp);
		
		wallList.addWall(wall);
		
		wall = new Wall();
		
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical20);
		// Moves hhGlue up by this wall's height, so the short vertical ends exactly at the top of
		// the horizontal wall below it.
		hhGlue = hhGlue - tmp.getHeight();
		wall.setBitmap(tmp);
		wall.setX(x_center + halfWallWidth - hwGlue);
		wall.setY(hhGlue);
		
		wallList.addWall(wall);
		
		// Raises the next row by the gap plus one wall thickness; with a 25 px gap and a 10 px
		// wall, it moves up 35 px.
		hhGlue = hhGlue - (_SPACE + wall.getWidth());
		
		wall = new Wall();
		
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100);
		wall.setBitmap(tmp);
		wall.setX(x_center - halfWallWidth);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal60);
		wall.setBitmap(tmp);
		// Left edge shared by the left-hand walls
		int leftGlue = (x_center - halfWallWidth) - wall.getWidth();
		// leftGlue is the x at which a 60 px piece ends flush against the left end of the centred
		// 100 px wall; the left-hand verticals reuse it.
		wall.setX(leftGlue);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100);
		wall.setBitmap(tmp);
		wall.setX(leftGlue);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100);
		wall.setBitmap(tmp);
		// Moves hhGlue up a full vertical-wall height, so the next row starts at the top of this
		// column.
		hhGlue = hhGlue - wall.getHeight();
		wall.setX(x_center - halfWallWidth);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100);
		wall.setBitmap(tmp);
		wall.setX(x_center + halfWallWidth - hwGlue);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100);
		wall.setBitmap(tmp);
		wall.setX(x_center + halfWallWidth - hwGlue);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal60);
		wall.setBitmap(tmp);
		wall.setX((x_center - halfWallWidth) - wall.getWidth());
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100);
		wall.setBitmap(tmp);
		wall.setX(leftGlue);
		// Placed so that it extends upward from hhGlue instead of downward.
		wall.setY(hhGlue - wall.getHeight());
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal80);
		wall.setBitmap(tmp);
		wwGlue = wall.getWidth();
		// Centres the 80 px wall on x_center; wwGlue keeps its width for aligning the two short
		// verticals beneath it.
		wall.setX(x_center - (wwGlue / 2));
		hhGlue = hhGlue - (_SPACE + hwGlue);
		wall.setY(hhGlue);
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical40);
		wall.setBitmap(tmp);
		wall.setX(x_center - (wwGlue / 2));
		wall.setY(hhGlue - wall.getHeight());
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical40);
		wall.setBitmap(tmp);
		// Subtracting hwGlue puts this vertical's right edge on the 80 px wall's right edge.
		wall.setX((x_center + (wwGlue / 2)) - hwGlue);
		wall.setY(hhGlue - wall.getHeight());
		// hhGlue now sits at the top of the short verticals, where the final 80 px wall starts and
		// extends right from the right vertical.
		hhGlue = hhGlue - wall.getHeight();
		wallList.addWall(wall);
		
		wall = new Wall();
		tmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal80);
		wall.setBitmap(tmp);
		wall.setX((x_center + (wwGlue / 2)) - hwGlue);
		wall.setY(hhGlue);
		wallList.addWall(wall);

		// On the first creation the thread built in the constructor is started. After
		// surfaceDestroyed has flagged it, a fresh thread is made and its flag is cleared.
		if(!_thread.is_isDestroy()) {
			_thread.setRunning(true);
			_thread.start();
		}
		else {
			_thread = new MoveThread(getHolder(), this);
			_thread.setRunning(true);	
			_thread.set_isDestroy(false);
			_thread.start();
		}
		
		
	}
	/**
	 * Blocks the UI thread until the drawing loop has finished its current frame, so the surface
	 * is never drawn on after it is gone.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 boolean retry = true;
		 // Set before stopping the loop, so that the thread, once it leaves its loop, sees the
		 // flag and does not post the completion dialog.
		 _thread.set_isDestroy(true);
		 _thread.setRunning(false);
		 
		 while (retry) {
	            try {
	            	_thread.join();
	                retry = false;
	            } 
	            catch (InterruptedException e) {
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
	 * Draws back to front on each frame: black background, hole, every wall, then the ball.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		
		boolean hole = false;
		
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(), Integer.valueOf(R.drawable.hole)), 
				_graphicHole.getCoordinates().getX(), _graphicHole.getCoordinates().getY(), null);

		for(int i = 0;i  < wallList.size(); i++)
		{
			Wall wall = wallList.getWallAt(i);
			canvas.drawBitmap(wall.getBitmap(), wall.getRect().left, wall.getRect().top, null);
		}
		
		Bitmap b = null;
		
		// While the ball is in the hole, the step counter drives a shrinking animation drawn at
		// the hole centre instead of at the ball's coordinates.
		if(_inHole)
		{
			// Steps 0, 10, 20 and 30 swap in progressively smaller ball bitmaps, and other steps
			// keep the current bitmap. Step 35 ends the animation.
			switch(_graphic.getHoleSteps())
			{
				case 0:
					b = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
					_graphic.setBitmap(b);
					_soundPool.play(_playbackFile, 1, 1, 0, 0, 1);
					break;
				case 10:
					b = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_medium);
					_graphic.setBitmap(b);
					break;
				case 20:
					b = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_small);
					_graphic.setBitmap(b);
					break;
				case 30:
					b = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_smaller);
					_graphic.setBitmap(b);
					break;
				// Resets the counter and stops the loop. With hole set, nothing is drawn this
				// frame, and the thread exits to post the dialog.
				case 35:
					b = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole);
					_graphic.setBitmap(b);
					_graphic.resetHoleSteps();
					_thread.setRunning(false);
					hole = true;
					break;
				default:
					b = _graphic.getGraphic();
					break;
			}
			
			if(!hole)
			{
				// Offsets by the difference of the half dimensions to centre the ball in the hole;
				// for example, a hole half of 15 and a ball half of 10 give an offset of 5.
				int x = _graphicHole.getCoordinates().getX() + (_graphicHole.getBitmapHalfDimension() - _graphic.getBitmapHalfDimension());
				int y = _graphicHole.getCoordinates().getY() + (_graphicHole.getBitmapHalfDimension() - _graphic.getBitmapHalfDimension());
				
				_graphic.addHoleSteps();
				
				canvas.drawBitmap(b, x, y, null);
			}
		}
		else
		{
			if(!hole)
			{
				// Restores the full-size bitmap on every frame outside the hole, so a shrunk
				// bitmap from the animation is not carried over.
				b = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
				_graphic.setBitmap(b);
				canvas.drawBitmap(b, _graphic.getCoordinates().getX(), _graphic.getCoordinates().getY(), null);
			}
		}
	}
	
	/**
	 * Runs the game loop on its own thread. The panel's thread reads and writes its two flags,
	 * which is why they are volatile.
	 */
	class MoveThread extends Thread {
		private volatile boolean _run 						= false;
		private volatile boolean _isDestroy 					= false;
		private SurfaceHolder _surfaceHolder;
		private PanelLevel7 _panel;

		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel7 panel) {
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

		public void set_isDestroy(boolean _isDestroy) {
			this._isDestroy = _isDestroy;
		}



		@Override
		public void run() {
			Canvas c;
			while(_run) {
				c = null;
				try {
					// Can return null while the surface is not ready; only a non-null canvas is
					// drawn on and posted back.
					c = _surfaceHolder.lockCanvas(null);
					// Shares this lock with onTouchEvent, so moveBall cannot change the ball
					// between the collision check and the drawing.
					synchronized(_surfaceHolder) {			

						checkCollisions();
						
	                    if (c != null)
	                        _panel.onDraw(c);
					}
				} 
				finally {
					// The canvas is posted in finally, so that an exception during drawing still
					// unlocks the surface.
					if(c != null)
						_surfaceHolder.unlockCanvasAndPost(c);
				}
			}
			
			// The loop ends either from onDraw's hole step or from surfaceDestroyed, and only the
			// first of these leads to the dialog.
			if(!_isDestroy)
				handler.post(mUpdateResults);
		}
	}
	
	/**
	 * Shows a titled message; the OK listener is empty, so the button only dismisses the dialog.
	 */
	public void dialogConnection(String messaggio) 
	{	
		AlertDialog.Builder alert = new AlertDialog.Builder(_context);
	
		alert.setTitle("Messaggio");
		alert.setMessage(messaggio);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
	
		}
	});
		alert.show();
	}
	
	/**
	 * Static, so it reaches the view through the static showView field. Because the dialog is not
	 * cancelable, OK is the only way out of it.
	 */
	public static void showDialog(Context context, String message)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
		       .setCancelable(false)
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		           // Closes the dialog first, then asks the hosting view to switch to level 8.
		           public void onClick(final DialogInterface dialog, final int id) {
		                dialog.cancel();
		                showView.showView(SHOW_LEVEL_8);
		           }
		       });
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Consumes every touch event and moves the ball while holding the drawing thread's surface
	 * lock.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		synchronized(_thread.getSurfaceHolder()) {
			moveBall(event);
		}
		return true;
	}

	
	/**
	 * Collisions detection
	 * */
	private void checkCollisions ()
	{	
		// Checks the ball against each wall's outline, computed from its bitmap size.
		GraphicObject.Coordinates coord = _graphic.getCoordinates();

		for(int i = 0; i < wallList.size(); i++)
		{
			Wall wall = wallList.getWallAt(i);
			
			int xUL, yUL, xUR, xLL, yLL;
			
			//Upper left
			xUL = wall.getX();
			yUL = wall.getY();
			//Upper right
			xUR = xUL + wall.getBitmap().getWidth();
			//Lower left
			xLL = xUL;
			yLL = yUL + wall.getBitmap().getHeight();
			
			// A wall wider than tall is tested against its top and bottom edges. Otherwise,
			// including square walls, it is tested against its left and right edges.
			if(wall.getBitmap().getHeight() < wall.getBitmap().getWidth())
			{
				if((checkXCollision(yUL, xUL, xUR) || checkXCollision(yLL, xUL, xUR)) && !_inHole)
				{
					// A hit outside the hole sends the ball back to its start and resets the last
					// touch position there as well, so the next move begins from the start. It
					// also plays the wall sound.
					coord.setX(_startXPos);
					coord.setY(_startYPos);
					_oldEventX = _graphic.getCoordinates().getX();
					_oldEventY = _graphic.getCoordinates().getY();
					
					_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				}
			}
			else
			{
				if((checkYCollision(xLL, yUL, yLL) || checkYCollision(xUR, yUL, yLL)) && !_inHole)
				{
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
