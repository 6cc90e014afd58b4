/*
 * Keeps one shared timestamp, lastResetTime, which starts at zero.
 */
package com.prirovio.Banner;

public class BannerTimer {
    public static long lastResetTime = 0;
}
