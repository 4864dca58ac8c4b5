/*
 * Shows a grid of class cards for one book category and opens a book list for the card that is
 * tapped. onCreate inflates the layout, pads the root view by the system bar insets and fills the
 * banner container through AdHelper. It then gives each card a listener that builds an intent for
 * ListBooksRetrofit, with a title under "title_key" and a number under "int_key". No click starts
 * an activity itself: the card intents and the ad-free intent all go to
 * AdHelper.showInterstitialOrLaunch. Clicks share no state, and each listener builds a fresh
 * intent.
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

public class Darasi_Aliay extends AppCompatActivity {
    LinearLayout add;
    /**
     * One field per card. Each is assigned once in onCreate and used only to attach its click
     * listener.
     */
    CardView norani,urdo,taiser, mezin, nahomer,hadiaton_naho,bakya,kifeay,maskat,jalalin,daora,ifta;
    private InterstitialAd mInterstitialAd;
    String title;
    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below. Otherwise every lookup
        // returns null and the first setOnClickListener throws.
        setContentView(R.layout.activity_darasi_aliay);
        // Pads the root view by the status and navigation bar sizes so the cards are not drawn
        // under them; for example, a 24px status bar gives 24px top padding. The insets are
        // returned so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // The ad-free entry builds an intent for AdfreeActivity but hands it to the same ad helper
        // instead of starting it directly.
        add = findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, AdfreeActivity.class);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);
            }
        });

        // AdHelper is given this activity and the container found by ads_bannar_server to place
        // the banner in.
        bannerContainer = findViewById(R.id.ads_bannar_server);
        AdHelper.showBanner(this, bannerContainer);

        norani = findViewById(R.id.noranibtn);
        norani.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                // The keys "title_key" and "int_key" are the hand-off to ListBooksRetrofit, so
                // renaming them here alone breaks it. The title is the Bengali heading for this
                // class's list.
                intent.putExtra("title_key","১ম শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                // int_key values run from 51 to 59 for the first nine classes, then 90, 91 and 93
                // for the last three cards. Each card keeps its own value, so two cards sharing
                // one would request the same list.
                intent.putExtra("int_key", 51);
                // The intent is not started here. It goes to AdHelper.showInterstitialOrLaunch
                // together with this activity as context, as every card on this screen does.
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        urdo = findViewById(R.id.urdobtn);
        urdo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","২য় শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 52);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        taiser = findViewById(R.id.taiserbtn);
        taiser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","৩য় শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 53);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        mezin = findViewById(R.id.mezinbtn);
        mezin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","৪র্থ শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 54);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        nahomer = findViewById(R.id.nahomerbtn);

        nahomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","৫ম শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 55);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        hadiaton_naho = findViewById(R.id.hadiaton_nahobtn);

        hadiaton_naho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","৬ষ্ঠ শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 56);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        kifeay = findViewById(R.id.kifeaybtn);

        kifeay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","৭ম শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 57);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        // bakya is looked up after kifeay, but it carries the eighth-class title and key 58. The
        // key follows the title, not the lookup order.
        bakya = findViewById(R.id.bakyabtn);

        bakya.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","৮ম শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 58);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        jalalin = findViewById(R.id.jalalinbtn);
        jalalin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                // The ninth and tenth classes share this one card and its single key, 59.
                intent.putExtra("title_key","৯ম - ১০ম শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 59);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        maskat = findViewById(R.id.maskatbtn);
        maskat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","১১ম শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                // Key 90 starts the second range used by this screen's last three cards.
                intent.putExtra("int_key", 90);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        daora = findViewById(R.id.daorabtn);
        daora.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","১২ম শ্রেণির মাদ্রাসার - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 91);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

        ifta = findViewById(R.id.iftabtn);
        ifta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Aliay.this, ListBooksRetrofit.class);
                // This last card is for suggestions rather than a class, and it uses key 93.
                intent.putExtra("title_key","মাদ্রাসার সাজেশন - আলিয়া বই - দরসি কিতাব");
                intent.putExtra("int_key", 93);
                AdHelper.showInterstitialOrLaunch(Darasi_Aliay.this, intent);

            }
        });

    }
}
