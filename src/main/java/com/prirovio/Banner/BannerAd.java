package com.prirovio.Banner;

import android.view.View;

import com.prirovio.settings.AppState;

public class BannerAd {

    /**
     * Hides the banner shown last, until it is shown again.
     */
    public static void invis_at_first() {
        // Does nothing until Ad.ShowBanner has stored a view.
        if (AppState.bannerView != null)
            AppState.bannerView.setVisibility(View.INVISIBLE);
    }
}
