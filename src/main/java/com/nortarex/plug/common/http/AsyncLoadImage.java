/*
 * Image loader with a per-instance memory cache of soft references keyed by URL. loadDrawable
 * answers at once from the cache when it can. Otherwise it starts a new thread that downloads with
 * HttpURLConnection and posts the drawable to a main-looper Handler, which caches it and calls the
 * callback on the main thread. The ImageView variant only wraps the callback so the view travels
 * along with it.
 */
package com.nortarex.plug.common.http;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片
 */
public class AsyncLoadImage {

    /**
     * Soft references let the garbage collector drop images under memory pressure; a cleared entry
     * counts as a miss and is downloaded again.
     */
    private HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();

    /**
     * 返回缓存中的图片，没有则返回null，并在后台下载，下载成功后在主线程回调
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        SoftReference<Drawable> softReference = imageCache.get(imageUrl);
        // Both checks are needed because the key may still exist after its drawable has been
        // collected.
        if (softReference != null && softReference.get() != null) {
            return softReference.get();
        }
        // Bound to the main looper so the cache write and the callback run on the UI thread,
        // whatever thread called loadDrawable.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Drawable drawable = (Drawable) msg.obj;
                imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                imageCallback.imageLoad(drawable, imageUrl);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = loadImageFromUrl(imageUrl);
                // On failure nothing is posted, so the callback is never called and the caller
                // keeps whatever it already shows.
                if (drawable != null) {
                    handler.obtainMessage(0, drawable).sendToTarget();
                }
            }
        }.start();
        // null means the image is still loading; every miss starts its own thread, so two misses
        // for the same URL download it twice.
        return null;
    }

    public Drawable loadDrawable(String imageUrl, final ImageView imageView, final ImageCallback2 imageCallback) {
        return loadDrawable(imageUrl, new ImageCallback() {
            @Override
            public void imageLoad(Drawable image, String imageUrl) {
                imageCallback.imageLoad(image, imageView, imageUrl);
            }
        });
    }

    private static Drawable loadImageFromUrl(String imageUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            InputStream is = conn.getInputStream();
            // The second argument is only a source name for the drawable, not a file.
            Drawable drawable = Drawable.createFromStream(is, "src");
            is.close();
            conn.disconnect();
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ImageCallback {
        void imageLoad(Drawable image, String imageUrl);
    }

    public interface ImageCallback2 {
        void imageLoad(Drawable imageDrawable, ImageView imageView, String imageUrl);
    }
}
