/*
 * Each report overload builds a parameter list whose first entry is the server method,
 * AppState.clickTag for clicks and AppState.eventTag for events. send then starts a RequestTask on
 * the thread pool that never reads the answer.
 */
package com.prirovio.install;

import android.os.AsyncTask;

import com.prirovio.http.RequestTask;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Sends clicks, install events and errors to the ad server; nothing waits for the answer.
 */
public class ErrorReporter {

    public static enum ReportStatus {
        download_canceled_by_user,
        alreadyInstalled,
        installed
    };

    /**
     * Example: report("d1", Applist_Direct) sends clickTag, then "d1" and "Applist_Direct" as the
     * form values.
     */
    public static void report(String key, Constants.AdSlot adSlot) {
        send(false, AppState.clickTag, key, adSlot.toString());
    }

    public static void report(String packageName, String title, ReportStatus status) {
        send(false, AppState.eventTag, packageName, title, status.toString());
    }

    public static void report(String packageName, Constants.TitleKey title, String message) {
        send(false, AppState.eventTag, packageName, title.toString(), message);
    }

    public static void report(String title, Constants.EPriority priority, String code, String source, String message, boolean log) {
        send(log, AppState.eventTag, title, priority.toString(), code, source, message);
    }

    /**
     * Only the priority overload can ask for the answer to be logged.
     */
    private static void send(boolean log, String... params) {
        new RequestTask("report", new ArrayList<String>(Arrays.asList(params)), false, log)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
