package com.lorranor.qawmibook.downloading;

import com.lorranor.qawmibook.R;

/**
 * The PRDownloader screen. That library is not available, so the download itself is the one of
 * SingleNormalDownloadActivity; only the layout is this screen's own.
 */
public class SinglePRDownloaderActivity extends SingleNormalDownloadActivity {

    /**
     * Only the layout differs; the bytes come through the inherited HttpURLConnection openSource.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_prdownloader;
    }
}
