/* Stand-in for Glide (com.bumptech.glide), which no registry serves: only the members the app calls (d(int) and c(target) under the names its minified build gives them). */
package com.bumptech.glide.integration.okhttp3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's generated GlideRequest: collects the model, options, listener and target, then loads
 * the image on a worker thread (OkHttp for http(s) URLs, the file system for paths, resources for
 * ids), applies the transformations and delivers the result on the main thread.
 */
public class GlideRequest<T> {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * A pool that never has a bitmap to reuse, unlike Glide's, whose get never returns null; each
     * CenterCrop here allocates a new bitmap.
     */
    private static final BitmapPool POOL = (w, hgt, config) -> null;

    private final Context context;
    private final boolean asBitmap;
    private Object model;
    private final List<Transformation<Bitmap>> transforms = new ArrayList<>();
    private Drawable placeholder;
    private Drawable error;
    private com.bumptech.glide.request.RequestListener listener;
    private com.bumptech.glide.request.target.BaseTarget pendingTarget;

    GlideRequest(Context context, boolean asBitmap) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.asBitmap = asBitmap;
    }

    GlideRequest<T> model(Object model) {
        this.model = model;
        return this;
    }

    /** A url or path. */
    public GlideRequest<T> load(String url) {
        return model(url);
    }

    public GlideRequest<T> dontAnimate() {
        return this;
    }

    /** The stand-in keeps no cache. */
    public GlideRequest<T> skipMemoryCache(boolean skip) {
        return this;
    }

    public GlideRequest<T> placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public GlideRequest<T> placeholder(int resId) {
        placeholder = drawable(resId);
        return this;
    }

    /** placeholder(resource). */
    public GlideRequest<T> d(int resId) {
        placeholder = drawable(resId);
        return this;
    }

    public GlideRequest<T> error(Drawable drawable) {
        error = drawable;
        return this;
    }

    public GlideRequest<T> listener(com.bumptech.glide.request.RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /** The target that submit() delivers to. */
    public GlideRequest<T> c(com.bumptech.glide.request.target.BaseTarget target) {
        this.pendingTarget = target;
        return this;
    }

    /** The stand-in keeps no disk cache. */
    public GlideRequest<T> diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    /** Applied in order. */
    public GlideRequest<T> transform(Transformation<Bitmap>... transformations) {
        transforms.addAll(Arrays.asList(transformations));
        return this;
    }

    public GlideRequest<T> centerCrop() {
        transforms.add(new CenterCrop());
        return this;
    }

    /** The image view scales the bitmap itself. */
    public GlideRequest<T> fitCenter() {
        return this;
    }

    public void into(ImageView view) {
        into(new com.bumptech.glide.request.target.DrawableImageViewTarget(view));
    }

    /**
     * No earlier request into the same target is cancelled, unlike Glide, so two loads into one
     * view can finish in either order and the later one wins.
     */
    public void into(com.bumptech.glide.request.target.BaseTarget target) {
        pendingTarget = target;
        start();
    }

    /** Loads without a view. */
    public void submit() {
        start();
    }

    private void start() {
        final com.bumptech.glide.request.target.BaseTarget target = pendingTarget;
        if (target != null) {
            target.onLoadStarted(placeholder);
        }
        final Object source = model;
        LOADER.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode(source);
                for (Transformation<Bitmap> transform : transforms) {
                    if (bitmap != null) {
                        // Unlike Glide, which passes the target's size, this passes the bitmap's
                        // own size, so CenterCrop gets equal sizes and returns the bitmap
                        // unchanged.
                        bitmap = transform.transform(POOL, bitmap, bitmap.getWidth(), bitmap.getHeight());
                    }
                }
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> deliver(result, target));
        });
    }

    private void deliver(Bitmap bitmap, com.bumptech.glide.request.target.BaseTarget target) {
        if (bitmap == null) {
            if ((listener == null || !listener.onLoadFailed()) && target != null) {
                target.onLoadFailed(error);
            }
            return;
        }
        Object resource = asBitmap ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
        if ((listener == null || !listener.onResourceReady(resource)) && target != null) {
            target.onResourceReady(resource, null);
        }
    }

    private Bitmap decode(Object source) throws Exception {
        if (source instanceof Integer) {
            Drawable drawable = drawable((Integer) source);
            // Only bitmap resources decode here; a vector or other drawable resource gives null
            // and so a failed load, unlike Glide, which draws it.
            return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        }
        if (!(source instanceof String)) {
            return null;
        }
        String url = (String) source;
        if (url.startsWith("http://") || url.startsWith("https://")) {
            try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    return null;
                }
                byte[] bytes = response.body().bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        }
        return BitmapFactory.decodeFile(url.startsWith("file://") ? url.substring(7) : url);
    }

    private Drawable drawable(int resId) {
        try {
            return ContextCompat.getDrawable(context, resId);
        } catch (Exception e) {
            return null;
        }
    }
}
