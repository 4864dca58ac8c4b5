/*
 * Tests the ad layer. Ad unit ids are fetched from the server into preferences, and an answer
 * without the expected ids is ignored. The target screen is reached whether or not an interstitial
 * is cached or a network is present. A cached banner or native ad is moved into whichever
 * container a screen offers. AdCache holds static ads shared across screens, so tests place ads
 * there directly and clear them afterwards.
 */
package com.lorranor.qawmibook.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.AdfreeActivity;
import com.lorranor.qawmibook.activity.SettingsActivity;
import com.lorranor.qawmibook.host.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A plain activity supplies a context, preferences and a record of started intents, and one is
     * built per test instance.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearCache() {
        // The cache fields are static and outlive a test, so they are reset to keep tests
        // independent.
        AdCache.interstitialAd = null;
        AdCache.bannerAdView = null;
        AdCache.nativeAd = null;
    }

    /** Idles the main looper until the stored banner id is what is expected, at most ten seconds. */
    private String waitForBannerId(String expected) throws InterruptedException {
        // Stops as soon as the stored id matches. Otherwise it runs 100 rounds of 100 ms real
        // sleep and 100 ms looper time, about ten seconds, then returns whatever is stored.
        for (int i = 0; i < 100 && !expected.equals(Admob.getPref(Admob.banner1, activity)); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return Admob.getPref(Admob.banner1, activity);
    }

    @Test
    public void adUnitIdsAreFetchedFromTheServerAndStored() throws Exception {
        Backend backend = Backend.start();
        try {
            Admob.fetchAdUnitsFromServer(activity);
            assertEquals("stand-in-banner", waitForBannerId("stand-in-banner"));
            assertEquals("stand-in-interstitial", Admob.getPref(Admob.interstitial1, activity));
            assertEquals("stand-in-native", Admob.getPref(Admob.native1, activity));
        } finally {
            backend.shutdown();
        }
    }

    @Test
    public void malformedAnswerChangesNothing() throws Exception {
        MockWebServer server = new MockWebServer();
        // This answer lacks the ad ids the good answer carries, so the banner id set below must
        // stay unchanged.
        server.enqueue(new MockResponse().setBody("{\"admob\":\"none\"}"));
        server.start();
        try {
            Admob.setPref("old", Admob.banner1, activity);
            // The fetch takes its base address from this system property, and the request reaching
            // the mock server confirms the redirect.
            System.setProperty("qawmibook.weblink", server.url("/").toString());
            Admob.fetchAdUnitsFromServer(activity);
            // Waiting for the request proves the fetch actually ran before the stored value is
            // checked.
            assertNotNull(server.takeRequest(10, TimeUnit.SECONDS));
            // Waiting for an id that never comes uses up the whole wait, which gives a late write
            // time to happen before the old value is checked.
            assertEquals("old", waitForBannerId("never"));
        } finally {
            // Cleared so that later tests use the default address again.
            System.clearProperty("qawmibook.weblink");
            server.shutdown();
        }
    }

    @Test
    public void interstitialOrLaunchAlwaysReachesTheTarget() {
        Intent target = new Intent(activity, SettingsActivity.class);
        AdHelper.showInterstitialOrLaunch(activity, target);
        // With no interstitial cached, the target intent is started at once.
        assertEquals(target, shadowOf(activity).getNextStartedActivity());

        // With an interstitial cached, the Runnable overload still runs the action.
        AdCache.interstitialAd = new InterstitialAd();
        boolean[] ran = {false};
        AdHelper.showInterstitialOrLaunch(activity, () -> ran[0] = true);
        assertTrue(ran[0]);
    }

    @Test
    public void noNetworkOpensTheTargetAtOnce() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Even with an ad cached, having no network means the target opens at once.
        AdCache.interstitialAd = new InterstitialAd();
        Admob.showAdOrLaunchActivity(activity, AdfreeActivity.class);
        assertEquals(AdfreeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cachedBannerMovesToTheNewContainer() {
        LinearLayout first = new LinearLayout(activity);
        LinearLayout second = new LinearLayout(activity);
        AdView banner = new AdView(activity);
        first.addView(banner);
        // The banner already has a parent, and an Android view can have only one, so showing it
        // elsewhere must detach it first.
        AdCache.bannerAdView = banner; // loaded and shown on an earlier screen
        AdHelper.showBanner(activity, second);
        assertEquals(0, first.getChildCount());
        assertSame(banner, second.getChildAt(0));
        // The Admob entry point moves the banner back the same way, leaving the second container
        // empty.
        Admob.setBanner(activity, first);
        assertEquals(0, second.getChildCount());
        assertSame(banner, first.getChildAt(0));
    }

    @Test
    public void cachedNativeAdIsShownInTheContainer() {
        // Only a headline and a call to action are given. The null body, icon, rating and media
        // check that filling the layout copes with missing parts.
        AdCache.nativeAd = new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return null; }
            public String getCallToAction() { return "Open"; }
            public Image getIcon() { return null; }
            public Double getStarRating() { return null; }
            public Object getMediaContent() { return null; }
        };
        FrameLayout container = new FrameLayout(activity);
        // The native ad layout is placed in the container and filled from the cached ad.
        AdHelper.showNative(activity, container);
        assertEquals("Headline", ((TextView) container.findViewById(R.id.ad_headline)).getText().toString());
    }
}
