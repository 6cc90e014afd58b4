package com.zaldara.etelaateomomi;

import android.app.Application;

import com.prirovio.Pandora;
import com.prirovio.settings.AppState;

import java.io.File;

public class myApplicaction extends Application {
    /**
     * Where ActivityPakhsh saves videos; it sets this before it plays or downloads.
     */
    public static File picDir;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before Pandora.get(), whose constructor builds the download manager from
        // this context.
        AppState.appContext = getApplicationContext();
        Pandora.get();
    }
}
