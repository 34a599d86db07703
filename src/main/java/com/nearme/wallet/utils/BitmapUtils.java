/*
 * Static helpers that decode, downscale, compress, save, rotate, round and colour-sample Android
 * bitmaps. decodeSampledFile and compressForUpload share calculateInSampleSize in a two-pass
 * pattern: a bounds-only decode fills outWidth and outHeight, the sample size is chosen from them,
 * then a real decode runs with it. All file writing goes through saveBitmapAndRecycle, which
 * saveBitmap, saveDecodedImage and saveBitmapWithTimestamp call with recycling on, so a bitmap
 * given to them must not be used after they return. The only shared state is the static
 * DATE_FORMAT that names timestamped files.
 */
package com.nearme.wallet.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.Base64Util;
import com.nearme.utils.WalletDirectories;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * bitmap处理工具类
 */
public final class BitmapUtils {
    /**
     * One static formatter builds the file names in saveBitmapWithTimestamp, so every caller gets
     * the same pattern and locale.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("", Locale.CHINA);

    /**
     * 按指定大小读取图片，节省系统资源
     *
     * @param path   bitmap路径
     * @param width  指定宽度
     * @param height 指定高度
     * @return bitmap对象
     */
    public static Bitmap decodeSampledFile(String path, int width, int height) {
        // 首先设置 inJustDecodeBounds=true 来获取图片大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and returns null; it only
        // fills outWidth and outHeight for calculateInSampleSize. If the file cannot be decoded
        // both are set to -1, the sample size stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, width, height);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        // The real decode allocates a bitmap reduced by inSampleSize on each side, e.g. a
        // 4000x3000 file with inSampleSize 4 yields 1000x750.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Re-encodes the bitmap as quality-100 JPEG in memory and decodes it back downsampled so both
     * sides stay at least 960x564 where the source allows; any alpha is lost to JPEG and the
     * argument is neither changed nor recycled.
     */
    public static Bitmap compressForUpload(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);

        int requestWidth = 960;
        int requestHeight = 564;
        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options bfOpions = new BitmapFactory.Options();
        bfOpions.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0,
                outputStream.toByteArray().length, bfOpions);
        // Example: a 4000x3000 bitmap gives halves 2000x1500; the loop doubles 1 to 2 to 4 and
        // stops because 1500 / 4 = 375 is below 564, so the result decodes to 1000x750.
        bfOpions.inSampleSize = calculateInSampleSize(bfOpions, requestWidth, requestHeight);
        bfOpions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0,
                outputStream.toByteArray().length, bfOpions);
        // Decode bitmap with inSampleSize set
        return bitmap;
    }

    /**
     * 基于图片的大小，来计算合适的inSampleSize
     *
     * @param options   options，包含经过decode得到的图片大小信息
     * @param reqWidth  需求宽度
     * @param reqHeight 需求高度
     * @return 合适的inSampleSize值
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Sampling starts only when either side exceeds the request; a source within both bounds
        // decodes at full size with 1.
        if ((height > reqHeight) || (width > reqWidth)) {
            // The halves are tested, so the result is the largest power of two that still leaves
            // both decoded sides at or above the request: 2000x1000 against 960x564 gives halves
            // 1000x500, 500 < 564 fails at once, and the result is 1.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 不断翻倍inSampleSize，直到宽或高的一半缩放后小于需求值
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * byte[]保存为文件。
     *
     * @param base64Data 数据
     * @param fileName   文件名称
     * @return 保存的文件对象
     */
    public static File saveDecodedImage(String base64Data, String fileName) {
        // Data that does not decode to an image leaves bitmap null, and compress in
        // saveBitmapAndRecycle then throws a NullPointerException.
        byte[] data = Base64Util.decode(base64Data);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // A null filePath selects the default directory; the decoded bitmap is recycled and never
        // reaches the caller.
        return saveBitmapAndRecycle(bitmap, fileName, null, true, true);
    }

    /**
     * 保存Bitmap为图片。
     *
     * @param bitmap   视图
     * @param fileName 文件名称
     * @param filePath 文件路径
     * @param isPng    是否以PNG格式压缩
     * @return 保存的文件对象
     */
    public static File saveBitmap(
            final Bitmap bitmap, final String fileName, final String filePath, final boolean isPng) {
        // Always recycles the bitmap after writing, so callers must not draw or read it
        // afterwards.
        return saveBitmapAndRecycle(bitmap, fileName, filePath, isPng, true);
    }

    /**
     * Encodes fully in memory first, then writes the bytes under savePath; PNG ignores the quality
     * of 100, JPEG uses it. I/O failures only print a stack trace, and the File object is returned
     * whether or not the write succeeded.
     */
    public static File saveBitmapAndRecycle(Bitmap bitmap, String fileName, String filePath,
                                            boolean isPng, boolean isRecycle) {
        File file = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (isPng) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        } else {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        // TextUtils.isEmpty covers both null and empty, and either falls back to
        // WalletDirectories.getDownloadPicsPath().
        String savePath = TextUtils.isEmpty(filePath) ? WalletDirectories.getDownloadPicsPath() : filePath;
        String tempPath = savePath + File.separator + fileName + ".png";
        file = new File(tempPath);
        // Parent directories are created so the stream can open; if mkdirs fails, opening throws
        // FileNotFoundException, which is only printed.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
        }
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            try {
                fOut.write(baos.toByteArray());
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Recycling is safe here because baos already holds the encoded bytes and the bitmap is no
        // longer read.
        if (isRecycle) {
            recycleBitmaps(bitmap);
        }
        return file;
    }

    /**
     * Names the file from the current time through DATE_FORMAT, saves it as JPEG in the default
     * directory and recycles the bitmap.
     */
    public static File saveBitmapWithTimestamp(final Bitmap bitmap) {
        Date date = new Date(System.currentTimeMillis());
        return saveBitmap(bitmap, DATE_FORMAT.format(date), null, false);
    }

    /**
     * Lowers JPEG quality in steps of 10 from 100 until the encoding is at most 32 by integer
     * kilobytes, then decodes that encoding into a new bitmap; the argument is not recycled.
     */
    public static Bitmap compressToThumbnail(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
        // Integer division lets anything under 33 KB pass: 33,791 bytes gives 32 and ends the
        // loop, 33,792 gives 33 and re-encodes.
        while (out.toByteArray().length / 1024 > 32) {
            // The stream is cleared before each re-encode so only the latest attempt is measured.
            out.reset();
            options -= 10;
            if (options <= 0) {
                break;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, out);
        }
        byte[] data = out.toByteArray();
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap;
    }

    /**
     * Returns null when the content resolver throws IOException for the uri.
     */
    public static Bitmap loadBitmapFromUri(final Context context, final Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 回收Bitmap。
     *
     * @param bitmaps 需要回收的bitmap集合
     */
    private static void recycleBitmaps(Bitmap... bitmaps) {
        // Null and already recycled bitmaps are skipped, so passing the same bitmap twice does
        // nothing the second time.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Returns a new bitmap turned by 270 degrees, so width and height swap; filtering is on and
     * the input is not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // 旋转270度
        matrix.postRotate(270);
        // 生成bitmap
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * 圆角
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap,
                                          int screenWidth, int screenHeight, int radius) {

        // A null source gives null rather than an empty output.
        if (bitmap == null) {
            return null;
        }
        int bmHeight = bitmap.getHeight();
        // The two scales are independent, so the image is stretched to fill screenWidth by
        // screenHeight exactly, e.g. a 1080x540 bitmap into 540x400 scales by 0.5 across and about
        // 0.74 down.
        float scaleWidth = screenWidth * 1.0F / bitmap.getWidth();
        float scaleHeight = screenHeight * 1.0F / bmHeight;
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.setScale(scaleWidth, scaleHeight);
        Bitmap output = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        // The local matrix scales only the shader's sampling, so the source bitmap is neither
        // copied nor resized.
        bitmapShader.setLocalMatrix(matrix);

        paint.setShader(bitmapShader);

        RectF rectF = new RectF(0.0F, 0.0F, screenWidth, screenHeight);

        // Only the rounded rectangle is painted; the corners of the new ARGB_8888 bitmap stay
        // transparent.
        canvas.drawRoundRect(rectF, radius, radius, paint);

        return output;
    }

    /**
     * Returns the opaque average colour: each channel is summed over all pixels and divided by the
     * pixel count, alpha ignored, e.g. pixels 0xFFFF0000 and 0xFF0000FF average to red 127, green
     * 0, blue 127, giving 0xFF7F007F.
     */
    public static int calculateMainColor(Bitmap bitmap) {
        int pixlesCount = bitmap.getWidth() * bitmap.getHeight();
        int[] pixles = new int[pixlesCount];
        bitmap.getPixels(pixles, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int imgwidth = bitmap.getWidth();
        int imgheight = bitmap.getHeight();
        // Long sums are needed because 255 times a pixel count above about 8.4 million exceeds the
        // int range.
        long redBucket = 0;
        long greenBucket = 0;
        long blueBucket = 0;
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < pixlesCount; i++) {
            int d = pixles[i];
            redBucket += (0x00ff0000 & d) >> 16;
            greenBucket += (0x0000ff00 & d) >> 8;
            blueBucket += 0x000000ff & d;
        }
        // Each average is at most 255, so the shifted channels fit in 24 bits before alpha 0xff is
        // set.
        int color = 0xff000000 | (int) ((redBucket / pixlesCount) << 16
                | (greenBucket / pixlesCount) << 8
                | (blueBucket / pixlesCount));
        LogUtil.d("cacluteSacle", "calculateMainClor cost::" +
                (System.currentTimeMillis() - startTime) + ",value:" + color);
        return color;
    }

}
