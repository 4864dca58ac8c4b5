/*
 * Lists sura names from the sura_nam string array under a banner ad, and opens Quran_pdf when a
 * row is tapped, passing a page number under the search_page extra. The list has extra rows:
 * positions 5, 11, 17 and so on are not suras. The click handler therefore turns a list position
 * into an index into suranam before it looks up the page in getPageNumber's table.
 */
package com.lorranor.qawmibook.quran;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.ads.AdHelper;

import java.util.ArrayList;
import java.util.List;

public class Sura_Quran extends AppCompatActivity {
    private ListView listView;
    /**
     * Kept as a field because the click handler indexes it with the corrected position to show the
     * tapped name in a toast.
     */
    private String[] suranam;

    private LinearLayout bannerContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sura_quran);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        bannerContainer = findViewById(R.id.ads_bannar_server);
        AdHelper.showBanner(this,bannerContainer);

        listView = findViewById(R.id.suralist);
        suranam = getResources().getStringArray(R.array.sura_nam);
        List<String> suranamlist = new ArrayList<>();
        for (String i : suranam){

            suranamlist.add(i);
        }

        SuraListAdapter suralistadapter = new SuraListAdapter(this,suranamlist);
        listView.setAdapter(suralistadapter);

        // Every sixth row is not a sura, so it is ignored and the index is shifted back
        listView.setOnItemClickListener((adapterView,  view, position, l) -> {
            // For example, position 5 gives (5 + 1) % 6 == 0, so a tap on that row does nothing.
            if (((position + 1) % 6) == 0) {

            }else {
                // Subtracts the number of skipped rows before this position: position 6 gives 6 -
                // 1 = 5, and position 12 gives 12 - 2 = 10.
                int newposition = (position) - ((position) / 6);
                Toast.makeText(this, suranam[newposition], Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Sura_Quran.this, Quran_pdf.class);
                intent.putExtra("search_page",getPageNumber(newposition));
                startActivity(intent);
            }
        });
    }

    /**
     * Reads a fixed table of 114 entries by sura index 0 to 113, so index 0 gives 1 and index 2
     * gives 50; any larger index falls back to 1.
     */
    private int getPageNumber(int index) {
        int[] quranPageByNumber ={1,2,50,77,106,128,151,177,187,208,221,235,249,255,261,267,282,293,305,312,
                322,331,342,350,359,366,376,385,396,404,411,415,418,428,434,440,445,452,458,467,477,483,489,495,498,
                502,506,511,515,518,520,524,526,528,531,534,537,542,545,549,551,553,554,556,558,560,562,564,567,569,
                571,573,576,578,580,582,584,586,587,589,590,591,592,594,595,596,597,597,598,600,600,601,602,602,603,
                603,604,604,605,605,606,606,607,607,607,608,608,608,608,609,609,609,610,610};
        if (index < 114) {
            return quranPageByNumber[index];
        } else
            return 1;
    }
}
