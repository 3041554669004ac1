/* Stand-in for the ad library's constants; the real ad unit id is unknown, so it stays empty. */
package com.tilzen.ready;

public final class Constant {

    public static String InterstitialID = "";

    private Constant() {
    }
}
