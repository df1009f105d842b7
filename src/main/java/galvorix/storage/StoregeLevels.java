/*
 * Keeps the highest level reached as decimal text in the app-private file "levels". saveLevel
 * reads the current value through getLastLevel and rewrites the file only when the new level is
 * greater, so this class never lowers the stored number. getLastLevel returns an empty string when
 * the file does not exist.
 */
package galvorix.storage;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StoregeLevels{

	private static String FILENAME   = "levels";

	public static void saveLevel(Context context, String levelToSave){
		
		// Stays -1 when nothing is stored, so any level of 0 or more is written the first time.
		int iLastLevel = -1;
		
		String sLastLevel = getLastLevel(context);
		Log.d("", ">>>>>>>>>>>>>>>>>>>>>sLastLevel--> ["+sLastLevel+"]<<<<<<<<<<<<<<<<<");
		Log.d("", ">>>>>>>>>>>>>>>>>>>>>sLastLevel-->length ["+sLastLevel.length()+"]<<<<<<<<<<<<<<<<<");
		if (sLastLevel != null && sLastLevel.length() > 0){
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>sLastLevel------------------------");
			iLastLevel = new Integer(sLastLevel);
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>iLastLevel>>>>>>>>>>>>>>>< ["+iLastLevel+"]<<<<<<<<<<<<<<<<<");
		}
		

		// A non-numeric levelToSave throws NumberFormatException here, outside the try, so it
		// reaches the caller. Example: with "4" stored, "3" skips the write and "5" replaces the
		// contents with "5".
		int iLevelToSave = new Integer(levelToSave);
		Log.d("", ">>>>>>>>>>>>>>>>>>>>>iLastLevel ["+iLastLevel+"] < levelToSave ["+iLevelToSave+"]<<<<<<<<<<<<<<<<<");
		if (iLastLevel < iLevelToSave){
			

			try {
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>storing<<<<<<<<<<<<<<<<<<");
				// MODE_PRIVATE truncates rather than appends, so the file holds only the newest
				// value.
				FileOutputStream fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
				
				fos.write(levelToSave.getBytes());
				fos.close();
				
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>stored ["+levelToSave+"]<<<<<<<<<<<<<<<<<<");
				
			} catch (FileNotFoundException e) {
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>save FileNotFoundException"+e);
				e.printStackTrace();
			} catch (IOException e) {
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>save IOException"+e);
				e.printStackTrace();
			} catch (Exception e) {
				Log.d("", ">>>>>>>>>>>>>>>>>>>>>saveException"+e);
				e.printStackTrace();
			}
		}
	}
	
	public static String getLastLevel(Context context) {
		StringBuffer level = new StringBuffer();
		boolean read = true;
		try {
			FileInputStream fis = context.openFileInput(FILENAME);
			while (read) {
				int ch = fis.read();
				if (ch != -1){
					// Each byte is cast straight to a char, which reads back the ASCII digits
					// written by saveLevel.
					char l = (char)ch;
					level.append(l);
				} else {
					read = false;
					fis.close();
				}
			}
		} catch (FileNotFoundException e) {
			// On a missing file or a read error, the text gathered so far, possibly empty, is
			// returned.
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>read FileNotFoundException"+e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.d("", ">>>>>>>>>>>>>>>>>>>>>read IOException"+e);
			e.printStackTrace();
		}


		Log.d("", ">>>>>>>>>>>>>>>>>>>>>read level ["+level.toString()+"]<<<<<<<<<<<<<<<<<<");

		
		return level.toString();
		
	}

}
