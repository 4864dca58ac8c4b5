/*
 * Callback-based loaders for interstitial, banner and native ads that hand each ad to the caller
 * instead of writing to AdCache. Each builds a fresh AdRequest with no options, and the caller
 * supplies the ad unit id.
 */
package com.lorranor.qawmibook.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdUtils {

    // Receives the loaded interstitial, or null if loading failed.
    public interface InterstitialCallback {
        void onAdLoaded(InterstitialAd ad);
    }

    // Receives the banner view once its load has been requested.
    public interface BannerCallback {
        void onBannerLoaded(AdView adView);
    }

    // Receives each loaded native ad.
    public interface NativeCallback {
        void onNativeLoaded(NativeAd nativeAd);
    }

    public static void loadInterstitial(Activity activity, String adUnitId, final InterstitialCallback callback) {
        InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                callback.onAdLoaded(interstitialAd);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A load failure is reported through the same method with null, so callers must
                // check for null before showing.
                callback.onAdLoaded(null); // null indicates failure
            }
        });
    }

    public static void loadBanner(Activity activity, String adUnitId, final BannerCallback callback) {
        // Initializes the Mobile Ads SDK with an empty completion callback before the view is
        // created.
        MobileAds.initialize(activity, initializationStatus -> { });

        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.LARGE_BANNER);
        adView.setAdUnitId(adUnitId);
        adView.loadAd(new AdRequest.Builder().build());

        // The callback gets the view right after loadAd is called, before the load has finished or
        // failed; the view fills in when the ad arrives.
        callback.onBannerLoaded(adView);
    }

    public static void loadNative(Activity activity, String adUnitId, final NativeCallback callback) {
        // Each native ad the loader delivers goes to the callback. No failure is reported, so
        // after a failed load the callback is never called.
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(ad -> callback.onNativeLoaded(ad))
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
