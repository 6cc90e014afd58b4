/*
 * Plain data for one banner, as kept in AppState's banner lists; imageUrl, clickUrl, headline,
 * subtitle and trackingUrl start null, the other strings start empty, and priority starts as "0".
 */
package com.prirovio.settings;

public class BannerItem {

    public String id = "";
    public String title = "";
    public String description = "";
    public String category = "";
    public String packageName = "";
    public String imageUrl;
    public Boolean isVisible = false;
    public String iconUrl = "";
    public String ratingText = "";
    public String clickUrl;
    public String headline;
    public String subtitle;
    public Boolean isClicked = false;
    public AdCallback action = null;
    public String priority = "0";
    public String trackingUrl;
    public String startDate = "";
    public String endDate = "";


}
