/*
 * Overrides only the layout and openSource, so the inherited download loop reads an OkHttp
 * response body instead of an HttpURLConnection stream.
 */
package com.lorranor.qawmibook.downloading;

import com.lorranor.qawmibook.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Same screen and flow as SingleNormalDownloadActivity, with the bytes fetched through OkHttp.
 */
public class SingleOKHttpDownloaderActivity extends SingleNormalDownloadActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_okhttp_downloader;
    }

    @Override
    protected DownloadSource openSource(String url) throws IOException {
        // A new client for each download, with OkHttp's default timeouts.
        Call call = new OkHttpClient().newCall(new Request.Builder().url(url).build());
        Response response = call.execute();
        // isSuccessful means a 200–299 status, as in the base class; the response is closed here
        // because no DownloadSource owns it yet.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        return new DownloadSource(response.body().byteStream(), response.body().contentLength(),
                response::close);
    }
}
