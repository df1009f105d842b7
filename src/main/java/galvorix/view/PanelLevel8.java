/*
 * Runs one level of a ball-into-hole game on a SurfaceView. surfaceCreated places the hole near
 * mid-screen and the ball at bottom centre, builds rows of walls with ball-sized gaps, then starts
 * MoveThread. That thread repeatedly locks the canvas and, holding the SurfaceHolder lock that
 * onTouchEvent also takes, runs checkCollisions and then onDraw. A wall hit sends the ball back to
 * its start. Once the inherited _inHole flag is set, onDraw plays a shrinking animation and stops
 * the thread, which then posts a dialog whose OK button asks the IShowView for level 9.
 * surfaceDestroyed marks the thread destroyed before stopping it, so no dialog is posted in that
 * case.
 */
package galvorix.view;

import static galvorix.util.Constants.SHOW_LEVEL_8;
import static galvorix.util.Constants.SHOW_LEVEL_9;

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

public class PanelLevel8 extends Panel implements SurfaceHolder.Callback {

	/**
	 * Static so the static showDialog can reach it. Each constructor overwrites it, so the
	 * IShowView of the most recently built panel receives the level-9 request.
	 */
	private static IShowView showView = null;

	private Context _context = null;
	private MoveThread _thread = null;

	private int _startXPos = 0;
	private int _startYPos = 0;

	private WallList wallList = null;

	private int WALL_SX_DX_START_POSITION = 0;

	private GraphicObject _graphicOpenWallDx = null;
	private GraphicObject _graphicOpenWallSx = null;
	
	private int _SPACE = -1;
	
	private int _playbackFile = 0;

	// initialize sounds
	private SoundPool _soundPool;

