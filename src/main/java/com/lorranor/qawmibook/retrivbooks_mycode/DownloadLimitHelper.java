package com.lorranor.qawmibook.retrivbooks_mycode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Allows MAX_DOWNLOADS book downloads per 24 hours. The period starts with the first download
 * counted and the count starts again from zero once 24 hours have passed since then.
 */
public class DownloadLimitHelper {

    /**
     * canDownloadBooks is true for counts 0 to 4, so the fifth download is the last one allowed in
     * a period.
     */
    public static final int MAX_DOWNLOADS = 5;
    // 86400000 ms = 24 × 60 × 60 × 1000, one day.
    private static final long LIMIT_PERIOD = 86400000L;

    private static final String PREF_NAME = "DownloadLimitPrefs";
    private static final String KEY_DOWNLOAD_COUNT = "download_count";
    private static final String KEY_PERIOD_START = "period_start_time";

    public static boolean canDownloadBooks(Context context) {
        return getDownloadCount(context) < MAX_DOWNLOADS;
    }

    public static void incrementDownloadCount(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // getDownloadCount has already cleared an expired count, so 0 here means a new period.
        int count = getDownloadCount(context);
        SharedPreferences.Editor editor = preferences.edit();
        if (count == 0) {
            // The first download of a new period starts the 24 hours
            editor.putLong(KEY_PERIOD_START, System.currentTimeMillis());
        }
        editor.putInt(KEY_DOWNLOAD_COUNT, count + 1);
        editor.apply();
    }

    /**
     * The downloads counted in the current period; 0 once the period is over, in which case the
     * stored count is cleared as well.
     */
    public static int getDownloadCount(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // A period start that was never stored reads as 0. The elapsed time then always exceeds a
        // day, so a fresh install counts 0.
        long periodStart = preferences.getLong(KEY_PERIOD_START, 0);
        // The test is >=, so the count resets exactly 86400000 ms after the first download of the
        // period.
        if (System.currentTimeMillis() - periodStart >= LIMIT_PERIOD) {
            if (preferences.getInt(KEY_DOWNLOAD_COUNT, 0) != 0) {
                preferences.edit().putInt(KEY_DOWNLOAD_COUNT, 0).apply();
            }
            return 0;
        }
        return preferences.getInt(KEY_DOWNLOAD_COUNT, 0);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
