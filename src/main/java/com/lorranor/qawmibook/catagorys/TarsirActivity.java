/*
 * Shows three tafsir cards under a toolbar. The toolbar title comes from the "title_key" extra of
 * the launching Intent and falls back to the app name when that extra is null or empty. The
 * resolved title is kept in a field and appended to each card's own prefix, so onCreate must set
 * it before any card can be tapped. Each card sends ListBooksRetrofit a composed title and a fixed
 * int_key through AdHelper.showInterstitialOrLaunch. The ad-free card uses the same helper to
 * reach AdfreeActivity.
 */
package com.lorranor.qawmibook.catagorys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.AdfreeActivity;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.retrivebooks.ListBooksRetrofit;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class TarsirActivity extends AppCompatActivity {
    /**
     * The three language cards are looked up and wired in onCreate, each with its own int_key
     * value.
     */
    CardView bangla_tafsir, arabicbtn, englishbtn;
    private Toolbar toolbar;
    String title;
    LinearLayout add;
    LinearLayout adslayout;
    private LinearLayout bannerContainer;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarsir);
        // Same inset handling as the other category screen: the root view is padded by the system
        // bar insets, and the insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        toolbar = findViewById(R.id.toolbar);
        add = findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TarsirActivity.this, AdfreeActivity.class);
                AdHelper.showInterstitialOrLaunch(TarsirActivity.this, intent);
            }
        });
        // The container must be found before it is handed to the banner call.
        bannerContainer = findViewById(R.id.ads_bannar_server);

        // Show banner
        AdHelper.showBanner(this, bannerContainer);
        // This must come before the getSupportActionBar calls below, which rely on the toolbar
        // already being installed as the action bar.
        setSupportActionBar(toolbar);
        // A present but empty extra is handled like a missing one. For example, "" fails the
        // isEmpty check, takes the else branch, and leaves both the bar and the field holding the
        // app name.
        title = getIntent().getStringExtra("title_key");
        // Check if the title is not null or empty
        if (title != null && !title.isEmpty()) {
            // Set the title to the ActionBar
            getSupportActionBar().setTitle(title);
        } else {
            // Optionally set a default title if none is found; the cards pass it on too
            getSupportActionBar().setTitle(R.string.app_name);
            title = getString(R.string.app_name);
        }
        bangla_tafsir = findViewById(R.id.bangla_tafsir);
        bangla_tafsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TarsirActivity.this, ListBooksRetrofit.class);
                // The list title is built as the language prefix, then " - ", then the title this
                // screen received, or the app name if none arrived.
                intent.putExtra("title_key", "বাংলা তাফসীর - " + title);
                // The three cards send 69, 70 and 71 in turn. These values are separate from the
                // 12 to 37 range that MotonActivity sends.
                intent.putExtra("int_key", 69);
                AdHelper.showInterstitialOrLaunch(TarsirActivity.this, intent);
            }
        });
        arabicbtn = findViewById(R.id.arabicbtn);
        arabicbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TarsirActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "আরবী তাফসীর - " + title);
                intent.putExtra("int_key", 70);
                AdHelper.showInterstitialOrLaunch(TarsirActivity.this, intent);
            }
        });
        englishbtn = findViewById(R.id.englishbtn);
        englishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TarsirActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "ইংরেজি তাফসীর - " + title);
                intent.putExtra("int_key", 71);
                // Reads the title field at tap time. Because onCreate has already set it, the
                // composed string always ends with a non-empty title.
                AdHelper.showInterstitialOrLaunch(TarsirActivity.this, intent);
            }
        });
    }
}
