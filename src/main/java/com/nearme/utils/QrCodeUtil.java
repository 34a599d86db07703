/*
 * Renders strings into bitmaps with ZXing's MultiFormatWriter: a square QR code, optionally with a
 * logo centered on top, and a CODE_128 barcode. Each encoder result is a BitMatrix that is copied
 * pixel by pixel into an int array and then into an ARGB_8888 bitmap. Encoding failures are
 * printed and turned into a null return.
 */
package com.nearme.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * @Title: QrCodeUtil
 * @Package com.nearme.utils
 */

public final class QrCodeUtil {
    /**
     * Built from the external storage root when the class first loads.
     */
    public static String QR_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/qrcode";

    /**
     * 生成二维码
     * 要转换的地址或字符串,可以是中文
     * 二维码宽高
     * 中间叠加的图标,可为空
     */
    public static Bitmap createQrCode(String url, int widthAndHeight, Bitmap logo) {
        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
        // UTF-8 lets non-ASCII text such as Chinese encode correctly, and a margin of 0 removes
        // the quiet zone around the code.
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hashtable.put(EncodeHintType.MARGIN, 0);

        Bitmap bitmap = null;
        // 生成二维矩阵,编码时要指定大小，不要生成了图片以后再进行缩放,这样会模糊导致识别失败

        try {
            // The size is passed to the encoder so that modules are laid out at the final
            // resolution, rather than being scaled afterwards.
            BitMatrix matrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hashtable);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];

            // Only set modules are written, as opaque black. The rest stay 0, which is fully
            // transparent in ARGB, so the QR background is transparent, unlike the barcode's white
            // background.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    }

                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because pixels is row-major, with index y * width + x.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // With a logo, the combined bitmap is returned, and both the plain code bitmap and the
            // caller's logo are recycled, so the caller must not use the logo afterwards.
            if (logo != null) {
                Bitmap overLay = overlayBitmap(bitmap, logo);
                bitmap.recycle();
                logo.recycle();
                return overLay;
            } else {
                return bitmap;
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Draws bmOverlay centered over bitmap into a new bitmap of the same size; for example, a
     * 400x400 code with a 100x100 logo puts the logo at (150, 150). A null or zero-sized base
     * gives null, and a null or zero-sized overlay returns the base as is. A failure while drawing
     * also gives null.
     */
    private static Bitmap overlayBitmap(Bitmap bitmap, Bitmap bmOverlay) {
        if (bitmap == null) {
            return null;
        }

        if (bmOverlay == null) {
            return bitmap;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int overLayWidth = bmOverlay.getWidth();
        int overLayHeight = bmOverlay.getHeight();

        if (bitmapWidth == 0 || bitmapHeight == 0) {
            return null;
        }

        if (overLayWidth == 0 || overLayHeight == 0) {
            return bitmap;
        }
        Bitmap newbmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

        try {
            Canvas canvas = new Canvas(newbmp);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(bmOverlay, (bitmapWidth - overLayWidth) / 2,
                    (bitmapHeight - overLayHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            newbmp = null;
            e.getStackTrace();
        }

        return newbmp;
    }


    /**
     * 生成条形码
     */
    public static Bitmap createBarCode(String url, int width,
                                       int height) {
        // CODE_128 is the one-dimensional format used for every barcode here.
        BarcodeFormat type = BarcodeFormat.CODE_128;

        Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hashtable.put(EncodeHintType.MARGIN, 0);

        Bitmap bitmap = null;
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(url, type, width, height, hashtable);

            int width2 = matrix.getWidth();
            int height2 = matrix.getHeight();

            int[] pixels = new int[width2 * height2];

            for (int y = 0; y < height2; y++) {
                int offset = y * width2;
                for (int x = 0; x < width2; x++) {
                    // Unlike the QR path, every pixel is set: black for a set module and opaque
                    // white otherwise.
                    pixels[offset + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }

            // The bitmap is sized from the matrix rather than from the requested width and height.
            bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height2);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
