package com.lorranor.qawmibook.retrivebooks;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the book server. The base URL the code names can be replaced by
 * the System property "qawmibook.server" (runs and tests point it at a server on this machine).
 */
public class RetrofitClient {

    private static final String BASE_URL = "https://books-api.example/";
    private static Retrofit retrofit;

    /**
     * Uses the built-in base URL unless the "qawmibook.server" property is set.
     */
    public static Retrofit getClient() {
        return getClient(BASE_URL);
    }

    /**
     * The client is kept and reused while the base URL stays the same. Callbacks are posted to the
     * main thread, so callers may touch views and show toasts from them.
     */
    public static synchronized Retrofit getClient(String baseUrl) {
        // The property is read on every call, so setting it takes effect at the next getClient.
        String url = System.getProperty("qawmibook.server", baseUrl);
        // Retrofit rejects a base URL that does not end in '/'. A URL that parses to a different
        // string also rebuilds the client on every call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
