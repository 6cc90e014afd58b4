/*
 * Runs the ad library under Robolectric against an AdServer that records every request it
 * receives. setUp shortens the retry delays and gives each test empty install and download lists,
 * and tearDown waits out the retry timers. Helpers add offered apps, mark packages installed, and
 * poll with await for received reports, installer prompts and the app-list answer. The tests cover
 * the app-list request and answer, the list or direct-store choice, downloading with progress, the
 * install shortcuts, canceling, install checks, notification taps reaching PandoraService, and
 * offline counters, prefs and banner paths.
 */
package com.prirovio;

import static com.zaldara.etelaateomomi.StandInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.applist.AppListTask;
import com.prirovio.install.AppListItem;
import com.prirovio.install.DeviceIdProvider;
import com.prirovio.install.DownloadInstaller;
import com.prirovio.install.DownloadItem;
import com.prirovio.install.InstallCheckTask;
import com.prirovio.install.InstallNotifyTask;
import com.prirovio.install.ReportStore;
import com.prirovio.install.StoreResolver;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;
import com.prirovio.settings.StaticPref;
import com.zaldara.etelaateomomi.StandInApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adserver.AdServer;

/**
 * Robolectric supplies the Android framework, so activities, services, notifications and the
 * package manager run in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * One server object serves every test, so reports pile up across tests, and the helpers search
     * for a value instead of taking the newest.
     */
    AdServer server = StandInApp.server;

    @Before
    public void setUp() {
        // Delays of 50 and 100 ms keep the install-check retries inside the 150 ms that tearDown
        // waits.
        Constants.retryDelaysMs = new long[]{50, 100};
        // The library keeps these lists in static AppState fields, so each test starts them empty.
        AppState.installList = new ArrayList<DownloadItem>();
        AppState.downloadList = new ArrayList<AppListItem>();
    }

    /** Lets the install checks' retry timers end before the next test replaces the lists. */
    @After
    public void tearDown() throws InterruptedException {
        Thread.sleep(150);
    }

    /**
     * Appends to installList, so the first offer in a test sits at index 0, the index
     * DownloadInstaller and the list rows use.
     */
    private static DownloadItem offer(String title, String packageName, String url) {
        DownloadItem item = new DownloadItem();
        item.appTitle = title;
        item.packageName = packageName;
        item.downloadUrl = url;
        AppState.installList.add(item);
        return item;
    }

    /**
     * Registers the package with Robolectric's package manager so the library's installed checks
     * find it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Polls until some report to method contains value; the one-element array lets the lambda keep
     * the match, and when several match the last one received wins.
     */
    private List<String> awaitReport(String method, String value) {
        List<String>[] found = new List[1];
        await(() -> {
            for (List<String> report : server.received(method))
                if (report.contains(value))
                    found[0] = report;
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Counts, without waiting, the reports to method that contain value, so a second sending can
     * be detected.
     */
    private int count(String method, String value) {
        int n = 0;
        for (List<String> report : server.received(method))
            n += report.contains(value) ? 1 : 0;
        return n;
    }

    /**
     * getNextStartedActivity removes each intent it returns, so earlier launches are drained until
     * one views the given APK file.
     */
    private void awaitInstallerPrompt(File apk) {
        await(() -> {
            Intent prompt = shadowOf(app).getNextStartedActivity();
            return prompt != null && Uri.fromFile(apk).equals(prompt.getData());
        });
    }

    /**
     * The assertion right after sending checks that readiness is false before the answer arrives;
     * the wait then lasts until appListReady turns true.
     */
    private void requestAppList() {
        AppListTask.sendAppListRequest();
        assertFalse(Pandora.get().is_ApplistStatus_Ready());
        await(() -> AppState.appListReady);
    }

    @Test
    public void appListRequestSendsDeviceParamsInOrderAndTheAnswerSetsStatusAndList() {
        // A code of 3 and a settings entry go out with the answer, and both are put back to code 1
        // and no settings so later tests see the defaults.
        server.code = 3;
        server.settings.put(Constants.specialAppListKey, "true");
        // Device values are set through shadows so each sent form value can be matched.
        ShadowTelephonyManager telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setNetworkOperatorName("Carrier");
        telephony.setNetworkOperator("43211");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("Model");
        ShadowBuild.setDevice("Device");
        ShadowBuild.setProduct("Product");
        requestAppList();
        server.code = 1;
        server.settings.clear();

        // The newest gal3 request is the one just sent.
        List<String> sent = server.received("gal3").get(server.received("gal3").size() - 1);
        // Form values 0 to 7 are a leading -1, carrier name, operator, maker, model, device,
        // product and SDK level; value 8 is left unchecked.
        assertEquals(Arrays.asList("-1", "Carrier", "43211", "Maker", "Model", "Device", "Product",
                "" + Build.VERSION.SDK_INT), sent.subList(0, 8));
        // Values 9 to 17 begin with the Android id, the -1 for phoneId2 and the package name.
        assertEquals(Arrays.asList(new DeviceIdProvider().getAndroidId(), "-1", app.getPackageName(), "-1", "", "-1",
                "0", "0", "0"), sent.subList(9, 18));
        // The answer's code 3 was stored as text and comes back parsed as an int.
        assertEquals(3, Pandora.get().get_Applist_Code());
        assertTrue(Pandora.get().get_ApplistStatus());
        // The special flag reads the stored setting, so it is true here only because settings
        // carried "true".
        assertTrue(Pandora.get().is_SpacialApplist_Ready() && Pandora.get().get_spacialApplist());
        assertEquals("com.example.sample", AppState.installList.get(0).packageName);
    }

    @Test
    public void showAppListOpensTheListOrReportsAndOpensTheDirectAppInItsStore() {
        // With no direct app in the answer, showAppList opens Pandora_Display for the Applist
        // slot.
        requestAppList();
        AppListTask.showAppList();
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(Pandora_Display.class.getName(), list.getComponent().getClassName());
        assertEquals("Applist", list.getStringExtra("activity_extera_adType"));

        // A direct app makes showAppList report a click with key d1 and open the link in a store
        // instead of the list.
        server.direct = new String[]{"com.example.direct", "google://details?id=com.example.direct", "d1"};
        requestAppList();
        server.direct = null;
        // The store app must be installed for the link to be sent to it.
        install(StoreResolver.googlePlayPackage);
        AppListTask.showAppList();
        assertEquals("Applist_Direct", awaitReport("click", "d1").get(1));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.example.direct"), store.getData());
        assertEquals(StoreResolver.googlePlayPackage, store.getPackage());
    }

    /**
     * Builds the Applist screen through create, start and resume with the same extra the library
     * sends.
     */
    private Pandora_Display display() {
        Intent intent = new Intent(app, Pandora_Display.class).putExtra("activity_extera_adType", "Applist");
        return Robolectric.buildActivity(Pandora_Display.class, intent).setup().get();
    }

    /**
     * The content frame's first child is the LinearLayout, holding info at 0, cancel at 1 and the
     * list at 2.
     */
    private static ViewGroup content(Pandora_Display display) {
        return (ViewGroup) ((ViewGroup) display.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void tappingAnOfferedAppDownloadsItWithProgressThenPromptsTheInstaller() {
        // The path where a mode 1 download is saved and where the installer prompt must point.
        String apk = AppState.getApkFile("com.example.fresh", 1);
        // A 300000-byte body is served so progress passes through status 3 before the status-4
        // text appears.
        offer("Fresh", "com.example.fresh", server.serve("fresh.apk", new byte[300000]));
        Pandora_Display display = display();
        ListView list = (ListView) content(display).getChildAt(2);
        assertEquals("Fresh", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        shadowOf(list).performItemClick(0);

        TextView info = (TextView) content(display).getChildAt(0);
        List<String> shown = new ArrayList<>();
        // Records each text seen while polling and stops at the status-4 text; add always returns
        // true, so it never cuts the check short.
        await(() -> shown.add(info.getText().toString()) && info.getText().toString().startsWith("دانلود کامل شد"));
        // Progress must have reached 100% under the status-3 label.
        assertTrue(shown.contains(Constants.localizedLabel + " 100%"));
        assertEquals(300000, new File(apk).length());
        awaitInstallerPrompt(new File(apk));
    }

    @Test
    public void startInstallLaunchesAnInstalledAppRefusesWithoutSpaceAndReusesACachedApk() throws Exception {
        // Each of these cases ends without a download, so empty URLs are enough.
        Pandora_Display display = display();
        install("com.example.installed");
        offer("Installed", "com.example.installed", "");
        offer("Big", "com.example.big", "");
        offer("Cached", "com.example.cached", "").displayCallback = display;

        new DownloadInstaller(0, display).startInstall();
        // An installed package is reported as alreadyInstalled, the third form value of the event.
        assertEquals("alreadyInstalled", awaitReport("event", "com.example.installed").get(2));
        // A free-space requirement of Integer.MAX_VALUE MB can't be met, so the download is
        // refused, and the limit is restored right after.
        AppState.apkCacheSizeMb = Integer.MAX_VALUE;
        new DownloadInstaller(1, display).startInstall();
        AppState.apkCacheSizeMb = Constants.apkCacheSizeMb;
        assertEquals("Not enough space", awaitReport("event", "com.example.big").get(2));

        // An empty file already at the APK path counts as cached: the status-5 text shows 0% and
        // the installer is prompted for that file.
        File cached = new File(AppState.getApkFile("com.example.cached", 1));
        cached.getParentFile().mkdirs();
        new FileOutputStream(cached).close();
        new DownloadInstaller(2, display).startInstall();
        TextView info = (TextView) content(display).getChildAt(0);
        await(() -> info.getText().toString().equals("پایان 0%"));
        awaitInstallerPrompt(cached);
    }

    @Test
    public void cancelingADownloadReportsItAndClosesTheDisplay() {
        // 5000000 bytes keep the download running long enough to tap cancel.
        offer("Slow", "com.example.slow", server.serve("slow.apk", new byte[5000000]));
        Pandora_Display display = display();
        shadowOf((ListView) content(display).getChildAt(2)).performItemClick(0);
        // Cancel becomes visible once status 2 or 3 arrives.
        await(() -> content(display).getChildAt(1).isShown());
        content(display).getChildAt(1).performClick();
        assertEquals("download_canceled_by_user", awaitReport("event", "com.example.slow").get(2));
        // Canceling also finishes the display.
        assertTrue(display.isFinishing());
    }

    @Test
    public void installCheckReportsInstalledOnce() throws Exception {
        offer("Checked", "com.example.checked", "");
        install("com.example.checked");
        // The package is installed before the check runs, so the first check already reports it.
        new InstallCheckTask(app, 0).execute();
        awaitReport("event", "com.example.checked");
        // Waits past both retry delays to show that no second report follows.
        Thread.sleep(200);
        assertEquals(1, count("event", "com.example.checked"));
        assertTrue(AppState.installList.get(0).installReported);
    }

    @Test
    public void installNotificationTapReachesTheServiceThatPromptsTheInstallerForItsOwnItem() throws Exception {
        // A real bitmap from the app's assets serves as the notification image.
        File image = new File(app.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(app.getAssets().open("photo/1.png").readAllBytes());
        }
        // Two items with notify ids 5 and 6 let the test tell which item a tap names.
        for (int i = 0; i < 2; i++) {
            AppListItem item = new AppListItem();
            item.targetPackage = "com.example.notified" + i;
            item.appTitle = "Notified";
            item.showNotify = true;
            item.notifyId = 5 + i;
            item.iconName = "download";
            item.imagePath = image.getPath();
            AppState.downloadList.add(item);
        }
        // Item 1 is notified directly on another thread and item 0 through the task; the tap on id
        // 6 must still name item 1.
        Thread first = new Thread(() -> new InstallNotifyTask(app, 1, -1).onInstallChecked(true));
        first.start();
        first.join();
        new InstallNotifyTask(app, 0, -1).execute();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // join has already returned after id 6 was posted, so waiting for id 5 means both
        // notifications exist.
        await(() -> shadowOf(manager).getNotification(5) != null);
        shadowOf(manager).getNotification(6).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals("install_apk", tap.getStringExtra("PandoraServiceType"));
        // Clears earlier launches so the next started activity is the one the service starts.
        shadowOf(app).clearNextStartedActivities();
        // Runs the service with the tapped intent, which carries item 1's index, so the prompt is
        // for that item's APK.
        Robolectric.buildService(PandoraService.class, tap).create().startCommand(0, 1);
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(AppState.getApkFile("com.example.notified1", 1))), prompt.getData());
    }

    @Test
    public void offlineCountsTitlesAndPrefsSurviveANewStoreAndBannerPathsStayInsideTheirFolder() {
        // Every call uses a new ReportStore, so the counts must persist across instances; keys get
        // indexes in first-use order, k1 0, k2 1 and k3 2.
        new ReportStore().recordView("k1", "t");
        new ReportStore().recordView("k1", "t");
        new ReportStore().recordReport("k1", "t");
        new ReportStore().recordView("k2", "");
        new ReportStore().recordView("k3", "a, b");
        ReportStore store = new ReportStore();
        assertEquals(2, store.getViewCount(0));
        assertEquals(1, store.getReportCount(0));
        assertEquals("", store.getTitle(1));
        assertEquals("a, b", store.getTitle(2));
        // k1 has pending views and reports, so it comes first; after both of its counts reset, k2
        // at index 1 is next.
        assertEquals(0, store.findNextPending());
        store.resetViewCount(0);
        store.resetReportCount(0);
        assertEquals(1, store.findNextPending());
        store.resetViewCount(1);
        assertEquals(0, new ReportStore().findNextPending());

        // Creating a second StaticPref must not disturb the first, and an unset one reads as
        // empty.
        StaticPref first = new StaticPref("first");
        new StaticPref("second");
        first.setValue("x");
        assertEquals("x", new StaticPref("first").getValue());
        assertEquals("", new StaticPref("second").getValue());
        try {
            // A name that climbs out of the folder with ../ must be rejected with
            // IllegalArgumentException.
            AppState.getBannerFile("../x");
            throw new AssertionError("a path outside the banners folder was accepted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
