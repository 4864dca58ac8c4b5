/*
 * Shows seven year cards for one book category and opens a book list for the year that is tapped.
 * onCreate pads the root view by the system bar insets, fills the banner container and wires the
 * ad-free button. It then gives each year card a listener that sends a title and a number to
 * ListBooksRetrofit. Every intent is passed to AdHelper.showInterstitialOrLaunch rather than
 * started here.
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

public class Darasi_Madani extends AppCompatActivity {
    private LinearLayout add;
    String title;
    CardView firstYear,secondYear,thirdYear,fourthYear,fifthYear,sixthYear,seventhYear,maskat,jalalin,daora,ifta;
    private LinearLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups. The ids adfree, ads_bannar_server and p1 to
        // p7 have to exist in activity_darasi_madani, or findViewById returns null and
        // setOnClickListener throws.
        setContentView(R.layout.activity_darasi_madani);
        // Pads the root view by the system bar sizes so content clears the status and navigation
        // bars. The insets are returned so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        add = findViewById(R.id.adfree);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The ad-free screen is reached through the ad helper too, not through
                // startActivity.
                Intent intent = new Intent(Darasi_Madani.this, AdfreeActivity.class);
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }
        });
        // The banner goes into the container found by ads_bannar_server, handed to AdHelper with
        // this activity.
        bannerContainer = findViewById(R.id.ads_bannar_server);
        AdHelper.showBanner(this, bannerContainer);
        // The cards are found by the ids p1 to p7 in year order.
        firstYear = findViewById(R.id.p1);
        firstYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Madani.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","প্রথম বর্ষ - মাদানি বই - দরসি কিতাব ");
                // Keys 60 to 65 go to the first six years in order. The seventh year's key does
                // not follow that run, so read each key from its own listener rather than from the
                // pattern.
                intent.putExtra("int_key", 60);
                // Like each card here, the intent is handed to AdHelper with this activity as
                // context instead of being started directly.
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }


        });

        secondYear = findViewById(R.id.p2);
        secondYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Madani.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","দ্বিতীয় বর্ষ - মাদানি বই - দরসি কিতাব");
                intent.putExtra("int_key", 61);
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }
        });

        thirdYear = findViewById(R.id.p3);
        thirdYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Madani.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","তৃতীয় বর্ষ - মাদানি বই - দরসি কিতাব");
                intent.putExtra("int_key", 62);
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }
        });

        fourthYear = findViewById(R.id.p4);
        fourthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Madani.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","চতুর্থ বর্ষ - মাদানি বই - দরসি কিতাব");
                intent.putExtra("int_key", 63);
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }
        });

        fifthYear = findViewById(R.id.p5);
        fifthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Madani.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","পঞ্চম বর্ষ - মাদানি বই - দরসি কিতাব");
                intent.putExtra("int_key", 64);
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }
        });

        sixthYear = findViewById(R.id.p6);
        sixthYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Madani.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","ষষ্ঠ বর্ষ - মাদানি বই - দরসি কিতাব");
                intent.putExtra("int_key", 65);
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }
        });

        seventhYear = findViewById(R.id.p7);
        seventhYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Darasi_Madani.this, ListBooksRetrofit.class);
                intent.putExtra("title_key","সপ্তম বর্ষ - মাদানি বই - দরসি কিতাব");
                // 35 is the only key on this screen below 60.
                intent.putExtra("int_key", 35);
                AdHelper.showInterstitialOrLaunch(Darasi_Madani.this, intent);

            }
        });
    }
}
