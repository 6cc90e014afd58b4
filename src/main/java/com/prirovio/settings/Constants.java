/*
 * Holds the SDK's fixed defaults and names: version values, enums for ad slots, actions,
 * priorities, connection states, splash positions, content types and click actions, and the string
 * keys used for settings and device values. AppState copies the numeric and host defaults when it
 * loads, so changing them at run time afterwards has no effect on AppState.
 */
package com.prirovio.settings;

public class Constants {
    public static String appName = "Pandora";
    public static String appVersion = "1.96";
    public static String appDate = "97/09/20";
    public static int versionCode = 1;
    public static String appSlug = "pandora";
    public static int schemaVersion = 2;

    public static String localizedLabel = "در حال دانلود";
    public static String countryKey = "country";
    public static String cityKey = "city";

    /**
     * AppListTask sends these names as text through toString, so Applist becomes "Applist";
     * renaming a value changes what the receiver sees.
     */
    public static enum AdSlot {
        banner,
        splash,
        Endsplash,
        Middlesplash,
        OnlineApplist,
        Applist_Direct,
        OfflineApplist,
        Applist,
        videoList,
        Notification
    };
    public static String usageCounterTag = "app_usage_counter_store_tag";

    public static enum ActionType {
        DownloadInstallSplash,
        DownloadInstall,
        UpdateInstall,
        CancelNoti,
        SendNoti,
        NotDefined,
        install_apk
    };

    public static String keyName = "Key";
    public static String borderName = "Border";
    public static String readTimeoutKey = "ReadTimeout";
    public static String connectTimeoutKey = "ConnectTimeout";
    public static String clickReportRetriesKey = "ClickReportTryTimes";
    public static String downloadRetriesKey = "DownloadFilesTryTimes";
    public static String servicesDomainKey = "ServicesDomainsBase";
    public static String cacheSizeKey = "CacheSizeMB";
    public static String apkCacheSizeKey = "APKCacheSizeMB";
    public static String bannersPerDownloadKey = "numberOfBannersEachDownload";
    public static String installInsistKey = "install_insist";
    public static String notifAlarmKey = "notif_alarm";
    public static String safeWebServicesKey = "safewebservices";

    public static String apkMinCacheSizeKey = "ApkMinCacheSize";
    public static String servicesPrefixKey = "ServicesDomainsPrefix";
    public static String checkUpDomainKey = "checkUpServiceDomainsBase";
    public static String ipServerKey = "ipServer";
    public static String registrationIdKey = "Registeration_ID";

    public static String ipWebServiceKey = "ipwebservice";
    public static String regIdKey = "regId";

    public static String splashType = "Splash";
    public static String bannerType = "Banner";
    public static String appListType = "AppList";
    public static String splashIntervalsKey = "splashIntervals";

    public static String tagsKey = "tags";

    public static String safeModeKey = "safeMode";
    public static String logKey = "log";
    public static String rateAppLinkKey = "RateAppLink";
    public static String shareAppLinkKey = "ShareAppLink";
    public static String specialAppListKey = "spacialApplist";
    public static String defaultTextA = "";
    public static String defaultTextB = "";

    /**
     * Timeouts are in milliseconds, so 15000 is 15 seconds.
     */
    public static int readTimeoutMs = 15000;
    public static int connectTimeoutMs = 15000;
    public static int clickRetries = 3;
    public static int downloadRetries = 3;
    public static String serverHost = "host1.example";
    public static int bannersPerDownload = 5;
    public static int apkCacheSizeMb = 40;
    public static int splashIntervalCount = 3;
    public static int maxRetries = 2;
    public static Boolean notifyWithDefaults = true;
    /**
     * Two numbers separated by a semicolon.
     */
    public static String splashIntervals = "3;22";
    public static String defaultCount = "2";

    public static String httpScheme = "http://";
    public static String checkUpUrl = "http://status.host5.example";
    public static String emptyTextA = "";
    public static String emptyTextB = "";
    /**
     * Six delays in milliseconds: 1 minute, 5 minutes, 30 minutes, about 53 minutes, about 107
     * minutes and about 8.9 hours.
     */
    public static long[] retryDelaysMs = {60000, 300000, 1800000, 3200000, 6400000, 32000000};

    /**
     * Declared from most to least urgent, so ordinal and compareTo run from critical (0) to
     * verylow (4).
     */
    public static enum EPriority {
        critical, high, medium, low, verylow
    };

    /**
     * Any title is accepted, so a title is never turned away for not being a constant name.
     */
    public static class TitleKey {
        private final String title;

        /**
         * Private, so valueOf is the only way to build one.
         */
        private TitleKey(String title) {
            this.title = title;
        }

        /**
         * Returns a new object on every call; equals is not overridden, so two keys with the same
         * title match only through toString.
         */
        public static TitleKey valueOf(String title) {
            return new TitleKey(title);
        }

        @Override
        public String toString() {
            return title;
        }
    }

    public static enum ConnectionState {
        connect, disconnect, unknown
    }

    public static enum SplashPosition {
        end, middle, both
    };

    /**
     * image is the starting type of every AdEntry.
     */
    public static enum ContentType {
        image, html_stay_in, html_go_out
    };

    public static enum ClickAction {
        view, video, call, sms, direct_sms, email, edit, download_install, update_install, view_by_app, download_install_splash
    };

    public static String carrierKey = "Carrier";
    public static String operatorKey = "Operator";
    public static String manufacturerKey = "Manufacture";
    public static String modelKey = "Model";
    public static String deviceKey = "Device";
    public static String productKey = "Product";
    public static String sdkVersionKey = "SDKversion";
    public static String screenKey = "Screen";
    public static String phoneId1Key = "phoneId1";
    public static String phoneId2Key = "phoneId2";
    public static String packageNameKey = "packageName";
    public static String gaiKey = "GAI";
    /**
     * registrationKey is spelt differently from registerationKey and registrationIdKey, which hold
     * one shared string, so it names a separate entry.
     */
    public static String registrationKey = "Registration_ID";
    public static String registerationKey = "Registeration_ID";
    public static String clientServerTimeoutKey = "Client_Server_TimeOut";
    public static String invalidRegIdKey = "invalid_reg_id";
    public static String webserviceChooserKey = "webservice_chooser";
    public static String videoListChooserKey = "videoList_tag_chooser";
    public static String tCodeKey = "tCode";
    public static String tVerKey = "tVer";
    public static String invalidKey = "invalid";
    public static String closeSplashFuncKey = "closesplashfunc";
}
