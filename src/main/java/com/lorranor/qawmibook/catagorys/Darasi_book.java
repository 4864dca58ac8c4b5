/*
 * Builds a menu screen of six cards, an ad-free link and a banner slot, and wires them all in
 * onCreate once the layout is inflated. Five cards start an activity in this package with
 * startActivity and pass no extras. The ad-free link and the sixth card hand their Intent to
 * AdHelper.showInterstitialOrLaunch, which then owns the launch. Only the sixth card opens
 * ListBooksRetrofit, passing a title and a fixed number under "title_key" and "int_key".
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

public class Darasi_book extends AppCompatActivity {
    CardView moton,bangla,aaliyah,madani,arabic,sajason;
    String title;
    private LinearLayout add,bannerContainer;
    private InterstitialAd mInterstitialAd;
    private Toolbar toolbar;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_darasi_book );
        // Pads the root view by the system bar insets so content stays clear of the status and
        // navigation bars. Returning the insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener( findViewById( R.id.main ) , ( v , insets ) ->
        {
            Insets systemBars = insets.getInsets( WindowInsetsCompat.Type.systemBars() );
            v.setPadding( systemBars.left , systemBars.top , systemBars.right , systemBars.bottom );
            return insets;
        } );



        //add free
        add=  findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The ad-free screen is not started here. The Intent goes to AdHelper, unlike the
                // plain card handlers below, which call startActivity themselves.
                Intent intentFree = new Intent(Darasi_book.this, AdfreeActivity.class);
                AdHelper.showInterstitialOrLaunch(Darasi_book.this,intentFree);
            }
        });
        bannerContainer = findViewById(R.id.ads_bannar_server);
        // showBanner receives this activity and the container found just above, so the
        // ads_bannar_server id must exist in activity_darasi_book or the helper is passed null.
        AdHelper.showBanner(this,bannerContainer);


        moton= findViewById(R.id.motonbtn);
        moton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Each plain card builds an explicit Intent for one fixed activity class and
                // starts it at once, with no extras and no ad step.
                Intent activity = new Intent( Darasi_book.this, MotonActivity.class );
                startActivity(activity);

            }
        });




        bangla= findViewById(R.id.banglabtn);
        bangla.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Darasi_book.this, Bangla_Sara.class );
                startActivity(activity);

            }
        });


        arabic= findViewById(R.id.arabicbtn);
        arabic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Darasi_book.this, Arabic_Sara.class );
                startActivity(activity);

            }
        });


        madani= findViewById(R.id.madanibtn);
        madani.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Darasi_book.this, Darasi_Madani.class );
                startActivity(activity);

            }
        });


        aaliyah= findViewById(R.id.aaliyahbtn);
        aaliyah.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                Intent activity = new Intent( Darasi_book.this, Darasi_Aliay.class );
                startActivity(activity);

            }
        });


        sajason = findViewById( R.id.sazasonpbtn );
        sajason.setOnClickListener( new View.OnClickListener( )
        {
            @Override
            public void onClick( View v )
            {
                // Unlike the five plain cards, this one opens the shared book list screen and
                // routes the launch through AdHelper.
                Intent fullIntent=new Intent(Darasi_book.this ,  ListBooksRetrofit.class);
                fullIntent.putExtra( "title_key" , "\u0995,\u09b8\u09be\u099c\u09c7\u09b6\u09a8 - \u09a6\u09b0\u09b8\u09bf \u0995\u09bf\u09a4\u09be\u09ac" );
                // ListBooksRetrofit receives the title and the number 66 under these keys. The key
                // strings must match the ones that screen reads, or it finds no value for them.
                fullIntent.putExtra( "int_key" , 66 );
                AdHelper.showInterstitialOrLaunch(Darasi_book.this,fullIntent);

            }
        } );



    }



}
