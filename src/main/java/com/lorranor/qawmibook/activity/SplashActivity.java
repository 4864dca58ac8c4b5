/*
 * Shows the splash screen: it plays an optional sound and a Lottie logo animation, starts the
 * ad-unit fetch, checks for an in-app update through Play Core, and then opens FirstMainActivity.
 * The end of the animation drives the launch path. On a first launch a working network is required
 * before the app is marked as launched; on later launches the redirect simply waits 2000 ms. The
 * update check runs at the same time, and the two paths meet through updateDialog and
 * redirectPending, so a redirect that fires while the update dialog is open is held until the
 * dialog is dismissed. All flags live in the AppPreferences file, and onDestroy cancels the
 * pending redirect and releases the player.
 */
package com.lorranor.qawmibook.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.Admob;
import com.lorranor.qawmibook.tools.NetworkUtil;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class SplashActivity extends AppCompatActivity {

    /**
     * Preference file and keys used by every read and write here; a missing key falls back to the
     * default passed at each getBoolean call.
     */
    private static final String PREFS_NAME = "AppPreferences";
    private static final String KEY_FIRST_LAUNCH = "firstLaunch";
    private static final String KEY_UPDATE_SKIPPED = "updateSkipped";
    private static final String KEY_AUDIO_ENABLED = "audioEnabled";
    /**
     * Request code passed to the update flow and matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_UPDATE = 123;

    private boolean isUpdateAvailable = false;
    private AppUpdateManager appUpdateManager;
    private AppUpdateInfo globalAppUpdateInfo;

    private MediaPlayer mediaPlayer;
    private LottieAnimationView logo;
    /**
     * Bound to the main looper so redirectHome runs on the UI thread, where it can inspect the
     * dialog and start an activity.
     */
    private final Handler redirectHandler = new Handler(Looper.getMainLooper());
    private AlertDialog updateDialog;
    /**
     * Set when the redirect timer fires while the update dialog is open; the dialog's dismiss
     * listener reads it to finish the redirect.
     */
    private boolean redirectPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Pads the root view by the system bar insets so content is not drawn under the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Load ad unit ids from the server
        Admob.fetchAdUnitsFromServer(this);

        // ✅ Audio settings read from SharedPreferences
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to true, so sound plays unless the setting was stored as false.
        boolean isAudioEnabled = prefs.getBoolean(KEY_AUDIO_ENABLED, true);

        mediaPlayer = MediaPlayer.create(this, R.raw.splash);

        if (isAudioEnabled && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }

        // ✅ Lottie Animation
        logo = findViewById(R.id.logo);
        logo.playAnimation();
        // The end of the animation starts the launch logic; onDestroy removes this listener so it
        // cannot fire on a destroyed activity.
        logo.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                checkFirstTimeLaunch();
            }
        });

        // Runs alongside the animation; an update dialog may appear while the redirect timer is
        // already counting, and the redirect then waits for the user's choice.
        checkForUpdates();
    }

    /**
     * A missing key counts as a first launch. First launches go through the network check, while
     * later ones go straight to the delayed redirect.
     */
    private void checkFirstTimeLaunch() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        boolean isFirstLaunch = prefs.getBoolean(KEY_FIRST_LAUNCH, true);

        if (isFirstLaunch) {
            checkInternetAndProceed();
        } else {
            delayRedirectHome();
        }
    }

    private void checkInternetAndProceed() {
        // The launched flag is written only after a successful check, so a first launch started
        // offline stays a first launch until a retry finds a connection.
        if (NetworkUtil.isNetworkAvailable(this)) {
            markAppAsLaunched();
            delayRedirectHome();
        } else {
            showNoInternetDialog();
        }
    }

    private void showNoInternetDialog() {
        // The dialog cannot be cancelled, so the user must pick Retry, which reruns the network
        // check and may show this dialog again, or Exit, which finishes the activity.
        new AlertDialog.Builder(this).setTitle("\u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u09aa\u09be\u0993\u09af\u09bc\u09be \u09af\u09be\u09af\u09bc\u09a8\u09bf").setMessage("\u09ab\u09be\u09b0\u09cd\u09b8\u09cd\u099f \u099f\u09be\u0987\u09ae \u098f\u09aa\u099f\u09bf\u09a4\u09c7 \u09aa\u09cd\u09b0\u09ac\u09c7\u09b6 \u0995\u09b0\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u0985\u09ac\u09b6\u09cd\u09af\u0987 \u0986\u09aa\u09a8\u09be\u09b0 \u0987\u09a8\u09cd\u099f\u09be\u09b0\u09a8\u09c7\u099f \u09b8\u0982\u09af\u09cb\u0997 \u099a\u09be\u09b2\u09c1 \u09a5\u09be\u0995\u09a4\u09c7 \u09b9\u09ac\u09c7\u0964").setCancelable(false).setPositiveButton("Retry", (dialog, which) -> checkInternetAndProceed()).setNegativeButton("Exit", (dialog, which) -> finish()).show();
    }

    private void delayRedirectHome() {
        // onDestroy removes the posted runnable, so a splash left within 2000 ms opens nothing.
        redirectHandler.postDelayed(this::redirectHome, 2000);
    }

    private void redirectHome() {
        // An open update dialog is answered first; closing it redirects.
        if (updateDialog != null && updateDialog.isShowing()) {
            // The dismiss listener in showUpdateDialog calls back here once the user answers.
            redirectPending = true;
            return;
        }
        // Finishing after starting the home screen keeps the splash out of the back stack.
        startActivity(new Intent(this, FirstMainActivity.class));
        finish();
    }

    private void markAppAsLaunched() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // apply updates the in-memory value at once, so later reads in this process see false
        // while the disk write happens in the background.
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
    }

    private void markUpdateAsSkipped() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_UPDATE_SKIPPED, true).apply();
    }

    private boolean wasUpdateSkipped() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return prefs.getBoolean(KEY_UPDATE_SKIPPED, false);
    }

    private void checkForUpdates() {
        appUpdateManager = AppUpdateManagerFactory.create(this);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Only an available update that permits the flexible flow counts; a failed check is
            // only logged and the splash carries on.
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                isUpdateAvailable = true;
                globalAppUpdateInfo = appUpdateInfo;

                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                boolean isFirstLaunch = prefs.getBoolean(KEY_FIRST_LAUNCH, true);
                boolean skipped = wasUpdateSkipped();

                // The dialog appears on a first launch even after an earlier skip, or on any
                // launch while the user has never chosen skip. Nothing here resets the skip flag.
                if (isFirstLaunch || !skipped) {
                    showUpdateDialog();
                }
            }
        }).addOnFailureListener(e -> Log.e("InAppUpdate", "Update check failed", e));
    }

    private void showUpdateDialog() {
        // Both buttons dismiss the dialog. The positive button starts the flexible update flow
        // with REQUEST_CODE_UPDATE and the negative one stores the skip flag. The dismiss listener
        // then performs any redirect the timer already held.
        updateDialog = new AlertDialog.Builder(this).setTitle("\u09a8\u09a4\u09c1\u09a8 \u0986\u09aa\u09a1\u09c7\u099f \u0989\u09aa\u09b2\u09ac\u09cd\u09a7").setMessage("\u0986\u09b2\u09b9\u09be\u09ae\u09a6\u09c1\u09b2\u09bf\u09b2\u09cd\u09b2\u09be\u09b9! \u0985\u09cd\u09af\u09be\u09aa\u099f\u09bf\u09b0 \u09a8\u09a4\u09c1\u09a8 \u09b8\u0982\u09b8\u09cd\u0995\u09b0\u09a3\u09c7 \u0986\u09b0\u0993 \u09ad\u09be\u09b2\u09cb \u09b8\u09c7\u09ac\u09be \u0993 \u09b8\u09b9\u099c \u09ac\u09cd\u09af\u09ac\u09b9\u09be\u09b0 \u09a8\u09bf\u09b6\u09cd\u099a\u09bf\u09a4 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u09a6\u09df\u09be \u0995\u09b0\u09c7 \u098f\u0996\u09a8\u0987 \u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8 \u0985\u09a5\u09ac\u09be \u099a\u09be\u0987\u09b2\u09c7 \u09aa\u09b0\u09c7 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964").setCancelable(false).setPositiveButton("\u0986\u09aa\u09a1\u09c7\u099f \u0995\u09b0\u09c1\u09a8", (dialog, which) -> {
            try {
                appUpdateManager.startUpdateFlowForResult(globalAppUpdateInfo, AppUpdateType.FLEXIBLE, SplashActivity.this, REQUEST_CODE_UPDATE);
            } catch (IntentSender.SendIntentException e) {
                Log.e("InAppUpdate", "Update flow error", e);
            }
        }).setNegativeButton("\u09b8\u09cd\u0995\u09bf\u09aa \u0995\u09b0\u09c1\u09a8", (dialog, which) -> markUpdateAsSkipped()).setOnDismissListener(dialog -> {
            if (redirectPending) redirectHome();
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-OK results for the update request are logged; the redirect does not depend on
        // the outcome.
        if (requestCode == REQUEST_CODE_UPDATE && resultCode != RESULT_OK) {
            Log.w("InAppUpdate", "Update canceled or failed with code: " + resultCode);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (logo != null) logo.removeAllAnimatorListeners();
        // A null token removes every pending post, so the delayed redirectHome never runs after
        // destruction.
        redirectHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            // Release frees the player's native resources; clearing the field prevents a second
            // release.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
