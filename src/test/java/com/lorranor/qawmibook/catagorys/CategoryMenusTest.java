/*
 * Walks every category menu screen and checks that each card opens the book list with its numeric
 * category key and a title. It also checks that the Darasi book menu opens its sub-menus. Card ids
 * are paired by position with the expected int_key values, so the order of ids in each array must
 * match the numbers passed to walk. Titled screens read their title from the title_key extra and
 * append it to each list title.
 */
package com.lorranor.qawmibook.catagorys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.AdfreeActivity;
import com.lorranor.qawmibook.retrivebooks.ListBooksRetrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryMenusTest {
    /**
     * The twelve level cards shared by four screens, in the order their keys are passed to walk.
     */
    private static final int[] LEVELS = {R.id.noranibtn, R.id.urdobtn, R.id.taiserbtn, R.id.mezinbtn,
            R.id.nahomerbtn, R.id.hadiaton_nahobtn, R.id.kifeaybtn, R.id.bakyabtn, R.id.jalalinbtn,
            R.id.maskatbtn, R.id.daorabtn, R.id.iftabtn};
    /**
     * The three language cards used by the fatwa, hadis and tafsir screens.
     */
    private static final int[] LANGS = {R.id.bangla_tafsir, R.id.arabicbtn, R.id.englishbtn};

    /**
     * Fails if the view has no click listener, because performClick then returns false. Returns
     * the intent started, or null.
     */
    private static Intent click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the screen, checks its banner slot and ad-free entry, then taps each card in turn. */
    private static void walk(Class<? extends AppCompatActivity> screen, String title, int[] cards, int... keys) {
        Intent start = new Intent().putExtra("title_key", title);
        AppCompatActivity activity = Robolectric.buildActivity(screen, start).setup().get();
        // Each screen must have exactly one view in its banner container after setup.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.ads_bannar_server)).getChildCount());
        assertEquals(AdfreeActivity.class.getName(), click(activity, R.id.adfree).getComponent().getClassName());
        for (int i = 0; i < cards.length; i++) {
            Intent list = click(activity, cards[i]);
            String what = screen.getSimpleName() + " card " + i;
            assertEquals(what, ListBooksRetrofit.class.getName(), list.getComponent().getClassName());
            // A missing int_key reads as -1, which never equals an expected key.
            assertEquals(what, keys[i], list.getIntExtra("int_key", -1));
            String listTitle = list.getStringExtra("title_key");
            // Without a title, the list title only needs to be longer than three characters. With
            // one, such as Hadis, it must end in " - Hadis".
            assertTrue(what, listTitle.endsWith(title == null ? "" : " - " + title) && listTitle.length() > 3);
        }
    }

    @Test
    public void everyCardOpensItsBookList() {
        walk(MotonActivity.class, null, LEVELS, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22, 23, 37);
        // Keys are not always consecutive: here the eighth card opens 87, between 30 and 33.
        walk(Bangla_Sara.class, null, LEVELS, 24, 25, 26, 27, 28, 29, 30, 87, 33, 34, 35, 36);
        walk(Arabic_Sara.class, null, LEVELS, 38, 39, 40, 41, 42, 43, 44, 46, 47, 48, 49, 50);
        walk(Darasi_Aliay.class, null, LEVELS, 51, 52, 53, 54, 55, 56, 57, 58, 59, 90, 91, 93);
        // The seventh card shares key 35 with Bangla_Sara's eleventh card.
        walk(Darasi_Madani.class, null, new int[]{R.id.p1, R.id.p2, R.id.p3, R.id.p4, R.id.p5, R.id.p6, R.id.p7},
                60, 61, 62, 63, 64, 65, 35);
        walk(Islamic_book.class, null, new int[]{R.id.islamicbtn, R.id.seratbtn, R.id.potrekabtn, R.id.khotbabtn,
                R.id.magazinbtn, R.id.bookbtn}, 81, 85, 84, 83, 82, 86);
        walk(FatwaActivity.class, null, LANGS, 77, 78, 79);
        walk(HadisActivity.class, "Hadis", LANGS, 73, 74, 75);
        walk(TarsirActivity.class, "Tafsir", LANGS, 69, 70, 71);
        walk(Darasi_book.class, null, new int[]{R.id.sazasonpbtn}, 66);
    }

    @Test
    public void darasiBookOpensItsSubMenusAndTitledScreensShowTheirTitle() {
        Darasi_book darasi = Robolectric.buildActivity(Darasi_book.class).setup().get();
        int[] cards = {R.id.motonbtn, R.id.banglabtn, R.id.arabicbtn, R.id.madanibtn, R.id.aaliyahbtn};
        Class<?>[] screens = {MotonActivity.class, Bangla_Sara.class, Arabic_Sara.class, Darasi_Madani.class,
                Darasi_Aliay.class};
        for (int i = 0; i < cards.length; i++) {
            assertEquals(screens[i].getName(), click(darasi, cards[i]).getComponent().getClassName());
        }
        HadisActivity hadis = Robolectric.buildActivity(HadisActivity.class,
                new Intent().putExtra("title_key", "Hadis")).setup().get();
        // The action bar shows the title passed in the intent. The tafsir screen, given none,
        // falls back to the app name.
        assertEquals("Hadis", hadis.getSupportActionBar().getTitle().toString());
        TarsirActivity tafsir = Robolectric.buildActivity(TarsirActivity.class).setup().get();
        assertEquals(tafsir.getString(R.string.app_name), tafsir.getSupportActionBar().getTitle().toString());
    }
}
