/*
 * Lazily created process-wide cache that decodes each drawable resource once and returns the same
 * Bitmap for later requests with that id.
 */
package galvorix.manager;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public class BitmapManager {
	
    private static BitmapManager instance = null;

    private Map<Integer, Bitmap> _bitmapCache = new HashMap<Integer, Bitmap>();	
    
    public static BitmapManager getInstance(){
        if (instance == null) {
        	instance = new BitmapManager();
        }
        return instance;
    } 

    public Bitmap getBitmap(Resources res, Integer bitmapID){
    	
    	// The Resources argument is used only on a miss, and a null decode result is stored, so
    	// the next call decodes again.
    	if (_bitmapCache.get(bitmapID) == null){
    		_bitmapCache.put(bitmapID, BitmapFactory.decodeResource(res, bitmapID));
    	}
    	
    	return _bitmapCache.get(bitmapID);
    }
    
}
