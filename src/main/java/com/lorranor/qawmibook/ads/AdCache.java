package com.lorranor.qawmibook.ads;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Holds the most recently loaded ad of each type; null means none is ready to show.
 */
public class AdCache {
    public static InterstitialAd interstitialAd;
    public static NativeAd nativeAd;
    public static AdView bannerAdView;

    /**
     * An interstitial shows once, so it is taken out of the cache; null when none is ready.
     */
    public static InterstitialAd takeInterstitialAd() {
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        return ad;
    }
}
