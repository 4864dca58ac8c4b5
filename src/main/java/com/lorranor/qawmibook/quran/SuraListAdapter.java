/*
 * Presents the sura names as ListView rows numbered from 1, with an ad slot as every sixth row.
 * Each method turns a list position into a sura index by subtracting the number of ad rows before
 * it, which is position / 6. The two view types keep recycled ad frames and recycled text rows
 * apart.
 */
package com.lorranor.qawmibook.quran;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorranor.qawmibook.ads.AdHelper;

import java.util.List;

/**
 * Lists the suras with their numbers; every sixth row (positions 5, 11, 17 ...) is a native-ad
 * slot, not a sura, and none follows the last sura.
 */
public class SuraListAdapter extends BaseAdapter {
    private static final int SURA = 0;
    private static final int AD = 1;
    private final Context context;
    private final List<String> suras;

    public SuraListAdapter(Context context, List<String> suras) {
        this.context = context;
        this.suras = suras;
    }

    @Override
    public int getCount() {
        // Counts one ad row for each full group of five suras that has at least one sura after it.
        // For example, 11 suras give 11 + 10 / 5 = 13 rows, with ads at positions 5 and 11. 10
        // suras give 11 rows and no trailing ad.
        return suras.isEmpty() ? 0 : suras.size() + (suras.size() - 1) / 5;
    }

    @Override
    public Object getItem(int position) {
        // Ad rows have no item and return null. For a sura row, position 7 maps to 7 - 1 = 6, the
        // seventh sura.
        return getItemViewType(position) == AD ? null : suras.get(position - position / 6);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, so ListView passes only same-type
        // views back as convertView.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 5, 11, 17 and so on give (position + 1) % 6 == 0.
        return (position + 1) % 6 == 0 ? AD : SURA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == AD) {
            // The cast holds because a recycled ad view comes only from an earlier ad row, and
            // that is always a FrameLayout.
            FrameLayout slot = convertView != null ? (FrameLayout) convertView : new FrameLayout(context);
            if (context instanceof Activity) AdHelper.showNative((Activity) context, slot);
            return slot;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        // For example, position 6 gives index 5, which is shown as "6. " followed by the name.
        int index = position - position / 6;
        ((TextView) row.findViewById(android.R.id.text1)).setText((index + 1) + ". " + suras.get(index));
        return row;
    }
}
