package com.lorranor.qawmibook.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorranor.qawmibook.R;

/**
 * Stores the audio on/off choice in the "AppPreferences" file under "audioEnabled"; other screens
 * reading that key must use the same default of true.
 */
public class SettingsActivity extends AppCompatActivity {
    TextView audio_description;
    private Switch switchAudio;
    private static final String PREFS_NAME = "AppPreferences";
    private static final String KEY_AUDIO_ENABLED = "audioEnabled";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Connect the switch from the layout
        switchAudio = findViewById(R.id.switchAudio);
        audio_description = findViewById(R.id.audio_description);
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Retrieve saved state, defaulting to true (enabled)
        boolean isAudioEnabled = preferences.getBoolean(KEY_AUDIO_ENABLED, true);

        // Reflect saved state in the UI
        switchAudio.setChecked(isAudioEnabled);
        audio_description.setText(isAudioEnabled ? "Audio is enabled" : " Audio is disabled");

        // Listen for changes to the switch
        switchAudio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Save the new state to SharedPreferences
            SharedPreferences.Editor editor = preferences.edit();
            // The value is written on every toggle, so the saved state always matches the switch
            // after apply() finishes.
            editor.putBoolean(KEY_AUDIO_ENABLED, isChecked);
            editor.apply(); // Use apply() to save changes asynchronously
            // Update the description to match the switch state
            if (isChecked) {
                // The same text is set on opening, from the saved state.
                audio_description.setText("Audio is enabled");
            } else {
                audio_description.setText(" Audio is disabled");
            }
        });
    }
}
