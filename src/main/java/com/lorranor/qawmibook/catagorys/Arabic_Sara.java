/*
 * Shows a menu of twelve cards, and each card opens ListBooksRetrofit with its own display title
 * and integer extra. onCreate inflates the layout, pads the root view for the system bars, links
 * the adfree view to AdfreeActivity, shows a banner through AdHelper, and then gives each card its
 * own click listener. Each card listener builds a fresh Intent and passes it to
 * AdHelper.showInterstitialOrLaunch rather than calling startActivity, so every book-list launch
 * from this screen goes through that helper. The only state the listeners share is the title
 * suffix appended to each card's label.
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

public class Arabic_Sara extends AppCompatActivity {
    /**
     * Each card is looked up once in onCreate and keeps its listener for the life of the activity.
     */
    CardView norani,urdo,taiser,mezin,nahomer,hadiaton_naho,kifeay,bakya,jalalin,maskat,daora,ifta;
    /**
     * Every card's title_key value ends with " - " followed by this text.
     */
    String title = "দরসি কিতাব";
    LinearLayout add;
    private LinearLayout bannerContainer;

    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. Each id used below must exist in
        // this layout, or the lookup returns null and the following setOnClickListener throws
        // NullPointerException.
        setContentView(R.layout.activity_arabic_sara);
        // Pads the root view by the status and navigation bar insets so the content is not drawn
        // beneath them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returns the insets unconsumed, so child views still receive them.
            return insets;
        });

        // This view starts AdfreeActivity directly with startActivity and skips AdHelper, unlike
        // the cards below.
        add=findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Arabic_Sara.this, AdfreeActivity.class);
                startActivity(intent);
            }
        });
        bannerContainer = findViewById(R.id.ads_bannar_server);
        // AdHelper fills bannerContainer. The container must be looked up first, because the
        // helper is handed the view and not its id.
        AdHelper.showBanner(this, bannerContainer);


        norani=findViewById(R.id.noranibtn);
        norani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                // Example: "নূরানী মক্তব" + " - " + title gives "নূরানী মক্তব - দরসি কিতাব".
                // ListBooksRetrofit must read the same "title_key" and "int_key" names, or the
                // extras are lost.
                it.putExtra("title_key", "নূরানী মক্তব" + " - " + title);
                // Each card sends its own literal value under "int_key". Changing a value here
                // affects only this card.
                it.putExtra("int_key", 38);
                // The intent is handed over unlaunched, so whether and when ListBooksRetrofit
                // starts is decided inside AdHelper.
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        urdo=findViewById(R.id.urdobtn);
        urdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাত উর্দূ" + " - " + title);
                it.putExtra("int_key", 39);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        taiser=findViewById(R.id.taiserbtn);
        taiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে তাইসীর" + " - " + title);
                it.putExtra("int_key", 40);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        mezin=findViewById(R.id.mezinbtn);
        mezin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে মীযান" + " - " + title);
                it.putExtra("int_key", 41);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        nahomer=findViewById(R.id.nahomerbtn);
        nahomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে নাহবে মীর" + " - " + title);
                it.putExtra("int_key", 42);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        hadiaton_naho=findViewById(R.id.hadiaton_nahobtn);
        hadiaton_naho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে হেদায়াতুন্নাহূ"+ " - " + title);
                it.putExtra("int_key", 43);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });


        kifeay=findViewById(R.id.kifeaybtn);
        kifeay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে কাফিয়া"+ " - " + title);
                it.putExtra("int_key", 44);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        bakya=findViewById(R.id.bakyabtn);
        bakya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "শরহে বেকায়া"+ " - " + title);
                // This card and the next skip a step in the sequence, so the values cannot be
                // computed from the card's position and must be kept as literals.
                it.putExtra("int_key", 46);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        jalalin=findViewById(R.id.jalalinbtn);
        jalalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে জালালাইন"+ " - " + title);
                it.putExtra("int_key", 47);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        maskat=findViewById(R.id.maskatbtn);
        maskat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে মেশকাত"+ " - " + title);
                it.putExtra("int_key", 48);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        daora=findViewById(R.id.daorabtn);
        daora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "দাওরায়ে হাদীস"+ " - " + title);
                it.putExtra("int_key", 49);
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });

        ifta=findViewById(R.id.iftabtn);
        ifta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Arabic_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে ইফতা"+ " - " + title);
                it.putExtra("int_key", 50);
                // The last card follows the same pattern as the others. A new card needs a layout
                // id, a field, and a listener like this one.
                AdHelper.showInterstitialOrLaunch(Arabic_Sara.this, it);
            }
        });
    }
}
