/*
 * Sends form-encoded POST bodies on one shared background thread and hands the reply text, or an
 * error message, to the caller's Callback on the main looper. post reads the UA on the calling
 * thread and queues the work. request then opens the connection, writes the params as UTF-8,
 * rejects any status but 200, and reads the whole body as UTF-8. Requests run one at a time, in
 * the order they were queued, because the executor has a single thread.
 */
package cn.tellevel.qysdk.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.utils.FLogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts the SDK's form requests to the platform off the main thread; the reply, or the network
 * error, comes back on the main thread.
 */
public class QyHttpClient {
    /**
     * A daemon thread, so a pending request never keeps the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "qysdk-http");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper; both callbacks are posted through it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onResponse(String body);

        void onError(String message);
    }

    public static void post(String url, String params, Callback callback) {
        // Read before queueing; the worker uses this captured value.
        final String ua = QuYouSdkConfig.getInstance().getUA();
        EXECUTOR.execute(() -> {
            try {
                String body = request(url, params, ua);
                MAIN.post(() -> callback.onResponse(body));
            } catch (Exception e) {
                FLogUtils.getInstance().e("post " + url + " failed", e);
                MAIN.post(() -> callback.onError("网络错误: " + e.getMessage()));
            }
        });
    }

    private static String request(String url, String params, String ua) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (!TextUtils.isEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 passes; a 204, for example, throws "HTTP 204", which post turns into
            // onError.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // read returns -1 at the end of the stream, and the loop stops on any value not
                // above zero.
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs whether the body was read or an exception was thrown.
            conn.disconnect();
        }
    }
}
