/*
 * Posts URL-encoded forms on a cached thread pool and hands either the reply body or the
 * IOException to an ApiCallback on the main thread. request takes a main-looper Handler, runs post
 * on a pool thread, and posts success or failure back through that Handler. post builds the form,
 * sends it with 10 s connect and read timeouts, treats any status but 200 as an IOException, and
 * reads the reply as UTF-8.
 */
package sdk.base.lib.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 表单 POST：请求在后台线程，结果回到主线程
 */
public class HttpClient {
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * A cached pool reuses idle threads and creates new ones as needed, so one request never waits
     * behind another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private HttpClient() {
    }

    /**
     * The holder class creates the instance on the first getInstance, and class initialisation
     * makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        static final HttpClient instance = new HttpClient();
    }

    public static HttpClient getInstance() {
        return InstanceHolder.instance;
    }

    public void request(final String url, final Map<String, Object> params, final ApiCallback callback) {
        // The Handler is bound to the main looper, so callbacks run on the main thread whichever
        // thread called request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = post(url, params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(url, body);
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.failure(url, e);
                        }
                    });
                }
            }
        });
    }

    private static String post(String url, Map<String, Object> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // For example, {name=a b, n=1} becomes name=a+b&n=1, in the map's iteration order; a null
        // value is sent as the text null.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            // Any code but 200, even another 2xx code, becomes an IOException naming the code and
            // the url.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies the body in 4096-byte chunks until read returns -1, then decodes all of
                // it at once as UTF-8.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } finally {
            // Runs after a success and after any exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
