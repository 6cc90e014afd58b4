/*
 * Downloads and installs one entry of AppState.installList, chosen by index. startInstall has four
 * outcomes. If the package is installed, it launches it. If there is not enough space, it reports
 * that. If the APK file already exists, it starts an InstallCheckTask. Otherwise it queues a
 * download whose DownloadListener reports events to the entry's displayCallback on the main
 * looper. The codes passed to Download_install_splash are 1 when queued, 2 on start, 3 on
 * progress, 4 on success, and 5 on failure or when the APK already exists. downloadId is set only
 * in onStart, so cancelInstall does nothing before the download has started.
 */
package com.prirovio.install;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.Priority;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants.EPriority;
import com.prirovio.settings.Constants.TitleKey;

import java.util.concurrent.TimeUnit;

public class DownloadInstaller {
    Context context;
    int itemIndex;
    int lastStatus = -1;
    /**
     * Lets the anonymous Runnables pass this installer to the display callback.
     */
    DownloadInstaller selfRef = null;
    /**
     * Stays -1 until the download manager calls onStart. cancelInstall checks it.
     */
    int downloadId = -1;

    /**
     * The index must stay valid in AppState.installList for the life of this object, because every
     * method reads the entry through it.
     */
    public DownloadInstaller(int i, Context c){
        context=c;
        itemIndex = i;
        selfRef=this;
    }

    /**
     * Acts only after a download has started. It reports the user cancel, closes the display
     * through finish, then cancels the request. Exceptions are logged, not thrown.
     */
    public void cancelInstall(){
        try{
            if (downloadId != -1) {
                ErrorReporter.report(AppState.installList.get(itemIndex).packageName,
                        AppState.installList.get(itemIndex).appTitle,
                        ErrorReporter.ReportStatus.download_canceled_by_user);
                AppState.installList.get(itemIndex).displayCallback.finish();
                AppState.downloadManager.cancel(downloadId);
            }
        }catch(Exception e){
            AppUtils.logError(" ", e);
        }
    }

    public void startInstall(){
        DownloadRequest downloadRequest;
        // The installed check here uses mode 0 and a non-strict check, not the entry's own mode
        // and strictCheck, which InstallCheckTask uses.
        if (AppUtils.isInstalled(AppState.installList.get(itemIndex).packageName,0,false,context)){
            try {
                // The alreadyInstalled report is skipped for an empty package name, but the launch
                // is still attempted.
                if (!"".equals(AppState.installList.get(itemIndex).packageName)){
                    ErrorReporter.report(AppState.installList.get(itemIndex).packageName,
                            AppState.installList.get(itemIndex).appTitle,
                            ErrorReporter.ReportStatus.alreadyInstalled);
                }
                Intent LaunchIntent = context.getPackageManager()
                        .getLaunchIntentForPackage(AppState.installList.get(itemIndex).packageName);

                context.startActivity(LaunchIntent);
            }catch(Exception innerEx){
                AppUtils.logError(" ", innerEx);
            }
        }else if (!AppUtils.hasEnoughSpace(AppState.installList.get(itemIndex).downloadUrl)) {
            ErrorReporter.report(AppState.installList.get(itemIndex).packageName,
                    TitleKey.valueOf(AppState.installList.get(itemIndex).appTitle),
                    "Not enough space");
        }else{
            try {
                // An APK already at the destination path is reused. There is no download: the
                // install watcher starts right away, code 5 is posted and the URL is marked used.
                if (AppUtils.fileExists(
                        AppState.getApkFile(AppState.installList.get(itemIndex).packageName,
                                AppState.installList.get(itemIndex).mode))){
                    InstallCheckTask checkTask= new InstallCheckTask(context,itemIndex);
                    // From Honeycomb on, AsyncTask runs tasks serially by default. The thread pool
                    // executor lets this task run alongside other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    else
                        checkTask.execute(new Void[0]);

                    // Display updates go through a Handler on the app context's main looper, so
                    // they run on the main thread whatever thread posts them.
                    Handler m = new Handler(AppState.appContext.getMainLooper());
                    m.post(new Runnable(){
                        public void run(){
                            try {
                                AppState.installList.get(itemIndex).displayCallback.Download_install_splash(5, 0 ,-1,selfRef,0,0);
                            }catch(Exception ee){
                                AppUtils.logError(" ",ee);
                            }
                        }
                    });

                    AppUtils.markUrlUsed(AppState.installList.get(itemIndex).downloadUrl);
                    return;
                }
                try {
                    // Retry interval and progress interval are both 2 seconds, and the retry count
                    // comes from AppState.downloadRetries. A new DownloadListener receives every
                    // event for this entry.
                    downloadRequest  = new DownloadRequest.Builder()
                            .url(AppState.installList.get(itemIndex).downloadUrl)
                            .retryTime(AppState.downloadRetries)
                            .downloadCallback(new DownloadListener())
                            .retryInterval(2, TimeUnit.SECONDS)
                            .progressInterval(2, TimeUnit.SECONDS)
                            .destinationFilePath(
                                    AppState.getApkFile(AppState.installList.get(itemIndex).packageName,
                                            AppState.installList.get(itemIndex).mode))
                            .priority(Priority.NORMAL)
                            .build();
                    try{
                        Handler m = new Handler(AppState.appContext.getMainLooper());
                        m.post(new Runnable(){
                            public void run(){
                                try {
                                    AppState.installList.get(itemIndex).displayCallback.Download_install_splash(1, 0 , -1,selfRef,0,0);
                                }catch(Exception ee){
                                    AppUtils.logError(" ",ee);
                                }
                            }
                        });
                    }catch(Exception ee){
                        AppUtils.logError(" ",ee);
                    }

                    // Code 1 is posted before the request is queued, so it sits ahead, in the main
                    // queue, of anything the listener posts later.
                    AppState.downloadManager.add(downloadRequest);
                }catch (Exception ex ){
                    // Any failure while building or queuing the request is reported with high
                    // priority and code 1018 rather than thrown.
                    ErrorReporter.report(AppState.installList.get(itemIndex).appTitle.toString(), EPriority.high, "1018",
                            "DownloadInstall", "something is wrong in downloading apk", false);
                }
            }catch (Exception e){
                AppUtils.logError(" ", e);
            }
        }
    }

