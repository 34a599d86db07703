/*
 * Stand-in for the Luban image compression library: only the members the app uses. Compresses
 * images off the main thread into a folder: an image at or under the size threshold
 * (in KB), or one the filter leaves out, is handed on as it is; a larger one is written as a JPEG
 * at quality 60. The listener hears each result on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private final Builder builder;

    public Luban(Builder builder, byte unused) {
        this.builder = builder;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Starts compressing every image of the builder. */
    public static void launch(final Luban luban, Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final InputStreamProvider image : luban.builder.mStreamProviders) {
                    try {
                        final File file = luban.compress(image);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (luban.builder.mCompressListener != null) {
                                    luban.builder.mCompressListener.onSuccess(file);
                                }
                            }
                        });
                    } catch (final IOException | RuntimeException error) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (luban.builder.mCompressListener != null) {
                                    luban.builder.mCompressListener.onError(error);
                                }
                            }
                        });
                    }
                }
            }
        }, "luban").start();
    }

    private File compress(InputStreamProvider image) throws IOException {
        File source = new File(image.getPath());
        boolean wanted = builder.mCompressionPredicate == null || builder.mCompressionPredicate.apply(image.getPath());
        if (!wanted || source.length() <= builder.mLeastCompressSize * 1024L) {
            return source;
        }
        Bitmap bitmap;
        try (InputStream in = image.open()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + image.getPath());
        }
        File folder = new File(builder.mTargetDir != null ? builder.mTargetDir : builder.context.getCacheDir().getPath());
        folder.mkdirs();
        File target = new File(folder, builder.mRenameListener != null ? builder.mRenameListener.rename() : System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    public static class Builder {
        public Context context;
        /** the folder for compressed files */
        public String mTargetDir;
        /** the size in KB at or under which an image is left as it is */
        public int mLeastCompressSize = 100;
        public OnRenameListener mRenameListener;
        public OnCompressListener mCompressListener;
        public CompressionPredicate mCompressionPredicate;
        public final List<InputStreamProvider> mStreamProviders = new ArrayList<>();

        Builder(Context context) {
            this.context = context;
        }
    }
}
