/*
 * Shows a list of offline favourite books with native ad rows mixed in, for a RecyclerView. The
 * book list is turned into a flat itemList in which a null entry marks an ad slot after every
 * sixth book. getItemViewType, onCreateViewHolder and onBindViewHolder all read that list. Binding
 * a book row wires an open action and a delete action. Binding an ad slot starts a fresh native ad
 * request whose result is drawn into that row's container. Every loaded ad is kept in loadedAds
 * until the adapter is detached, and then each one is destroyed.
 */
package com.lorranor.qawmibook.favbooks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.activity.SingleBookDetails;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.List;

public class BooksAdapterOffline extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list the caller passed in, not a copy, so a delete here also removes the book from the
     * caller's list.
     */
    private List<OfflineBookModel> books;
    private Context context;
    /**
     * Books and null ad placeholders in display order; every adapter position indexes this list,
     * not books.
     */
    private List<Object> itemList;
    private final List<NativeAd> loadedAds = new ArrayList<>(); // destroyed when detached
    public static final int VIEW_TYPE_BOOK = 0;
    public static final int VIEW_TYPE_AD = 1;
    /**
     * A placeholder goes after each group of this many books.
     */
    public static final int AD_INTERVAL = 6;
    private Activity activity;
    /**
     * Native ad unit id used for every ad request this adapter makes.
     */
    String adid;

    public BooksAdapterOffline(Activity context,String adid, List<OfflineBookModel> bookList) {
        this.adid = adid;
        this.activity = context;
        // Replaced by the parent's context in onCreateViewHolder; Glide, intents, toasts and the
        // database helper all use whichever value is current.
        this.context = context;
        this.books = bookList;
        this.itemList = new ArrayList<>();
        buildItemList(bookList);
    }

    /**
     * Example with 13 books: i=5 adds a slot after the 6th book and i=11 adds one after the 12th,
     * giving 15 items. With exactly 12 books, i=11 fails the i < size-1 test, so no ad ends the
     * list and there are 13 items. An empty list gives zero items.
     */
    private void buildItemList(List<OfflineBookModel> bookList) {
        // Cleared first so a rebuild after a filter or delete never keeps old entries.
        itemList.clear();
        for (int i = 0; i < bookList.size(); i++) {
            itemList.add(bookList.get(i));
            // The second test stops an ad slot from being the final row.
            if ((i + 1) % AD_INTERVAL == 0 && i < bookList.size() - 1) {
                itemList.add(null);
                Log.d("BooksAdapterOffline", "Added ad placeholder at position " + (i + 1));
            }
        }
        Log.d("BooksAdapterOffline", "Total items: " + itemList.size());
    }

    public void updateList(List<OfflineBookModel> filteredList) {
        this.books = filteredList;
        buildItemList(filteredList);
        // A full refresh, because the number of ad slots and their positions can change with any
        // list change.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        if (viewType == VIEW_TYPE_BOOK) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_book_fav, parent, false);
            return new BookViewHolder(view);
        } else {
            // Inflate native_ad_layout_new.xml for ads
            View adView = LayoutInflater.from(context).inflate(R.layout.native_ad_layout_new, parent, false);
            Log.d("BooksAdapterOffline", "Inflating native_ad_layout_new for ad");
            return new AdViewHolder(adView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_BOOK) {
            // Safe to cast because getItemViewType returned the book type only for
            // OfflineBookModel entries.
            OfflineBookModel book = (OfflineBookModel) itemList.get(position);
            BookViewHolder bookHolder = (BookViewHolder) holder;

            bookHolder.titleTextView.setText(book.getTitle());
            Glide.with(context).load(book.getImageUrl()).into(bookHolder.coverImageView);

            bookHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, SingleBookDetails.class);
                // Both book_id and book_pdf carry the PDF URL.
                intent.putExtra("book_id", book.getPdfUrl());
                intent.putExtra("book_title", book.getTitle());
                intent.putExtra("image_url", book.getImageUrl());
                intent.putExtra("book_description", book.getDescription());
                intent.putExtra("book_pdf", book.getPdfUrl());

                context.startActivity(intent);
            });

            // The favourite is removed from the database first, keyed by the title. It is then
            // removed from the in-memory list, and the item list is rebuilt so the ad placeholders
            // shift to match. If the book is no longer in the list, the UI is left unchanged.
            bookHolder.deleteIcon.setOnClickListener(v -> {
                DatabaseHelper dbHelper = new DatabaseHelper(context);
                dbHelper.removeFavoriteBook(book.getTitle());
                // The book is looked up in books rather than itemList, because itemList positions
                // are offset by the ad placeholders.
                int indexToRemove = books.indexOf(book);
                if (indexToRemove != -1) {
                    books.remove(indexToRemove);
                    buildItemList(books);
                    notifyDataSetChanged();
                    Toast.makeText(context, "Book removed from favorites", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            AdViewHolder adHolder = (AdViewHolder) holder;
            Log.d("BooksAdapterOffline", "Binding ad at position " + position);
            // This runs on every bind, so a recycled or rebound ad row sends a new request and its
            // container is replaced when the ad arrives.
            loadNativeAd(adHolder);
        }
    }

    private void loadNativeAd(AdViewHolder adHolder) {
          // The Activity is passed rather than the context field because the ad layout is inflated
          // through Activity.getLayoutInflater.
          loadNativeAd(activity,adid,adHolder.adContainer, R.layout.native_ad_layout);
    }

    public void loadNativeAd(Activity context, String adUnitId, LinearLayout parentLayout, int layout) {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(nativeAd -> {
                    // Kept so onDetachedFromRecyclerView can destroy it later.
                    loadedAds.add(nativeAd);
                    // Inflated with no parent and then added by hand, so the ad view takes the
                    // container's layout params.
                    NativeAdView adView = (NativeAdView) context.getLayoutInflater().inflate(layout, null);
                    populateNativeAdView(nativeAd, adView);
                    // The container holds only the newest ad, even when an earlier request filled
                    // it.
                    parentLayout.removeAllViews();
                    parentLayout.addView(adView);
                    Log.d("BooksAdapterOffline", "Native ad loaded successfully");
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("NativeAd", "Failed to load native ad: " + loadAdError.getMessage());
                        // A failed request collapses the whole container, so the row shows no
                        // empty space.
                        parentLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        parentLayout.setVisibility(View.VISIBLE);
                    }
                })
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Binds each asset view only when the view exists with the expected type and the ad supplies
     * that asset. Each bound view is registered with adView, and setNativeAd is called last so the
     * SDK sees every registered asset.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Get views
        View mediaViewPlaceholder = adView.findViewById(R.id.ad_media);
        View headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        View ctaView = adView.findViewById(R.id.ad_call_to_action);
        View iconView = adView.findViewById(R.id.ad_app_icon);
        RatingBar ratingBar = adView.findViewById(R.id.ad_star_rating);

        // Set MediaView if media content is available
        if (mediaViewPlaceholder != null && nativeAd.getMediaContent() != null) {
            // The placeholder must really be a MediaView in the layout, or this cast throws.
            adView.setMediaView((MediaView) mediaViewPlaceholder);
            mediaViewPlaceholder.setVisibility(View.VISIBLE);
        } else {
            if (mediaViewPlaceholder != null) {
                mediaViewPlaceholder.setVisibility(View.GONE);
            }
            Log.w("NativeAd", "MediaView or MediaContent is null");
        }

        // Set headline
        if (headlineView instanceof TextView && nativeAd.getHeadline() != null) {
            adView.setHeadlineView(headlineView);
            ((TextView) headlineView).setText(nativeAd.getHeadline());
        } else {
            Log.e("NativeAd", "HeadlineView is missing or invalid");
        }

        // Handle star rating vs body text
        Double starRating = nativeAd.getStarRating();
        String bodyText = nativeAd.getBody();

        if (bodyView != null) {
            // Check if rating bar exists in layout
            if (ratingBar != null) {
                // We have a rating bar in the layout
                if (starRating != null && starRating > 0 && starRating <= 5) {
                    // Use star rating - hide body text, show rating bar
                    try {
                        bodyView.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setNumStars(5);
                        ratingBar.setRating(starRating.floatValue());
                        adView.setStarRatingView(ratingBar);
                    } catch (Exception e) {
                        // If adding rating fails, fallback to body text
                        bodyView.setVisibility(View.VISIBLE);
                        ratingBar.setVisibility(View.GONE);
                        if (bodyText != null) {
                            bodyView.setText(bodyText);
                            adView.setBodyView(bodyView);
                        } else {
                            bodyView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // No valid star rating - use body text
                    bodyView.setVisibility(View.VISIBLE);
                    ratingBar.setVisibility(View.GONE);
                    if (bodyText != null) {
                        bodyView.setText(bodyText);
                        adView.setBodyView(bodyView);
                    } else {
                        // Both rating and body are null/invalid
                        bodyView.setVisibility(View.GONE);
                    }
                }
            } else {
                // No rating bar in layout - just use body text
                if (bodyText != null) {
                    adView.setBodyView(bodyView);
                    bodyView.setText(bodyText);
                    bodyView.setVisibility(View.VISIBLE);
                } else {
                    // With no body text the view is hidden rather than left blank.
                    bodyView.setVisibility(View.GONE);
                }
            }
        }

        // Set CTA
        if (ctaView instanceof Button && nativeAd.getCallToAction() != null) {
            adView.setCallToActionView(ctaView);
            ((Button) ctaView).setText(nativeAd.getCallToAction());
            ctaView.setVisibility(View.VISIBLE);
        } else if (ctaView != null) {
            // INVISIBLE keeps the button's space in the layout, unlike the icon below, which is
            // set to GONE.
            ctaView.setVisibility(View.INVISIBLE);
        }

        // Set App Icon
        if (iconView instanceof ImageView && nativeAd.getIcon() != null) {
            adView.setIconView(iconView);
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        } else if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }

        // Register the view with the NativeAd object
        try {
            adView.setNativeAd(nativeAd);
        } catch (Exception e) {
            Log.e("NativeAd", "Failed to set native ad: " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder fails instanceof, so it maps to the ad type.
        return (itemList.get(position) instanceof OfflineBookModel) ? VIEW_TYPE_BOOK : VIEW_TYPE_AD;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Releases each ad this adapter loaded once the adapter leaves the RecyclerView.
        for (NativeAd ad : loadedAds) {
            ad.destroy();
        }
    }

    public static class BookViewHolder extends RecyclerView.ViewHolder {
        TextView titleTextView;
        ImageView coverImageView;
        ImageView deleteIcon;

        public BookViewHolder(@NonNull View itemView) {
            super(itemView);
            // These ids must exist in item_book_fav, or the fields stay null and binding fails.
            titleTextView = itemView.findViewById(R.id.pdfTitle);
            coverImageView = itemView.findViewById(R.id.coverImage);
            deleteIcon = itemView.findViewById(R.id.deleteIcon);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            // The native ad view is put into this container, which loadNativeAd shows or hides.
            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }
}
