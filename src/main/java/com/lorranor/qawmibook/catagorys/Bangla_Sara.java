/*
 * Shows a menu of twelve cards, and each card opens ListBooksRetrofit with a three-part title and
 * its own integer extra. onCreate sets the layout, pads the root for the system bars, wires the
 * adfree view, shows a banner through AdHelper, and then gives each card a listener. Every launch
 * from this screen, including the one to AdfreeActivity, goes through
 * AdHelper.showInterstitialOrLaunch. Each title is built from string literals inside its listener,
 * so no field is shared between the listeners.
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

public class Bangla_Sara extends AppCompatActivity {

    LinearLayout add;
    /**
     * Each card is assigned once in onCreate, after setContentView, and keeps its listener for the
     * life of the activity.
     */
    CardView norani,urdo,taiser,mezin,nahomer,hadiaton_naho,kifeay,bakya,jalalin,maskat,daora,ifta;
    String title;
    private LinearLayout bannerContainer;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call. An id missing from it yields null,
        // and the following setOnClickListener then throws NullPointerException.
        setContentView(R.layout.activity_bangla_sara);
        // Pads the root view by the system bar insets so the content stays clear of the status and
        // navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returns the insets unconsumed, so child views can still apply them.
            return insets;
        });

        add=findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Bangla_Sara.this, AdfreeActivity.class);
                // Unlike the Arabic_Sara screen, the AdfreeActivity intent also goes through
                // AdHelper instead of a direct startActivity call.
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, intent);
            }
        });

      bannerContainer = findViewById(R.id.ads_bannar_server);
       // The banner container is looked up before it is passed, because AdHelper receives the view
       // itself.
       AdHelper.showBanner(this, bannerContainer);

        norani=findViewById(R.id.noranibtn);
        norani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                        Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                        // Example: the three literals joined by " - " give "নূরানী মক্তব - বাংলা
                        // সরা - দরসি কিতাব". The receiving activity must read "title_key" and
                        // "int_key" under these exact names.
                        it.putExtra("title_key", "নূরানী মক্তব" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                        // This integer is the card's own literal, and the values do not overlap
                        // with those sent by Arabic_Sara for matching cards.
                        it.putExtra("int_key", 24);
                        // The intent is passed unlaunched, so AdHelper decides whether and when
                        // ListBooksRetrofit starts.
                        AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        urdo=findViewById(R.id.urdobtn);
        urdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাত উর্দূ" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 25);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        taiser=findViewById(R.id.taiserbtn);
        taiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে তাইসীর" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 26);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });
      mezin=findViewById(R.id.mezinbtn);
        mezin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে মীযান" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 27);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        nahomer=findViewById(R.id.nahomerbtn);
        nahomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে নাহবে মীর" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 28);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        hadiaton_naho=findViewById(R.id.hadiaton_nahobtn);
        hadiaton_naho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে হেদায়াতুন্নাহূ" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 29);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });


        kifeay=findViewById(R.id.kifeaybtn);
        kifeay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে কাফিয়া" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 30);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

       bakya=findViewById(R.id.bakyabtn);
        bakya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "শরহে বেকায়া" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                // This card's value is not the next number after the previous card's, so values
                // cannot be computed from position and each stays a literal.
                it.putExtra("int_key", 87);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        jalalin=findViewById(R.id.jalalinbtn);
        jalalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে জালালাইন" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 33);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        maskat=findViewById(R.id.maskatbtn);
        maskat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে মেশকাত" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 34);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        daora=findViewById(R.id.daorabtn);
        daora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "দাওরায়ে হাদীস" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                // The titles repeat the same two trailing parts, so changing either one means
                // editing every listener in this file.
                it.putExtra("int_key", 35);
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });

        ifta=findViewById(R.id.iftabtn);
        ifta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(Bangla_Sara.this, ListBooksRetrofit.class);
                it.putExtra("title_key", "জামাতে ইফতা" + " - " + "বাংলা সরা" + " - " + "দরসি কিতাব");
                it.putExtra("int_key", 36);
                // The last card follows the same pattern. A new card needs a layout id, a field,
                // and a listener like this one.
                AdHelper.showInterstitialOrLaunch(Bangla_Sara.this, it);
            }
        });



    }
}
