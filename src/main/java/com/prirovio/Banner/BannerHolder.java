/*
 * Holds one shared BannerHolder reference, null until something assigns it.
 */
package com.prirovio.Banner;

public class BannerHolder {
    public static BannerHolder instance = null;
}
