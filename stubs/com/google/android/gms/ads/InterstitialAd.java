// Stand-in for the ad service's interstitial, which no registry here serves: it holds the
// members that picture calls and never loads an ad, so isLoaded() is false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {}

    public boolean isLoaded() {
        return false;
    }

    public void show() {}
}
