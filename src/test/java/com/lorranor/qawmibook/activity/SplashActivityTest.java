/*
 * Checks the splash screen's start-up paths. These are: sound played or kept silent by the stored
 * audio flag, the first-launch network check with its retry-or-exit dialog, storing ad unit ids
 * fetched from a local Backend, and the later-launch path that skips the check. Tests read and
 * write the same AppPreferences file the splash uses and reach its private media player by
 * reflection. The main looper is advanced by hand because the logo loads on a background thread
 * and the screen waits before moving on.
 */
package com.lorranor.qawmibook.activity;

import static com.lorranor.qawmibook.Polling.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.Admob;
import com.lorranor.qawmibook.host.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

    @Before
    public void knowTheSound() {
        // Gives every media source a 60000 ms duration and no preparation delay, so the shadow
        // player can prepare and report that it is playing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Idles until the splash starts another screen (the logo loads on a background thread). */
    private static Intent waitForNext(SplashActivity splash) throws InterruptedException {
        // Makes up to 100 rounds of a 20 ms real sleep plus 100 ms of looper time, about two
        // seconds of wall clock and ten of simulated time. It returns null if nothing has started
        // by then.
        for (int i = 0; i < 100; i++) {
            // The real sleep gives the background logo load time to finish, which idling the
            // looper alone would not.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
        }
        return null;
    }

    private static MediaPlayer player(SplashActivity splash) throws Exception {
        // The player field is private, so it is read by reflection, and renaming it breaks these
        // tests.
        Field f = SplashActivity.class.getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        return (MediaPlayer) f.get(splash);
    }

    @Test
    public void firstLaunchWithNetworkPlaysSoundStoresAdIdsClearsFlagAndOpensHome() throws Exception {
        Backend backend = Backend.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // Audio defaults to on, so a fresh launch is already playing right after setup.
            assertTrue(player(splash).isPlaying());
            Intent next = waitForNext(splash);
            assertEquals(FirstMainActivity.class.getName(), next.getComponent().getClassName());
            // On the networked first launch the flag is cleared, while the offline test shows it
            // stays true when the check fails.
            assertFalse(prefs.getBoolean("firstLaunch", true));
            assertTrue(splash.isFinishing());
            // The ad unit ids arrive in the background and may be stored after home opens, so this
            // polls instead of asserting at once.
            waitFor(() -> "stand-in-banner".equals(Admob.getPref(Admob.banner1, splash)));
        } finally {
            backend.shutdown();
        }
    }

    @Test
    public void audioOffKeepsSilent() throws Exception {
        prefs.edit().putBoolean("audioEnabled", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(player(splash).isPlaying());
    }

    @Test
    public void offlineFirstLaunchAsksRetryOrExit() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no active network makes the first-launch connectivity check fail.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing opens even after the whole wait, and the flag stays true, so the next start
        // checks again.
        assertNull(waitForNext(splash));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(prefs.getBoolean("firstLaunch", true));

        // Retry while still offline asks again; Exit closes the splash.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The retry click runs the check again through the main looper, and idling lets it post a
        // new dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A different dialog instance proves the check ran again, rather than the old dialog
        // staying up.
        assertTrue(again != dialog && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheWaitOpensNothing() throws Exception {
        // Marking the first launch as done selects the path with no network check.
        prefs.edit().putBoolean("firstLaunch", false).commit();
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        LottieAnimationView logo = controller.get().findViewById(R.id.logo);
        waitFor(() -> logo.getComposition() != null && !logo.isAnimating()); // the 2000 ms wait begins
        // Tearing the screen down during the wait must drop the pending start, so idling past the
        // wait opens nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void laterLaunchSkipsTheNetworkCheck() throws Exception {
        prefs.edit().putBoolean("firstLaunch", false).commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Even with no network, a later launch reaches the home screen because the check is
        // skipped.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(FirstMainActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
    }
}
