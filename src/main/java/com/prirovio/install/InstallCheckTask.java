/*
 * Watches whether a package becomes installed once its APK is ready, and reports the installed
 * status once. In the background it calls AppUtils.scheduleCheckAgain, then starts up to
 * AppState.maxRetryCount one-shot timers with growing delays. Each timer checks installation with
 * the entry's mode and strictCheck. If the package is present, the timer reports installed. If
 * not, it calls onInstallChecked(true), which schedules another check. The entry's installReported
 * flag keeps the report to one per entry across timers and calls.
 */
package com.prirovio.install;

import android.content.Context;
import android.os.AsyncTask;

import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class InstallCheckTask extends AsyncTask {
    Context context;
    int itemIndex;

    public InstallCheckTask(Context c,int i){
        context=c;
        itemIndex = i;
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
     * Returns as soon as the timers are scheduled. The checks run later on each Timer's own
     * thread, so onPostExecute follows the scheduling, not the checks. Timers get attempt values
     * counting down from maxRetryCount to 1, and a count of 0 or less schedules none.
     */
    protected Void scheduleRetries(Void... voids) {

        int maxTries = AppState.maxRetryCount;
        int delayIndex = 0;
        long delayMs = Constants.retryDelaysMs[0];

        AppUtils.scheduleCheckAgain(context, itemIndex);

        while (maxTries >0) {

            // take the delays from the table, then keep doubling the last one
            if (delayIndex >= Constants.retryDelaysMs.length)
                delayMs = delayMs * 2;
            else
                delayMs = Constants.retryDelaysMs[delayIndex];

            // A negative delay, whether from the table or from doubling past the long range, ends
            // the loop. With a table of a, b and five tries, the delays are a, b, 2b, 4b, 8b.
            if (delayMs < 0)
                break;

            InstallRetryTimer t = new InstallRetryTimer(maxTries,delayMs);
            t.schedule();
            maxTries--;
            delayIndex++;
        }
        return null;
    }

    public class InstallRetryTimer{
        int attempt=0;
        long delayMs =0;

        InstallRetryTimer(int i,long t){
            attempt = i;
            delayMs=t;
        }

        public void schedule(){
            Timer timer = new Timer();
            timer.schedule(new TimerTask(){
                public void run(){
                    // Cancelling inside run ends this timer's thread after its single run.
                    timer.cancel();
                    Boolean installed = AppUtils.isInstalled(AppState.installList.get(itemIndex).packageName,
                            AppState.installList.get(itemIndex).mode,
                            AppState.installList.get(itemIndex).strictCheck,
                            context);
                    // Every timer that finds the package missing asks for another scheduled check.
                    if (attempt != 0 && !installed) {
                        onInstallChecked(true);
                        return;
                    }
                    if (installed){
                        // Several timers and onInstallChecked can reach this point. The flag stops
                        // repeat reports.
                        if (!AppState.installList.get(itemIndex).installReported) {
                            ErrorReporter.report(AppState.installList.get(itemIndex).packageName,
                                    AppState.installList.get(itemIndex).appTitle,
                                    ErrorReporter.ReportStatus.installed);
                            AppState.installList.get(itemIndex).installReported = true;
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
     * true only schedules another check through AppUtils. false checks again and, if the package
     * is present, reports installed once.
     */
    public void onInstallChecked(Boolean foreCheckOnly){
        if (foreCheckOnly) {
            AppUtils.scheduleCheckAgain(context, itemIndex);
        } else {
            if (AppUtils.isInstalled(AppState.installList.get(itemIndex).packageName,
                    AppState.installList.get(itemIndex).mode,
                    AppState.installList.get(itemIndex).strictCheck,
                    context)) {
                if (!AppState.installList.get(itemIndex).installReported) {
                    ErrorReporter.report(AppState.installList.get(itemIndex).packageName,
                            AppState.installList.get(itemIndex).appTitle,
                            ErrorReporter.ReportStatus.installed);
                    AppState.installList.get(itemIndex).installReported = true;
                }

            }
        }

    }

    /**
     * Receives the null result from onPostExecute and passes it to the base class.
     */
    protected void finishTask(Void voids) {
        super.onPostExecute(voids);
    }
}