    /**
     * lastPercent holds the last percentage posted, so onProgress posts only when the whole-number
     * percent goes up.
     */
    class DownloadListener extends DownloadCallback {
        long lastPercent=0;
        @Override
        public void onSuccess(final int id, String filePath) {
            try{
                Handler m = new Handler(AppState.appContext.getMainLooper());
                m.post(new Runnable(){
                    public void run(){
                        try {
                            AppState.installList.get(itemIndex).displayCallback.Download_install_splash(4, 100 , id,selfRef,0,0);
                        }catch(Exception ee){
                            AppUtils.logError(" ",ee);
                        }
                    }
                });
            }catch(Exception e){
                AppUtils.logError(" ", e);
            }
            InstallCheckTask checkTask= new InstallCheckTask(context,itemIndex);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                checkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            else
                checkTask.execute(new Void[0]);

            AppUtils.markUrlUsed(AppState.installList.get(itemIndex).downloadUrl);
        }

        @Override
        public void onStart(final int id, long totalBytes) {
            // Storing the id here is what lets cancelInstall act. Resetting lastPercent makes a
            // restarted download report progress from zero again.
            downloadId=id;
            lastPercent=0;
            try {
                Handler m = new Handler(AppState.appContext.getMainLooper());
                m.post(new Runnable() {
                    public void run() {
                        try {

                            AppState.installList.get(itemIndex).displayCallback.Download_install_splash(2, 1, id,selfRef,0,0);
                        } catch (Exception ee) {
                            AppUtils.logError(" ", ee);
                        }
                    }
                });
            }catch(Exception e){
                AppUtils.logError(" ", e);
            }
        }

        @Override
        public void onProgress(final int id, final long downloaded, final long total) {
            // Multiplying before dividing keeps the percentage: 512 of 2048 bytes gives
            // 100*512/2048 = 25. Dividing first would give 0 for anything short of the total.
            final long percent=100*downloaded/total;
            // Values equal to or below the last one return early, so each percent is posted at
            // most once per start.
            if (lastPercent>=percent) return;
            lastPercent = percent;
            try{
                Handler m = new Handler(AppState.appContext.getMainLooper());
                m.post(new Runnable(){
                    public void run(){
                        try {
                            AppState.installList.get(itemIndex).displayCallback.Download_install_splash(3, (int)percent , id,
                                    selfRef,downloaded,total);
                        }catch (Exception ee){
                            AppUtils.logError(" ",ee);
                        }
                    }
                });
            }catch(Exception e){
                    AppUtils.logError(" ", e);
            }
        }

        @Override
        public void onFailure(final int id, int statusCode, String errMsg) {
            // The URL is marked used on failure as well as on success. Then code 5 is posted and a
            // high-priority 1018 report is sent.
            AppUtils.markUrlUsed(AppState.installList.get(itemIndex).downloadUrl);
            try{
                Handler mm = new Handler(AppState.appContext.getMainLooper());
                mm.post(new Runnable(){
                    public void run(){
                        try {
                            AppState.installList.get(itemIndex).displayCallback.Download_install_splash(5, 0 , id,selfRef,0,0);
                        }catch(Exception ee){
                            AppUtils.logError(" ",ee);
                        }
                    }
                });
            }catch(Exception ex){
                AppUtils.logError(" ", ex);
            }
            ErrorReporter.report(AppState.installList.get(itemIndex).appTitle.toString(), EPriority.high, "1018",
                    "DownloadInstall", "download apk failed", false);
        }

    }

}