	// Create runnable for posting
	private final Handler handler = new Handler();
	/**
	 * Posted by MoveThread after its loop ends without a destroy request. Going through handler
	 * runs the dialog on the thread whose looper the Handler was bound to when the panel was
	 * constructed, not on the drawing thread.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			showDialog(_context, getMessage(SHOW_LEVEL_8));
		}
	};

	public PanelLevel8(Context context, IShowView sV) {
		super(context);

		_context = context;

		showView = sV;

		// creazione surfaceHolder
		getHolder().addCallback(this);

		// creazione thread
		_thread = new MoveThread(getHolder(), this);
		setFocusable(true);

		// initialize sounds
		_soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackFile = _soundPool.load(getContext(), R.raw.golfball, 0);

		// Records this level, passing the level constant as a decimal string.
		StoregeLevels.saveLevel(context, Integer.toString(SHOW_LEVEL_8));
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int heigth) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int screenWidthHalf = getWidth() / 2;
		
		WALL_SX_DX_START_POSITION = (getHeight() / 2) - 50;


		// coordinate buca iniziale
		_graphicHole.getCoordinates().setX(
				screenWidthHalf
						- (_graphicHole.getGraphic().getWidth() / 2));
		// The hole is centred horizontally, and its top sits 25 pixels above the vertical middle.
		_graphicHole.getCoordinates().setY((getHeight() / 2) - 25);

		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(
				getResources(), R.drawable.ball));

		_startXPos = screenWidthHalf - (_graphic.getGraphic().getWidth() / 2);
		// The ball starts at bottom centre with its bottom edge on the screen's bottom edge.
		// checkCollisions returns it to these values after any wall hit.
		_startYPos = getHeight() - _graphic.getGraphic().getHeight();

		// coordinata iniziale della pallina
		_graphic.getCoordinates().setX(_startXPos);
		_graphic.getCoordinates().setY(_startYPos);
		
		// Seeded with the start position so they match the ball; checkCollisions reseeds them the
		// same way after every reset.
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();

		_graphicOpenWallDx = new GraphicObject(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallDx.getCoordinates().setX(
				getWidth() - 30);
		_graphicOpenWallDx.getCoordinates().setY(0);
		
		_graphicOpenWallSx = new GraphicObject(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallSx.getCoordinates().setX(0);
		_graphicOpenWallSx.getCoordinates().setY(0);

		// Every gap between walls is five pixels wider than the ball bitmap.
		_SPACE = _graphic.getGraphic().getWidth() + 5;
		wallList = new WallList();

		// Muri orizzontali del buco
		Wall wall = null;
		int OFFSET = BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal20)
				.getWidth();
		
		int height60 = BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_vertical60)
				.getHeight();
		
		// The three base rows sit one, two and three vertical60 heights above the bottom of the
		// screen.
		int height120 = height60 * 2;
		
		int height180 = height60 * 3;
		
		// Bottom row: four walls, with slot 2 left empty. With a 40-wide, 10-high bitmap and
		// _SPACE 30, walls land at x 40, 110 and 180, then 260 and 330.
		for (int i = 0; i < 5; i++) {

			if (i != 2) {

				wall = new Wall();

				wall.setBitmap(BitmapManager.getInstance().getBitmap(
						getResources(), R.drawable.wall_orizontal20));
				wall.setX(OFFSET);
				wall.setY(getHeight() - height60);

				wallList.addWall(wall);

				OFFSET += _SPACE + wall.getWidth();
			} else {
				// In the skipped slot, `wall` still holds the wall placed at i == 1, so its width
				// plus its height widen this one gap (180 + 30 + 40 + 10 = 260 in the example).
				OFFSET += _SPACE + wall.getWidth() + wall.getHeight();
			}
		}
		

		// The middle row starts three wall widths in and has no gap, so it holds four evenly
		// spaced walls.
		OFFSET = BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal20)
				.getWidth() * 3;

		for (int i = 0; i < 4; i++) {

			wall = new Wall();

			wall.setBitmap(BitmapManager.getInstance().getBitmap(
					getResources(), R.drawable.wall_orizontal20));
			wall.setX(OFFSET);
			wall.setY(getHeight() - height120);

			wallList.addWall(wall);

			OFFSET += _SPACE + wall.getWidth();
		}

		OFFSET = BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal20)
				.getWidth();
		
		// The top row repeats the bottom row's layout, with the gap in the same slot.
		for (int i = 0; i < 5; i++) {

			if (i != 2) {

				wall = new Wall();

				wall.setBitmap(BitmapManager.getInstance().getBitmap(
						getResources(), R.drawable.wall_orizontal20));
				wall.setX(OFFSET);
				wall.setY(getHeight() - height180);

				wallList.addWall(wall);

				OFFSET += _SPACE + wall.getWidth();
			} else {
				OFFSET += _SPACE + wall.getWidth() + wall.getHeight();
			}
		}
		
		wall = new Wall();

		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical80));
		wall.setX(_SPACE);
		
		// Each vertical wall ends exactly _SPACE above the top row, leaving a ball-wide passage
		// under it.
		int wallHeightGlue = getHeight() - height180 - wall.getHeight() - _SPACE;
		wall.setY(wallHeightGlue);

		wallList.addWall(wall);
		
		wall = new Wall();

		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical80));
		wall.setX(getWidth() - _SPACE);
		wall.setY(wallHeightGlue);

		wallList.addWall(wall);
		
		wall = new Wall();

		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_orizontal100));
		// A horizontal 100 wall is centred on the top row. Its width is kept to place the two
		// vertical100 walls, so the right one's left edge lines up with this wall's right end.
		wall.setX((screenWidthHalf - wall.getWidth() / 2));
		
		int wallWidth = wall.getWidth();
		wall.setY(getHeight() - height180);

		wallList.addWall(wall);
		
		wall = new Wall();

		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		wall.setX((screenWidthHalf - (wallWidth / 2)));
		wall.setY(wallHeightGlue);

		wallList.addWall(wall);
		
		wall = new Wall();

		wall.setBitmap(BitmapManager.getInstance().getBitmap(getResources(),
				R.drawable.wall_vertical100));
		int wallWidth2 = wall.getWidth();
		wall.setX(screenWidthHalf + (wallWidth / 2));
		wall.setY(wallHeightGlue);

		wallList.addWall(wall);
		
		// This row lies _SPACE above the tops of the vertical walls and has the same gap pattern
		// as the base rows.
		OFFSET = BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal20)
				.getWidth();
		
		for (int i = 0; i < 5; i++) {
			
			if (i != 2) {

				wall = new Wall();

				wall.setBitmap(BitmapManager.getInstance().getBitmap(
						getResources(), R.drawable.wall_orizontal20));
				wall.setX(OFFSET);
				wall.setY(wallHeightGlue - _SPACE);

				wallList.addWall(wall);

				OFFSET += _SPACE + wall.getWidth();
			} else {
				OFFSET += _SPACE + wall.getWidth() + wall.getHeight();
			}
		}
		
		// The division happens first, so for an odd width such as 41 this gives 20 * 5 = 100
		// rather than 102.
		OFFSET = (BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.wall_orizontal20)
				.getWidth() / 2)* 5;

		for (int i = 0; i < 4; i++) {
			wall = new Wall();

			wall.setBitmap(BitmapManager.getInstance().getBitmap(
					getResources(), R.drawable.wall_orizontal20));
			wall.setX(OFFSET);
			// 2.25 spaces above the vertical walls, with integer division: _SPACE 30 gives 60 + 7
			// = 67 pixels.
			wall.setY(wallHeightGlue - (_SPACE * 2) - (_SPACE/4));

			wallList.addWall(wall);

			OFFSET += _SPACE + wall.getWidth();
		}

		// A Java Thread may be started only once. After surfaceDestroyed has joined the old
		// thread, a new one must be built.
		if (!_thread.is_isDestroy()) { // se la surfaceview non è stata
										// distrutta avvia il thread esistente,
										// altrimenti ne crea uno nuovo

			// avvia thread
			_thread.setRunning(true);
			_thread.start();

		} else {

			_thread = new MoveThread(getHolder(), this);

			// avvia thread
			_thread.setRunning(true);
			_thread.set_isDestroy(false);
			_thread.start();

		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;

		// Set before setRunning(false) so that when run() leaves its loop it sees the flag and
		// skips posting the dialog.
		_thread.set_isDestroy(true); // è stata richiesta la distruzione
		_thread.setRunning(false);

		// join is retried until it completes uninterrupted, so this returns only after the drawing
		// loop has exited.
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
	 * Called by MoveThread for every frame while it holds the SurfaceHolder lock.
	 */
	@Override
	public void onDraw(Canvas canvas) {

		boolean end = false;

		canvas.drawColor(Color.BLACK);

		// Disegno la buca
		canvas.drawBitmap(BitmapManager.getInstance()
				.getBitmap(getResources(), R.drawable.hole),
				_graphicHole.getCoordinates().getX(), _graphicHole
						.getCoordinates().getY(), null);

		// disenga tutti i muri
		for (int i = 0; i < wallList.size(); i++) {
			Wall wall = wallList.getWallAt(i);
			canvas.drawBitmap(wall.getBitmap(), wall.getRect().left,
					wall.getRect().top, null);
		}

		Bitmap bitmap;

		// While in the hole, each frame adds one step. The bitmap changes at steps 0, 10, 20 and
		// 30, and frames in between reuse the current bitmap through default. At step 35 the ball
		// is not drawn and the thread is stopped, which triggers the level-complete dialog.
		if (_inHole) {
			switch (_graphic.getHoleSteps()) {
			case 0:
				bitmap = BitmapManager.getInstance().getBitmap(getResources(),
						R.drawable.ball);
				_graphic.setBitmap(bitmap);
				
				// Play the sound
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

				// per resettare il contatore steps
				_graphic.resetHoleSteps();

				// fermo la pallina
				_thread.setRunning(false);

				end = true;

				break;
			default:
				bitmap = _graphic.getGraphic();
			}

			if (!end) {

				// siccome l'immagine è piu piccola
				// devo spostarla al centro della buca

				int x = _graphicHole.getCoordinates().getX()
						+ (_graphicHole.getBitmapHalfDimension() - _graphic
								.getBitmapHalfDimension());

				// Both coordinates use the same half-dimension difference. For example, a hole
				// half of 25 and a ball half of 10 put the smaller ball 15 pixels right of and
				// below the hole's corner.
				int y = _graphicHole.getCoordinates().getY()
						+ (_graphicHole.getBitmapHalfDimension() - _graphic
								.getBitmapHalfDimension());

				// The incremented count picks the switch case on the next frame.
				_graphic.addHoleSteps();

				// disegno l'immagine rimpigcciolita
				canvas.drawBitmap(bitmap, x, y, null);

			}

		} else if (!end) {
			// Outside the hole, the full-size ball bitmap is restored on every frame.
			bitmap = BitmapManager.getInstance().getBitmap(getResources(),
					R.drawable.ball);
			_graphic.setBitmap(bitmap);
			canvas.drawBitmap(bitmap, _graphic.getCoordinates().getX(),
					_graphic.getCoordinates().getY(), null);
		}
	}

