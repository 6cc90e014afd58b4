/*
 * Holds the SDK's process-wide state as static fields and builds its file paths. Fields start at
 * defaults, several of them copied from Constants when the class loads, and other classes read and
 * write them directly; for example, AppListTask reads the device values and pending ids to build
 * its request. resetState returns the session fields, lists and singleton holders to their
 * starting values but does not change the device values or server settings. The path helpers place
 * banners and splashes under a Pandora folder on external storage and use canonical paths to check
 * that a requested name stays inside its folder.
 */
package com.prirovio.settings;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.coolerfall.download.DownloadManager;
import com.prirovio.Banner.BannerAd;
import com.prirovio.Banner.BannerHolder;
import com.prirovio.Banner.BannerTimer;
import com.prirovio.Interfaces.PandoraStatusClass;
import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.Interfaces.Pandora_Status;
import com.prirovio.applist.AppListTask;
import com.prirovio.splash.SplashHolder;
import com.prirovio.install.AppListItem;
import com.prirovio.install.AppUtils;
import com.prirovio.install.DownloadItem;
import com.prirovio.install.DownloadStateListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class AppState {

    /**
     * Must be set before PrefString or StaticPref is constructed and before showAppList runs,
     * because their field initialisers and the intent read it.
     */
    public static Context appContext = null;
    public static Context bannerContext = null;
    public static byte[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static String sessionToken = "";
    public static String appLabel = "";
    public static String deviceModel = "";
    public static Boolean isRunning = false;
    public static Boolean isPaused = false;
    public static Boolean isReady = false;
    public static int retryCount = 0;
    public static int lastErrorCode = -1;
    public static long lastTimestamp = 0;
    public static long lastDuration = 0;
    public static View bannerView = null;
    /**
     * Both pending ids start as "0", are sent as text in the app-list request, and return to "0"
     * in resetState.
     */
    public static String pendingIdA = "0";
    public static String pendingIdB = "0";
    public static PandoraStatusClass statusClient = null;
    public static Pandora_Status statusView = null;
    public static Boolean flagT = false;
    public static Boolean flagU = false;
    public static Boolean flagV = false;
    public static Boolean flagW = false;
    public static Boolean flagX = false;
    public static Boolean flagY = false;
    public static Boolean flagZ = false;
    public static String registrationId = "-1";
    public static String lastCodeB = "0";
    public static int counter = 0;
    public static String textD = "";
    public static String textE = "";
    public static Boolean flagF = false;
    public static Boolean flagG = false;
    public static Boolean flagH = false;
    public static Boolean flagI = false;
    public static Boolean flagJ = false;
    /**
     * These settings copy the Constants defaults once, when this class loads; later changes to the
     * Constants fields do not reach them.
     */
    public static int readTimeoutMs = Constants.readTimeoutMs;
    public static int connectTimeoutMs = Constants.connectTimeoutMs;
    public static int clickRetries = Constants.clickRetries;
    public static int downloadRetries = Constants.downloadRetries;
    public static String serverHost = Constants.serverHost;
    public static int[] slotCounts = {0,0,0,0,0,0,0,0,0,0};
    public static int pageIndex = 1;
    public static int bannersPerDownload = Constants.bannersPerDownload;
    public static int apkCacheSizeMb = Constants.apkCacheSizeMb;
    public static int splashMax = Constants.splashIntervalCount;
    public static int maxRetryCount = Constants.maxRetries;
    public static Boolean notifyWithDefaults = Constants.notifyWithDefaults;
    public static ArrayList<String> pendingUrls = new ArrayList<String>();
    public static String defaultCount = Constants.defaultCount;
    public static String pendingText = "";
    /**
     * Stays null until the first resetState call gives it an empty list, so any reader before that
     * must handle null.
     */
    public static ArrayList<String> bannerList = null;
    public static Boolean specialAppListReady = false;
    public static Boolean appListStatus = false;
    /**
     * Set false by resetState and at the start of each app-list request.
     */
    public static Boolean appListReady = false;
    public static Boolean flagAD = false;
    public static Boolean flagAE = false;
    public static Constants.ConnectionState currentStatus = Constants.ConnectionState.unknown;
    public static int currentIndex = -1;
    public static int lastIndex = -1;
    public static String lastFetchCode = "-1";
    public static Boolean flagAL = false;
    public static String textAM = "";
    public static String textAN = "";
    public static String textAO = "";
    public static String textAP = "";
    public static Boolean flagAQ = false;
    public static Boolean flagAR = false;
    public static Boolean flagAS = false;
    public static Boolean flagAT = false;
    public static Boolean flagAU = false;
    public static Boolean flagAV = false;
    public static Boolean flagAW = false;
    public static Boolean flagAX = false;
    public static Boolean defaultFlagAY = true;
    public static Boolean defaultFlagAZ = true;
    public static Boolean defaultFlagAA = true;
    public static Boolean defaultFlagAB = true;
    public static Boolean defaultFlagAC = true;
    public static Boolean defaultFlagAD = true;
    public static Boolean defaultFlagAE = true;
    public static int counterF = 0;
    public static String stringG = "";
    public static Boolean flagAH = false;
    public static String connectionMode = "none";
    /**
     * Sent as text in the app-list request, so the default goes out as "-1".
     */
    public static int lastResultId = -1;
    public static int lastResultIdB = -1;
    public static int lastResultIdC = -1;
    public static Boolean flagAM = false;
    public static Boolean flagAN = false;
    public static Boolean flagAO = false;
    public static Boolean flagAP = false;
    public static Boolean flagAQB = false;
    public static Boolean flagAR2 = false;
    public static Boolean flagAS2 = false;
    public static Boolean flagAT2 = false;
    /**
     * Device values default to "-1"; the app-list request sends them in this declared order,
     * carrier through gai, so any value that was never collected goes out as "-1".
     */
    public static String carrier = "-1";
    public static String operator = "-1";
    public static String manufacturer = "-1";
    public static String model = "-1";
    public static String device = "-1";
    public static String product = "-1";
    public static String sdkVersion = "-1";
    public static String screen = "-1";
    public static String phoneId1 = "-1";
    public static String phoneId2 = "-1";
    public static String packageName = "-1";
    public static String gai = "-1";
    public static String cachedPath = "";
    public static String folderName = "/Pandora_Files";
    public static Boolean flagBH = false;
    public static Boolean flagBI = false;

    /**
     * Sent as decimal text in the last position of the app-list request.
     */
    public static long lastTimestampMs = 0;

    public static String wsRegTag = "wsreg";
    public static String bannerReqTag = "bannerreq";
    public static String bannerClickTag = "bannerclick";
    public static String viewTagA = "view";
    public static String viewTagB = "view";
    public static String clickTag = "click";
    public static String bannerViewTag = "bannerview";
    public static String eventTag = "event";
    public static String offlineTagA = "offline";
    public static String offlineTagB = "offline";
    public static String adServicePath = "/ad.svc/";
    public static String httpScheme = "http://";
    public static String generalUrl = "http://config.host4.example/global3a.txt";
    public static String reqTagA = "req";
    public static String reqTagB = "req";
    public static ArrayList<DownloadStateListener> feedItems = new ArrayList<DownloadStateListener>();
    public static ArrayList<BannerItem> bannerItems = new ArrayList<BannerItem>();
    public static int counterB = 0;
    public static int maxCounter = 1000;
    /**
     * Both groups are emptied by resetState.
     */
    public static ArrayList<AdEntry> appGroupA = new ArrayList<AdEntry>();
    public static ArrayList<AdEntry> appGroupB = new ArrayList<AdEntry>();
    public static ArrayList<BannerItem> bannerItemsA = new ArrayList<BannerItem>();
    public static ArrayList<BannerItem> bannerItemsB = new ArrayList<BannerItem>();
    /**
     * Chooses the branch in AppListTask.showAppList: when true, the three direct fields below feed
     * an intent launch instead of the app-list screen; resetState sets this flag to false and
     * empties those fields.
     */
    public static Boolean isApkMode = false;
    public static String directPackage = "";
    public static String directLink = "";
    public static String directKey = "";
    public static DownloadManager downloadManager = null;
    public static ArrayList<AppListItem> downloadList = null;
    public static String indexKeyInstall = "objectIndexDownloadInstallArray";
    public static ArrayList<DownloadItem> installList = null;
    public static String indexKeySplash = "objectIndexDownloadInstallSplashArray";
    public static Pandora_Display displayActivity;
    public static String currentPackage;

    /**
     * Resets a session: clears the pending ids, flags, ad lists and direct-launch fields, nulls
     * the BannerHolder, AppListTask, SplashHolder and SdkState singletons so their next use builds
     * fresh ones, and stamps BannerTimer.lastResetTime with the current time. Device values,
     * timeouts and server settings are left unchanged.
     */
    public static void resetState() {
        pendingIdA = "0";
        pendingIdB = "0";
        pendingText = "";
        BannerAd.invis_at_first();
        com.prirovio.SdkState.instance = null;
        flagJ = false;
        BannerTimer.lastResetTime = System.currentTimeMillis();
        flagAE = false;
        registrationId = "-1";
        appListStatus = false;
        appListReady = false;
        specialAppListReady = false;
        bannerItems.clear();
        bannerItemsA.clear();
        isApkMode = false;
        directLink = "";
        directPackage = "";
        directKey = "";
        appGroupA.clear();
        appGroupB.clear();
        lastIndex = -1;
        currentIndex = -1;
        lastErrorCode = -1;
        BannerHolder.instance = null;
        AppListTask.instance = null;
        SplashHolder.instance = null;
        flagF = false;
        flagG = false;
        flagH = false;
        flagI = false;
        retryCount = 0;
        flagAQ = false;
        flagAR = false;
        flagAS = false;
        flagAT = false;
        flagAU = false;
        flagAV = false;
        flagAW = false;
        flagAX = false;
        // Gets a new empty list rather than being cleared, so a reference taken before the reset
        // keeps its old contents.
        bannerList = new ArrayList<String>();
        flagT = false;
        flagU = false;
        flagV = false;
        flagW = false;
        isRunning = false;
        isReady = false;
        flagX = false;
        flagY = false;
        flagZ = false;
        textE = "";
        textD = "";
    }

    /**
     * Joins filename under the banners folder and checks it with pathInside; for example, "a.png"
     * gives <storage>/Pandora/Banners/a.png, while "../x.png" resolves outside the folder and
     * throws IllegalArgumentException.
     */
    public static String getBannerFile(String filename) {
        return pathInside(getBannersDir(), new File(getBannersDir() + "/" + filename));
    }

    /**
     * Canonicalises both paths, which resolves ".." and links, and accepts the target only if it
     * equals the base or starts with the base plus a separator; the separator keeps a sibling such
     * as Banners2 from passing a bare prefix test. It returns the absolute path, not the canonical
     * one, and turns an IOException into an unchecked IllegalArgumentException, which callers must
     * expect.
     */
    private static String pathInside(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String resolved = target.getCanonicalPath();
            if (!resolved.equals(base) && !resolved.startsWith(base + File.separator)) {
                throw new IllegalArgumentException("Path outside of base directory: " + target.getPath());
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot resolve path: " + target.getPath(), e);
        }
        return target.getAbsolutePath();
    }

    /**
     * device.js and an empty targetDir both map to the banners root; anything else becomes
     * targetDir/filename under it, checked by pathInside. Both arguments must be non-null, because
     * equals is called on them.
     */
    public static String getFileInDirectory(String targetDir, String filename) {
        if (filename.equals("device.js")) {
            return getBannerFile(filename);
        }
        if (targetDir.equals("")) {
            return getBannerFile(filename);
        }

        // File(parent, child) places a child that starts with "/" beneath the parent, so ("img",
        // "a.png") gives Banners/img/a.png.
        return pathInside(getBannersDir(), new File(getBannersDir() + "/" + targetDir, "/" + filename));
    }

    /**
     * The depth number is appended to the name; for example, ("app", 2) gives
     * <storage>/downloads/app2.apk.
     */
    public static String getApkFile(String baseName, int depth) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/downloads/" + baseName + depth + ".apk").getAbsolutePath();
    }

    /**
     * Uses the same name as getApkFile, but takes the extension from AppUtils.getFileSuffix(hash)
     * instead of ".apk".
     */
    public static String getApkFileWithHash(String baseName, int depth, String hash) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/downloads/" + baseName + depth + AppUtils.getFileSuffix(hash)).getAbsolutePath();
    }

    public static String getDeviceFilePath() {
        return getBannerFile("device.js");
    }

    /**
     * Splash counterpart of getBannerFile, checked against the splashes folder.
     */
    public static String getSplashFile(String filename) {
        return pathInside(getSplashesDir(), new File(getSplashesDir() + "/" + filename));
    }

    /**
     * Follows the same rules as getFileInDirectory, rooted at the splashes folder.
     */
    public static String getSplashFileInDirectory(String targetDir, String filename) {
        if (filename.equals("device.js")) {
            return getSplashFile(filename);
        }
        if (targetDir.equals("")) {
            return getSplashFile(filename);
        }

        return pathInside(getSplashesDir(), new File(getSplashesDir() + "/" + targetDir, "/" + filename));
    }

    public static String getSplashDeviceFile() {
        return getSplashFile("device.js");
    }

    public static String toRelativePath(String path) {
        return "./" + path;
    }

    /**
     * Builds a "./"-prefixed relative path with device.js forced to the root; for example, ("img",
     * "a.png") gives "./img/a.png" and ("img", "device.js") gives "./device.js".
     */
    public static String toRelativePathInDirectory(String targetDir, String filename) {
        if (filename.equals("device.js")) {
            targetDir = "";
        }
        if (targetDir.equals("")) {
            return toRelativePath(filename);
        }

        return toRelativePath(targetDir + "/" + filename);
    }

    public static String getPandoraDir() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/Pandora").getAbsolutePath();
    }

    /**
     * Returns the same text as toRelativePath.
     */
    public static String toRelativePathCopy(String path) {
        return "./" + path;
    }

    /**
     * Follows the same rules and gives the same results as toRelativePathInDirectory.
     */
    public static String toRelativePathCopyInDirectory(String targetDir, String filename) {
        if (filename.equals("device.js")) {
            targetDir = "";
        }
        if (targetDir.equals("")) {
            return toRelativePathCopy(filename);
        }

        return toRelativePathCopy(targetDir + "/" + filename);
    }

    /**
     * Takes depth as text, so "2" finds the file that getApkFile(baseName, 2) names; it looks only
     * for the .apk form, not the hash-suffixed one.
     */
    public static Boolean apkExists(String baseName, String depth) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/downloads/" + baseName + depth + ".apk").exists();
    }

    public static String getBannersDir() {
        return new File(getPandoraDir() + "/Banners").getAbsolutePath();
    }

    public static String getSplashesDir() {
        return new File(getPandoraDir() + "/Splashes").getAbsolutePath();
    }

    public static String getAppListItemsDir() {
        return new File(getPandoraDir() + "/AppList_items").getAbsolutePath();
    }

    public static String getDownloadsDir() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/downloads").getAbsolutePath();
    }

    /**
     * Builds a 20-character id, picking each character from the 61-character string below with a
     * new Random for every pick.
     */
    public static String generateRandomId() {
        StringBuilder sb = new StringBuilder();
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJLMNOPQRSTUVWXYZ1234567890";
        for (int i = 20; i > 0; i--) {
            sb.append(chars.charAt(new Random().nextInt(chars.length())));
        }
        return sb.toString();
    }
}
