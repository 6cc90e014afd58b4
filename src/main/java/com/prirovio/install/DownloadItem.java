/*
 * Plain mutable record holding the title, URL, package, display callback, reporting flag and
 * install-check settings for one app.
 */
package com.prirovio.install;

import com.prirovio.Interfaces.Pandora_Display;

public class DownloadItem {
	public String key;
    public String appTitle;
    public String downloadUrl;
	public String packageName;
    public String installKey;
    public Boolean installReported = false;
    public Pandora_Display displayCallback = null;
    public int mode = 1;
    public Boolean strictCheck = false;
}
