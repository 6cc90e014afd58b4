/*
 * Builds and sends the app-list request and opens the app-list screen. sendAppListRequest
 * refreshes the device values, copies them from AppState into a positional parameter list and
 * starts a RequestTask with that list. doInBackground runs that same method on the task's worker
 * thread. showAppList uses AppState.isApkMode to choose between a direct intent launch and the
 * Pandora_Display activity.
 */
package com.prirovio.applist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.http.DeviceRegistration;
import com.prirovio.http.RequestTask;
import com.prirovio.install.AppUtils;
import com.prirovio.install.ErrorReporter;
import com.prirovio.install.IntentLauncher;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

import java.util.ArrayList;

public class AppListTask extends AsyncTask {

    /**
     * Holds the last task made by createInstance; each call overwrites it, and AppState.resetState
     * sets it back to null.
     */
    public static AppListTask instance = null;

    public static AppListTask createInstance() {
        instance = new AppListTask();
        return instance;
    }

    public static void sendAppListRequest() {
        // Cleared before anything else, so the flag reads false even when building the request
        // below throws.
        AppState.appListReady = false;
        // Parameters are positional: "gal3", the chooser setting, the device values carrier to gai,
        // stringG, lastResultId, both pending ids, then the timestamp. Inserting one shifts every
        // later position.
        ArrayList<String> params = new ArrayList<>();
        params.add("gal3");
        try{
            // Runs before any AppState device field is read, so whatever it stores there is what
            // this request sends.
            DeviceRegistration.collectDeviceInfo();
            params.add(AppUtils.toRequestParam(AppUtils.readSetting(Constants.webserviceChooserKey)));
            params.add(AppState.carrier);
            params.add(AppState.operator);
            params.add(AppState.manufacturer);
            params.add(AppState.model);
            params.add(AppState.device);
            params.add(AppState.product);
            params.add(AppState.sdkVersion);
            params.add(AppState.screen);
            params.add(AppState.phoneId1);
            params.add(AppState.phoneId2);
            params.add(AppState.packageName);
            params.add(AppState.gai);
            params.add(AppState.stringG);
            // An int turned into text by concatenation, so the default goes out as "-1".
            params.add("" + AppState.lastResultId);
            params.add(AppState.pendingIdA);
            params.add(AppState.pendingIdB);
            params.add("" + AppState.lastTimestampMs);
            RequestTask request = new RequestTask("applist_request", params, true, false);
            // On Honeycomb and later, plain execute() would queue the request behind other
            // AsyncTasks on the serial executor; the thread pool lets it run alongside them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                request.execute();
        } catch (Exception ex) {
            // Any failure is logged and swallowed, so the caller gets no signal and appListReady
            // stays false.
            AppUtils.logException("install_apk ", ex);
        }
    }

    public static void showAppList() {
        // In direct mode the stored package, link and key go straight to an intent launch, after a
        // report against the Applist_Direct slot.
        if (AppState.isApkMode) {
            ErrorReporter.report(AppState.directKey, Constants.AdSlot.Applist_Direct);
            new IntentLauncher().runIntent(AppState.directPackage, AppState.directLink, "", Constants.AdSlot.Applist_Direct, false, null, -1, AppState.directKey);
        } else {
            Intent intent = new Intent(AppState.appContext, Pandora_Display.class);
            intent.putExtra("activity_extera_adType", Constants.AdSlot.Applist.toString());
            // AppState.appContext need not be an Activity, and starting an activity from any other
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppState.appContext.startActivity(intent);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        AppListTask.sendAppListRequest();
        return null;
    }
}
