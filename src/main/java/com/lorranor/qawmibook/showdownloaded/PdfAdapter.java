/*
 * Shows a scrollable list of locally stored books, each with a cover and title, with native ad
 * cards placed between them. buildItemList turns the book list into itemList, where each book is a
 * PdfModel and each ad slot is a null entry. getItemCount and getItemViewType read only itemList,
 * so it must be rebuilt and the adapter notified whenever pdfList changes. A book card opens the
 * book in PdfActivity or, after confirmation, deletes its files and rebuilds the list. Binding an
 * ad slot starts an AdLoader request that fills a NativeAdView into the slot's container, and each
 * loaded ad is kept so it can be destroyed on detach.
 */
package com.lorranor.qawmibook.showdownloaded;

import android.annotation.SuppressLint;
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

import com.lorranor.qawmibook.R;
import com.lorranor.qawmibook.reading.PdfActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uses the base RecyclerView.ViewHolder type because two holder classes share one adapter, chosen
 * by getItemViewType.
 */
public class PdfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_PDF = 0;
    public  static final int VIEW_TYPE_AD  = 1;
    /**
     * One ad placeholder follows every sixth book, except after the last one; for example 13 books
     * become 6 books, ad, 6 books, ad, 1 book, which is 15 items.
     */
    private static final int AD_INTERVAL   = 6;

    private Context       context;
    private List<PdfModel> pdfList;        // source list (may be filtered)
    private List<Object>  itemList = new ArrayList<>(); // built adapter items (PdfModel + ad placeholders)
    private final List<NativeAd> loadedAds = new ArrayList<>(); // every ad loaded into a slot

    private Activity activity;
    /**
     * Passed to AdLoader.Builder as the ad unit id for every ad slot.
     */
    String adsIds;

    // ─── Constructor ─────────────────────────────────────────────────────────

    public PdfAdapter(Activity activity, String adsIds, List<PdfModel> pdfList) {
        this.activity = activity;
        this.adsIds   = adsIds;
        // Starts as the activity and is later replaced by the parent's context in
        // onCreateViewHolder; dialogs, toasts and the reader intent all use it.
        this.context  = activity;

        this.pdfList = pdfList;
        this.itemList = new ArrayList<>();
        // Must run here so itemList is filled before the RecyclerView first asks for getItemCount.
        buildItemList(this.pdfList);   // builds itemList

    }

    // ─── List builder ────────────────────────────────────────────────────────

    /**
     * Builds itemList from the given list, inserting a null ad placeholder after
     * every AD_INTERVAL items. No ad is placed after the last item.
     *
     * itemList uses `null` placeholders (not NativeAd objects); each ad is loaded
     * when its placeholder is bound and kept in loadedAds.
     */
    private void buildItemList(List<PdfModel> source) {
        // Clearing first makes each rebuild replace the items instead of appending; an empty
        // source leaves itemList empty, so no card is shown.
        itemList.clear();
        for (int i = 0; i < source.size(); i++) {
            itemList.add(source.get(i));
            int pos = i + 1;
            // pos counts books from 1, so i = 5 gives pos 6 and adds a slot after the sixth book;
            // with exactly 6 books, i = 5 is the last index and no slot is added, giving 6 items.
            if (pos % AD_INTERVAL == 0 && i < source.size() - 1) {
                // Insert ad placeholder (VIEW_TYPE_AD)
                itemList.add(null);
                Log.d("PdfAdapter", "Added ad placeholder at position " + pos);
            }
        }
        Log.d("PdfAdapter", "Total items: " + itemList.size());
    }

    /**
     * Replaces the data set and rebuilds the ad placeholders.
     */
    public void updateList(List<PdfModel> filteredList) {
        // Keeps the given list itself, so later deletions remove entries from that same list.
        this.pdfList = filteredList;
        buildItemList(filteredList);
        // A full refresh is used because rebuilding can move ad slots anywhere in the list.
        notifyDataSetChanged();
    }

    // ─── ViewHolder creation ─────────────────────────────────────────────────

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();

        // Any view type other than VIEW_TYPE_PDF, which here means VIEW_TYPE_AD, gets an ad
        // holder.
        if (viewType == VIEW_TYPE_PDF) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_pdf, parent, false);
            return new PdfViewHolder(v);

        } else {
            // Ad holder — inflate the native ad container layout
            View adView = LayoutInflater.from(context)
                    .inflate(R.layout.native_ad_layout_new, parent, false);
            Log.d("PdfAdapter", "Inflating native_ad_layout_new for ad");
            return new AdViewHolder(adView);
        }
    }

    // ─── Bind ────────────────────────────────────────────────────────────────

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is read from itemList again, so the casts below match the holder kind made in
        // onCreateViewHolder for this position.
        int viewType = getItemViewType(position);

        if (viewType == VIEW_TYPE_PDF) {
            // ── PDF card ──────────────────────────────────────────────────
            PdfModel pdf = (PdfModel) itemList.get(position);
            PdfViewHolder pdfHolder = (PdfViewHolder) holder;

            pdfHolder.pdfTitle.setText(pdf.getTitle());
            Picasso.get()
                    .load("file://" + pdf.getCoverImagePath())
                    .into(pdfHolder.coverImage);

            pdfHolder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, PdfActivity.class);
                // The book's path and title go to the reader under the keys "pdffile" and
                // "pdfname".
                intent.putExtra("pdffile", pdf.getPdfPath());
                intent.putExtra("pdfname", pdf.getTitle());
                context.startActivity(intent);
            });

            // The delete icon and a long press open the same dialog; deleteBookFiles finds the
            // book by model, not by this bound position.
            pdfHolder.deleteIcon.setOnClickListener(v -> showDeleteDialog(pdf, position));
            pdfHolder.itemView.setOnLongClickListener(v -> {
                showDeleteDialog(pdf, position);
                return true;
            });

        } else {
            // ── Native ad card ────────────────────────────────────────────
            AdViewHolder adHolder = (AdViewHolder) holder;
            Log.d("PdfAdapter", "Binding ad at position " + position);
            loadNativeAd(adHolder, position);
        }
    }

    // ─── Delete helpers ──────────────────────────────────────────────────────

    private void showDeleteDialog(PdfModel pdfModel, int position) {
        // Files are deleted only from the Delete button; Cancel has a null listener, so it only
        // closes the dialog.
        new MaterialAlertDialogBuilder(context)
                .setTitle("Delete Book")
                .setMessage("Are you sure you want to delete this book and its associated files?")
                .setPositiveButton("Delete", (dialog, which) ->
                        deleteBookFiles(pdfModel, position))
                .setNegativeButton("Cancel", null)
                .show();
    }

    private void deleteBookFiles(PdfModel pdfModel, int position) {
        File pdfFile   = new File(pdfModel.getPdfPath());
        File imageFile = new File(pdfModel.getCoverImagePath());

        // The && stops a missing file from being deleted, and a missing file counts as not
        // deleted.
        boolean pdfDeleted   = pdfFile.exists()   && pdfFile.delete();
        boolean imageDeleted = imageFile.exists() && imageFile.delete();

        // The book leaves the list if at least one of its two files was deleted; for example, a
        // deleted PDF with an already missing cover still removes the entry.
        if (pdfDeleted || imageDeleted) {
            // Remove from the master source list, then rebuild item list (adjusts ad positions)
            int sourceIdx = pdfList.indexOf(pdfModel);
            // If the model is no longer in pdfList, nothing is rebuilt and no toast is shown.
            if (sourceIdx != -1) {
                pdfList.remove(sourceIdx);
                buildItemList(pdfList);          // ← rebuild so ad placeholders shift correctly
                notifyDataSetChanged();
                Toast.makeText(context, "Book deleted successfully", Toast.LENGTH_SHORT).show();
            }
        } else {
            // Shown only when neither file was deleted, either because both were missing or
            // because deletion failed.
            Toast.makeText(context, "Failed to delete the book", Toast.LENGTH_SHORT).show();
        }
    }

    // ─── Native ad loading & binding ─────────────────────────────────────────

    /**
     * Loads a fresh native ad into the given ad holder's container.
     */
    private void loadNativeAd(AdViewHolder holder, int position) {
        // The ad's own layout goes inside the holder's container, not the holder's layout again.
        loadNativeAd(activity,adsIds,holder.adContainer,    R.layout.native_ad_layout);
    }

    /**
     * Loads a native ad, inflates the given layout as a NativeAdView, populates it
     * and places it in the container. The container is hidden if loading fails.
     */
    public void loadNativeAd(Activity activity, String adUnitId, LinearLayout adContainer, int layoutResId) {
        // Loading is asynchronous: the ad callback and the listener run later and act on the
        // container captured here.
        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    // The layout is inflated with no parent and cast directly, so the root of
                    // layoutResId must be a NativeAdView.
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(layoutResId, null);
                    // Every loaded ad is recorded so onDetachedFromRecyclerView can destroy it.
                    loadedAds.add(nativeAd);

                    populateNativeAdView(nativeAd, adView);

                    adContainer.removeAllViews();      // clear any previous ad
                    adContainer.addView(adView);
                    Log.d("PdfAdapter", "Native ad loaded successfully");
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        Log.d("NativeAd", "Failed to load native ad: " + adError.getMessage());
                        // Hiding the container on failure collapses the empty ad slot instead of
                        // leaving a blank card.
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        // Makes the container visible again when a recycled holder was hidden by
                        // an earlier failed load.
                        adContainer.setVisibility(View.VISIBLE);
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each asset view is registered with the NativeAdView only when the view exists with the
     * expected type and the ad provides that asset; otherwise the view is hidden and the gap is
     * logged. setNativeAd comes last, after all views are registered.
     */
    @SuppressLint("SetTextI18n")
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Map views by their IDs (must match your XML layout)
        View mediaViewContainer = adView.findViewById(R.id.ad_media);
        View headlineView = adView.findViewById(R.id.ad_headline);
        TextView bodyView = adView.findViewById(R.id.ad_body);
        View callToActionView = adView.findViewById(R.id.ad_call_to_action);
        View iconView = adView.findViewById(R.id.ad_app_icon);
        RatingBar ratingBar = adView.findViewById(R.id.ad_star_rating);

        // Set MediaView if available, else hide it
        if (mediaViewContainer != null && nativeAd.getMediaContent() != null) {
            // The cast assumes the ad_media view in the layout is a MediaView.
            adView.setMediaView((MediaView) mediaViewContainer);
            mediaViewContainer.setVisibility(View.VISIBLE);
        } else {
            if (mediaViewContainer != null) {
                mediaViewContainer.setVisibility(View.GONE);
            }
            Log.w("NativeAd", "MediaView or MediaContent is null");
        }

        // Set headline view
        if (headlineView instanceof TextView && nativeAd.getHeadline() != null) {
            adView.setHeadlineView(headlineView);
            ((TextView) headlineView).setText(nativeAd.getHeadline());
        } else {
            Log.e("NativeAd", "HeadlineView is missing or invalid");
        }

        // Handle star rating or fallback to body view
        Double starRating = nativeAd.getStarRating();
        String bodyText = nativeAd.getBody();

        // The rating bar replaces the body text only when both views exist and the rating is in
        // (0, 5]; for example 4.5 shows 4.5 of 5 stars with the body hidden, while null or 0.0
        // falls to the final branch and shows the body text.
        if (bodyView == null) {
            Log.e("NativeAd", "BodyView is null");
        } else if (ratingBar == null) {
            Log.e("NativeAd", "RatingBar is null");
            // Fallback to bodyView if ratingBar is missing
            if (bodyText != null) {
                adView.setBodyView(bodyView);
                bodyView.setText(bodyText);
                bodyView.setVisibility(View.VISIBLE);
                Log.d("NativeAd", "Secondary text set: " + bodyText);
            } else {
                bodyView.setVisibility(View.GONE);
                Log.w("NativeAd", "Secondary text is null");
            }
        } else if (starRating != null && starRating > 0.0 && starRating <= 5.0) { // Validate rating
            // Any exception while setting up the rating falls back to showing the body text
            // instead.
            try {
                bodyView.setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setNumStars(5);
                ratingBar.setRating(starRating.floatValue());
                adView.setStarRatingView(ratingBar);
                Log.d("NativeAd", "Star rating set: " + starRating);
            } catch (Exception e) {
                Log.e("NativeAd", "Error setting star rating: " + e.getMessage());
                // Fallback to bodyView if ratingBar fails
                bodyView.setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.GONE);
                if (bodyText != null) {
                    bodyView.setText(bodyText);
                    adView.setBodyView(bodyView);
                    Log.d("NativeAd", "Fallback to secondary text: " + bodyText);
                } else {
                    bodyView.setVisibility(View.GONE);
                    Log.w("NativeAd", "Secondary text is null");
                }
            }
        } else {
            // Use bodyView if no valid star rating
            bodyView.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.GONE);
            if (bodyText != null) {
                bodyView.setText(bodyText);
                adView.setBodyView(bodyView);
                Log.d("NativeAd", "Secondary text set: " + bodyText);
            } else {
                bodyView.setVisibility(View.GONE);
                Log.w("NativeAd", "Secondary text is null");
            }
        }

        // Set CallToAction view
        if (callToActionView instanceof Button && nativeAd.getCallToAction() != null) {
            adView.setCallToActionView(callToActionView);
            ((Button) callToActionView).setText(nativeAd.getCallToAction());
            callToActionView.setVisibility(View.VISIBLE);
        } else {
            if (callToActionView != null) {
                // INVISIBLE keeps the button's space in the layout, while the missing media and
                // icon views use GONE and collapse.
                callToActionView.setVisibility(View.INVISIBLE);
            }
            Log.w("NativeAd", "CallToActionView or CallToAction is null");
        }

        // Set IconView
        if (iconView instanceof ImageView && nativeAd.getIcon() != null) {
            adView.setIconView(iconView);
            ((ImageView) iconView).setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        } else {
            if (iconView != null) {
                iconView.setVisibility(View.GONE);
            }
            Log.w("NativeAd", "IconView or Icon is null");
        }

        // Bind the native ad to the view
        try {
            // Binding after registration ties the registered views to this ad; a failure here is
            // only logged, and the view stays in the container.
            adView.setNativeAd(nativeAd);
            Log.d("NativeAd", "Native ad populated successfully");
        } catch (Exception e) {
            Log.e("NativeAd", "Failed to set native ad: " + e.getMessage());
        }
    }

    // ─── Counts ──────────────────────────────────────────────────────────────

    @Override
    public int getItemCount() {
        // The count includes the ad placeholders as well as the books.
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null placeholders are not PdfModel instances, so they map to VIEW_TYPE_AD.
        return (itemList.get(position) instanceof PdfModel) ? VIEW_TYPE_PDF : VIEW_TYPE_AD;
    }

    // ─── Clean-up ────────────────────────────────────────────────────────────

    /**
     * Destroys the NativeAd objects loaded into ad slots when the adapter is detached.
     */
    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Destroys every ad loaded through this adapter, including ads from slots that have
        // already scrolled away.
        for (NativeAd ad : loadedAds) {
            ad.destroy();
        }
    }

    // ─── ViewHolder classes ──────────────────────────────────────────────────

    public static class PdfViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are filled from the item_pdf layout in the constructor below.
         */
        TextView  pdfTitle;
        ImageView coverImage;
        ImageView deleteIcon;

        public PdfViewHolder(@NonNull View itemView) {
            super(itemView);
            pdfTitle   = itemView.findViewById(R.id.pdfTitle);
            coverImage = itemView.findViewById(R.id.coverImage);
            deleteIcon = itemView.findViewById(R.id.deleteIcon);
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayout adContainer;   // Holds the dynamically-loaded NativeAdView

        public AdViewHolder(@NonNull View itemView) {
            super(itemView);
            // ad_container inside native_ad_layout_new is where loadNativeAd places the loaded
            // NativeAdView.
            adContainer = itemView.findViewById(R.id.ad_container);
        }
    }
}
