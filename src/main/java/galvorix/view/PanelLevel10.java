/*
 * Runs one ball-into-hole maze level on a surface panel. When the surface is created, the code
 * puts the hole at top centre and the ball at bottom centre, lays out wall bitmaps around the
 * centre line using offsets based on the ball's size, and starts a MoveThread. That thread locks
 * the canvas again and again and, holding the same surface-holder lock that touch handling takes,
 * checks the walls for collisions and redraws the scene. Once the ball is in the hole, onDraw
 * plays a shrinking animation and stops the thread on its last step. The thread then posts an
 * end-of-level dialog whose OK button opens the SHOW_LEVEL_1 view, unless the surface was
 * destroyed first.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_1;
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

public class PanelLevel10 extends Panel implements SurfaceHolder.Callback {

	/**
	 * Static so that the static showDialog can reach it; each new panel overwrites it with its own
	 * manager.
	 */
	private static IShowView showView = null;
	private Context _context = null;
	private MoveThread _thread = null;

	/**
	 * Ball start position, set in surfaceCreated and restored every time the ball hits a wall.
	 */
	private int _startXPos = 0;
	private int _startYPos = 0;

	/**
	 * Built in surfaceCreated, then walked on every frame for both drawing and collision checks.
	 */
	private WallList wallList = null;

	private GraphicObject _graphicOpenWallDx = null;
	private GraphicObject _graphicOpenWallSx = null;

	/**
	 * Width of each passage between walls; it stays -1 until surfaceCreated knows the ball size.
	 */
	private int _SPACE = -1;

	private SoundPool _soundPool;
	private int _playbackFile = 0;

	/**
	 * A Handler made with no arguments is bound to the looper of the thread that builds the panel,
	 * so mUpdateResults runs there and not on MoveThread.
	 */
	private final Handler handler = new Handler();//per avvisare la fine del livello
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			//sul thread UI
			showDialog(_context, getLastLevelMessage(SHOW_LEVEL_10));
		}
	};

	public PanelLevel10(Context context, IShowView showViewManager) {//context - the application environment
		super(context);
		this._context = context;
		PanelLevel10.showView = showViewManager;
		getHolder().addCallback(this); // register our interest in hearing about changes to our surface
		// Created here but started only in surfaceCreated, once the surface can be drawn on.
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true); // make sure we get key events

		// Allows up to 16 streams at once; the loaded id is what onDraw plays when the ball starts
		// dropping into the hole.
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);
       
		// Records this level as reached each time the panel is built.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_10));
        
		
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int heigth) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        
	    //hole
	    int centro_orizzontale = this.getWidth() / 2;
	    int centro_verticale = this.getHeight() / 2;
	    // Centres the hole horizontally and places it against the top edge.
	    _graphicHole.getCoordinates().setX(centro_orizzontale - (_graphicHole.getGraphic().getWidth() / 2));
	    _graphicHole.getCoordinates().setY(0);
	    
		//ball
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball));
		_startXPos = centro_orizzontale - (_graphic.getGraphic().getWidth() / 2);
		// Bottom-aligns the ball, so it starts at the opposite end of the screen from the hole.
		_startYPos = this.getHeight() - _graphic.getGraphic().getHeight();//align Y down
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		// The gap is 5 px wider than the ball, so it can pass between walls: with a 20 px ball,
		// _SPACE is 25.
		_SPACE = _graphic.getGraphic().getWidth() + 5;
		
		//wall
		wallList = new WallList();
		Wall wall = null; 
		boolean amplia=false;
		// Views at least 480 px tall get the taller vertical wall bitmaps and an extra _SPACE of
		// vertical offset further down.
		if(this.getHeight()>=480){//ampia dimensione window
			amplia=true;
		}
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal60));
		// The horizontal wall's height is also used below as the thickness of the vertical walls
		// when offsetting them sideways.
		int incrementoWh=wall.getHeight();
		int incrementoWh2=wall.getWidth()/2;
		wall.setX(centro_orizzontale - incrementoWh2);//orizontal
		// Puts the first wall directly above the ball's start, 2 px clear of it, so the ball has
		// to go around it.
		wall.setY(this.getHeight() - incrementoWh - _graphic.getGraphic().getHeight()-2);
		wallList.addWall(wall);
		
		wall = new Wall();
		if(amplia)
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));//vertical
		else
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));//vertical
		// Right-hand vertical wall, one passage width to the right of the first horizontal wall.
		wall.setX(centro_orizzontale + incrementoWh2+_SPACE-1);//orizontal
		// Bottom-aligned; a is the top of both lower vertical walls and the reference for the rows
		// above.
		int a=this.getHeight() - wall.getHeight();
		wall.setY(a);
		wallList.addWall(wall);

		wall = new Wall();
		if(amplia)
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));//vertical
		else
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));//vertical
		// Mirrors the right wall: one passage width plus one wall thickness to the left of the
		// first horizontal wall.
		wall.setX(centro_orizzontale - incrementoWh2-_SPACE-incrementoWh);//orizontal
        wall.setY(a);
		wallList.addWall(wall);

		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wall.setX(centro_orizzontale - incrementoWh2-_SPACE-incrementoWh);//orizontal
		// One wall thickness above the lower verticals, so this horizontal wall sits on top of the
		// left one.
		int b=a -  incrementoWh;
		wall.setY(b);
		wallList.addWall(wall);

		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));
		wall.setX(centro_orizzontale - incrementoWh);//orizontal
		// Each further row is placed relative to the rows already built (b, d, e), so changing one
		// offset moves every wall above it.
		int c=b-wall.getHeight()-_SPACE;
		wall.setY(c);
		wallList.addWall(wall);
		wallList.addWall(wall);

		wall = new Wall();//ok
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wall.setX(centro_orizzontale-wall.getWidth() - incrementoWh-_SPACE);//orizontal
		int d=b-_SPACE-incrementoWh;
		wall.setY(d);
		wallList.addWall(wall);
		
		wall = new Wall();//ok
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wall.setX( centro_orizzontale);//orizontal
		int f=d-_SPACE;
		wall.setY(f);
		wallList.addWall(wall);

		wall = new Wall();//ok
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wall.setX(centro_orizzontale-wall.getWidth() - incrementoWh);//orizontal
		int i=d-_SPACE-incrementoWh;
		wall.setY(i);
		wallList.addWall(wall);
		
		
		wall = new Wall();//ok
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wall.setX( centro_orizzontale+_SPACE);//orizontal
		// Two passage widths plus one thickness above d, which leaves a channel between this wall
		// and the one at row i.
		int e=d-2*_SPACE-incrementoWh;
		wall.setY(e);
		wallList.addWall(wall);

		// The extra step on tall views keeps the taller vertical bitmaps from overlapping the rows
		// below.
		if(amplia){
			e=e-_SPACE;
		}
		wall = new Wall();
		if(amplia)
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));//vertical
		else
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));//vertical
		wall.setX(centro_orizzontale - incrementoWh2-_SPACE-incrementoWh);//orizontal
		int gg=e-_SPACE-wall.getHeight();
		wall.setY(gg);
		wallList.addWall(wall);

		wall = new Wall(this.getWidth()/2+72,0);//ok
		if(amplia)
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));//vertical
		else
			wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));//vertical
		wall.setX(centro_orizzontale + incrementoWh2+_SPACE);//orizontal
		int hh=e-_SPACE-wall.getHeight();
		wall.setY(hh);
		int incr=wall.getHeight();
		wallList.addWall(wall);
		
		wall = new Wall();//ok
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		// Its right end lines up with the left edge of the upper-right vertical wall.
		wall.setX( centro_orizzontale+incrementoWh2+_SPACE-wall.getWidth());//orizontal
		int l=e-incrementoWh-_SPACE;
		wall.setY(l);
		wallList.addWall(wall);
		
		
		//HOLE WALL
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal60));
		wall.setX(centro_orizzontale - incrementoWh2);//orizontal
		// Sits just below the hole, so the ball has to approach the hole from one side.
		wall.setY(_graphicHole.getGraphic().getHeight()+2);
		wallList.addWall(wall);

		// A Thread cannot be started twice, so after a destruction a fresh MoveThread is built and
		// its destroy flag is cleared.
		if (!this._thread.is_isDestroy()) {
			_thread.setRunning(true);
			_thread.start();
		} else {
			this._thread = new MoveThread(getHolder(), this);
			_thread.setRunning(true);
			_thread.set_isDestroy(false);
			_thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Marks the end as a destruction, then stops the loop, so run() does not post the
		// end-of-level dialog.
		this._thread.set_isDestroy(true);
		this._thread.setRunning(false);
		// Retries the join after an interrupt, so the method never returns while the loop might
		// still draw on the surface being torn down.
		while (retry) {
			try {
				this._thread.join();
				retry = false;
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>thread stopped<<<<<<<<<<<<<<<<<<<<<<<<<<<");
			} catch (InterruptedException e) {
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>InterruptedException<<<<<<<<<<<<<<<<<<<<<<<<<<<"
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
		
		// Clears the whole frame, since every element is redrawn from scratch each time.
		canvas.drawColor(Color.BLACK);
		
		//hole
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole), _graphicHole.getCoordinates().getX(), _graphicHole.getCoordinates().getY(), null);
		
		//wall
		Wall w = null;
		for(int i=0;i<wallList.size();i++){
			w = wallList.getWallAt(i);
			canvas.drawBitmap(w.getBitmap(), w.getRect().left, w.getRect().top, null);
		}
		
		//ball
		Bitmap bb=null;
		boolean da_disegnare=true;
		if(_inHole){//inizio animazione di caduta nella buca
		    	
		    	// The step counter drives the animation: for example, step 10 switches to the
		    	// medium sprite, steps 11–19 keep it through default, and step 35 ends it.
		    	switch (_graphic.getHoleSteps()) {
		    		case 0:
		    			bb = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
		    			_graphic.setBitmap(bb);
		    			// The drop sound plays only once, on the first animation step.
		    			_soundPool.play(_playbackFile, (float)1.0, (float)1.0, 0, 0, (float)1.0);
		    			break;
		    		case 10:
		    			bb = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_medium);
		    			_graphic.setBitmap(bb);
		    			break;
		    		case 20:
		    			bb = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_small);
		    			_graphic.setBitmap(bb);
		    			break;
		    		case 30:
		    			bb = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_smaller);
		    			_graphic.setBitmap(bb);
		    			break;
		    		case 35:
		    			bb = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole);
		    			_graphic.setBitmap(bb);
		    			_graphic.resetHoleSteps();
		    			// Ends the draw loop; because _isDestroy is still false, run then posts
		    			// the end-of-level dialog.
		    			_thread.setRunning(false);
		    			da_disegnare=false;
		    			break;
		    		default:
		    			bb = _graphic.getGraphic();
		    		    break;
		    	}
		    	
		    	if(da_disegnare){
		    		// Offsets the ball by the difference of the half sizes so it is drawn centred
		    		// on the hole.
		    		int bounceInHoleX = _graphicHole.getCoordinates().getX()+(_graphicHole.getBitmapHalfDimension() - _graphic.getBitmapHalfDimension());
		    		int bounceInHoleY = _graphicHole.getCoordinates().getY()+(_graphicHole.getBitmapHalfDimension() - _graphic.getBitmapHalfDimension());
		    		// Advanced once per drawn frame, so the animation speed follows the thread's
		    		// frame rate.
		    		_graphic.addHoleSteps();
		    		canvas.drawBitmap(bb, bounceInHoleX, bounceInHoleY, null);
		    	}
		}else{
			if(da_disegnare){
				// Resets to the full-size sprite, undoing any shrink left from an earlier
				// animation.
				bb = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
				_graphic.setBitmap(bb);
				canvas.drawBitmap(bb, _graphic.getCoordinates().getX(), _graphic.getCoordinates().getY(), null);
			}
		}
		
	}
	
	/**
	 * Shows a titled message whose Ok button only closes the dialog.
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
	 * Not cancelable, so the player has to press OK, which is the only way this dialog moves to
	 * the next view.
	 */
	public static void showDialog(Context context, String message){
    	// show a message box, with one button handler
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setMessage(message)
    	    .setCancelable(false)
    	    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	        public void onClick(DialogInterface dialog, int id) {
    	            dialog.cancel();
    	            // Goes through the static manager, so the manager of the most recently built
    	            // panel handles the switch.
    	            PanelLevel10.showView.showView(SHOW_LEVEL_1);
    	        }
    	    });

    	AlertDialog alert = builder.create();
    	alert.show();
	}

	/** Handle interaction events with touch. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Handle interaction
		synchronized (_thread.getSurfaceHolder()) {
			// Takes the lock the draw loop holds around collision checks and drawing, so the ball
			// never moves in the middle of a frame; returning true keeps the rest of the gesture
			// coming here.
			moveBall(event);
			return true;
		}
	}
	
	/**
	 * Sends the ball back to its start when it touches any wall's edge, unless it is already
	 * dropping into the hole.
	 */
	private void checkCollisions() {//CUSTOM
		GraphicObject.Coordinates coord = _graphic.getCoordinates();
		Wall w = null;
		
		int xUL = 0;
		int yUL = 0;
		int xUR = 0;
		int xLL = 0;
		int yLL = 0;

		for(int i=0;i<wallList.size();i++){
			w = wallList.getWallAt(i);
			
			xUL = w.getX();//upper left corner
			yUL = w.getY();
			// The wall's extent comes from its bitmap size, so each wall collides exactly where it
			// is drawn.
			xUR = xUL + w.getBitmap().getWidth();//+width
			xLL = xUL;//nn cambia in X
			yLL = yUL + w.getBitmap().getHeight();//+height
			
			// A wall wider than it is tall is checked along its top and bottom edges; otherwise,
			// square walls included, along its left and right edges.
			if (w.getBitmap().getHeight() < w.getBitmap().getWidth()) {//is orizontal
				if(checkXCollision(yUL,xUL, xUR) || checkXCollision(yLL,xUL, xUR))
					if(!this._inHole){
						coord.setX(_startXPos);
					    coord.setY(_startYPos);
					    // Keeps the stored previous touch position in step with the reset ball.
					    _oldEventX = _graphic.getCoordinates().getX();
					    _oldEventY = _graphic.getCoordinates().getY();
					    _soundWall.play(_playbackWallFile, (float)1.0, (float)1.0, 0, 0, (float)1.0);
					}
			}else{
		        if(checkYCollision(xLL,yUL, yLL) || checkYCollision(xUR,yUL, yLL))
		        	if(!this._inHole){
		        	    coord.setX(_startXPos);
		    		    coord.setY(_startYPos);
		    		    _oldEventX = _graphic.getCoordinates().getX();
		    		    _oldEventY = _graphic.getCoordinates().getY();
		  		    	_soundWall.play(_playbackWallFile, (float)1.0, (float)1.0, 0, 0, (float)1.0);
		        	}
			}
		}
		
	}

	/**
	 * Draw loop owned by the panel; the UI thread sets its volatile flags and the loop reads them.
	 */
	class MoveThread extends Thread {

		private volatile boolean _run = false;
		/**
		 * Tells surface teardown apart from level completion when the loop ends.
		 */
		private volatile boolean _isDestroy = false;
		private SurfaceHolder _surfaceHolder;
		private PanelLevel10 _panel;

		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel10 panel) {
			this._surfaceHolder = surfaceHolder;
			this._panel = panel;
		}

		public void setRunning(boolean run) {
			this._run = run;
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
			Canvas c;
			while (_run) {
				c = null;
				try {
					// Can return null while the surface is not ready; collisions are still checked
					// in that case, but nothing is drawn.
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) {
						// Runs before drawing, so a reset to the start position appears in the
						// same frame.
						checkCollisions();
						if (c != null)
							_panel.onDraw(c);
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
			// send message for what deals
			if (!_isDestroy){
				// Dialogs have to be shown on the UI thread, so the message is posted through the
				// panel's handler.
				PanelLevel10.this.handler.post(PanelLevel10.this.mUpdateResults);//per avvisare che il livello è finito
			}
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>thread ends<<<<<<<<<<<<<<<<<<<<<<<<<<<");
		}

	}

}
