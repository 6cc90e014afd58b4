package com.prirovio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.prirovio.install.AppUtils;
import com.prirovio.settings.AppState;
import com.prirovio.settings.Constants;

/**
 * Started by the install notification: prompts the installer for the APK of the downloadList
 * item it names.
 */
public class PandoraService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Acts only on install_apk. Any other type, or a null intent, just stops the service.
        if (intent != null && Constants.ActionType.install_apk.toString().equals(intent.getStringExtra("PandoraServiceType")))
            AppUtils.scheduleCheck(this, intent.getIntExtra(AppState.indexKeyInstall, -1));
        stopSelf(startId);
        // A killed service is not restarted to redeliver this command.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
