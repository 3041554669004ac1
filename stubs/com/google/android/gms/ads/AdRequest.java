/* Stand-in for the Google Mobile Ads SDK's AdRequest; carries nothing, since the ad stand-in never fills. */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
