/*
 * Persists AppState.registrationId in the default shared preferences under one key. The
 * constructor must run first, because it sets the static prefs and editor that both methods use.
 * Loading gives "-1" when nothing is stored.
 */
package com.prirovio.install;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.prirovio.settings.AppState;

public class RegistrationStore {
	static SharedPreferences prefs;
	static SharedPreferences.Editor prefsEditor;

	public RegistrationStore(){
		prefs = PreferenceManager.getDefaultSharedPreferences(AppState.appContext);
		prefsEditor = prefs.edit();
	}
	public void loadRegistrationId(){
		AppState.registrationId =prefs.getString("Pandora_Registration_ID", "-1");
	}
	
	public void saveRegistrationId(){
		prefsEditor.putString("Pandora_Registration_ID", AppState.registrationId);
		prefsEditor.commit();
	}
}
