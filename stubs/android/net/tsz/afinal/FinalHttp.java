// Stand-in for the afinal library (not served): real HTTP with HttpURLConnection on a worker
// thread; onStart runs at once on the caller's (main) thread, the other callbacks on the main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class FinalHttp {
    public void post(String url, AjaxCallBack<String> callBack) {
        post(url, null, callBack);
    }

    public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
        request(url, params, null, callBack);
    }

    public void download(String url, String target, AjaxCallBack<File> callBack) {
        request(url, null, new File(target), callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void request(final String url, final AjaxParams params, final File target, final AjaxCallBack<T> cb) {
        final Handler main = new Handler(Looper.getMainLooper());
        cb.onStart();
        new Thread() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (target == null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        AjaxParams p = params == null ? new AjaxParams() : params;
                        conn.setRequestProperty("Content-Type", p.getContentType());
                        OutputStream out = conn.getOutputStream();
                        p.writeTo(out);
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    if (code >= 300) {
                        final String msg = conn.getResponseMessage();
                        conn.disconnect();
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                cb.onFailure(new IOException("HTTP " + code + " " + msg), code, msg);
                            }
                        });
                        return;
                    }
                    if (target != null && target.getParentFile() != null) target.getParentFile().mkdirs();
                    OutputStream out = target != null ? new FileOutputStream(target) : new ByteArrayOutputStream();
                    InputStream in = conn.getInputStream();
                    long total = 0;
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; total += n) out.write(buf, 0, n);
                    in.close();
                    out.close();
                    conn.disconnect();
                    final long len = total;
                    final String body = target != null ? null
                            : new String(((ByteArrayOutputStream) out).toByteArray(), StandardCharsets.UTF_8);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Progress is reported only once, after the whole body has been read,
                            // with count and current both set to the byte total. afinal's own
                            // handler calls onLoading repeatedly while the response is still being
                            // read.
                            cb.onLoading(len, len);
                            cb.onSuccess((T) (target != null ? target : body));
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(e, 0, e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }
}
