package com.prirovio.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.prirovio.install.AppUtils;
import com.prirovio.install.DeviceIdProvider;
import com.prirovio.settings.AppState;

public class DeviceRegistration {

    /**
     * Fills the twelve device values, each named after its device key in Constants: Carrier,
     * Operator, Manufacture, Model, Device, Product, SDKversion, Screen, phoneId1, phoneId2,
     * packageName, GAI. phoneId2 and GAI can't be read here and stay "-1".
     */
    public static void collectDeviceInfo() {
        Context context = AppState.appContext;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The operator name and code can be empty, for example with no SIM; an empty value goes
        // out as "-1".
        AppState.carrier = AppUtils.toRequestParam(telephony.getNetworkOperatorName());
        AppState.operator = AppUtils.toRequestParam(telephony.getNetworkOperator());
        AppState.manufacturer = Build.MANUFACTURER;
        AppState.model = Build.MODEL;
        AppState.device = Build.DEVICE;
        AppState.product = Build.PRODUCT;
        // Kept as text, like every other value sent in the form.
        AppState.sdkVersion = "" + Build.VERSION.SDK_INT;
        // Width first, so 1080 by 1920 gives "1080x1920"; rotating the screen swaps the two
        // numbers.
        AppState.screen = metrics.widthPixels + "x" + metrics.heightPixels;
        AppState.phoneId1 = new DeviceIdProvider().getAndroidId();
        AppState.packageName = context.getPackageName();
    }
}
