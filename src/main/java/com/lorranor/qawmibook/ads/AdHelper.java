/*
 * Screen-level helpers that show ads from AdCache when one is ready and fall back otherwise. A
 * missing banner is built and loaded on the spot, a missing native ad is only requested for a
 * later call, and a missing interstitial is skipped. Both interstitial methods take the cached ad
 * out of the cache before showing it, run the caller's navigation after the ad closes or fails to
 * show, and then preload the next interstitial through Admob.
 */
package com.lorranor.qawmibook.ads;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdHelper {

    // Show Banner
    public static void showBanner(Activity activity, LinearLayout bannerContainer) {
        // A cached banner is moved into this container rather than loading a new one.
        if (AdCache.bannerAdView != null) {
            Admob.placeCachedBanner(bannerContainer);
        } else {
            // fallback
            AdView adView = new AdView(activity);
            // The unit id comes from the preferences that Admob fills after fetching; before that
            // it is an empty string.
            adView.setAdUnitId(Admob.getPref(Admob.banner1, activity));
            adView.setAdSize(AdSize.LARGE_BANNER);
            // The fallback view is cached only once it has loaded, so a failed or empty-id banner
            // is not reused and the next call tries again.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    AdCache.bannerAdView = adView;
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
            // The container is cleared first so repeated calls leave only one banner in it.
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
        }
    }

    // Show Native
    public static void showNative(Activity activity, FrameLayout nativeContainer) {
        // Without a cached native ad this call shows nothing; it only starts a load, and a later
        // call finds the ad in the cache.
        if (AdCache.nativeAd != null) {
            Admob.setNativeAd(activity, nativeContainer);
        } else {
            Admob.preloadNativeAd(activity);
        }
    }

    // Show Interstitial & then launch Activity
    public static void showInterstitialOrLaunch(Activity activity, Intent intent) {
        // The shown interstitial leaves the cache; the reload caches the next one.
        if (AdCache.interstitialAd != null) {
            InterstitialAd shown = AdCache.takeInterstitialAd();
            // Navigation runs in both the dismissed and the failed-to-show callbacks, so the
            // intent starts whether or not the ad appears.
            shown.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    activity.startActivity(intent);
                    Admob.preloadInterstitialAd(activity); // preload again
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    activity.startActivity(intent);
                    Admob.preloadInterstitialAd(activity);
                }
            });
            shown.show(activity);
        } else {
            // With no ad ready, navigation happens at once and an ad is requested for the next
            // call.
            activity.startActivity(intent);
            Admob.preloadInterstitialAd(activity); // preload for next time
        }
    }

    /**
     * Same flow as the Intent overload, but the caller decides through onAdClosed what happens
     * after the ad; it runs on each of the three paths.
     */
    public static void showInterstitialOrLaunch(Activity activity,
                                                Runnable onAdClosed) {
        if (AdCache.interstitialAd != null) {
            InterstitialAd shown = AdCache.takeInterstitialAd();
            shown
                    .setFullScreenContentCallback(
                            new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    onAdClosed.run(); // এখানে তুমি Intent start করবে
                                    Admob.preloadInterstitialAd(activity);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(
                                        AdError adError) {
                                    onAdClosed.run();
                                    Admob.preloadInterstitialAd(activity);
                                }
                            });
            shown.show(activity);
        } else {
            onAdClosed.run();
            Admob.preloadInterstitialAd(activity);
        }
    }
}
