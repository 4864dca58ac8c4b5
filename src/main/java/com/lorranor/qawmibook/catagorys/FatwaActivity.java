/*
 * Shows three cards that each open ListBooksRetrofit, plus an ad-free link and a banner slot, all
 * set up in onCreate. Each card sends a display title and a fixed number (77, 78 or 79) in its
 * Intent. Every launch goes through AdHelper.showInterstitialOrLaunch rather than startActivity.
 * The title field is a fixed string appended to each card's own label.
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

public class FatwaActivity extends AppCompatActivity {
CardView arabicbtn,bangla_tafsir,englishbtn;
LinearLayout adslayout,add;
    /**
     * This is the shared suffix for all three card titles. As a field initializer, it is already
     * set by the time onCreate wires the listeners.
     */
    String title = "\u09ab\u09be\u09a4\u0993\u09df\u09be";

    private LinearLayout bannerContainer;
    private InterstitialAd mInterstitialAd;

    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fatwa);
        // Pads the root by the system bar insets and passes the insets on unconsumed, so child
        // views still see them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });



        add=  findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intentFree = new Intent(FatwaActivity.this, AdfreeActivity.class);
                AdHelper.showInterstitialOrLaunch(FatwaActivity.this,intentFree);
            }
        });
        bannerContainer = findViewById(R.id.ads_bannar_server);
        // The banner container id must exist in activity_fatwa, because the lookup result goes
        // straight to AdHelper.showBanner.
        AdHelper.showBanner(this,bannerContainer);





        bangla_tafsir=findViewById(R.id.bangla_tafsir);
        bangla_tafsir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activity = new Intent( FatwaActivity.this, ListBooksRetrofit.class );
                // The title extra is the card's label, then " - ", then the shared title field.
                // The three cards therefore differ only in their leading label and their number.
                activity.putExtra("title_key", "\u09ac\u09be\u0982\u09b2\u09be \u09ab\u09be\u09a4\u0993\u09df\u09be" +" - "+title);
                // ListBooksRetrofit receives 77 under "int_key". The arabicbtn and englishbtn
                // cards send 78 and 79, so each card maps to its own distinct number.
                activity.putExtra("int_key", 77);
                AdHelper.showInterstitialOrLaunch(FatwaActivity.this,activity);
            }
        });

        arabicbtn=findViewById(R.id.arabicbtn);
        arabicbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( FatwaActivity.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u0986\u09b0\u09ac\u09c0 \u09ab\u09be\u09a4\u0993\u09df\u09be" + " - "+title );
                activity.putExtra("int_key", 78);
                AdHelper.showInterstitialOrLaunch(FatwaActivity.this,activity);
            }
        });

        englishbtn=findViewById(R.id.englishbtn);
        englishbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( FatwaActivity.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u0987\u0982\u09b0\u09c7\u099c\u09bf \u09ab\u09be\u09a4\u0993\u09df\u09be" + " - "+title);
                activity.putExtra("int_key", 79);
                AdHelper.showInterstitialOrLaunch(FatwaActivity.this,activity);
            }
        });
    }
}
