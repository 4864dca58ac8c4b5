/*
 * Drives the settings screen under Robolectric. It flips the audio switch and checks both the
 * stored preference and the description text. It then builds a second screen to confirm the choice
 * is read back from the same AppPreferences file.
 */
package com.lorranor.qawmibook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import com.lorranor.qawmibook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void switchShowsAndStoresTheAudioChoice() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch audio = settings.findViewById(R.id.switchAudio);
        assertTrue(audio.isChecked());
        audio.performClick();
        // The read uses a default of true, so false can only come from a value the click wrote.
        assertFalse(settings.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE).getBoolean("audioEnabled", true));
        assertEquals("Audio is disabled", ((TextView) settings.findViewById(R.id.audio_description)).getText().toString().trim());

        // A separately built activity shows that the switch follows the stored flag, not state
        // kept in the first instance.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((Switch) reopened.findViewById(R.id.switchAudio)).isChecked());
    }
}
