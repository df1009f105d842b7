/*
 * Runs the game inside one activity, showing a level panel under a custom title bar and swapping
 * the panel on request. showView is the single switch point. It is reached from onCreate, from
 * panels that are handed this activity, and from onActivityResult after the level picker returns.
 * The options menu starts LevelsActivity for a result, and the level number that comes back is fed
 * straight into showView.
 */
package galvorix;

import static galvorix.util.Constants.SHOW_LEVEL_1;
import static galvorix.util.Constants.SHOW_LEVEL_2;
import static galvorix.util.Constants.SHOW_LEVEL_3;
import static galvorix.util.Constants.SHOW_LEVEL_4;
import static galvorix.util.Constants.SHOW_LEVEL_5;
import static galvorix.util.Constants.SHOW_LEVEL_6;
import static galvorix.util.Constants.SHOW_LEVEL_7;
import static galvorix.util.Constants.SHOW_LEVEL_8;
import static galvorix.util.Constants.SHOW_LEVEL_9;
import static galvorix.util.Constants.SHOW_LEVEL_10;
import static galvorix.util.Constants.SHOW_LEVEL_11;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;

import galvorix.view.PanelLevel1;
import galvorix.view.PanelLevel10;
import galvorix.view.PanelLevel11;
import galvorix.view.PanelLevel2;
import galvorix.view.PanelLevel3;
import galvorix.view.PanelLevel4;
import galvorix.view.PanelLevel5;
import galvorix.view.PanelLevel6;
import galvorix.view.PanelLevel7;
import galvorix.view.PanelLevel8;
import galvorix.view.PanelLevel9;

import com.galvorix.R;

public class Ball extends  Activity implements IShowView{

	private final int MENU_1_ID = Menu.NONE;
	private final int MENU_2_ID = Menu.NONE + 1;
	/**
	 * Used only as the request code for the level picker; onActivityResult does not compare it, so
	 * any RESULT_OK result counts as a level choice.
	 */
	private int LEVEL = 1;
	
	private TextView titleLabel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom-title feature must be requested before a content view is set, and
		// setFeatureInt only takes effect after one is set, which fixes the order of these steps.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
        setContentView(new PanelLevel1(this, this));
        
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.windows_title);
		// showView writes to titleLabel, so this lookup has to happen before the first showView
		// call below.
		titleLabel = (TextView)getWindow().findViewById(R.id.titleLabel);  
        showView(SHOW_LEVEL_1);
        Log.d("", ">>>>>>>>>>>>>>>>>>>>titleLabel ["+titleLabel+"]<<<<<<<<<<<<<<<");
	}

	@Override
	public void showView(int view){
		// Each case builds a new panel and replaces the whole content view, so no panel state
		// carries over between levels; a code matching no SHOW_LEVEL constant leaves screen and
		// title unchanged.
		switch (view) {
		case SHOW_LEVEL_1:
			setContentView(new PanelLevel1(this, this));
			titleLabel.setText("Level 1");
			break;
		case SHOW_LEVEL_2:
			setContentView(new PanelLevel2(this, this));
			titleLabel.setText("Level 2");	
			break;
		case SHOW_LEVEL_3:
			setContentView(new PanelLevel3(this, this));
			titleLabel.setText("Level 3");				
			break;
		case SHOW_LEVEL_4:
			setContentView(new PanelLevel4(this, this));
			titleLabel.setText("Level 4");				
			break;
		case SHOW_LEVEL_5:
	 		setContentView(new PanelLevel5(this, this));
	 		titleLabel.setText("Level 5");				
	 		break;
		case SHOW_LEVEL_6:
			setContentView(new PanelLevel6(this, this));
			titleLabel.setText("Level 6");				
			break;
		case SHOW_LEVEL_7:
	 		setContentView(new PanelLevel7(this, this));
	 		titleLabel.setText("Level 7");				
	 		break;
		case SHOW_LEVEL_8:
			setContentView(new PanelLevel8(this, this));
			titleLabel.setText("Level 8");				
			break;
		case SHOW_LEVEL_9:
	 		setContentView(new PanelLevel9(this, this));
	 		titleLabel.setText("Level 9");				
	 		break;
		case SHOW_LEVEL_10:
	 		setContentView(new PanelLevel10(this, this));
	 		titleLabel.setText("Level 10");				
	 		break;
		case SHOW_LEVEL_11:
			// Level 11 comes from an XML layout, so its panel is found by id and receives the
			// activity through setView instead of a constructor.
			setContentView(R.layout.level11);
			PanelLevel11 panelLevel11 = (PanelLevel11)findViewById(R.id.level_11);
			panelLevel11.setView(this);
	 		titleLabel.setText("Level 11");				
	 		break;
		
		default:
			break;
		}
		
	}
	
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, MENU_1_ID, Menu.NONE + 1, "Go To Level");
		return true;
	}

		
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("", ">>>>>>>>>>>>>>>onOptionsItemSelected<<<<<<<<<<<<<<<<");
		Intent i = null;
		switch (item.getItemId()) {
		// Menu.NONE is 0, so this case is the Go To Level item added with MENU_1_ID.
		case 0:
			Log.d("", ">>>>>>>>>>>>>>>Go To Level<<<<<<<<<<<<<<<<");
			
			i = new Intent(this, LevelsActivity.class);
			startActivityForResult(i , LEVEL);
			break;
		case 1:
			Log.d("", ">>>>>>>>>>>>>>>Menu2<<<<<<<<<<<<<<<<");
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data, so this check also guards the getExtras call.
		if (resultCode == RESULT_OK){
			Bundle extras = data.getExtras();
			int risultato = extras.getInt(LevelsActivity.RISULTATO);
			Log.d("", ">>>>>>>>>>>>risultato ["+risultato+"]<<<<<<<<<<<<<<<");
			// Example: tapping the third row returns 3, which showView matches against the
			// SHOW_LEVEL constants.
			showView(risultato);
		}
	}
}
