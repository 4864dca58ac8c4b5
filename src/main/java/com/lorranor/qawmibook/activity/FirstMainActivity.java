package com.lorranor.qawmibook.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdHelper;
import com.lorranor.qawmibook.catagorys.Darasi_book;
import com.lorranor.qawmibook.catagorys.FatwaActivity;
import com.lorranor.qawmibook.catagorys.HadisActivity;
import com.lorranor.qawmibook.catagorys.Islamic_book;
import com.lorranor.qawmibook.catagorys.TarsirActivity;
import com.lorranor.qawmibook.configertools.MyRemoteConfiguration;
import com.lorranor.qawmibook.favbooks.FavoriteBooksActivity;
import com.lorranor.qawmibook.quran.Sura_Quran;
import com.lorranor.qawmibook.retrivebooks.scearchallbooks.AllBookSearch;
import com.lorranor.qawmibook.showdownloaded.DownloadedPdfActivity;
import com.sellerex.downloader.IslamiaDownloader;

/**
 * Home screen: one entry per section. It also starts the remote configuration and the download
 * library, which nothing else starts.
 */
public class FirstMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view id passed to open must exist in activity_main. Otherwise findViewById returns
        // null and the screen fails on creation.
        setContentView(R.layout.activity_main);

        // The constructor sets up the remote config instance that initializeRemoteConfig uses.
        new MyRemoteConfiguration();
        MyRemoteConfiguration.initializeRemoteConfig(this);
        // Later calls are no-ops, so returning to home does not build a second downloader.
        IslamiaDownloader.Init(getApplicationContext(), null);

        // Each intent is built once here and reused on every tap.
        open(R.id.darasi_book, new Intent(this, Darasi_book.class));
        open(R.id.islami_books, new Intent(this, Islamic_book.class));
        open(R.id.fatwa, new Intent(this, FatwaActivity.class));
        // Only these two entries pass a title_key extra.
        open(R.id.hadis, new Intent(this, HadisActivity.class).putExtra("title_key", "হাদীস"));
        open(R.id.tafsir, new Intent(this, TarsirActivity.class).putExtra("title_key", "তাফসীর"));
        open(R.id.quran, new Intent(this, Sura_Quran.class));
        open(R.id.downloaded_books, new Intent(this, DownloadedPdfActivity.class));
        open(R.id.Favorite_book, new Intent(this, FavoriteBooksActivity.class));
        open(R.id.Search, new Intent(this, AllBookSearch.class));
        open(R.id.setting, new Intent(this, SettingsActivity.class));
        open(R.id.adfree, new Intent(this, AdfreeActivity.class));
    }

    /** Each entry goes through the interstitial-or-launch step, like the category screens. */
    private void open(int viewId, Intent intent) {
        // The listener holds this activity, so the interstitial is shown from the home screen.
        findViewById(viewId).setOnClickListener(v -> AdHelper.showInterstitialOrLaunch(this, intent));
    }
}
