// Stand-in for the Facebook Audience Network interstitial: ads are an outside service that is not
// rebuilt here. A load fills at once, as no ad server is reached; show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
    }
}
