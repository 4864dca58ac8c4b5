package com.lorranor.qawmibook.configertools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorranor.qawmibook.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

/**
 * Fetches the "weblink" value at most once per day and caches it together with the fetch time in
 * SharedPreferences.
 */
public class MyRemoteConfiguration {
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    // Shared Preferences Keys
    private static final String WEBLINK_PREF_KEY = "weblink_pref";
    private static final String LAST_FETCH_TIME_KEY = "last_fetch_time";
    private static final String WEBLINK_KEY="weblink";

    // Shared Preferences file name
    private static final String SHARED_PREF_NAME = "MySharedPrefs";

    // Constructor
    public MyRemoteConfiguration() {
        // The static field is set only here, so the constructor must run before
        // initializeRemoteConfig or the fetch dereferences null.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // The one-second interval lets fetchAndActivate reach the server whenever the daily check
        // below allows it.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1)
                .build();

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    // Initialize and Fetch Remote Config Values
    public static void initializeRemoteConfig(Activity activity) {
        fetchRemoteConfigValues(activity);
    }

    private static void fetchRemoteConfigValues(Activity activity) {
        // 86400000 ms = 24 × 60 × 60 × 1000, one day.
        long cacheExpiration = 86400000;  // 1 day
        long lastFetchTime = getLastFetchTimeFromPrefs(activity);
        long currentTime = System.currentTimeMillis();

        // Check if the 24 hours have passed since the last fetch
        if (currentTime - lastFetchTime > cacheExpiration) {
            // The listener is bound to the activity and is not delivered once the activity is
            // destroyed, in which case nothing is saved.
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            // On failure the fetch time is not stored, so the next call tries
                            // again.
                            if (task.isSuccessful()) {
                                // Retrieve the web link value and save it to SharedPreferences
                                String webLink = mFirebaseRemoteConfig.getString(WEBLINK_KEY);
                                saveWebLinkToPrefs(activity, webLink);

                                // Save the current time as the last fetch time
                                saveLastFetchTimeToPrefs(activity, currentTime);
                            }
                        }
                    });
        } else {
            // If it's been less than 24 hours, read the saved weblink from SharedPreferences
            getWebLinkFromPrefs(activity);

        }
    }

    // Method to save the weblink in SharedPreferences
    private static void saveWebLinkToPrefs(Context context, String webLink) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(WEBLINK_PREF_KEY, webLink);
        // apply() writes asynchronously; an immediate read through the same SharedPreferences
        // still sees the new value.
        editor.apply();
    }

    // Method to save the last fetch time in SharedPreferences
    private static void saveLastFetchTimeToPrefs(Context context, long currentTime) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(LAST_FETCH_TIME_KEY, currentTime);
        editor.apply();
    }

    // Method to get the last fetch time from SharedPreferences
    private static long getLastFetchTimeFromPrefs(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getLong(LAST_FETCH_TIME_KEY, 0);  // Default to 0 if no last fetch time found
    }

    // Method to get the web link from SharedPreferences
    public static String getWebLinkFromPrefs(Context activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // The default is returned only when nothing has been stored under the key; the System
        // property "qawmibook.weblink" replaces it (runs and tests point it at this machine).
        return sharedPreferences.getString(WEBLINK_PREF_KEY, System.getProperty("qawmibook.weblink", "https://bookshop.example/"));  // Default link if not found
    }
}
