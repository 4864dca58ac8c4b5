/*
 * Builds the home screen under Robolectric and checks that the downloader library instance exists
 * afterwards. It then clicks each entry in a table of view ids and expected activity classes.
 * After each click, it checks that the next started intent targets that class. The Hadis and
 * Tafsir entries must also pass a "title_key" extra.
 */
package com.lorranor.qawmibook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.catagorys.Darasi_book;
import com.lorranor.qawmibook.catagorys.FatwaActivity;
import com.lorranor.qawmibook.catagorys.HadisActivity;
import com.lorranor.qawmibook.catagorys.Islamic_book;
import com.lorranor.qawmibook.catagorys.TarsirActivity;
import com.lorranor.qawmibook.favbooks.FavoriteBooksActivity;
import com.lorranor.qawmibook.quran.Sura_Quran;
import com.lorranor.qawmibook.retrivebooks.scearchallbooks.AllBookSearch;
import com.lorranor.qawmibook.showdownloaded.DownloadedPdfActivity;
import com.sellerex.downloader.IslamiaDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstMainActivityTest {

    @Test
    public void everyEntryOpensItsSectionAndTheLibraryIsStarted() throws Exception {
        FirstMainActivity home = Robolectric.buildActivity(FirstMainActivity.class).setup().get();
        // The home screen's setup must have created the downloader's shared instance.
        assertNotNull(IslamiaDownloader.getInstance());
        // Each pair holds a clickable view id and the activity that id must start.
        Object[][] entries = {
                {R.id.darasi_book, Darasi_book.class}, {R.id.islami_books, Islamic_book.class},
                {R.id.fatwa, FatwaActivity.class}, {R.id.hadis, HadisActivity.class},
                {R.id.tafsir, TarsirActivity.class}, {R.id.quran, Sura_Quran.class},
                {R.id.downloaded_books, DownloadedPdfActivity.class}, {R.id.Favorite_book, FavoriteBooksActivity.class},
                {R.id.Search, AllBookSearch.class}, {R.id.setting, SettingsActivity.class},
                {R.id.adfree, AdfreeActivity.class}};
        for (Object[] entry : entries) {
            home.findViewById((int) entry[0]).performClick();
            // getNextStartedActivity consumes the oldest recorded intent. Each click starts
            // exactly one activity, so every entry is matched against its own intent.
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
            // Only these two entries are required to pass a title. The other entries' extras are
            // not checked.
            if (entry[1] == HadisActivity.class || entry[1] == TarsirActivity.class) {
                assertNotNull(next.getStringExtra("title_key"));
            }
        }
    }
}
