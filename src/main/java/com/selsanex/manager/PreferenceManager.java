/*
 * Reads and writes string settings in a private SharedPreferences file named by
 * Constants.PREFERENCE_FILE. Writes are committed synchronously, and reads return null for keys
 * never stored, except the LIBRARY key, which always answers with the upper-cased build flavor
 * instead of stored data.
 */
package com.selsanex.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.selsanex.BuildConfig;
import com.selsanex.settings.Constants;

import java.util.Locale;

public class PreferenceManager
{
    /********************************** Constants ********************************/
    public static final String LIBRARY_CODE     = BuildConfig.FLAVOR.toUpperCase(Locale.US);
    public static final String USERNAME                          = "username";
    public static final String PASSWORD                        = "password";
    public static final String LAST_LOGGED_BARCODE    = "lastBarcode";
    public static final String PREFERRED_BRANCH_NAME    = "preferredBranchName"; 
    public static final String LIBRARY                              = "library";
    /******************************************************************************/
    
    private SharedPreferences preferences;
    
    public PreferenceManager(Context context)
    {
        preferences = 
                context.getSharedPreferences(Constants.PREFERENCE_FILE, Context.MODE_PRIVATE);
    }
    
    public void putValue(String key, String value)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit() writes to disk before returning, so a following getValue sees the new value.
        editor.commit();
    }
  
    public String getValue(String key)
    {
        // LIBRARY is never read from storage, so putValue(LIBRARY, ...) has no effect on what this
        // returns.
        if (key.equals(LIBRARY)) {
            return LIBRARY_CODE;
        }
    	return preferences.getString(key, null);
    }
}
