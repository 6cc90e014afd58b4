/*
 * Sends one request to the ad server on a background thread and can apply the answer to AppState.
 * doInBackground builds the form and the URL from AppState's scheme, host, service path and
 * timeouts. It logs the body under tag when logAnswer is set, and hands it to readAppList as JSON
 * when readAnswer is set. A network or JSON failure is logged and swallowed, and the task always
 * returns null.
 */
package com.prirovio.http;

import android.os.AsyncTask;
import android.util.Log;

import com.prirovio.install.AppUtils;
import com.prirovio.install.DownloadItem;
import com.prirovio.settings.AppState;
import com.prirovio.settings.PrefString;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts params to the ad server: params[0] names the method, the rest go in order as the form
 * values "p". With readAnswer the answer is the app list, and it is applied to AppState.
 */
public class RequestTask extends AsyncTask {
    /**
     * Used both as the log tag for the answer and as the message for any exception.
     */
    String tag;
    ArrayList<String> params;
    boolean readAnswer;
    boolean logAnswer;

    public RequestTask(String tag, ArrayList<String> params, boolean readAnswer, boolean logAnswer) {
        this.tag = tag;
        this.params = params;
        this.readAnswer = readAnswer;
        this.logAnswer = logAnswer;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        try {
            FormBody.Builder form = new FormBody.Builder();
            // Starts at 1 because params[0] goes into the URL; with params [m, a, b] the body is
            // p=a&p=b, in order.
            for (int i = 1; i < params.size(); i++)
                form.add("p", params.get(i));
            // A new client is built for each task, with timeouts read from AppState at send time.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(AppState.connectTimeoutMs, TimeUnit.MILLISECONDS)
                    .readTimeout(AppState.readTimeoutMs, TimeUnit.MILLISECONDS).build();
            Request request = new Request.Builder()
                    .url(AppState.httpScheme + AppState.serverHost + AppState.adServicePath + params.get(0))
                    .post(form.build()).build();
            Response response = client.newCall(request).execute();
            String answer = response.body().string();
            if (logAnswer)
                Log.i(tag, answer);
            if (readAnswer)
                readAppList(new JSONObject(answer));
        } catch (Exception e) {
            // A failure here can come partway through readAppList, and AppState fields written
            // before it stay set.
            AppUtils.logException(tag, e);
        }
        return null;
    }

    /**
     * Settings first, then the direct-mode fields and the list; the status is marked ready last.
     */
    private void readAppList(JSONObject answer) throws Exception {
        JSONObject settings = answer.getJSONObject("settings");
        Iterator<String> keys = settings.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Each setting is stored as a string preference under its own key, where
            // AppUtils.readSetting later finds it.
            new PrefString(key).setValue(settings.getString(key));
        }
        // Becomes true as soon as the settings are stored, so it can be true while appListReady
        // stays false if a later field is missing.
        AppState.specialAppListReady = true;
        AppState.isApkMode = answer.getBoolean("apkMode");
        AppState.directPackage = answer.getString("directPackage");
        AppState.directLink = answer.getString("directLink");
        AppState.directKey = answer.getString("directKey");
        // The list is built apart and swapped in whole, so a parse failure midway keeps the
        // previous installList.
        ArrayList<DownloadItem> apps = new ArrayList<DownloadItem>();
        JSONArray list = answer.getJSONArray("apps");
        for (int i = 0; i < list.length(); i++) {
            JSONObject app = list.getJSONObject(i);
            DownloadItem item = new DownloadItem();
            item.key = app.getString("key");
            item.appTitle = app.getString("title");
            item.packageName = app.getString("package");
            item.downloadUrl = app.getString("url");
            apps.add(item);
        }
        AppState.installList = apps;
        // Stored as a string; get_Applist_Code parses it back to an int.
        AppState.lastFetchCode = "" + answer.getInt("code");
        AppState.appListStatus = answer.getBoolean("status");
        // Set last, so appListReady being true means every field above was parsed.
        AppState.appListReady = true;
    }
}
