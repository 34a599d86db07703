/*
 * Stand-in for the Luban image compression library, whose shipped build has only minified names;
 * these are the names the app calls. Compresses images off the main thread into a folder: an image at or under the size threshold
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

public class d {
    private final a_2 builder;

    public d(a_2 builder, byte unused) {
        this.builder = builder;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    /** Starts compressing every image of the builder. */
    public static void a(final d luban, Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final c image : luban.builder.g) {
                    try {
                        final File file = luban.compress(image);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (luban.builder.e != null) {
                                    luban.builder.e.a(file);
                                }
                            }
                        });
                    } catch (final IOException | RuntimeException error) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (luban.builder.e != null) {
                                    luban.builder.e.a(error);
                                }
                            }
                        });
                    }
                }
            }
        }, "luban").start();
    }

    private File compress(c image) throws IOException {
        File source = new File(image.b());
        boolean wanted = builder.f == null || builder.f.a(image.b());
        if (!wanted || source.length() <= builder.c * 1024L) {
            return source;
        }
        Bitmap bitmap;
        try (InputStream in = image.a()) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + image.b());
        }
        File folder = new File(builder.b != null ? builder.b : builder.a.getCacheDir().getPath());
        folder.mkdirs();
        File target = new File(folder, builder.d != null ? builder.d.a() : System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    public static class a_2 {
        public Context a;
        /** the folder for compressed files */
        public String b;
        /** the size in KB at or under which an image is left as it is */
        public int c = 100;
        public f d;
        public e e;
        public top.zibin.luban.a_2 f;
        public final List<c> g = new ArrayList<>();

        a_2(Context context) {
            this.a = context;
        }
    }
}
