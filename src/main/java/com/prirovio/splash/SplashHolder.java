package com.prirovio.splash;

public class SplashHolder {
    public static SplashHolder instance = null;
}
