/*
 * Runs one golf-maze level on a drawing surface. A background MoveThread loop takes the surface
 * holder's lock, checks the ball against the walls and then redraws the frame, while touch events
 * move the ball under the same lock. A wall hit sends the ball back to its start. Once the ball is
 * in the hole, onDraw shrinks it over several frames and then stops the loop. MoveThread then
 * posts a dialog to the UI thread, and its OK button switches to SHOW_LEVEL_2 through the static
 * showView.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_1;
import static galvorix.util.Constants.SHOW_LEVEL_2;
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
import android.util.AttributeSet;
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

public class PanelLevel11 extends Panel implements SurfaceHolder.Callback {
	/**
	 * Static, so every panel shares it and the static showDialog can reach it; the last
	 * constructor or setView call to set it wins.
	 */
	private static IShowView showView = null;
	/**
	 * The context that the end-of-level dialog is built on, set by both constructors.
	 */
	private Context _context = null;
	/**
	 * A Thread cannot be started twice, so surfaceCreated builds a new MoveThread once the old one
	 * has been marked destroyed.
	 */
	protected MoveThread _thread = null;
	/**
	 * The ball's bottom-centre spawn point, computed in surfaceCreated; checkCollisions puts the
	 * ball back here on every wall hit.
	 */
	protected int _startXPos = 0;
	protected int _startYPos = 0;
	/**
	 * Built in surfaceCreated before the thread starts, so checkCollisions and onDraw never see it
	 * null while the loop runs.
	 */
	protected WallList wallList = null;
	protected GraphicObject _graphicOpenWallDx = null;
	protected GraphicObject _graphicOpenWallSx = null;
	private int _playbackFile = 0;
	
	
	/**
	 * Handler() binds to the looper of the thread that builds the panel, so mUpdateResults runs
	 * there and not on MoveThread.
	 */
	private final Handler handler = new Handler();

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
        	showDialog(_context, getMessage(SHOW_LEVEL_10));
        }
    };
	
	private SoundPool _soundPool;
    
	public PanelLevel11(Context context, AttributeSet attrs) {
		super(context,attrs);
		_context = context;
		getHolder().addCallback(this);
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true);

		// Up to 16 sounds play at once on the music stream; _playbackFile is the id that onDraw
		// plays when the ball drops in.
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);
		
		// Each new panel records SHOW_LEVEL_1 through StoregeLevels.saveLevel.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_1));
		
		
	}

	/**
	 * Unlike the layout constructor, this one also sets showView, which the OK button in
	 * showDialog needs.
	 */
	public PanelLevel11(Context context,IShowView sV) {
		super(context);
		_context = context;
		showView = sV;
		getHolder().addCallback(this);
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true); // make sure we get key events
		
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);
		
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_1));
		
	}
	
	public void setView(IShowView sV){
		showView = sV;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int heigth) {

	}

	/**
	 * All positions depend on the view size, so layout happens here, not in the constructors. For
	 * example, on a 480x800 view screenWidthHalf is 240.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		
		int screenWidthHalf = getWidth() / 2;
		int i = getHeight()/2;
		// The hole is centred horizontally and placed 10 px from the top.
		_graphicHole.getCoordinates().setX(screenWidthHalf - _graphicHole.getGraphic().getWidth()/2);
		_graphicHole.getCoordinates().setY(10);
		
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball));
		// With a 20x20 ball on that 480x800 view, the start is (230, 780), touching the bottom
		// edge.
		_startXPos = screenWidthHalf - _graphic.getGraphic().getWidth()/2;
		_startYPos = getHeight() - _graphic.getGraphic().getHeight();
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);

		// Syncing the old event position with the ball keeps the first touch move relative to
		// where the ball actually is.
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		
		// One press_open_wall graphic sits flush with the top-right corner, offset 30 px from the
		// right edge, and the other at the top-left.
		_graphicOpenWallDx = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallDx.getCoordinates().setX(getWidth() - 30);
		_graphicOpenWallDx.getCoordinates().setY(0);
		
		
		_graphicOpenWallSx = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallSx.getCoordinates().setX(0);
		_graphicOpenWallSx.getCoordinates().setY(0);
		
		//DEFINISCO UN'UNIFORME POSIZIONI PER FORZARE DELLE POSIZIONI
		
		final int HEIGHT_FIRST_ROW = getHeight() - 125;
		// Rows are measured up from the bottom edge: on an 800 px tall view the first row is at
		// 675, the middle row at 700 and the second row at 520.
		final int HEIGHT_FIRST_MIDDLE_ROW = getHeight() - 100;
		
		final int HEIGHT_SECOND_ROW = getHeight() - 280;
		
		wallList = new WallList();
		
		// This wall's y is taken from its own bitmap height, so its bottom sits 45 px above the
		// screen's bottom edge.
		Wall wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical80));
		wall.setX(screenWidthHalf + 45);
		wall.setY(getHeight() - wall.getHeight() - 45);
		wallList.addWall(wall);
		
		Wall wall1 = new Wall(screenWidthHalf - 65,HEIGHT_FIRST_ROW);
		wall1.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical80));
		wallList.addWall(wall1);
		
		Wall wall2 = new Wall(screenWidthHalf + 97,HEIGHT_FIRST_MIDDLE_ROW);
		wall2.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal80));
		wallList.addWall(wall2);
		
		Wall wall3 = new Wall(screenWidthHalf - 197,HEIGHT_FIRST_MIDDLE_ROW);
		wall3.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal80));
		wallList.addWall(wall3);
		
		Wall wall4 = new Wall(screenWidthHalf - 10,HEIGHT_FIRST_MIDDLE_ROW);
		wall4.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical40));
		wallList.addWall(wall4);
		
		Wall wall5 = new Wall(screenWidthHalf - 117,HEIGHT_FIRST_MIDDLE_ROW);
		wall5.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical40));
		wallList.addWall(wall5);
		
		Wall wall6 = new Wall(screenWidthHalf + 97,HEIGHT_FIRST_MIDDLE_ROW);
		wall6.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical40));
		wallList.addWall(wall6);
		
		Wall wall7 = new Wall(getWidth()/2 - 55,HEIGHT_FIRST_ROW - 54);
		wall7.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wallList.addWall(wall7);
		
		Wall wall8 = new Wall(screenWidthHalf + 90,HEIGHT_SECOND_ROW);
		wall8.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));
		wallList.addWall(wall8);
				
		Wall wall9 = new Wall(screenWidthHalf - 110,HEIGHT_SECOND_ROW);
		wall9.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));
		wallList.addWall(wall9);
		
		
		Wall wall10 = new Wall(screenWidthHalf - 10,HEIGHT_SECOND_ROW - 20);
		wall10.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));
		wallList.addWall(wall10);
		
		Wall wall11 = new Wall(screenWidthHalf + 90,HEIGHT_SECOND_ROW);
		wall11.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal80));
		wallList.addWall(wall11);
		
		Wall wall12 = new Wall(screenWidthHalf - 190,HEIGHT_SECOND_ROW);
		wall12.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal80));
		wallList.addWall(wall12);
		

		// A fresh thread is started on first creation; after surfaceDestroyed has marked the old
		// one destroyed, a replacement is built and its destroy flag cleared before starting.
		if(_thread.is_isDestroy() == false){
			_thread.setRunning(true);
			_thread.start();
		} else {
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
		// The destroy flag is set before the running flag is cleared, both before the join. The
		// loop then ends, and because of the destroy flag it skips posting the end-of-level dialog
		// to a view that is gone.
		_thread.set_isDestroy(true);
		_thread.setRunning(false);
		// join is retried until it completes without interruption, so the method returns only
		// after the loop has exited.
		while (retry) {
			try {
				_thread.join();
				retry = false;
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>thread stopped<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			} catch (InterruptedException e) {
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>InterruptedException<<<<<<<<<<<<<<<<<<<<<<<<<<<" + e);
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
	
	/**
	 * Each frame is drawn in layers: the black background, then the hole, the walls and last the
	 * ball, so the ball always stays visible above the walls.
	 */
	public void onDraw(Canvas canvas) {
		boolean end = false;

		
		canvas.drawColor(Color.BLACK);
		
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(),Integer.valueOf(R.drawable.hole)),_graphicHole.getCoordinates().getX(), _graphicHole.getCoordinates().getY(), null);
		for (int i = 0; i < wallList.size(); i++) {
			Wall wall = wallList.getWallAt(i);
			canvas.drawBitmap(wall.getBitmap(), wall.getRect().left, wall.getRect().top, null);
		}
		
		Bitmap bitmap;
		if(_inHole){
			
			// The hole step counter picks the ball bitmap: full size at 0, with the drop sound,
			// then medium at 10, small at 20 and smaller at 30. Any other value keeps the current
			// bitmap.
			switch(_graphic.getHoleSteps()){
				case 0:
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
					_graphic.setBitmap(bitmap);
					_soundPool.play(_playbackFile, 1, 1, 0, 0, 1);
					break;
				case 10:
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_medium);
					_graphic.setBitmap(bitmap);
					break;
				case 20:
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_small);
					_graphic.setBitmap(bitmap);
					break;
				case 30:
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_smaller);
					_graphic.setBitmap(bitmap);
					break;
				// At 35 the ball is swapped for the hole bitmap, the counter is reset and the loop
				// is told to stop. With end set, no ball is drawn on this frame.
				case 35:
					
					bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole);
					_graphic.setBitmap(bitmap);
					_graphic.resetHoleSteps();
					_thread.setRunning(false);
					end = true;
					break;
				default:
					bitmap = _graphic.getGraphic();
			}
			if(end == false){
				// center the shrinking ball over the hole
				int x = _graphicHole.getCoordinates().getX() + (_graphicHole.getBitmapHalfDimension() - _graphic.getBitmapHalfDimension());
				// Example: with a hole half dimension of 20 and a ball half dimension of 8, the
				// ball is drawn 12 px right of and below the hole's corner, so it stays centred as
				// it shrinks.
				int y = _graphicHole.getCoordinates().getY() + (_graphicHole.getBitmapHalfDimension() - _graphic.getBitmapHalfDimension());
				_graphic.addHoleSteps();
				canvas.drawBitmap(bitmap, x, y,  null);
			}
		} else {
			if(end == false){
				// Outside the hole, the full-size bitmap is set again on every frame, so no
				// shrunken bitmap is left on the ball.
				bitmap = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
				_graphic.setBitmap(bitmap);
				canvas.drawBitmap(bitmap, _graphic.getCoordinates().getX(), _graphic.getCoordinates().getY(), null);
				
			}
		}
		
	}
	

	/**
	 * Shows a titled message whose OK button only closes the dialog.
	 */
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
	
	/**
	 * Not cancelable, so OK is the only way out. It closes the dialog and asks showView to show
	 * SHOW_LEVEL_2, which needs showView to have been set.
	 */
	public static void showDialog(Context context,String text) {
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
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taking the lock the loop holds for collision checks and drawing keeps a touch move from
		// landing in the middle of a frame.
		synchronized (_thread.getSurfaceHolder()) {
			moveBall(event);
			return true;
		}
	}
	
	/**
	 * Every wall is tested against the ball. A hit while the ball is not in the hole puts the ball
	 * back at the start, resyncs the old touch position and plays the wall sound.
	 */
	private void checkCollisions(){
		
		GraphicObject.Coordinates _coord = _graphic.getCoordinates();
		for (int i = 0; i < wallList.size(); i++) {
			Wall wall = wallList.getWallAt(i);
			int xUL = wall.getX();
			int yUL = wall.getY();
			
			int xUR = wall.getX() + wall.getBitmap().getWidth();
			
			int xLL = wall.getX();
			int yLL = wall.getY() + wall.getBitmap().getHeight();
			
			// A wall wider than tall is checked along its top and bottom edges across its x range.
			// Any other wall, including a square one, is checked along its left and right edges
			// across its y range.
			if(wall.getBitmap().getHeight() < wall.getBitmap().getWidth()){
				//CONTROLLO SE UNO DEI LATI ABBIA INTERSECATO UN MURO IN DIREZIONE ORIZZONTALE
				//ESEGUO QUESTO CONTROLLO QUANDO UN OGGETTO INIZIA LA SUA TRAIETTORIA A DESTRA
				//RISPETTO AL MURO ED ARRIVA ANCHE AD INTERCETTARE IL MURO
				if(checkXCollision(yUL, xUL, xUR) ||
				   checkXCollision(yLL, xUL, xUR)){
					//SI DEVE ANCHE CONTROLLARE SE LA PALLA STA ENTRANDO NELLA BUCA
					if(!_inHole){
						_coord.setX(_startXPos);
						_coord.setY(_startYPos);
						_oldEventX = _graphic.getCoordinates().getX();
						_oldEventY = _graphic.getCoordinates().getY();
						_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
					}
				}
			} else {
				//CONTROLLO SE UNO DEI LATI ABBIA INTERSECATO UN MURO IN DIREZIONE VERTICALE
				//ESEGUO QUESTO CONTROLLO QUANDO UN OGGETTO VUOLE ATTRAVERSARE UN MURO SOLAMENTE
				//AD UNA CERTA ALTEZZA E NON AD UN'ALTA (non forgiamo Neo!!!)
				if(checkYCollision(xLL, yUL, yLL)
					|| checkYCollision(xUR, yUL, yLL)
					){
					if(!_inHole){
						_coord.setX(_startXPos);
						_coord.setY(_startYPos);
						_oldEventX = _graphic.getCoordinates().getX();
						_oldEventY = _graphic.getCoordinates().getY();
						_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);
					}
						
				}
			
			}
			
		}
	}
	
	
	/**
	 * Owns the frame loop. _run ends it, either from onDraw once the hole animation finishes or
	 * from surfaceDestroyed, and _isDestroy decides whether the end-of-level dialog is posted.
	 */
	protected class MoveThread extends Thread {

		private volatile boolean _run = false;
		private volatile boolean _isDestroy = false;
		private SurfaceHolder _surfaceHolder;
		private PanelLevel11 _panel;

		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel11 panel) {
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

		public void run() {
			
			// _run is written from the UI thread; it is volatile, so the loop sees setRunning(false)
			// at once.
			while (_run) {
				Canvas c = null;
				try {
					// lockCanvas can return null, for example when the surface is going away.
					// onDraw and the unlock in finally are then skipped.
					c = _surfaceHolder.lockCanvas(null);
					// Collision checks run before drawing, so the frame already shows the ball
					// back at the start after a hit.
					synchronized (_surfaceHolder) {
						
						// check collisions before drawing the frame
						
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
			// Only a natural end, the hole animation, reaches the dialog; a destroyed surface
			// skips it.
			if(_isDestroy == false){
				handler.post(mUpdateResults);
			}
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>thread ends<<<<<<<<<<<<<<<<<<<<<<<<<<<");

		}

		
	}
}
