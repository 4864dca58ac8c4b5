/*
 * Tests the ad-free screen's show-ad button under Robolectric. With no cached interstitial, a
 * click must produce the screen's warning toast. With a cached one, the ad is shown and the cache
 * is empty once the main looper has run the reload. AdCache is static, so each test clears it
 * afterwards.
 */
package com.lorranor.qawmibook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdCache;
import com.lorranor.qawmibook.ads.Admob;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdfreeActivityTest {

    @After
    public void clearCache() {
        // Clears the static cache so an ad set in one test cannot change the outcome of the next.
        AdCache.interstitialAd = null;
        AdCache.bannerAdView = null;
    }

    @Test
    public void showAdWithNoAdReadyToasts() {
        AdfreeActivity page = Robolectric.buildActivity(AdfreeActivity.class).setup().get();
        page.findViewById(R.id.showAd).performClick();
        assertEquals("⚠️ বিজ্ঞাপন লোড হয়নি, পরে আবার চেষ্টা করুন", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showAdShowsTheCachedAdAndReloadsAfterItCloses() {
        // Stores an interstitial unit id so the reload after closing has a unit to request.
        Admob.setPref("unit", Admob.interstitial1, androidx.test.core.app.ApplicationProvider.getApplicationContext());
        AdfreeActivity page = Robolectric.buildActivity(AdfreeActivity.class).setup().get();
        // The ad is cached after setup, so the click finds it ready.
        AdCache.interstitialAd = new InterstitialAd();
        page.findViewById(R.id.showAd).performClick();
        // The reload after closing replaces the cached ad; the stand-in answers no fill.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AdCache.interstitialAd);
        // No toast is expected on this path, since the warning appears only when no ad is ready.
        assertNull(ShadowToast.getLatestToast());
    }
}
