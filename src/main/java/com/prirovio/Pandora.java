package com.prirovio;

import android.os.AsyncTask;

import com.coolerfall.download.DownloadManager;
import com.prirovio.applist.AppListTask;
import com.prirovio.install.AppListItem;
import com.prirovio.install.AppUtils;
import com.prirovio.install.DownloadItem;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

import java.util.ArrayList;

/**
 * The ad library's entry point. The first get() sets up the download lists and asks the ad server
 * for the app list; the getters read what that answer set.
 */
public class Pandora {

    /**
     * Only the first call creates the instance. AppState.appContext must already be set, as
     * myApplicaction does before calling this.
     */
    public static Pandora get() {
        if (SdkState.instance == null)
            SdkState.instance = new Pandora();
        return SdkState.instance;
    }

    private Pandora() {
        AppState.downloadManager = new DownloadManager.Builder().context(AppState.appContext).build();
        AppState.installList = new ArrayList<DownloadItem>();
        AppState.downloadList = new ArrayList<AppListItem>();
        // Runs on the thread pool, so the getters below report not ready until the answer has been
        // applied.
        AppListTask.createInstance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public int get_Applist_Code() {
        // Throws if lastFetchCode does not parse as an int.
        return Integer.parseInt(AppState.lastFetchCode);
    }

    public Boolean is_ApplistStatus_Ready() {
        return AppState.appListReady;
    }

    public Boolean get_ApplistStatus() {
        return AppState.appListStatus;
    }

    public Boolean is_SpacialApplist_Ready() {
        return AppState.specialAppListReady;
    }

    public Boolean get_spacialApplist() {
        // True only for the exact setting "true". An unset setting reads "" and gives false.
        return AppUtils.readSetting(Constants.specialAppListKey).equals("true");
    }
}
