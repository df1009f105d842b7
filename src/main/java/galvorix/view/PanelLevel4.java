/*
 * Runs one level of a ball-in-hole maze on a drawing surface. When the surface is created, the
 * hole is placed at the top centre, the ball at the bottom centre, and a set of walls with gaps
 * between them is built. A background MoveThread repeatedly locks the canvas, checks wall
 * collisions and draws a frame, holding the same surface-holder lock that touch handling takes to
 * move the ball. When the ball is in the hole, onDraw shrinks it over several frames and then
 * stops the loop. The thread then posts a non-cancelable dialog whose OK button switches to level
 * 5, unless the loop ended because the surface was destroyed.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_4;
import static galvorix.util.Constants.SHOW_LEVEL_5;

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

public class PanelLevel4 extends Panel implements SurfaceHolder.Callback {
	private final int WALL_OFFSET = 10;
	private Context _context = null;
	/**
	 * Replaced in surfaceCreated after a destroy, because a Thread that has finished cannot be
	 * started again.
	 */
	private MoveThread _thread = null;
	/**
	 * The start position is saved so that a wall hit in checkCollisions can send the ball back to
	 * it.
	 */
	private int _startXPos = 0;
	private int _startYPos = 0;
	/**
	 * The gap left between walls, the ball width plus 5 pixels, so the ball fits through; it stays
	 * -1 until the surface is created.
	 */
	private int _SPACE = -1;
		
	private WallList wallList = null;
	/**
	 * Static because the static showDialog uses it; each new panel overwrites it, so the last one
	 * constructed wins.
	 */
	private static IShowView showView = null;
	
	private int _playbackFile = 0;  // UES per il file audio del colpo alla buca
	/**
	 * Bound to the thread that constructs the panel; MoveThread posts the end-of-level runnable
	 * here so the dialog is not built on the drawing thread.
	 */
	private final Handler handler = new Handler(); 
	private SoundPool _soundPool;
	
	// Messaggio su overlay di fine livello
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			showDialog(_context, getMessage(SHOW_LEVEL_4));	
		}
	};
	
	public PanelLevel4(Context context, IShowView sV) {
		super(context);  
		this._context = context;   
		showView = sV;
		getHolder().addCallback(this);  
		_thread = new MoveThread(getHolder(), this);       
		setFocusable(true); 
		
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		// load returns the sound ID that play later needs.
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);
		
		// Records this level as reached as soon as the panel is constructed, before it is played.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_4));
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int heigth) {
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int xPos = getWidth()/2;	
		int yPos = getHeight()/2;
		int tick = 10;
		
		// Setto holes
		_graphicHole.getCoordinates().setX(xPos-_graphicHole.getGraphic().getWidth()/2);
		// The hole's top is half its own height below the screen top, and it is centred
		// horizontally.
		_graphicHole.getCoordinates().setY(_graphicHole.getGraphic().getHeight()/2);
				
		// setto biliardino
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(),R.drawable.ball));
		_startXPos = xPos - _graphic.getGraphic().getWidth()/2;
		// The ball rests flush on the bottom edge, centred horizontally.
		_startYPos = getHeight()-_graphic.getGraphic().getHeight();
		_SPACE = _graphic.getGraphic().getWidth()+5; // lo spazio che il galvorix può percorrere, edibile
		
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
				
		// Seeded with the ball's start position; checkCollisions resets these together with the
		// coordinates.
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();
		
		// Rebuilt on every surface creation, so a recreated surface does not stack duplicate
		// walls.
		wallList = new WallList();
		
		Wall wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));
		// With the screen width 480 and a 40-pixel hole, the hole spans 220..260; this wall starts
		// at 240-40+10=210 and the next one at 260, so the two flank the hole.
		wall.setX(xPos - _graphicHole.getGraphic().getWidth()+tick); 
		wall.setY(0); //partenza dal top
		wallList.addWall(wall);
		// The first vertical wall's width is reused as the thickness for offsets below.
		int wallTick = wall.getWidth(); // spessore del muro

		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));
		wall.setX(xPos + _graphicHole.getGraphic().getWidth()/2); 
		wall.setY(0); //partenza dal top
		wallList.addWall(wall);
		// yCorr tracks the current depth; each row of walls is placed _SPACE below the previous
		// one, leaving a passage.
		int yCorr = wall.getHeight(); // glue
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		// The horizontal wall is centred on the screen _SPACE below the hole walls.
		wall.setX(xPos - wall.getWidth()/2); 
		wall.setY(yCorr+_SPACE);
		wallList.addWall(wall);
		

		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));
		wall.setX(xPos);
		// It starts just under the horizontal wall, offset by its thickness wallTick.
		wall.setY(yCorr+_SPACE+wallTick);
		wallList.addWall(wall);
		
		yCorr = _SPACE+yCorr+wallTick;
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical100));
		// Together with the wall at xPos, this forms a divider two thicknesses wide that spans
		// xPos-wallTick..xPos+wallTick.
		wall.setX(xPos-wallTick);
		wall.setY(yCorr);
		wallList.addWall(wall);
		
		yCorr = yCorr+_SPACE;
		
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		// The right horizontal wall starts _SPACE to the right of the divider, leaving a passage;
		// the left one mirrors it.
		wall.setX(xPos + wallTick + _SPACE);
		wall.setY(yCorr+3);
		wallList.addWall(wall);
			
		wall = new Wall();
		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_orizontal100));
		wall.setX(xPos-wall.getWidth()-wallTick-_SPACE);
		wall.setY(yCorr+3);
		wallList.addWall(wall);
						
		// On the first creation the constructor's thread is started; after surfaceDestroyed has
		// joined it, a fresh one is created with its destroy flag cleared.
		if(!_thread.is_isDestroy())
		{
			_thread.setRunning(true);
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
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Marks it destroyed, then stops the loop, so run() skips the end-of-level dialog. The join
		// is retried until it succeeds so the thread no longer draws on a released surface.
		_thread.set_isDestroy(true);
		_thread.setRunning(false);
		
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
	
	@Override
	public void onDraw(Canvas canvas) {
		boolean end = false;
		int x;
		int y;
		Bitmap bmp = null;
		int tmpHS = 0;
		
		// The whole frame is cleared and redrawn each time, so nothing from earlier frames
		// remains.
		canvas.drawColor(Color.BLACK);
		// holes
		canvas.drawBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole), 
				_graphicHole.getCoordinates().getX(),
				_graphicHole.getCoordinates().getY(), 
				null); 
		
		// walls
		for(int i=0;i<wallList.size();i++)
		{		 
			Wall wall = wallList.getWallAt(i);
			canvas.drawBitmap(wall.getBitmap(), 
					wall.getRect().left, 
					wall.getRect().top, 
					null); 
		}
		
		// The hole animation counts frames with the hole-step counter. At steps 0, 10, 20 and 30
		// the ball bitmap is swapped for a smaller one, and the sound plays at 0. At step 35 the
		// hole bitmap is set, the counter is reset and the loop is stopped. Other steps keep the
		// current bitmap.
		if(_inHole)
		{
			// in hole devo cambiare la grandezza dell'immagine
			tmpHS = _graphic.getHoleSteps();
			switch(
					tmpHS)
			{
				case 0:
					bmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
					_graphic.setBitmap(bmp);
					// Full volume on both channels, priority 0, no loop, normal rate.
					_soundPool.play(_playbackFile, 1, 1, 0, 0, (float)1);
					break;
				case 10:
					bmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_medium);
					_graphic.setBitmap(bmp);
					break;
				case 20:
					bmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_small);
					_graphic.setBitmap(bmp);
					break;
				case 30:
					bmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball_smaller);
					_graphic.setBitmap(bmp);
					break;
				case 35:
					bmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole);
					_graphic.setBitmap(bmp);
					_graphic.resetHoleSteps();
					// Stops the loop after this frame; because _isDestroy is still false, run then
					// posts the end-of-level dialog.
					_thread.setRunning(false);
					end = true;
					break;
				default:
					// mantengo la bitmap corrente
					bmp = _graphic.getGraphic(); 
					break;
			}
			
			if(!end)
			{
				// Centres the ball on the hole: with the hole at 220, a hole half-size of 20 and a
				// ball half-size of 8, x = 220+20-8 = 232.
				x = _graphicHole.getCoordinates().getX()+_graphicHole.getBitmapHalfDimension()-_graphic.getBitmapHalfDimension();
				y = _graphicHole.getCoordinates().getY()+_graphicHole.getBitmapHalfDimension()-_graphic.getBitmapHalfDimension(); 
				_graphic.addHoleSteps();
				
				canvas.drawBitmap(bmp, 
						x, 
						y, 
						null); 
			}
		}
		else
		{	
			if(!end)
			{
				// The full-size bitmap is set on every frame outside the hole, so it replaces any
				// shrunken bitmap left from the animation.
				bmp = BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball);
				_graphic.setBitmap(bmp);
					
		        canvas.drawBitmap(bmp, 
						_graphic.getCoordinates().getX(), 
						_graphic.getCoordinates().getY(), 
						null); 
			}
		}
	}
	
	/**
	 * Shows a titled message dialog whose OK button only closes it.
	 */
	public void dialogConnection(String messaggio)
	{		
		AlertDialog.Builder alert = new AlertDialog.Builder(_context); 

		alert.setTitle("Messaggio"); 
		alert.setMessage(messaggio); 

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int whichButton)
		{
			return;
		}
		}); 

		alert.show();
	}
	
	/**
	 * Not cancelable, so only OK dismisses it; OK then switches to level 5 through the static
	 * showView.
	 */
	public static void showDialog(Context context, String mex){
	      AlertDialog.Builder builder = new AlertDialog.Builder(context);
	      builder.setMessage(mex)
	        .setCancelable(false)
	        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                 dialog.cancel();
	                 showView.showView(SHOW_LEVEL_5);
	            }
	        });  
	      AlertDialog alert = builder.create();
	      alert.show();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses the same lock as the drawing loop, so a touch never moves the ball in the middle of
		// a collision check or a draw.
		synchronized (_thread.getSurfaceHolder()) {
			moveBall(event);   
			return true;				
		}			
	}
	
	/**
	 * Each wall's corners come from its bitmap size. A wall wider than it is tall is tested on its
	 * top and bottom edges; any other wall, square ones included, is tested on its left and right
	 * edges. On a hit the ball returns to the start unless it is already in the hole.
	 */
	private void checkCollisions(){
		/** collisioni con i muri **/
		int xUL;
		int yUL;
		int xLL;
		int yLL;
		int xUR;	
		GraphicObject.Coordinates coord = _graphic.getCoordinates(); 
		
		for(int i=0;i<wallList.size();i++)
		{		 
			Wall wall = wallList.getWallAt(i);
			
			xUL = wall.getX();
			yUL = wall.getY();
			
			xUR = xUL + wall.getBitmap().getWidth(); 
			
			xLL = xUL;
			yLL = yUL + wall.getBitmap().getHeight(); 
				
			// When the height equals the width, the check falls through to the vertical branch.
			if(wall.getBitmap().getHeight() < wall.getBitmap().getWidth())
			{
			// muro orizzontale, collisioni con x
				if(checkXCollision(yUL, xUL, xUR)||checkXCollision(yLL, xUL, xUR))
				{
					if(!_inHole) // se vai in buca non è considerato colpo
					{
						coord.setX(_startXPos);
						coord.setY(_startYPos);  
						_oldEventX = _graphic.getCoordinates().getX();
						_oldEventY = _graphic.getCoordinates().getY();
						_soundWall.play(_playbackWallFile, 1, 1, 0, 0, (float)1);
					}
				}
			}
			else
			{	
				// muro verticale, collisioni con y
				if(checkYCollision(xLL, yUL, yLL)||checkYCollision(xUR, yUL, yLL))
				{
					if(!_inHole) // se vai in buca non è considerato colpo
					{
						coord.setX(_startXPos);
						coord.setY(_startYPos); 
						_oldEventX = _graphic.getCoordinates().getX();
						_oldEventY = _graphic.getCoordinates().getY();
						_soundWall.play(_playbackWallFile, 1, 1, 0, 0, (float)1);
					}
				}
			}
		}
	}
	
	/**
	 * Moves the ball by its speed along each direction and bounces it off the screen edges.
	 */
	public void updatePhysics(){
		/** collisioni con i bordi dello schermo **/
		GraphicObject.Coordinates coord = _graphic.getCoordinates(); 
		
		GraphicObject.Speed speed = _graphic.getSpeed();
		// A direction of 1 adds the speed; any other value subtracts it.
		if (speed.getXDirection() == 1) {
			coord.setX(coord.getX()+speed.getX());
		} else {
			coord.setX(coord.getX()-speed.getX());
		}
		
		if (speed.getYDirection() == 1) {
			coord.setY(coord.getY()+speed.getY());
		} else {
			coord.setY(coord.getY()-speed.getY());
		}
		
		// A negative x is mirrored: x=-3 becomes 3 and the direction flips.
		if (coord.getX() < 0) {
			speed.toggleXDirection();
			coord.setX(-coord.getX());
		} else if (coord.getX() + _graphic.getGraphic().getWidth() > getWidth()) {
			// The expression below reduces to screenWidth minus ballWidth, so the ball is clamped
			// flush to the right edge instead of mirrored: width 480, ball 16, x 470 gives 464.
			// The bottom edge works the same way.
			speed.toggleXDirection();
			// posso trovarmi nell'ultimo controllo con coordinata fuori dal bordo
			coord.setX( coord.getX() + getWidth() - (coord.getX() + _graphic.getGraphic().getWidth()));
		}  
		
		if (coord.getY() < 0) {
			speed.toggleYDirection();
			coord.setY(-coord.getY());
		} else if (coord.getY() + _graphic.getGraphic().getHeight() > getHeight()) {
			speed.toggleYDirection();
			coord.setY(coord.getY() + getHeight() - (coord.getY() + _graphic.getGraphic().getHeight()));
		} 
	} 
	
	/**
	 * An inner class, so it calls the panel's checkCollisions and handler directly.
	 */
	class MoveThread extends Thread {

		private SurfaceHolder _surfaceHolder;
		/**
		 * Volatile so that setRunning called from another thread stops the loop.
		 */
		private volatile boolean _run = false;
		// Per cotrollare se devo eseguire il padre e lanciare il messaggio oppure siamo in onDestroy()
		private volatile boolean _isDestroy = false;
		private PanelLevel4 _panel;

        public MoveThread(SurfaceHolder surfaceHolder, PanelLevel4 panel) {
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
            while (_run) {
               
                c = null;
                try {
                    // lockCanvas can return null, for example before the surface is ready;
                    // collisions are still checked, but drawing and posting are skipped.
                    c = _surfaceHolder.lockCanvas(null);
                    synchronized (_surfaceHolder) { 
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
            
            // se non siamo in onDestroy() il livello è finito: mostro il messaggio
        	if(!_isDestroy)
			{
				// Runs mUpdateResults on the handler's thread, which shows the end-of-level
				// dialog.
				handler.post(mUpdateResults);   	
			}
        }
	};	
	
}
