/*
 * Runs the first level: the player drags the ball past one horizontal wall into a hole while a
 * MoveThread redraws the surface in a loop. The surface callbacks place the hole, ball and wall
 * and start the thread. Touch events, handled by Panel.moveBall under the surface-holder lock,
 * move the ball, and each frame checks wall collisions and then draws. Touching a wall sends the
 * ball back to its start. Reaching the hole plays a shrinking animation, stops the loop, and the
 * thread posts a dialog whose OK button asks showView for level 2.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_1;
import static galvorix.util.Constants.SHOW_LEVEL_2;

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

public class PanelLevel1 extends Panel implements SurfaceHolder.Callback{
	/**
	 * Static because the static showDialog reads it. Each new panel overwrites it with its own
	 * IShowView.
	 */
	private static IShowView showView = null;
	private Context _context = null;
	private MoveThread _thread = null;
	private WallList wallList = null;
	
	/**
	 * The ball's starting corner, set in surfaceCreated and reused by checkCollisions to send the
	 * ball back after a wall hit.
	 */
	private int _startXPos = 0;
	private int _startYPos = 0;
	
	private int _playbackFile = 0;
	
	// need for handling the dialog window
	private final Handler handler = new Handler();
	// shows the level completed dialog
	final Runnable mUpdateResults = new Runnable() {
		// Posted by MoveThread.run through handler, so the dialog is built on the handler's thread
		// rather than on the drawing thread.
		public void run() {
			showDialog(_context,getMessage(SHOW_LEVEL_1));
		}
	};
	
	private SoundPool _soundPool;

	public PanelLevel1(Context context, IShowView sV) {
		super(context);
		_context = context;
		showView = sV;
		getHolder().addCallback(this);
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true);
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);
		
		// Building the panel is enough to record level 1 as reached.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_1));
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int heigth) {
	}

	/**
	 * The hole goes at the right edge, half its own height from the top. The ball goes at the
	 * bottom centre. One wall is added, and the drawing thread starts.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		//creating the hole
		_graphicHole.getCoordinates().setX(getWidth() - _graphicHole.getGraphic().getWidth());
		_graphicHole.getCoordinates().setY(_graphicHole.getGraphic().getHeight() / 2);
		
		//creating the ball
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball));
		_startXPos = getWidth() / 2 - _graphic.getGraphic().getWidth() / 2;
		_startYPos = getHeight() - _graphic.getGraphic().getHeight();
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		Log.d("PaelLeve1", ">>>getWidth["+ getWidth()+"]" + "<<<<<<");
		Log.d("PaelLeve1", ">>>getHeight["+ getHeight()+"]" + "<<<<<<");
		
		// creating wall
		wallList = new WallList();
		
		// The wall's left edge is 50 px left of the panel's centre, and its top is at half the
		// panel's height.
		Wall wall = new Wall(getWidth()/2 - 50, getHeight()/2);
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wallList.addWall(wall);

		
		// A Thread cannot be started twice, so after surfaceDestroyed has stopped the old one a
		// fresh MoveThread is created.
		if(!_thread.is_isDestroy()){
			_thread.setRunning(true);
			_thread.start();
		}else{
			_thread = new MoveThread(getHolder(), this);
			_thread.setRunning(true);
			_thread.set_isDestroy(false);
			_thread.start();
		}
		
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		boolean retry = true;
		// Marking it destroyed before the loop stops keeps run() from posting the level-completed
		// dialog on teardown.
		_thread.set_isDestroy(true);
		_thread.setRunning(false);
		// join is retried until it returns without interruption, so this method only returns once
		// the thread has finished.
		while (retry) {
			try {
				_thread.join();
				retry = false;
			} catch (InterruptedException e) {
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
	 * Called from MoveThread.run with the surface locked, once per loop pass. The hole and walls
	 * are drawn first so the ball appears on top of them.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		boolean end = false;
		canvas.drawColor(Color.BLACK);
		
		// drawing _graphicHole
		Bitmap bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole);
		canvas.drawBitmap(bitmap, _graphicHole.getCoordinates().getX(), _graphicHole.getCoordinates().getY(), null);
		
		// drawing wall
		Wall wall = null;
		for(int i=0; i<wallList.size();i++){
			wall = wallList.getWallAt(i);
			canvas.drawBitmap(wall.getBitmap(), wall.getRect().left, wall.getRect().top, null);
		}
		
		if(_inHole){
			// getHoleSteps counts the frames since the ball fell in, because addHoleSteps runs
			// once per drawn frame. The bitmap shrinks at frames 0, 10, 20 and 30, and the
			// golf-ball sound plays at frame 0. At frame 35 the thread is stopped, and no ball is
			// drawn over the hole.
			switch(_graphic.getHoleSteps()){
				case 0:{
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
					_graphic.setBitmap(bitmap);
					_soundPool.play(_playbackFile, 1, 1, 0, 0, 1);
					break;
				}
				case 10:{
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_medium);
					_graphic.setBitmap(bitmap);
					break;
				}
				case 20:{
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_small);
					_graphic.setBitmap(bitmap);
					break;
				}
				case 30:{
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_smaller);
					_graphic.setBitmap(bitmap);
					break;
				}
				case 35:{
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole);
					_graphic.setBitmap(bitmap);
					// The loop ends after this pass, and since _isDestroy is false run then posts
					// the level-completed dialog.
					_thread.setRunning(false);
					end = true;
					break;
				}
				default:
					bitmap = _graphic.getGraphic();
			}
			
			if(!end){
				// Offsetting by the difference of the two half dimensions centres the ball in the
				// hole: with a half dimension of 20 for the hole and 10 for the ball, the ball is
				// drawn 10 px right of and below the hole's corner.
				int x = _graphicHole.getCoordinates().getX() + 
				(_graphicHole.getBitmapHalfDimension() - _graphic.getBitmapHalfDimension());
				
				int y = _graphicHole.getCoordinates().getY() + 
				(_graphicHole.getBitmapHalfDimension()- _graphic.getBitmapHalfDimension());		
				
				_graphic.addHoleSteps();
				
				canvas.drawBitmap(bitmap, x, y, null);
			}
			
		}else if(!end){
			bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
			// drawing the ball
			canvas.drawBitmap(bitmap, _graphic.getCoordinates().getX(), _graphic.getCoordinates().getY(), null);
		}
	}
	
	// show dialog window
	public void dialogConnection(String messaggio) {

		AlertDialog.Builder alert = new AlertDialog.Builder(_context);

		alert.setTitle("Messaggio");
		alert.setMessage(messaggio);
		alert.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();

	}
	
	// show Dialog Second Level
	public static void showDialog(Context context, String text) {
        // The dialog is not cancelable, so its OK button is the only way out, and that button
        // switches to level 2.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(text)
               .setCancelable(false)
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.cancel();
                       showView.showView(SHOW_LEVEL_2);
                   }
               });
        AlertDialog alert = builder.create();
        alert.show();
	}
	
	
	/**
	 * check collisions
	 */
	private void checkCollisions() {
		// The wall's orientation comes from its bitmap shape: wider than tall counts as
		// horizontal, and its top and bottom edges are tested. Otherwise its left and right edges
		// are tested.
		GraphicObject.Coordinates coord = _graphic.getCoordinates();
	
		//check wall collisions
		Wall wall = null;
		for(int i=0;i<wallList.size();i++){
			wall = wallList.getWallAt(i);

			int xLL = 0, xUL = 0, xUR = 0;
			int yLL = 0, yUL = 0;
			
			xUL = wall.getX(); yUL = wall.getY();
			xUR = xUL + wall.getBitmap().getWidth();
			xLL = xUL; yLL = yUL + wall.getBitmap().getHeight();
			
			
			if(wall.getBitmap().getHeight() < wall.getBitmap().getWidth()){
				//wall orizzontale
				if (checkXCollision(yUL, xUL, xUR) || checkXCollision(yLL, xUL, xUR)) {
					coord.setX(_startXPos);
					coord.setY(_startYPos);
					// Resetting the last accepted position to the start means the next drag, still
					// using the old touch offset, lands far from it. The MAX_STEP_TO_MOVE check
					// then rejects it until the player touches the ball again.
					_oldEventX = _graphic.getCoordinates().getX();
					_oldEventY = _graphic.getCoordinates().getY();
					_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				}
			}else{

				//wall verticale
				if(checkYCollision(xLL, yUL, yLL) || checkYCollision(xUR, yUL, yLL)){
					coord.setX(_startXPos);
					coord.setY(_startYPos);
					_oldEventX = _graphic.getCoordinates().getX();
					_oldEventY = _graphic.getCoordinates().getY();
					_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
				}
				
			}
		}
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same lock as the drawing loop, so the ball cannot move between the collision
		// check and the drawing of one frame.
		synchronized (_thread.getSurfaceHolder()) {
			moveBall(event);
			return true;
		}
	}
	/**
	 * Moves the ball by its speed and bounces it off the panel borders.
	 */
	public void updatePhysics() {
			GraphicObject.Coordinates coord = _graphic.getCoordinates();
			GraphicObject.Speed speed = _graphic.getSpeed();
			if (speed.getXDirection() == 1) {
				coord.setX(coord.getX() + speed.getX());
			} else {
				coord.setX(coord.getX() - speed.getX());
			}
			if (speed.getYDirection() == 1) {
				coord.setY(coord.getY() + speed.getY());
			} else {
				coord.setY(coord.getY() - speed.getY());
			}
			// A negative x is mirrored back inside (-5 becomes 5). Past the right edge, x becomes
			// the panel width minus the bitmap width, e.g. 480 - 40 = 440; the y axis is handled
			// the same way.
			if (coord.getX() < 0) {
				speed.toggleXDirection();
				coord.setX(-coord.getX());
			} else if (coord.getX() + _graphic.getGraphic().getWidth() > getWidth()) {
				speed.toggleXDirection();
				coord.setX(coord.getX() + getWidth()
						- (coord.getX() + _graphic.getGraphic().getWidth()));
			}
			if (coord.getY() < 0) {
				speed.toggleYDirection();
				coord.setY(-coord.getY());
			} else if (coord.getY() + _graphic.getGraphic().getHeight() > getHeight()) {
				speed.toggleYDirection();
				coord.setY(coord.getY() + getHeight()
						- (coord.getY() + _graphic.getGraphic().getHeight()));
			}
	}
	
	class  MoveThread extends Thread {
		/** Indicate whether the surface has been created & is ready to draw */
		private volatile boolean _run = false;
		private volatile boolean _isDestroy = false;

		/** Handle to the surface manager object we interact with */
		private SurfaceHolder _surfaceHolder;

		private PanelLevel1 _panel;

		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel1 panel) {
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
			Canvas c = null;
			while (_run) {
				c = null;
				try {
					// lockCanvas can return null while the surface is unavailable. Collisions are
					// still checked then, but nothing is drawn.
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) {
						checkCollisions();

						if (c != null)
							_panel.onDraw(c);
					}
				} finally {
					// Posting in finally releases the locked canvas even if drawing throws.
					if(c != null)
						_surfaceHolder.unlockCanvasAndPost(c);
				}
			}
			
			// Only a loop stopped by the hole animation posts the dialog. A loop stopped by
			// surfaceDestroyed has _isDestroy set and posts nothing.
			if(!_isDestroy)
				handler.post(mUpdateResults);
		}
	}
	
}
