/*
 * Central ad manager built on shared static state. It downloads ad unit ids from a server, stores
 * them in the adPref preference file, and preloads interstitial, banner and native ads into
 * AdCache's static fields. Screens then call the set and show methods, which use the cached ad if
 * one is ready and otherwise start a preload so that a later call can use it. The interstitial
 * path takes the ad out of the cache when it is shown, navigates after the ad closes or fails, and
 * then reloads. All ad unit ids are read back from preferences by key, so until a fetch succeeds
 * the interstitial preload does nothing.
 */
package com.lorranor.qawmibook.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.configertools.MyRemoteConfiguration;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.json.JSONArray;
import org.json.JSONObject;

public class Admob {
    /**
     * Preference keys under which the fetched ad unit ids are stored; these are not ad unit ids
     * themselves.
     */
    public static String banner1 = "isBanner1";
    public static String interstitial1 = "isInterstitial1";
    public static String native1 = "isNative1";
    public static String testBanner = "";
    public static String testInterstitial = "";
    public static String testNative = "";

    public static String AdsTag = "adsDebugTool";

    /**
     * ✅ Fetch Ad Units and preload ads
     */
    public static void fetchAdUnitsFromServer(final Activity context) {
        // A new Volley queue is created on each call; its response and error callbacks run on the
        // main thread.
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, getUrl(context),
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray admobArray = jsonObject.getJSONArray("admob");
                        // Only the first element of the admob array is used; an empty array or a
                        // missing key throws and ends up in the catch below.
                        JSONObject admobObj = admobArray.getJSONObject(0);

                        // ✅ Fetch Ad Unit IDs
                        String bannerId = admobObj.getString("banner1");
                        String interstitialId = admobObj.getString("interstitial1");
                        String nativeId = admobObj.getString("native");

                        // All three ids are read before any is stored, so a response that lacks
                        // one of them stores none and preloads nothing.
                        setPref(bannerId, Admob.banner1, context);
                        setPref(interstitialId, Admob.interstitial1, context);
                        setPref(nativeId, Admob.native1, context);
                        Toast.makeText(context, "✅(Load)", Toast.LENGTH_SHORT).show();

                        // ✅ Preload all ad types
                        preloadInterstitialAd(context);
                        preloadBannerAd(context);
                        preloadNativeAd(context);

                    } catch (Exception e) {
                        Log.e(Admob.AdsTag, "Parse Error: " + e.getMessage());
                    }
                },
                error -> Log.e(Admob.AdsTag, "Fetch Error: " + error.getMessage())
        );

        queue.add(stringRequest);
    }

    /**
     *  Preload Interstitial Ad
     */
    public static void preloadInterstitialAd(final Context context) {
        String interstitialID = getPref(interstitial1, context);
        // An empty id means nothing has been fetched yet, so no load is attempted.
        if (interstitialID.isEmpty()) {
            return;
        }

        InterstitialAd.load(context, interstitialID, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        AdCache.interstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // A failed load also clears any ad cached earlier, so callers fall back to
                        // navigating without an ad.
                        AdCache.interstitialAd = null;
                    }
                });
    }

    /**
     *  Preload Banner Ad
     */
    public static void preloadBannerAd(Activity context) {
        // Initializes the Mobile Ads SDK with an empty completion callback. This banner uses the
        // standard BANNER size, while the fallback in AdHelper uses LARGE_BANNER.
        MobileAds.initialize(context, initializationStatus -> {});

        final AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(getPref(banner1, context));
        mAdView.loadAd(new AdRequest.Builder().build());

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only a loaded view enters the cache; a failure clears whatever banner was cached
                // before.
                AdCache.bannerAdView = mAdView;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                AdCache.bannerAdView = null;
            }
        });
    }

    /**
     * Preload Native Ad
     */
    public static void preloadNativeAd(Activity context) {
        AdLoader.Builder builder = new AdLoader.Builder(context, getPref(native1, context));
        builder.forNativeAd(nativeAd -> {
                    // The ad it replaces is released first.
                    if (AdCache.nativeAd != null) AdCache.nativeAd.destroy();
                    AdCache.nativeAd = nativeAd;
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // On failure the cached reference is cleared, so setNativeAd and
                        // AdHelper.showNative request another load on their next call.
                        AdCache.nativeAd = null;
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build());
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     *  ✅ Show Banner from cache
     */
    public static void setBanner(Activity context, LinearLayout bannerContainer) {
        // With no cached banner the container is left unchanged and only a preload starts; a later
        // call shows the result.
        if (AdCache.bannerAdView != null) {
            placeCachedBanner(bannerContainer);
        } else {
            preloadBannerAd(context);
        }
    }

    /**
     * Puts the cached banner in the container. A View can have only one parent, so the banner
     * first leaves the container of an earlier screen.
     */
    static void placeCachedBanner(LinearLayout bannerContainer) {
        // For example, a banner shown on screen A and then placed on screen B is removed from A's
        // container first; otherwise addView would throw because the view already has a parent.
        if (AdCache.bannerAdView.getParent() != null) {
            ((ViewGroup) AdCache.bannerAdView.getParent()).removeView(AdCache.bannerAdView);
        }
        bannerContainer.removeAllViews();
        bannerContainer.addView(AdCache.bannerAdView);
    }

    /**
     *  ✅ Show Native Ad from cache
     */
    public static void setNativeAd(Activity context, FrameLayout nativeAdContainer) {
        if (AdCache.nativeAd != null) {
            // Inflated with no parent, and the cast needs the root of native_ad_layout to be a
            // NativeAdView. The cached ad stays in the cache, so each call renders the same ad
            // again.
            NativeAdView adView = (NativeAdView) context.getLayoutInflater().
                    inflate(R.layout.native_ad_layout, null);
            populateNativeAdView(AdCache.nativeAd, adView);

            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
        } else {
            preloadNativeAd(context);
        }
    }

    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Asset views are registered first so the ad view knows which child holds which asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() != null) {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        } else {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        }

        if (nativeAd.getCallToAction() != null) {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        }

        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).
                    setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }

        // The ad is bound last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     *  ✅ Show cached Interstitial
     */
    public static void showAdOrLaunchActivity(final Activity context, final Class<?> targetActivity) {
        // When offline, the target opens at once and no interstitial preload is attempted.
        if (!isInternetAvailable(context)) {
            context.startActivity(new Intent(context, targetActivity));
            return;
        }

        // Navigation runs whether the ad is dismissed or fails to show, and then the next
        // interstitial is preloaded.
        if (AdCache.interstitialAd != null) {
            // The shown interstitial leaves the cache; the reload caches the next one.
            InterstitialAd shown = AdCache.takeInterstitialAd();
            shown.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            context.startActivity(new Intent(context, targetActivity));
                            preloadInterstitialAd(context);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            context.startActivity(new Intent(context, targetActivity));
                            preloadInterstitialAd(context);
                        }
                    });
            shown.show(context);
        } else {
            context.startActivity(new Intent(context, targetActivity));
            preloadInterstitialAd(context);
        }
    }

    // ✅ SharedPreferences helpers
    public static String getPref(String type, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("adPref", Context.MODE_PRIVATE);
        // A missing key returns an empty string, never null.
        return preferences.getString(type, "");
    }

    public static void setPref(String data, String type, Context context) {
        SharedPreferences preferences = context.getSharedPreferences("adPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(type, data);
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }

    private static String getUrl(Context context) {
        // The base address comes from remote configuration preferences and the fixed path is
        // appended to it directly, so the base must end with a separator.
        return MyRemoteConfiguration.getWebLinkFromPrefs(context) + "myapp/qawmi_book/my_qawmibook.php";
    }

    private static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network or when it is not connected.
        return netInfo != null && netInfo.isConnected();
    }
}
