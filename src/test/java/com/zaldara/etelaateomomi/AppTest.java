/*
 * Robolectric tests that drive the app's screens through their views, then check what the app
 * stored and which activities it started. The screens covered are the main list, favourites, the
 * popup menu, the ads splash, the video player and its download. Each test builds its activities
 * with Robolectric, clicks views taken from the list adapter or the popup, and reads started
 * intents from the shadow application. AppState's static flags are set by the test itself before
 * the menu reads them. Idling the main looper and StandInApp.await move delayed main-thread work
 * and background downloads forward.
 */
package com.zaldara.etelaateomomi;

import static com.zaldara.etelaateomomi.StandInApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.prirovio.Interfaces.Pandora_Display;
import com.prirovio.settings.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The application Robolectric created for this test; its shadow records started activities,
     * popups and granted permissions, and MyData and the "setting_btn" preferences read from it.
     */
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Passing null as the view to reuse asks the adapter for a newly bound row, so clicks act on
     * the adapter's current data.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Takes the oldest started-activity intent not yet taken, so successive calls walk the starts
     * in order.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void mainListTogglesFavouriteAndTapOpensPlayer() {
        // setup() creates, starts, resumes and shows the activity, so the list is filled and the
        // banner laid out before the checks.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Banner).getVisibility());
        ListView list = main.getListView();
        assertEquals(4, list.getCount());
        // Tapping the heart on the first row writes through to storage: a fresh MyData reads "1"
        // for the first item.
        row(list, 0).findViewById(R.id.fave).performClick();
        assertEquals("1", new MyData(app).getData().get(0).getFave());

        // Tapping the row body opens the player with the row's link, title and id as extras.
        row(list, 0).findViewById(R.id.panel_content).performClick();
        Intent player = nextStarted();
        assertEquals(ActivityPakhsh.class.getName(), player.getComponent().getClassName());
        assertEquals("https://example.com/videos/1.mp4", player.getStringExtra("link"));
        assertEquals("دانستنی های علمی", player.getStringExtra("name"));
        assertEquals(1, player.getIntExtra("id", -1));
        // The like button leads to the favourites screen.
        main.findViewById(R.id.like).performClick();
        assertEquals(ActivityFav.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void favouritesShowOnlyFavesAndUnlikingRemovesTheRowForGood() {
        ActivityFav fav = Robolectric.buildActivity(ActivityFav.class).setup().get();
        ListView list = fav.getListView();
        // Only favourite rows are listed, two at the start.
        assertEquals(2, list.getCount());
        assertEquals("شگفتی های طبیعت", ((TextView) row(list, 0).findViewById(R.id.label)).getText().toString());
        // Unliking drops the row at once and stores "0" for the second MyData item, the one this
        // row showed.
        row(list, 0).findViewById(R.id.fave).performClick();
        assertEquals(1, list.getCount());
        assertEquals("0", new MyData(app).getData().get(1).getFave());
        // A newly built favourites screen also shows one row, so the removal was persisted, not
        // only taken out of the adapter.
        assertEquals(1, Robolectric.buildActivity(ActivityFav.class).setup().get().getListView().getCount());

        row(list, 0).findViewById(R.id.panel_content).performClick();
        // This tap starts two activities in order: first one with the "Middlesplash" ad type, then
        // one whose id extra is 4, the id of the row that is left.
        assertEquals("Middlesplash", nextStarted().getStringExtra("activity_extera_adType"));
        assertEquals(4, nextStarted().getIntExtra("id", -1));
        // Back from favourites starts MainActivity.
        fav.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Sets the three AppState values the menu reads, opens the menu and returns the apps entry of
     * the most recently shown popup, after checking that popup is showing.
     */
    private View menuApps(ActivityFav fav, String code, boolean ready, boolean status) {
        AppState.lastFetchCode = code;
        AppState.appListReady = ready;
        AppState.appListStatus = status;
        fav.findViewById(R.id.menu).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.apps);
    }

    @Test
    public void menuShowsAppsEntryOnlyForPositiveCodeAndTrueStatus() {
        ActivityFav fav = Robolectric.buildActivity(ActivityFav.class).setup().get();
        // Code "0" hides the entry even when the list is ready and the status is true; code "1"
        // with a false status hides it too.
        assertEquals(View.GONE, menuApps(fav, "0", true, true).getVisibility());
        assertEquals(View.GONE, menuApps(fav, "1", true, false).getVisibility());
        // Opened before the list is ready, the entry is hidden at first; once the flags turn true,
        // four seconds of main-looper time let the work the menu posted make it visible.
        View apps = menuApps(fav, "1", false, false);
        AppState.appListReady = true;
        AppState.appListStatus = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, apps.getVisibility());

        apps = menuApps(fav, "1", true, true);
        assertEquals(View.VISIBLE, apps.getVisibility());
        // Tapping the visible entry opens Pandora_Display with the "Applist" ad type.
        apps.performClick();
        Intent appList = nextStarted();
        assertEquals(Pandora_Display.class.getName(), appList.getComponent().getClassName());
        assertEquals("Applist", appList.getStringExtra("activity_extera_adType"));
    }

    @Test
    public void adsButtonOpensMiddleSplashThatCloses() {
        ActivityFav fav = Robolectric.buildActivity(ActivityFav.class).setup().get();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.Banner).getVisibility());
        fav.findViewById(R.id.ads).performClick();
        // The splash is built from the intent the ads button started; after three seconds of
        // looper time it has finished itself.
        Pandora_Display splash = Robolectric.buildActivity(Pandora_Display.class, nextStarted()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
    }

    /**
     * Starts the player as the list does; id 7, for example, gives the name "v7".
     */
    private ActivityPakhsh player(String link, int id) {
        Intent intent = new Intent(app, ActivityPakhsh.class)
                .putExtra("link", link).putExtra("name", "v" + id).putExtra("id", id);
        return Robolectric.buildActivity(ActivityPakhsh.class, intent).setup().get();
    }

    @Test
    public void playerStreamsLinkOrPlaysSavedCopyAndClosesAtTheEnd() {
        VideoView vid = player("http://localhost/v.mp4", 7).findViewById(R.id.vid);
        // With a network and no saved copy, the video view is given the link itself.
        assertEquals("http://localhost/v.mp4", shadowOf(vid).getVideoURIString());

        // A "save"+id preference equal to the id marks the video as downloaded, so the player
        // plays picDir/v7.mp4 instead of the link.
        app.getSharedPreferences("setting_btn", 0).edit().putInt("save7", 7).commit();
        ActivityPakhsh saved = player("http://localhost/v.mp4", 7);
        vid = saved.findViewById(R.id.vid);
        assertEquals(myApplicaction.picDir + "/v7.mp4", shadowOf(vid).getVideoURIString());
        // Calling the completion listener by hand acts as the video's end, and the player
        // finishes.
        shadowOf(vid).getOnCompletionListener().onCompletion(null);
        assertTrue(saved.isFinishing());

        // With no active network, and id 8 having no saved copy, the player shows the connection
        // toast instead.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        player("http://localhost/v.mp4", 8);
        assertEquals("لطفا اتصال به اینترنت را بررسی نمایید...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForStorageThenSavesAndSaysAlreadyDownloadedTheSecondTime() {
        String url = StandInApp.server.serve("v3.mp4", new byte[30000]);
        ActivityPakhsh player = player(url, 3);
        player.findViewById(R.id.down).performClick();
        // The first tap only asks for storage permission, with request code 10000.
        assertEquals(10000, shadowOf(player).getLastRequestedPermission().requestCode);
        // The permission is granted in the shadow and the result delivered by hand, which starts
        // the download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.onRequestPermissionsResult(10000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        SharedPreferences prefs = app.getSharedPreferences("setting_btn", 0);
        // The download runs on background threads and posts to the main looper, so await runs
        // looper tasks until save3 holds the id 3.
        await(() -> prefs.getInt("save3", -1) == 3);
        assertEquals(30000, new File(myApplicaction.picDir, "v3.mp4").length());
        assertEquals("30/30", ((TextView) player.findViewById(R.id.txt)).getText().toString());
        // A second tap finds the saved marker and only shows the already-downloaded toast.
        player.findViewById(R.id.down).performClick();
        assertEquals("قبلا دانلود شده است", ShadowToast.getTextOfLatestToast());
    }
}
