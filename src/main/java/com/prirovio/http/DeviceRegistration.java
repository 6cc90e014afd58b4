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
     * Fills lastResultA..L in the order of the device keys in Constants: Carrier, Operator,
     * Manufacture, Model, Device, Product, SDKversion, Screen, phoneId1, phoneId2, packageName,
     * GAI. phoneId2 and GAI can't be read here and stay "-1".
     */
    public static void collectDeviceInfo() {
        Context context = AppState.appContext;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        AppState.lastResultA = AppUtils.toRequestParam(telephony.getNetworkOperatorName());
        AppState.lastResultB = AppUtils.toRequestParam(telephony.getNetworkOperator());
        AppState.lastResultC = Build.MANUFACTURER;
        AppState.lastResultD = Build.MODEL;
        AppState.lastResultE = Build.DEVICE;
        AppState.lastResultF = Build.PRODUCT;
        AppState.lastResultG = "" + Build.VERSION.SDK_INT;
        AppState.lastResultH = metrics.widthPixels + "x" + metrics.heightPixels;
        AppState.lastResultI = new DeviceIdProvider().getAndroidId();
        AppState.lastResultK = context.getPackageName();
    }
}
