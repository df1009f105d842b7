package galvorix.view;

import static galvorix.util.Constants.LAST_LEVEL_COMPLETED;
import static galvorix.util.Constants.LEVEL_COMPLETED;
import static galvorix.util.Constants.MAX_STEP_TO_MOVE;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import galvorix.manager.BitmapManager;
import galvorix.model.GraphicObject;
import galvorix.util.Util;

import com.galvorix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class Panel extends SurfaceView {
	
	protected int _oldEventX = 0;
	protected int _oldEventY = 0;
	protected int _offsetX = 0;
	protected int _offsetY = 0;
	
	protected boolean _inHole = false;
	
	protected GraphicObject _graphic = null;
	protected GraphicObject _graphicHole = new GraphicObject(
			 BitmapManager.getInstance().getBitmap(getResources(), R.drawable.hole));

	
	private Context context = null;

	private long startTime = 0;
	private long endTime = 0;
	private boolean isTimeStart = false;
	
	protected int _playbackWallFile = 0;
	protected SoundPool _soundWall = null;
	
	public Panel(Context context) {
		super(context);
		this.context = context;
		// Same pool settings as the level's own ball sound; the wall sound id stays 0 until load
		// returns.
		_soundWall = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackWallFile = _soundWall.load(getContext(), R.raw.wall, 0);
	}
	
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		_soundWall = new SoundPool(16, AudioManager.STREAM_MUSIC, 100);
		_playbackWallFile = _soundWall.load(getContext(), R.raw.wall, 0);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached panel is never shown again, so its wall sound pool is released.
		_soundWall.release();
	}
	
	// check if the ball fall in the hole and set the endTime
	private boolean checkBallInHole(){
		boolean res = false;
		int rBall = _graphic.getBitmapHalfDimension();
		int rHole = _graphicHole.getBitmapHalfDimension();
		// Box test on top-left corners, not a circle test: ball counts as in the hole when both x
		// and y distances are below the summed half sizes.
		if(Math.abs(_graphicHole.getCoordinates().getX() - _graphic.getCoordinates().getX()) < rHole+rBall &&
				Math.abs(_graphicHole.getCoordinates().getY() - _graphic.getCoordinates().getY()) < rHole+rBall){
			
			_inHole = true;
			Calendar c = Calendar.getInstance();
			// Stopping the clock here freezes the time shown in the completion message.
			endTime = c.getTimeInMillis();
			res = true;
		}
		
		return res;
	}
	// move the ball according to user event
	protected void moveBall(MotionEvent event){
		// The offset keeps the grab point under the finger, so a touch anywhere on the ball does
		// not snap its corner to the finger.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// offset between the touch point and the ball position
			_offsetX = (int) event.getX() - _graphic.getCoordinates().getX();
			_offsetY = (int) event.getY() - _graphic.getCoordinates().getY();
			
			// start time...
			setStartTime();
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (!_inHole && !checkBallInHole()) {
				// moving the ball
				int newX = (int) event.getX() - _offsetX;
				int newY = (int) event.getY() - _offsetY;
				
				// Both axes are compared against the last accepted position; if either jumps more
				// than MAX_STEP_TO_MOVE the whole event is dropped, e.g. old 100, new 125 is
				// ignored.
				if (Math.abs(_oldEventX - newX) <= MAX_STEP_TO_MOVE && Math.abs(_oldEventY - newY) <= MAX_STEP_TO_MOVE) {
					// Each axis is clamped on its own so the ball can still slide along a border.
					if(Util.checkBordersX(_graphic, newX, getWidth())) {
						_oldEventX = newX;
						_graphic.getCoordinates().setX(newX);
					}
					if (Util.checkBordersY(_graphic, newY, getHeight())) {
						_oldEventY = newY;
						_graphic.getCoordinates().setY(newY);
					}
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			_offsetX = 0;
			_offsetY = 0;
		} 
	}
	// check the X collision - yRect is the y of the horizontal wall edge
		protected boolean checkXCollision(int yRect, int xUL, int xUR){
			
			boolean res = false;
			
			double delta = 0;
			
			int circleRadius = _graphic.getGraphic().getWidth() / 2;
			int xC = _graphic.getCoordinates().getX() + _graphic.getGraphic().getWidth() / 2 ;
			int yC = _graphic.getCoordinates().getY() + _graphic.getGraphic().getWidth() / 2;
			
			// Line y = yRect meets the circle where (x - xC)^2 = r^2 - (yRect - yC)^2; e.g. r 20,
			// distance 12 gives delta 256 and crossings at xC ± 16.
			delta = - (yRect - yC)*(yRect - yC) + circleRadius * circleRadius ;
			
			// A tangent touch (delta 0) is not counted as a collision.
			if( delta == 0 ){
				//su circonferenza
			}else{
				if( delta > 0){
					//secante
					double x1 = xC + Math.sqrt(delta);
					double x2 = xC - Math.sqrt(delta);
					
					// Hit only if a crossing point lies within the wall edge span, endpoints
					// included.
					if(x1 >= xUL && x1 <= xUR || x2 >= xUL && x2 <= xUR) {
						res = true;
					}
				}else {
					//non fissata - fuori circonferenza
				}
			}
			
			return res;
		}
		
		// check the Y collision - xRect is the x of the vertical wall edge
		protected boolean checkYCollision(int xRect, int yUL, int yLL){
			
			boolean res = false;
			
			double delta = 0;
			
			int circleRadius = _graphic.getGraphic().getWidth() / 2;
			int xC = _graphic.getCoordinates().getX() + _graphic.getGraphic().getWidth() / 2 ;
			int yC = _graphic.getCoordinates().getY() + _graphic.getGraphic().getWidth() / 2;
			
			// Same test as checkXCollision with axes swapped, for a vertical edge at x = xRect.
			delta = - (xRect - xC)*(xRect - xC) + circleRadius * circleRadius ;
			
			if( delta == 0 ){
				//su circonferenza
			}else{
				if( delta > 0){
					//secante
					double y1 = yC + Math.sqrt(delta);
					double y2 = yC - Math.sqrt(delta);
					
					if( y1 >= yUL && y1 <= yLL || y2 >= yUL && y2 <= yLL){
						res = true;
					}
						
				}else {
					//non fissata - fuori circonferenza
				}
			}
			
			return res;
		}

	// set time - only the first time...
	protected void setStartTime(){
		// Only the first touch starts the clock; later ACTION_DOWN events leave it running until
		// getTime resets the flag.
		if(!isTimeStart){
			isTimeStart = true;
			Calendar c = Calendar.getInstance();
			startTime = c.getTimeInMillis();
			// endTime starts equal to startTime so the elapsed time reads 00:00 until the ball
			// reaches the hole.
			endTime = startTime;
			
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>set startTime ["+c.getTime()+"]");
		}
	}
	// get the completed time and reset the timer
	protected String getTime(){
		SimpleDateFormat time = new SimpleDateFormat("mm:ss");
		// elapsed time, not a wall-clock time
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Elapsed milliseconds formatted as mm:ss; minutes wrap after 59, e.g. 3725000 ms prints
		// 02:05.
		String s = time.format(endTime - startTime);
		
		Log.d("", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>time ["+s+"]");
		
		// Resetting the flag lets the next level start a fresh clock on its first touch.
		isTimeStart = false;
		return s;
	}
	// get the message with completed time
	protected String getMessage(int level){
		String message = LEVEL_COMPLETED.replace("%x%", Integer.toString(level));
		return message.replace("%t%", getTime());
	}
	// get the message with completed time and the last level's line
	protected String getLastLevelMessage(int level){
		String message = LEVEL_COMPLETED.replace("%x%", Integer.toString(level));
		return message.replace("%t%", getTime()) + "\n" + LAST_LEVEL_COMPLETED;
	}
	
}
