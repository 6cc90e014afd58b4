/*
 * Maps a market key to the app store that should open it. routeIntent looks at the key's prefix
 * and, when the matching store is installed, pins the first intent in the array to that store's
 * package. It returns the key to use: keys starting with google have those six letters replaced by
 * market, and all others come back unchanged. Store presence is checked through the app context's
 * PackageManager.
 */
package com.prirovio.install;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.prirovio.settings.AppState;

public class StoreResolver {

    public static String googlePlayPackage = "com.android.vending";
    public static String bazaarPackage = "com.farsitel.bazaar";
    public static String myketPackage = "ir.mservices.market";
    public static String adaMarketPackage = "com.ada.market";
    public static String iranAppsPackage = "ir.tgbs.android.iranapp";

    public static String playStoreKey = "PLAY_STORE";
    public static String caffeBazaarKey = "CAFFE_BAZZAR";
    public static String myketKey = "MYKET";
    public static String canDoKey = "CANDO";
    public static String iranAppsKey = "IRAN_APPS";

    public static String googlePrefix = "google";
    public static String marketPrefix = "market";
    public static String bazaarPrefix = "bazaar";
    public static String myketPrefix = "myket";
    public static String canDoPrefix = "cando";

    String separator =",";


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which gives
     * the false result.
     */
    private Boolean isPackageInstalled(String packagename) {
        PackageManager pm = AppState.appContext.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public Boolean isBazaarInstalled(){
        return isPackageInstalled(bazaarPackage);
    }

    /**
     * Only i[0] is changed, so the array needs at least one element whenever a matching store is
     * installed.
     */
    public String routeIntent(Intent[] i, String key){
        if (key.startsWith(googlePrefix)) {
            if (isGooglePlayInstalled())
                i[0].setPackage(googlePlayPackage);

            String pName=key.substring(6);
            return marketPrefix + pName;
        }else if (key.startsWith(bazaarPrefix)) {
            if (isBazaarInstalled()) {
                i[0].setPackage(bazaarPackage);
            }
            return key;
        }else if (key.startsWith(myketPrefix)) {
            if (isMyketInstalled()) {
                i[0].setPackage(myketPackage);
            }
            return key;
        }else if (key.startsWith(canDoPrefix)) {
            if (isAdaMarketInstalled()) {
                i[0].setPackage(adaMarketPackage);
            }
        }
        return key;
    }

    public Boolean isMyketInstalled(){
        return isPackageInstalled(myketPackage);
    }
    public Boolean isGooglePlayInstalled(){
        return isPackageInstalled(googlePlayPackage);
    }
    public Boolean isAdaMarketInstalled(){
        return isPackageInstalled(adaMarketPackage);
    }
}
