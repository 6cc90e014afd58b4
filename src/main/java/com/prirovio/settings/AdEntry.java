/*
 * Plain data for one ad or app entry, as kept in AppState.appGroupA and appGroupB; every string
 * starts empty, every flag false and displayOrder at -2.
 */
package com.prirovio.settings;

public class AdEntry {
    public String title = "";
    public String body = "";
    public String imageUrl = "";
    public String linkUrl = "";
    public String trackingId = "";
    public Boolean isReady = false;
    public String bannerId = "";
    public String campaignId = "";
    public int displayOrder = -2;
    public String localPath = "";
    public String checksum = "";
    public Boolean isDownloaded = false;
    public Boolean isInstalled = false;
    public Constants.ContentType type = Constants.ContentType.image;
    
}
