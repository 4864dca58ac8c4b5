/*
 * Shows six cards that each open ListBooksRetrofit, plus an ad-free link and a banner slot, all
 * wired in onCreate. Every card builds its Intent the same way. The title is the card's own label,
 * then " - ", then one fixed suffix string shared by all six, and a fixed number goes under
 * "int_key". Every launch, including the ad-free link, is handed to
 * AdHelper.showInterstitialOrLaunch instead of being started here. The numbers run from 81 to 86,
 * one per card.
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

public class Islamic_book extends AppCompatActivity {
    CardView book , serat,potreka,khodba,magazin,islamic;
    LinearLayout adslayout,add;

    private LinearLayout bannerContainer;
    private InterstitialAd mInterstitialAd;
    String title;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_islamic_book );
        // Pads the root by the system bar insets and passes the insets on unconsumed, so child
        // views still see them.
        ViewCompat.setOnApplyWindowInsetsListener( findViewById( R.id.main ) , ( v , insets ) ->
        {
            Insets systemBars = insets.getInsets( WindowInsetsCompat.Type.systemBars() );
            v.setPadding( systemBars.left , systemBars.top , systemBars.right , systemBars.bottom );
            return insets;
        } );




        bannerContainer = findViewById(R.id.ads_bannar_server);
        // showBanner gets this activity and the ads_bannar_server container. The lookup must
        // follow setContentView, or it returns null.
        AdHelper.showBanner(this,bannerContainer);

        //Add free........
        add=  findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intentFree = new Intent(Islamic_book.this, AdfreeActivity.class);
                // The ad-free screen opens through the same AdHelper path as the book lists, not
                // through startActivity.
                AdHelper.showInterstitialOrLaunch(Islamic_book.this,intentFree);
            }
        });
        islamic= findViewById(R.id.islamicbtn);
        islamic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // islamicbtn sends 81. The cards below send 85, 84, 83, 82 and 86 in code order,
                // so the order in the code does not follow the numbers.
                Intent activity = new Intent( Islamic_book.this, ListBooksRetrofit.class );
                // The text after " - " is the same literal in all six cards, so changing that
                // suffix means editing each card.
                activity.putExtra("title_key", "\u0987\u09b8\u09b2\u09be\u09ae\u09bf\u0995 \u09ac\u0987"+" - "+ "\u0987\u09b8\u09b2\u09be\u09ae\u09c0 \u09ac\u0987" );
                activity.putExtra("int_key", 81);
                AdHelper.showInterstitialOrLaunch(Islamic_book.this,activity);
            }
        });


        serat= findViewById(R.id.seratbtn);
        serat.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Islamic_book.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u09b8\u09bf\u09b0\u09be\u09a4"+" - "+ "\u0987\u09b8\u09b2\u09be\u09ae\u09c0 \u09ac\u0987" );
                // For example, tapping seratbtn starts the list screen with int_key 85 and a title
                // whose part after " - " matches every other card here.
                activity.putExtra("int_key", 85);
                AdHelper.showInterstitialOrLaunch(Islamic_book.this,activity);

            }
        });


        potreka= findViewById(R.id.potrekabtn);
        potreka.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Islamic_book.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u09ae\u09be\u09b8\u09bf\u0995 \u09aa\u09a4\u09cd\u09b0\u09bf\u0995\u09be"+" - "+ "\u0987\u09b8\u09b2\u09be\u09ae\u09c0 \u09ac\u0987" );
                activity.putExtra("int_key", 84);
                AdHelper.showInterstitialOrLaunch(Islamic_book.this,activity);

            }
        });


        khodba= findViewById(R.id.khotbabtn);
        khodba.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Islamic_book.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u0996\u09c1\u09a4\u09ac\u09be \u09ac\u0987"+" - "+ "\u0987\u09b8\u09b2\u09be\u09ae\u09c0 \u09ac\u0987" );
                activity.putExtra("int_key", 83);
                AdHelper.showInterstitialOrLaunch(Islamic_book.this,activity);

            }
        });


        magazin= findViewById(R.id.magazinbtn);
        magazin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Islamic_book.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u0989\u09aa\u09a8\u09cd\u09af\u09be\u09b8"+" - "+ "\u0987\u09b8\u09b2\u09be\u09ae\u09c0 \u09ac\u0987" );
                // magazinbtn sends 82, the lowest number here after islamicbtn's 81.
                activity.putExtra("int_key", 82);
                AdHelper.showInterstitialOrLaunch(Islamic_book.this,activity);

            }
        });


        book= findViewById(R.id.bookbtn);
        book.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent activity = new Intent( Islamic_book.this, ListBooksRetrofit.class );
                activity.putExtra("title_key", "\u0986\u09a7\u09c1\u09a8\u09bf\u0995 \u09ac\u0987"+" - "+ "\u0987\u09b8\u09b2\u09be\u09ae\u09c0 \u09ac\u0987" );
                // bookbtn sends 86, the highest number on this screen. Its title is built like the
                // others, so only the label and the number set these cards apart.
                activity.putExtra("int_key", 86);
                AdHelper.showInterstitialOrLaunch(Islamic_book.this,activity);

            }
        });




    }
}
