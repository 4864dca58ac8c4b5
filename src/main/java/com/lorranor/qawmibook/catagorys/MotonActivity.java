/*
 * Shows a menu of twelve book cards and one ad-free card. In onCreate, each card gets a listener
 * that builds an Intent and passes it to AdHelper.showInterstitialOrLaunch instead of starting the
 * activity directly. Every book card targets ListBooksRetrofit with two extras: a fixed display
 * string under "title_key" and an integer under "int_key". That pair of values is the only
 * difference between the cards. The screen keeps no state between clicks, since each listener
 * builds a new Intent on every tap. A banner is requested once, into a layout container, during
 * creation.
 */
package com.lorranor.qawmibook.catagorys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.AdfreeActivity;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.retrivebooks.ListBooksRetrofit;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * The activity only lays out its cards and wires their listeners. All of the work is in onCreate,
 * and the listeners run later on the main thread when a card is tapped.
 */
public class MotonActivity extends AppCompatActivity {

    /**
     * Each card is looked up once in onCreate and given its listener there. If a view id is absent
     * from activity_moton, findViewById returns null and the following setOnClickListener call
     * throws, so the layout and these lookups must stay in step.
     */
    CardView norani,urdo,taiser,mezin,nahomer,hadiaton_naho,kifeay,bakya,jalalin,maskat,daora,ifta;
    String title;
    LinearLayout add;
    LinearLayout adslayout;
    private LinearLayout bannerContainer;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moton);
        // Pads the root view by the system bar insets so content is not laid out beneath the
        // status and navigation bars. The listener runs again whenever the insets change, for
        // example on rotation, and setPadding replaces the previous padding rather than adding to
        // it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });
        // The ad-free card leads to AdfreeActivity but goes through the same AdHelper call as the
        // book cards, so it passes through the same path before any launch.
        add = findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MotonActivity.this, AdfreeActivity.class);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        // The container is looked up before the banner call below, which receives it as the place
        // to put the banner. A wrong id here would hand null to AdHelper.
        bannerContainer = findViewById(R.id.ads_bannar_server);

        // Show banner
        AdHelper.showBanner(this, bannerContainer);
        norani=findViewById(R.id.noranibtn);
        norani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // Each book card follows this pattern. The target class is always
                 // ListBooksRetrofit, and only the title string and the int_key value change from
                 // card to card.
                 Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u09a8\u09c2\u09b0\u09be\u09a8\u09c0 \u09ae\u0995\u09cd\u09a4\u09ac -\u09ae\u09a4\u09a8 \u09ac\u0987 - \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                // The key names "title_key" and "int_key" have to match what the receiving screen
                // reads, because an extra stored under a different name would not be found under
                // the expected one. Across the cards, the int_key values run 12 to 18, then 20 to
                // 23, then 37.
                intent.putExtra("int_key", 12);
                // This is the only navigation step. The helper receives this activity as context
                // along with the prepared Intent, and no startActivity call appears in this class.
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        urdo=findViewById(R.id.urdobtn);
        urdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4 \u0989\u09b0\u09cd\u09a6\u09c2 -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 13);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        taiser=findViewById(R.id.taiserbtn);
        taiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u09a4\u09be\u0987\u09b8\u09c0\u09b0 -\u09ae\u09a4\u09a8 \u09ac\u0987 - \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 14);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        mezin=findViewById(R.id.mezinbtn);
        mezin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u09ae\u09c0\u09af\u09be\u09a8 -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 15);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        nahomer=findViewById(R.id.nahomerbtn);
        nahomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u09a8\u09be\u09b9\u09ac\u09c7 \u09ae\u09c0\u09b0 -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                // Like every card here, this one keeps its int_key value and its title string
                // together in one listener. Changing one of them means checking the other.
                intent.putExtra("int_key", 16);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        hadiaton_naho=findViewById(R.id.hadiaton_nahobtn);
        hadiaton_naho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u09b9\u09c7\u09a6\u09be\u09af\u09bc\u09be\u09a4\u09c1\u09a8\u09cd\u09a8\u09be\u09b9\u09c2 -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 17);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        kifeay=findViewById(R.id.kifeaybtn);
        kifeay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u0995\u09be\u09ab\u09bf\u09af\u09bc\u09be -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 18);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        bakya=findViewById(R.id.bakyabtn);
        bakya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u09b6\u09b0\u09b9\u09c7 \u09ac\u09c7\u0995\u09be\u09af\u09bc\u09be -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                // The sequence moves from the previous card's 18 to 20 here. No card in this
                // screen sends 19.
                intent.putExtra("int_key", 20);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        jalalin=findViewById(R.id.jalalinbtn);
        jalalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u099c\u09be\u09b2\u09be\u09b2\u09be\u0987\u09a8 -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 21);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        maskat=findViewById(R.id.maskatbtn);
        maskat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u09ae\u09c7\u09b6\u0995\u09be\u09a4 -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 22);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);

            }
        });
        // The daora card sends 23, which is the last value in the consecutive run before the final
        // card.
        daora=findViewById(R.id.daorabtn);
        daora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u09a6\u09be\u0993\u09b0\u09be\u09af\u09bc\u09c7 \u09b9\u09be\u09a6\u09c0\u09b8 -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                intent.putExtra("int_key", 23);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });
        ifta=findViewById(R.id.iftabtn);
        ifta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(MotonActivity.this, ListBooksRetrofit.class);
                intent.putExtra("title_key", "\u099c\u09be\u09ae\u09be\u09a4\u09c7 \u0987\u09ab\u09a4\u09be -\u09ae\u09a4\u09a8 \u09ac\u0987 -  \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac");
                // This card sends 37, which lies outside the 12 to 23 range used by the other
                // eleven cards.
                intent.putExtra("int_key", 37);
                AdHelper.showInterstitialOrLaunch(MotonActivity.this, intent);
            }
        });


    }
}
