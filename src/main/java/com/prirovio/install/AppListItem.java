/*
 * One AppState.downloadList entry; scheduleCheck locates its APK from targetPackage and mode,
 * which defaults to 1.
 */
package com.prirovio.install;

public class AppListItem {
    public String appKey = "";
    public String appTitle = "";
    public String targetPackage = "";
    public int mode = 1;
    public Boolean strictCheck = false;
    public Boolean installReported = false;
    public Boolean showNotify = false;
    public int notifyId = 0;
    public String imagePath = "";
    public String iconName = "";
}
