/*
 * Shows a banner ad and a button that plays an interstitial ad on demand. Each click takes the
 * interstitial held in AdCache and shows it. When that ad is dismissed or fails to show, it starts
 * loading the next one. When no ad is cached, the user gets a short toast and a new load is
 * started, so a later click can succeed.
 */
package com.lorranor.qawmibook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdCache;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.ads.Admob;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdfreeActivity extends AppCompatActivity {
    LinearLayout adslayout;
    Button button;
    private LinearLayout bannerContainer;

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adfree);
        // Pads the root view by the system-bar insets so the layout is not drawn under the status
        // or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        bannerContainer = findViewById(R.id.ads_bannar_server);
        // Show the banner ad for this activity
        AdHelper.showBanner(this, bannerContainer);

        button = findViewById(R.id.showAd);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache field is checked before the take, and both happen in the same click on
                // the UI thread, so the ad taken is the one just seen as present.
                if (AdCache.interstitialAd != null) {
                    InterstitialAd shown = AdCache.takeInterstitialAd();
                    // The callback is attached before show() so dismissal and show failure are
                    // both caught. Either way the next ad is loaded.
                    shown.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // ad dismissed; preload again
                            Admob.preloadInterstitialAd(AdfreeActivity.this);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // ad failed to show; preload again
                            Admob.preloadInterstitialAd(AdfreeActivity.this);
                        }
                    });
                    shown.show(AdfreeActivity.this);
                } else {
                    // No ad ready: notify the user and preload again
                    Toast.makeText(AdfreeActivity.this, "⚠️ বিজ্ঞাপন লোড হয়নি, পরে আবার চেষ্টা করুন", Toast.LENGTH_SHORT).show();
                    Admob.preloadInterstitialAd(AdfreeActivity.this);
                }
            }
        });

    }
}
