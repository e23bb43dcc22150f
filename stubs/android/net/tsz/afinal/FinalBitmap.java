// Stand-in for the afinal library (not served): loads an http URL (through a disk cache) or a local
// path on a worker thread into an ImageView or a view's background, with a memory cache and a
// load-fail image.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
    private final Context mContext;
    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<View, String> mPending = new WeakHashMap<View, String>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private File mDiskDir;
    private int mFailRes;

    private FinalBitmap(Context context) {
        mContext = context.getApplicationContext();
        mDiskDir = new File(mContext.getCacheDir(), "afinal_images");
    }

    /**
     * Each call builds a new loader with its own memory cache, where afinal's create hands back
     * one shared instance.
     */
    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    public FinalBitmap configLoadfailImage(int resId) {
        mFailRes = resId;
        return this;
    }

    public FinalBitmap configDiskCachePath(String path) {
        mDiskDir = new File(path);
        return this;
    }

    public void display(View view, String uri) {
        display(view, uri, null, null);
    }

    public void display(final View view, final String uri, Bitmap loadingBitmap, final Bitmap failBitmap) {
        mPending.put(view, uri);
        Bitmap cached = mMemory.get(uri);
        if (cached != null) {
            show(view, cached);
            return;
        }
        if (loadingBitmap != null) show(view, loadingBitmap);
        // A new thread is started for each uncached call, where afinal runs loads on a fixed pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                if (bitmap != null) mMemory.put(uri, bitmap);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!uri.equals(mPending.get(view))) return;
                        mPending.remove(view);
                        if (bitmap != null || failBitmap != null) {
                            show(view, bitmap != null ? bitmap : failBitmap);
                        } else if (mFailRes != 0 && view instanceof ImageView) {
                            ((ImageView) view).setImageResource(mFailRes);
                        } else if (mFailRes != 0) {
                            view.setBackgroundResource(mFailRes);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap load(String uri) {
        try {
            if (!uri.startsWith("http")) {
                // Images are decoded at full size, where afinal scales them down to its configured
                // maximum size.
                return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            File file = new File(mDiskDir, Integer.toHexString(uri.hashCode()));
            if (!file.isFile()) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                if (conn.getResponseCode() >= 300) return null;
                mDiskDir.mkdirs();
                File part = new File(mDiskDir, file.getName() + ".part");
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                in.close();
                out.close();
                part.renameTo(file);
            }
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            return null;
        }
    }

    private void show(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(mContext.getResources(), bitmap));
        }
    }

    /**
     * Only the memory cache is emptied, where afinal's clearCache also empties the disk cache.
     */
    public void clearCache() {
        mMemory.evictAll();
    }

    public void clearDiskCache() {
        File[] files = mDiskDir.listFiles();
        if (files != null) {
            for (File f : files) f.delete();
        }
    }
}
