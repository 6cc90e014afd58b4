/*
 * Holds the single Pandora that Pandora.get() creates on its first call.
 */
package com.prirovio;

public class SdkState {
    public static Pandora instance = null;
}
