package com.prirovio.install;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.prirovio.settings.AppState;
import com.prirovio.settings.PrefString;

import java.io.File;

public class AppUtils {

    /**
     * Settings arrive with the app-list answer and are stored through PrefString; an unset one
     * reads "".
     */
    public static String readSetting(String key) {
        return new PrefString(key).getValue("");
    }

    /**
     * What is not known goes to the server as "-1", like the device values.
     */
    public static String toRequestParam(String value) {
        // Null and empty are treated alike.
        if (value == null || value.equals(""))
            return "-1";
        return value;
    }

    public static void logError(String message, Exception e) {
        Log.e("Pandora", message, e);
    }

    public static void logException(String message, Exception e) {
        logError(message, e);
    }

    /**
     * With strict set, the installed version must also be at least versionCode.
     */
    public static Boolean isInstalled(String packageName, int versionCode, Boolean strict, Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // Without strict, any installed version counts. A missing package throws and reads as
            // not installed.
            return !strict || info.versionCode >= versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An APK is only downloaded while external storage, where the downloads folder is, has
     * APKCacheSizeMB free.
     */
    public static Boolean hasEnoughSpace(String url) {
        // The cast comes before the multiply, so large sizes don't overflow int: 500 MB is
        // 524,288,000 bytes, and Integer.MAX_VALUE MB still fits in a long.
        return Environment.getExternalStorageDirectory().getUsableSpace() >= (long) AppState.apkCacheSizeMb * 1024 * 1024;
    }

    public static Boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void markUrlUsed(String url) {
        // Keeps each url in pendingUrls only once.
        if (!AppState.pendingUrls.contains(url))
            AppState.pendingUrls.add(url);
    }

    /**
     * Prompts the package installer for the APK saved for installList[i].
     */
    public static void scheduleCheckAgain(Context context, int i) {
        DownloadItem item = AppState.installList.get(i);
        promptInstall(context, AppState.getApkFile(item.packageName, item.mode));
    }

    /**
     * Prompts the package installer for the APK saved for downloadList[i].
     */
    public static void scheduleCheck(Context context, int i) {
        AppListItem item = AppState.downloadList.get(i);
        promptInstall(context, AppState.getApkFile(item.targetPackage, item.mode));
    }

    private static void promptInstall(Context context, String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            // NEW_TASK lets a context that is not an activity, such as the service, start the
            // installer.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failing to start the installer is only logged.
            logError(" ", e);
        }
    }

    public static String getFileSuffix(String hash) {
        // "abc" gives ".abc".
        return "." + hash;
    }
}
