// Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): only the
// members the app calls. Every load answers "no fill" through the caller's failure callback.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
