package com.prirovio.settings;

/**
 * What a banner does when it is used; BannerItem only holds one.
 */
public interface AdCallback {
}
