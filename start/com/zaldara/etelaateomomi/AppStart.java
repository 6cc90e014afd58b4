package com.zaldara.etelaateomomi;

import android.widget.ListView;

import com.prirovio.Pandora;
import com.prirovio.settings.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): Robolectric creates the application, as Android does, then
 * MainActivity is opened, and what its list shows and the app list the ad library got back are
 * printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // By this point the application's onCreate has already waited for the first app-list
        // answer, so the values printed below come from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.getListView();
        System.out.println("Main screen, " + list.getCount() + " videos:");
        for (int i = 0; i < list.getCount(); i++) {
            MyModel row = (MyModel) list.getItemAtPosition(i);
            // A fave of "1" marks a favourite; any other value prints as a plain row.
            System.out.println("  " + row.getId() + ". " + row.getText() + (row.getFave().equals("1") ? "  [favourite]" : ""));
        }
        System.out.println("App list from the ad server at " + AppState.serverHost + ": ready=" + Pandora.get().is_ApplistStatus_Ready()
                + " code=" + Pandora.get().get_Applist_Code() + " status=" + Pandora.get().get_ApplistStatus()
                + " apps=" + AppState.installList.size());
        for (int i = 0; i < AppState.installList.size(); i++)
            System.out.println("  " + AppState.installList.get(i).appTitle + " (" + AppState.installList.get(i).packageName + ")");
    }
}
