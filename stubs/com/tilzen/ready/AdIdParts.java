/* Stand-in for the ad library's assembled ad ids; the real ids are unknown, so they stay empty. */
package com.tilzen.ready;

public final class AdIdParts {

    public static String adIdFull = "";
    public static String interstitialIdFull = "";

    private AdIdParts() {
    }
}
