// Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): only the
// members the app calls. Every load answers "no fill" through the caller's failure callback.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
