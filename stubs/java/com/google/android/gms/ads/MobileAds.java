// Stand-in for the Google Mobile Ads SDK (not served here; an ad service is not rebuilt): only the
// members the app calls. Every load answers "no fill" through the caller's failure callback.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Answers at once with a null status, while the SDK answers later.
        listener.onInitializationComplete(null);
    }
}
