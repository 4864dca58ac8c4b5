// Stand-in for the app's PHP backend (it can't be had here): serves, from the data files in
// stubs/data, the ad unit ids, the paged book API, the book files (PDFs, covers) and the two
// tracking POSTs, which it records. The HTTP serving itself is okhttp3's MockWebServer on 127.0.0.1.
// start() points the app's settings at it: "qawmibook.server" (book server base),
// "qawmibook.weblink" (the default web link before one is stored) and "remoteconfig.weblink"
// (what the Remote Config stand-in's server answers for "weblink").
package com.lorranor.qawmibook.host;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class Backend {
    private static final File DATA = new File("stubs/data");
    private final MockWebServer server = new MockWebServer();
    private final List<String> tracked = new CopyOnWriteArrayList<>();
    private volatile int failNext;
    private volatile boolean slowFiles;

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return backend.dispatch(request);
            }
        });
        backend.server.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("qawmibook.server", backend.url());
        System.setProperty("qawmibook.weblink", backend.url());
        System.setProperty("remoteconfig.weblink", backend.url());
        return backend;
    }

    public String url() {
        return server.url("/").toString();
    }

    public String fileUrl(String name) {
        return url() + "files/" + name;
    }

    public List<String> tracked() {
        return tracked;
    }

    public void failNext(int code) {
        failNext = code;
    }

    /** Sends the book files 100 bytes every 100 ms from now on, so a download can be acted on midway. */
    public void sendFilesSlowly() {
        slowFiles = true;
    }

    public void shutdown() throws IOException {
        System.clearProperty("qawmibook.server");
        System.clearProperty("qawmibook.weblink");
        System.clearProperty("remoteconfig.weblink");
        server.shutdown();
    }

    /** What the backend answers to one request. */
    private MockResponse dispatch(RecordedRequest request) {
        int fail = failNext;
        if (fail != 0) {
            failNext = 0;
            return new MockResponse().setResponseCode(fail).setBody("error " + fail);
        }
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        try {
            if (path.equals("/myapp/qawmi_book/my_qawmibook.php")) {
                return json(read("ad_units.json"));
            } else if (path.equals("/myapp/qawmi_book/books.php")) {
                return json(books(url));
            } else if (path.startsWith("/myapp/book_tracking/") && "POST".equals(request.getMethod())) {
                tracked.add(path + " " + request.getBody().readUtf8());
                return json("{\"status\":\"ok\"}");
            } else if (path.startsWith("/files/")) {
                return file(new File(DATA, "files/" + path.substring(7)), request);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    /**
     * Books of one category_id and/or whose title holds search, page by page (1-based); with no
     * match the answer holds no "data", which the app reads as "no books".
     */
    private String books(HttpUrl url) throws Exception {
        String category = url.queryParameter("category_id");
        String search = url.queryParameter("search");
        int limit = Integer.parseInt(param(url, "limit", "27"));
        int page = Integer.parseInt(param(url, "page", "1"));
        JSONArray all = new JSONArray(read("books.json").replace("{base}", url()));
        JSONArray matching = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject book = all.getJSONObject(i);
            if (category != null && !category.equals(book.optString("category_id"))) continue;
            if (search != null && !book.optString("title").toLowerCase().contains(search.toLowerCase())) continue;
            matching.put(book);
        }
        if (matching.length() == 0) return "{}";
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(page * limit, matching.length()); i++) data.put(matching.get(i));
        return new JSONObject().put("data", data).toString();
    }

    private MockResponse file(File file, RecordedRequest request) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
            return new MockResponse().setResponseCode(404);
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        String name = file.getName();
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        int from = 0;
        String range = request.getHeader("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        MockResponse response = new MockResponse().setResponseCode(from > 0 ? 206 : 200)
                .setHeader("Content-Type", type)
                .setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"");
        if (from > 0) response.setHeader("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
        if (slowFiles) response.throttleBody(100, 100, TimeUnit.MILLISECONDS);
        if ("HEAD".equals(request.getMethod())) {
            return response.setHeader("Content-Length", bytes.length - from);
        }
        return response.setBody(new Buffer().write(bytes, from, bytes.length - from));
    }

    private static String param(HttpUrl url, String name, String fallback) {
        String value = url.queryParameter(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }
}
