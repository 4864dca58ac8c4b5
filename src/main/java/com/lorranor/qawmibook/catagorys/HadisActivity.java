/*
 * Shows three cards that each open ListBooksRetrofit, plus a toolbar, an ad-free link and a banner
 * slot. The title suffix comes from the launching Intent's "title_key" extra and is shown in the
 * toolbar. When that extra is null or empty, the app name is used instead. Each card appends the
 * suffix to its own label, sends a fixed number (73, 74 or 75) and launches through
 * AdHelper.showInterstitialOrLaunch.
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

public class HadisActivity extends AppCompatActivity {
    CardView arabicbtn,bangla_tafsir,englishbtn;
    LinearLayout adslayout,add;
/**
 * onCreate resolves this field before any card can be clicked. The listeners read it at click
 * time, so by then it holds either the extra or the app name, never null.
 */
String title;
    private LinearLayout bannerContainer;
    private InterstitialAd mInterstitialAd;
    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hadis);
        // Pads the root by the system bar insets and returns them unconsumed for child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        bannerContainer = findViewById(R.id.ads_bannar_server);
        AdHelper.showBanner(this,bannerContainer);



        toolbar=findViewById(R.id.toolbar);
        //add free
        add=  findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intentFree = new Intent(HadisActivity.this, AdfreeActivity.class);
                AdHelper.showInterstitialOrLaunch(HadisActivity.this,intentFree);
            }
        });


        // Installs the toolbar as the action bar. The getSupportActionBar calls below act on it
        // only because this line runs first.
        setSupportActionBar(toolbar);
        Intent intent = getIntent();
        // Retrieve values from intent
         title = intent.getStringExtra("title_key");

        // Check if intent extras are present
        if (title != null && !title.isEmpty())
        {
            // For example, if the screen is launched with "X" as title_key, the toolbar shows "X"
            // and the bangla_tafsir card sends its label followed by " - X" together with 73.
            getSupportActionBar().setTitle(title);
        } else {
           // Fallback to the default action bar  title; a null or empty title becomes the app
           // name, which the cards then pass on too.
            getSupportActionBar().setTitle(R.string.app_name);
            title = getString(R.string.app_name);

        }



        bangla_tafsir=findViewById(R.id.bangla_tafsir);
        bangla_tafsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activity = new Intent( HadisActivity.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u09ac\u09be\u0982\u09b2\u09be \u09b9\u09be\u09a6\u09c0\u09b8" +" - "+title);
                // The bangla_tafsir, arabicbtn and englishbtn cards send 73, 74 and 75 under
                // "int_key", one distinct number per card.
                activity.putExtra("int_key", 73);

                AdHelper.showInterstitialOrLaunch(HadisActivity.this,activity);
            }
        });

        arabicbtn=findViewById(R.id.arabicbtn);
        arabicbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( HadisActivity.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u0986\u09b0\u09ac\u09bf \u09b9\u09be\u09a6\u09c0\u09b8" + " - "+title );
                activity.putExtra("int_key", 74);
                AdHelper.showInterstitialOrLaunch(HadisActivity.this,activity);
            }
        });

        englishbtn=findViewById(R.id.englishbtn);
        englishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( HadisActivity.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u0987\u0982\u09b0\u09c7\u099c\u09c0 \u09b9\u09be\u09a6\u09c0\u09b8" + " - "+title);
                activity.putExtra("int_key", 75);
                AdHelper.showInterstitialOrLaunch(HadisActivity.this,activity);
            }
        });
    }
}
