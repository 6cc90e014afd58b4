/*
 * Shows one ad screen whose kind comes from the intent extra. Any kind but Applist shows only the
 * kind's name and finishes after three seconds. For Applist it builds a vertical layout with the
 * status text, a hidden cancel button and the list of AppState.installList titles. Tapping a row
 * starts a DownloadInstaller for that index. Download_install_splash then takes status updates
 * together with the installer, which it keeps so that cancel can reach it.
 */
package com.prirovio.Interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovio.install.DownloadInstaller;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

import java.util.ArrayList;

/**
 * Shows an ad of the type in extra "activity_extera_adType". Applist lists AppState.installList,
 * and a tap downloads and installs that app with its progress shown here. Every other type is a
 * stand-in for the ad service: it shows the slot's name and closes.
 */
public class Pandora_Display extends Activity {
    /**
     * Indexed by the status code given to Download_install_splash, so index 0 is a blank and index
     * 3 is Constants.localizedLabel; a status outside 0 to 5 would throw.
     */
    static final String[] statusText = {"", "در صف دانلود", "شروع دانلود", Constants.localizedLabel, "دانلود کامل شد", "پایان"};
    TextView info;
    Button cancel;
    DownloadInstaller installer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String adType = getIntent().getStringExtra("activity_extera_adType");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        info = new TextView(this);
        info.setText(adType);
        layout.addView(info);
        setContentView(layout);
        // Compares the enum's toString with the extra, so a null or unknown extra also takes this
        // short path.
        if (!Constants.AdSlot.Applist.toString().equals(adType)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
            return;
        }

        cancel = new Button(this);
        cancel.setText("لغو");
        // Stays hidden until a status update arrives; installer is null until
        // Download_install_splash first sets it.
        cancel.setVisibility(View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                installer.cancelInstall();
            }
        });
        layout.addView(cancel);

        // Titles are added in installList order, so a row's position is also the item's index in
        // installList when the list is built.
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < AppState.installList.size(); i++)
            titles.add(AppState.installList.get(i).appTitle);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item keeps this activity as its displayCallback, and the installer gets it
                // directly as well.
                AppState.installList.get(position).displayCallback = Pandora_Display.this;
                new DownloadInstaller(position, Pandora_Display.this).startInstall();
            }
        });
        layout.addView(list);
    }

    /**
     * status: 1 queued, 2 started, 3 progress, 4 done, 5 cached APK or failure. Cancel is offered
     * while the download runs.
     */
    public void Download_install_splash(int status, int percent, int id, DownloadInstaller installer,
                                        long downloaded, long total) {
        this.installer = installer;
        // Example: status 3 with percent 40 shows Constants.localizedLabel followed by " 40%".
        info.setText(statusText[status] + " " + percent + "%");
        // Cancel is visible only for status 2 and 3; every other status hides it.
        cancel.setVisibility(status == 2 || status == 3 ? View.VISIBLE : View.GONE);
    }
}
