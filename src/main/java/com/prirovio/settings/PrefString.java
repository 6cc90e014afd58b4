/*
 * Caches one string preference stored under "gen" plus the given name, read once from the default
 * shared preferences at construction, which needs AppState.appContext to be set. setValue writes
 * through with a synchronous commit; getValue returns defString while the value is empty.
 */
package com.prirovio.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefString {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppState.appContext);
    SharedPreferences.Editor editor = prefs.edit();
    private String value;
    private String key;
    
    public PrefString(String name) {
        value = prefs.getString("gen" + name, "");
        key = "gen" + name;        
    }
    
    public void setValue(String value) {
        this.value = value;
        editor.putString(key, this.value);
        editor.commit();
    }
    
    public String getValue(String defString) {
        if (value.equals("")) 
            return defString;
        return value;
    }
}
