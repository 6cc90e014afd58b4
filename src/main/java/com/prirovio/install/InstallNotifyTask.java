/*
 * Runs the same timed install watch as InstallCheckTask, but over AppState.downloadList entries,
 * using targetPackage and appKey, with two additions. When the package is found installed, the
 * feed item at taskIndex, if that is not -1, is refreshed on the main looper. When it is missing
 * and the entry has showNotify set, a custom notification is shown with the entry's image, title
 * and an icon; tapping it sends an install_apk action to PandoraService. Without showNotify, or
 * when the notification cannot be built, it falls back to AppUtils.scheduleCheck.
 */
package com.prirovio.install;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.prirovio.PandoraService;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;
import com.prirovio.settings.Constants.ActionType;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class InstallNotifyTask extends AsyncTask {
    Context context;
	int itemIndex;
	/**
	 * -1 means there is no feed item to refresh.
	 */
	int taskIndex = -1;

	public InstallNotifyTask(Context c,int i,int t){
		context=c;
		itemIndex = i;
		taskIndex=t;
	}
	
    @Override
    protected Object doInBackground(Object[] params) {
        return scheduleRetries();
    }

    @Override
    protected void onPostExecute(Object object) {
        finishTask((Void)object);
    }

    /**
     * Same schedule as InstallCheckTask: table delays, then doubling, stopped by any negative
     * value. Timers get attempt values from maxRetryCount down to 1.
     */
    protected Void scheduleRetries(Void... voids) {

        int maxTries = AppState.maxRetryCount;
        int delayIndex = 0;
        long delayMs = Constants.retryDelaysMs[0];
        AppUtils.scheduleCheck(context, itemIndex);
        while (maxTries >0) {

            // take the delays from the table, then keep doubling the last one
            if (delayIndex >= Constants.retryDelaysMs.length)
                delayMs = delayMs * 2;
            else
                delayMs = Constants.retryDelaysMs[delayIndex];

            if (delayMs < 0)
                break;

            InstallCheckTimer t = new InstallCheckTimer(maxTries,delayMs);
            t.schedule();
            maxTries--;
            delayIndex++;
        }
        return null;
    }
    
	public class InstallCheckTimer{
		int attempt=0;
		long delayMs =0;

		InstallCheckTimer(int i,long t){
			attempt = i;
			delayMs=t;
		}
		
		public void schedule(){
			Timer timer = new Timer();
			timer.schedule(new TimerTask(){
				public void run(){
					// One-shot: cancelling ends the timer thread after this run.
					timer.cancel();
					Boolean installed = AppUtils.isInstalled(AppState.downloadList.get(itemIndex).targetPackage,
                            AppState.downloadList.get(itemIndex).mode,
                            AppState.downloadList.get(itemIndex).strictCheck,
                            context);
					// Each timer that finds the package missing goes to onInstallChecked(true).
					// With showNotify set, each can post the notification again. The same notifyId
					// replaces the earlier one instead of adding another.
					if (attempt != 0 && !installed) {
                        onInstallChecked(true);
                        return;
                    }
					if (installed){
                        // On this path the feed item is refreshed even when installed was already
                        // reported. Failures in the refresh are only logged.
                        if (taskIndex != -1) {
                            Handler m = new Handler(AppState.appContext.getMainLooper());
                            m.post(new Runnable() {
                                public void run() {
                                    try {
                                        AppState.feedItems.get(taskIndex).refresh();
                                    } catch (Exception ee) {
                                        AppUtils.logError(" ", ee);
                                    }
                                }
                            });
                        }
                        if (!AppState.downloadList.get(itemIndex).installReported) {
                            ErrorReporter.report(AppState.downloadList.get(itemIndex).targetPackage,
                                    AppState.downloadList.get(itemIndex).appKey,
                                    ErrorReporter.ReportStatus.installed);
                            AppState.downloadList.get(itemIndex).installReported = true;
                        }
						return;
					}
                    if (attempt != 0)
                        return;
                    attempt --;
                    onInstallChecked(false);
				}
			},delayMs);
		}
	}

    /**
     * true tries the notification first when showNotify is set and stops if it was shown;
     * otherwise it schedules another check. false checks again and, if the package is installed
     * and not yet reported, refreshes the feed item and reports once.
     */
    public void onInstallChecked(Boolean foreCheckOnly){
        if (foreCheckOnly) {
            if (AppState.downloadList.get(itemIndex).showNotify)
                if (showNotification())
                    return;
            AppUtils.scheduleCheck(context, itemIndex);
        } else {
            if (AppUtils.isInstalled(AppState.downloadList.get(itemIndex).targetPackage,
                    AppState.downloadList.get(itemIndex).mode,
                    AppState.downloadList.get(itemIndex).strictCheck,
                    context)) {
                if (!AppState.downloadList.get(itemIndex).installReported) {
                    if (taskIndex != -1) {
                        Handler m = new Handler(AppState.appContext.getMainLooper());
                        m.post(new Runnable() {
                            public void run() {
                                try {
                                    AppState.feedItems.get(taskIndex).refresh();
                                } catch (Exception ee) {
                                    AppUtils.logError(" ", ee);
                                }
                            }
                        });
                    }
                    ErrorReporter.report(AppState.downloadList.get(itemIndex).targetPackage,
                            AppState.downloadList.get(itemIndex).appKey,
                            ErrorReporter.ReportStatus.installed);
                    AppState.downloadList.get(itemIndex).installReported = true;
                }

            }
        }

    }

    protected void finishTask(Void voids) {
        super.onPostExecute(voids);
    }

    /**
     * Returns true only when the notification was posted. It returns false when the image cannot
     * load or anything throws, which lets the caller fall back to scheduling a check.
     */
    private Boolean showNotification(){
        try {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Layout and view ids are looked up by name in the host package at run time.
            // getIdentifier returns 0 for a name that does not exist.
            int noti_id = context.getResources().getIdentifier("noti_click", "layout", context.getPackageName());
            int image_id = context.getResources().getIdentifier("notification_image", "id", context.getPackageName());
            int title_id = context.getResources().getIdentifier("notification_title", "id", context.getPackageName());
            int subtitle_id = context.getResources().getIdentifier("notification_text", "id", context.getPackageName());

            // The image is loaded before any view is built, so a missing image stops the method
            // before anything is posted.
            Bitmap bmp = loadImage();
            if (bmp == null)
                return false;

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    noti_id);
            remoteViews.setImageViewBitmap(image_id, bmp);
            remoteViews.setTextViewText(title_id, AppState.downloadList.get(itemIndex).appTitle);
            remoteViews.setTextViewText(subtitle_id, "جهت نصب کلیک کنید");

            Intent notificationIntent = new Intent(context, PandoraService.class);
            notificationIntent.putExtra("PandoraServiceType", ActionType.install_apk.toString());
            // The entry index travels as an extra under AppState.indexKeyInstall so the service
            // can find the entry.
            notificationIntent.putExtra(AppState.indexKeyInstall, itemIndex);

            // Using itemIndex as the request code gives each entry its own pending intent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
            PendingIntent pIntent = PendingIntent.getService(context, itemIndex, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setContent(remoteViews)
                    .setSmallIcon(getIconResId())
                    .setContentIntent(pIntent)
                    .setAutoCancel(true);

            // DEFAULT_ALL adds the system sound, vibration and lights only when
            // AppState.notifyWithDefaults is set.
            if (AppState.notifyWithDefaults)
                builder.setDefaults(Notification.DEFAULT_ALL);

            // notifyId picks the slot, so a later call for the same entry replaces its
            // notification.
            notificationManager.notify(AppState.downloadList.get(itemIndex).notifyId, builder.build());

        }catch(Exception e){
            AppUtils.logError(" ", e);
            return false;
        }
        return true;
    }

    private Bitmap loadImage(){
        try {
            String imgPath = AppState.downloadList.get(itemIndex).imagePath;

            File imgFile = new File(imgPath);
            // Picasso's get loads synchronously. Here it is called on a timer thread, not the main
            // thread.
            return Picasso.with(context).load(imgFile).get();
        }catch (Exception e){
            AppUtils.logError(" ", e);
        }
        return null;
    }

    public int getIconResId() {
		int resourceId = -1;
		try{
            // Builds the drawable name from a fixed prefix and the entry's iconName. A missing
            // drawable gives 0; -1 remains only if the lookup throws.
            String icon = "noti_icons_"+ AppState.downloadList.get(itemIndex).iconName;

            resourceId =context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        }catch(Exception ex){
            AppUtils.logError(" ", ex);
		}
		return resourceId;		
	}
}
