/*
 * Checks that the remote web link is stored in MySharedPrefs and fetched at most once a day. The
 * link reads a default before any fetch and the fetched value after the first. A second fetch
 * within the day leaves it unchanged even though the source now holds another link. The source is
 * a system property that is cleared after the test.
 */
package com.lorranor.qawmibook.configertools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyRemoteConfigurationTest {

    @After
    public void clearServer() {
        System.clearProperty("remoteconfig.weblink");
    }

    @Test
    public void weblinkIsFetchedAtMostOnceADay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("https://bookshop.example/", MyRemoteConfiguration.getWebLinkFromPrefs(activity));

        System.setProperty("remoteconfig.weblink", "http://127.0.0.1:1/first/");
        new MyRemoteConfiguration();
        MyRemoteConfiguration.initializeRemoteConfig(activity);
        // Idling the main looper lets the fetched value be delivered and stored before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/first/", MyRemoteConfiguration.getWebLinkFromPrefs(activity));
        // A stored fetch time above zero is what makes the second call count as within the day.
        assertTrue(activity.getSharedPreferences("MySharedPrefs", Context.MODE_PRIVATE).getLong("last_fetch_time", 0) > 0);

        // Within the day the stored link stays, whatever the server now holds.
        System.setProperty("remoteconfig.weblink", "http://127.0.0.1:1/second/");
        MyRemoteConfiguration.initializeRemoteConfig(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/first/", MyRemoteConfiguration.getWebLinkFromPrefs(activity));
    }
}
