/*
 * Runs the app from the splash to the home screen through AppStart against a local Backend. It
 * checks that both screens were saved as non-empty PNG files in a temporary folder.
 */
package com.lorranor.qawmibook.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorranor.qawmibook.host.AppStart;
import com.lorranor.qawmibook.host.Backend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startRunsFromSplashToHomeAndSavesBothScreens() throws Exception {
        // The backend is shut down in the finally block, so a failing assertion does not leave it
        // running for later tests.
        Backend backend = Backend.start();
        try {
            // AppStart writes its screenshots into the given folder and returns the activity it
            // ended on.
            Activity home = AppStart.run(folder.getRoot());
            assertTrue(home instanceof FirstMainActivity);
            assertTrue(new File(folder.getRoot(), "splash.png").length() > 0);
            assertTrue(new File(folder.getRoot(), "home.png").length() > 0);
        } finally {
            backend.shutdown();
        }
    }
}
