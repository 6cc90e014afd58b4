package com.prirovio.install;

import android.content.Intent;
import android.net.Uri;

import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

public class IntentLauncher {

    /**
     * Launches packageName when it is installed; otherwise opens link, in an installed store
     * where StoreResolver knows the link's store.
     */
    public void runIntent(String packageName, String link, String title, Constants.AdSlot adSlot,
                          Boolean strict, Object extra, int versionCode, String key) {
        // Wrapped in an array so routeIntent gets the intent's slot; only element 0 is started.
        Intent[] intent = {AppState.appContext.getPackageManager().getLaunchIntentForPackage(packageName)};
        if (intent[0] == null) {
            intent[0] = new Intent(Intent.ACTION_VIEW);
            intent[0].setData(Uri.parse(new StoreResolver().routeIntent(intent, link)));
        }
        // NEW_TASK is needed because the start goes through the application context.
        intent[0].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppState.appContext.startActivity(intent[0]);
    }
}
