// Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): only the
// members the app calls. Every load answers "no fill" through the caller's failure callback.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** A real container that remembers which child shows which asset. */
public class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, iconView, starRatingView;
    private MediaView mediaView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) { headlineView = view; }

    public View getHeadlineView() { return headlineView; }

    public void setBodyView(View view) { bodyView = view; }

    public View getBodyView() { return bodyView; }

    public void setCallToActionView(View view) { callToActionView = view; }

    public View getCallToActionView() { return callToActionView; }

    public void setIconView(View view) { iconView = view; }

    public View getIconView() { return iconView; }

    public void setStarRatingView(View view) { starRatingView = view; }

    public void setMediaView(MediaView view) { mediaView = view; }

    /**
     * Only stored; the SDK also registers the asset views for clicks and impressions.
     */
    public void setNativeAd(NativeAd nativeAd) { this.nativeAd = nativeAd; }
}
