/*
 * Works like PrefString but uses the name unchanged as the key and has no fallback, so getValue
 * returns "" when nothing is stored. Each instance reads only once, so it does not see later
 * writes made through another instance.
 */
package com.prirovio.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StaticPref {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppState.appContext);
    SharedPreferences.Editor editor = prefs.edit();
    private String value;
    private String key;
    
    public StaticPref(String name) {
        value = prefs.getString(name, "");
        key = name;        
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
        editor.putString(key, this.value);
        editor.commit();
    }
}