	/**
	 * Shows the given text under a fixed title, with an OK button that only closes the dialog.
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
	 * Not cancelable, so only OK closes it. OK dismisses the dialog and asks the static showView
	 * for level 9.
	 */
	public static void showDialog(Context context, String text) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(text)
				.setCancelable(false)
				.setPositiveButton(
						"OK",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								
								showView.showView(SHOW_LEVEL_9);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// sincronizzo col thread
		synchronized (_thread.getSurfaceHolder()) {
			// Takes the same lock the drawing loop holds, so moveBall never runs in the middle of
			// a collision check or a draw. Both threads are given getHolder(), so this stays the
			// same lock even after the thread is replaced.
			moveBall(event);
		}

		// Consuming every event keeps the following move events coming to this view.
		return true;
	}

	class MoveThread extends Thread {

		/**
		 * Volatile because UI callbacks write these flags while the loop thread reads them.
		 */
		private volatile boolean _run = false;
		private volatile boolean _isDestroy = false;
		private SurfaceHolder _surfaceHolder;
		private PanelLevel8 _panel;

		/**
		 * costruttore
		 * 
		 * @param surfaceHolder
		 *            surfaceHolder
		 * @param panel
		 *            panel
		 */
		public MoveThread(SurfaceHolder surfaceHolder, PanelLevel8 panel) {
			_surfaceHolder = surfaceHolder;
			_panel = panel;
		}

