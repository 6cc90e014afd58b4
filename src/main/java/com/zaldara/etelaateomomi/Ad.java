/*
 * Gives the app its entry points into the ad library. ShowBanner stores the activity and view in
 * AppState and makes the view visible. ShowMiddleSplash opens Pandora_Display for the Middlesplash
 * slot, and ShowAppList hands off to AppListTask.
 */
package com.zaldara.etelaateomomi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.applist.AppListTask;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

/**
 * The app's calls into the ad library.
 */
public class Ad {

    /**
     * The banner shows in the given view until the library hides it.
     */
    public static void ShowBanner(Activity activity, View view) {
        AppState.bannerContext = activity;
        AppState.bannerView = view;
        view.setVisibility(View.VISIBLE);
    }

    public static void ShowMiddleSplash(Context context) {
        Intent intent = new Intent(context, Pandora_Display.class);
        intent.putExtra("activity_extera_adType", Constants.AdSlot.Middlesplash.toString());
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void ShowAppList() {
        AppListTask.showAppList();
    }
}
