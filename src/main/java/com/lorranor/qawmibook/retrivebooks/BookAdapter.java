/*
 * Keeps a flat itemList in which Book entries are grid cells and null entries are ad rows. That
 * list is rebuilt whenever the books change. The view type follows only from whether an entry is a
 * Book. Book cells bind a title, a cover through Glide and a click that opens SingleBookDetails.
 * Ad cells load a new native ad into their container on every bind. ListBooksRetrofit uses
 * VIEW_TYPE_AD to make ad rows span the full grid width.
 */
package com.lorranor.qawmibook.retrivebooks;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.SingleBookDetails;
import com.lorranor.qawmibook.ads.Admob;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter for books from the book API with a full-row native ad slot after every AD_INTERVAL
 * books. Ad slots are null entries in itemList and report view type 1 (VIEW_TYPE_AD).
 */
public class BookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_BOOK = 0;
    public static final int VIEW_TYPE_AD = 1;
    /**
     * An ad slot goes after books 6, 12, 18 and so on, but only when another book follows.
     */
    private static final int AD_INTERVAL = 6;

    public interface OnBookClickListener {
        void onBookClick(Book book);
    }

    private final Activity activity;
    private final String adUnitId;
    private final String categoryTitle;
    private final OnBookClickListener onBookClick;
    /**
     * This is the adapter's own list, separate from the caller's book list, which is only read
     * while rebuilding.
     */
    private final List<Object> itemList = new ArrayList<>();

    public BookAdapter(Activity activity, String adUnitId, List<Book> books, String categoryTitle,
                       OnBookClickListener onBookClick) {
        this.activity = activity;
        this.adUnitId = adUnitId;
        this.categoryTitle = categoryTitle;
        this.onBookClick = onBookClick;
        buildItemList(books);
    }

    private void buildItemList(List<Book> books) {
        // Rebuilt from scratch, so the ad slots follow the current book list. No slot follows the
        // last book.
        itemList.clear();
        for (int i = 0; i < books.size(); i++) {
            itemList.add(books.get(i));
            // For example, 13 books give 15 items: 6 books, a slot, 6 books, a slot, 1 book. 12
            // books give 13 items, because i = 11 is the last index and gets no slot.
            if ((i + 1) % AD_INTERVAL == 0 && i < books.size() - 1) {
                itemList.add(null);
            }
        }
    }

    public void updateBooks(List<Book> books) {
        buildItemList(books);
        // A full refresh is used because inserting ad slots shifts the positions of most books.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than VIEW_TYPE_BOOK gets the ad layout.
        if (viewType == VIEW_TYPE_BOOK) {
            return new BookViewHolder(inflater.inflate(R.layout.item_book, parent, false));
        }
        return new AdViewHolder(inflater.inflate(R.layout.native_ad_layout_new, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_AD) {
            loadNativeAd(((AdViewHolder) holder).adContainer);
            return;
        }
        // The cast is sound because only Book entries report VIEW_TYPE_BOOK.
        Book book = (Book) itemList.get(position);
        BookViewHolder bookHolder = (BookViewHolder) holder;
        bookHolder.titleTextView.setText(book.getTitle());
        Glide.with(activity).load(book.getImageUrl()).into(bookHolder.coverImageView);

        // The listener is set on every bind, so a recycled cell opens the book it now shows and
        // not an earlier one.
        bookHolder.itemView.setOnClickListener(v -> {
            // The caller's callback runs first, then the adapter opens the details screen itself
            // with the book's fields and the category title as extras.
            onBookClick.onBookClick(book);
            Intent intent = new Intent(activity, SingleBookDetails.class);
            intent.putExtra("book_title", book.getTitle());
            intent.putExtra("image_url", book.getImageUrl());
            intent.putExtra("book_description", book.getDescription());
            intent.putExtra("book_pdf", book.getPdfUrl());
            intent.putExtra("category_title", categoryTitle);
            activity.startActivity(intent);
        });
    }

    /**
     * Each bind requests a fresh ad for the slot; a slot whose ad fails to load is collapsed.
     */
    private void loadNativeAd(LinearLayout adContainer) {
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater()
                            .inflate(R.layout.native_ad_layout, null);
                    Admob.populateNativeAdView(nativeAd, adView);
                    // Clears any ad left in a recycled container so that ads do not pile up in the
                    // slot.
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("BookAdapter", "Failed to load native ad: " + loadAdError.getMessage());
                        // Collapses the row so a failed slot leaves no blank space in the grid.
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Makes the container visible again, since a recycled container may have
                        // been hidden by an earlier failed load.
                        adContainer.setVisibility(View.VISIBLE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is not an instance of Book, so every ad slot reports VIEW_TYPE_AD.
        return itemList.get(position) instanceof Book ? VIEW_TYPE_BOOK : VIEW_TYPE_AD;
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;
        final ImageView coverImageView;

        BookViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.bookTitle);
            coverImageView = itemView.findViewById(R.id.bookImage);
        }
    }

    static class AdViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout adContainer;

        AdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }
}