		/**
		 * imposta il flag
		 * 
		 * @param run
		 *            run
		 */
		public void setRunning(boolean run) {
			_run = run;
		}

		/**
		 * getter
		 * 
		 * @return SurfaceHolder
		 */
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

			while (_run) {

				c = null;

				try {

					// lockCanvas can return null when no surface is available. Collisions are
					// still checked, but nothing is drawn or posted.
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

			// The loop ends either from onDraw at hole step 35, which leads to the dialog, or from
			// surfaceDestroyed, which sets _isDestroy first.
			if (!_isDestroy) {

				handler.post(mUpdateResults);
			}
		}
	}

	/**
	 * Tests the ball against the two long edges of every wall, using the inherited checkXCollision
	 * and checkYCollision helpers.
	 */
	private void checkCollisions() {
		
		GraphicObject.Coordinates coord = _graphic.getCoordinates();

		for (int i = 0; i < wallList.size(); i++) {
			Wall wall = wallList.getWallAt(i);

			// wall è il muro che confronto con la palla

			// block è l'angolo superiore sinistro del muro

			int xUL = wall.getX();
			int yUL = wall.getY();

			// corner è l'angolo superiore destro del muro
			int xUR = xUL + wall.getBitmap().getWidth();

			// corner è l'angolo inferiore sinistro del muro
			int xLL = xUL;
			int yLL = yUL + wall.getBitmap().getHeight();

			// TODO verifico la direzione del muro
			// in caso di muri orizzontali

			if (wall.getBitmap().getHeight() < wall.getBitmap().getWidth()) {

				// Tests the top edge (yUL) and the bottom edge (yLL), each spanning xUL to xUR.
				if (checkXCollision(yUL, xUL, xUR)
						|| checkXCollision(yLL, xUL, xUR))
					if (!_inHole) {
						// se la pallina tocca il lato sopra o sotto del muro

						// la pallina torna al punto di partenza
						coord.setX(_startXPos);
						coord.setY(_startYPos);
						
						_oldEventX = _graphic.getCoordinates().getX();
						_oldEventY = _graphic.getCoordinates().getY();
						
						// Hits are ignored once _inHole is set, so the ball is never pulled out of
						// the hole mid-animation.
						_soundWall.play(_playbackWallFile, 1, 1, 0, 0, 1);

					}
			} else {// altrimenti il muro sarà verticale
				// Tests the left edge (xLL, equal to xUL) and the right edge (xUR), each spanning
				// yUL to yLL.
				if (checkYCollision(xLL, yUL, yLL)
						|| checkYCollision(xUR, yUL, yLL))

					if (!_inHole) {

						// se la pallina tocca il lato destro o sinistro
						// del muro

						// la pallina torna al punto di partenza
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
