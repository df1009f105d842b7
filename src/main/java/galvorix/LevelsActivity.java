/*
 * Lists the levels unlocked so far and returns the tapped one to the activity that started it. The
 * row count comes from StoregeLevels, and the choice goes back as an int extra under RISULTATO.
 * setResult runs before finish so the caller's onActivityResult receives it.
 */
package galvorix;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import galvorix.storage.StoregeLevels;

import com.galvorix.R;

public class LevelsActivity extends ListActivity {

	public static String RISULTATO = "RISULTATO";
	private ListView lv = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
        lv = (ListView)findViewById(R.id.LevelsList);
	     
		String sLevel = StoregeLevels.getLastLevel(this);
		// If nothing is stored, getLastLevel returns an empty string; level 1 is always open.
		int iLevel = sLevel.length() > 0 ? new Integer(sLevel) : 1;
		Log.d("", ">>>>>>>>>>>>level stored ["+sLevel+"<<<<<<<<<<<<<<<");
		Log.d("", ">>>>>>>>>>>>level stored iLevel["+iLevel+"<<<<<<<<<<<<<<<");
		
		// Example: a stored "3" gives rows Level 1 to Level 3, while a stored value that is not a
		// decimal integer makes new Integer throw above.
		String[] levels = new String[iLevel];
		for (int i=0; i<iLevel; i++){
			levels[i] = "Level "+(i+1);
		}
		getListView().setAdapter(new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, levels));
   	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Log.d("", ">>>>>>>>>>>>onListItemClick<<<<<<<<<<<<<<<");
		Bundle bundle = new Bundle();
		Log.d("", ">>>>>>>>>>>>selected ["+(int)id+"<<<<<<<<<<<<<<<");
		// ArrayAdapter uses the row position as its id, so the third row yields 2 + 1 = 3.
		bundle.putInt(RISULTATO, (int)id+1);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
	}
	
}
