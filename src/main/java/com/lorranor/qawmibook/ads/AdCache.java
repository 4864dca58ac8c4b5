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
}
