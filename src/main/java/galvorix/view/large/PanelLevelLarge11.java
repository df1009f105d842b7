/*
 * Lays out the board when the drawing surface is created, using the surface size to centre the
 * hole near the top and place the ball at bottom centre. Two open-wall buttons go in the top
 * corners, and one vertical wall is added. The game thread is then started, or replaced first if
 * it was flagged destroyed.
 */
package galvorix.view.large;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import galvorix.manager.BitmapManager;
import galvorix.model.GraphicObject;
import galvorix.model.Wall;
import galvorix.model.WallList;
import galvorix.view.PanelLevel11;

import com.galvorix.R;

public class PanelLevelLarge11 extends PanelLevel11{

	public PanelLevelLarge11(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// posizioniamo l'hole in alto nel centro
		int center = getWidth() / 2;		
		_graphicHole.getCoordinates().setX( center - _graphicHole.getGraphic().getWidth() / 2);
		_graphicHole.getCoordinates().setY( 10);

		// setto le coordinate iniziali della pallina
		_graphic = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.ball));
		// With a 480-wide surface and a 32-wide ball, center is 240 and x is 224.
		_startXPos = center - _graphic.getGraphic().getWidth() / 2;
		_startYPos = getHeight() - _graphic.getGraphic().getHeight(); 			
		_graphic.getCoordinates().setX( _startXPos);
		_graphic.getCoordinates().setY( _startYPos);
		_oldEventX = _graphic.getCoordinates().getX();
		_oldEventY = _graphic.getCoordinates().getY();	  	

		// posizione iniziale tasti apri muri
		_graphicOpenWallDx = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.press_open_wall));
		// This sits 30 px from the right edge, so x is 450 on a 480-wide surface.
		_graphicOpenWallDx.getCoordinates().setX( getWidth() - 30);
		_graphicOpenWallDx.getCoordinates().setY( 0);		
		_graphicOpenWallSx = new GraphicObject(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.press_open_wall));
		_graphicOpenWallSx.getCoordinates().setX( 0);
		_graphicOpenWallSx.getCoordinates().setY( 0);
		
		// inizializzazione della lista dei muri
		wallList = new WallList();
		// This is the wall's x, so x is 140 when the width is 480.
		Wall w = new Wall(getWidth() / 2 - 100, 0); 
		w.setBitmap(BitmapManager.getInstance().getBitmap(getResources(), R.drawable.wall_vertical120));
		wallList.addWall(w);
		
		// avvia il thread del gioco
		if(!_thread.is_isDestroy()){
			_thread.setRunning(true);
			_thread.start();
		}
		else{
			// The replacement is bound to this view's holder and cleared of the destroyed flag
			// before it starts.
			_thread = new MoveThread(getHolder(), this);
			_thread.setRunning(true);
			_thread.set_isDestroy(false);
			_thread.start();
		}
	}	
}
