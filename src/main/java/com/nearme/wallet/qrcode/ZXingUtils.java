/*
 * Loads an image from a content URI at reduced size, turns its pixels into an NV21 buffer and asks
 * ZXing for a QR or Codabar code, returning the decoded text or an empty string.
 * decodeBitmapFromUri must run first for an image, because it stores the URI in a static field.
 * decodeQRCode rereads that field when both binarizers fail and it retries at sample sizes 2, 4
 * and 8. The YUV buffer and the URI are static and shared by all calls, so each call overwrites
 * what the previous one left.
 */
package com.nearme.wallet.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.CloseUtil;
import com.nearme.wallet.scan.zxingscanner.ScanErrorEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class wrapping ZXing logic.
 */
public final class ZXingUtils {

    /**
     * Hints passed to every decode attempt: search harder, accept only Codabar and QR codes, and
     * read byte content as UTF-8. The map is public and mutable, so a change affects every caller.
     */
    public static final Map<DecodeHintType, Object> DECODE_HINTS;

    static {
        DECODE_HINTS = new EnumMap<>(DecodeHintType.class);

        List<BarcodeFormat> FORMATS = new ArrayList<>();
        FORMATS.add(BarcodeFormat.CODABAR);
        FORMATS.add(BarcodeFormat.QR_CODE);
        DECODE_HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, FORMATS);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * Downsampling factors for the retries in decodeQRCode; its index argument picks the next one,
     * and an index of 3 or more ends the retries.
     */
    private static int[] SAMPLE_SIZES = {2, 4, 8};

    /**
     * URI of the last image given to decodeBitmapFromUri; the retry path decodes it again at a
     * coarser sample size.
     */
    private static Uri imageUri;

    /**
     * Reads the bounds first without allocating pixels, then decodes with a sample size so large
     * photos are not loaded at full resolution. Returns null when the URI cannot be opened or the
     * stream does not decode.
     */
    public static Bitmap decodeBitmapFromUri(Context context, Uri imageUri) {
        ZXingUtils.imageUri = imageUri;
    	
        Bitmap bitmap = null;
        
        InputStream inputStream = null;
		try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            CloseUtil.closeQuietly(inputStream);
            
            int height = options.outHeight;
            int width = options.outWidth;
            int inSampleSize = 1;
            // Both ratios divide by 1280. A 4000x3000 image gives round(3000/1280)=2 and
            // round(4000/1280)=3, so the larger, 3, is used; an image within 720x1280 keeps 1.
            if (height > 1280 || width > 720) {
                int heightRatio = Math.round((float) height / (float) 1280);
                int widthRatio = Math.round((float) width / (float) 1280);
                inSampleSize = (heightRatio <= widthRatio) ? widthRatio : heightRatio;
            }
            
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            
            // The bounds pass consumed the first stream, so a fresh one is opened for the real
            // decode.
            inputStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            CloseUtil.closeQuietly(inputStream);
            

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

       return bitmap;
    }
    
    /**
     * Decodes the image at the caller's fixed sample size for the retry path; returns null under
     * the same conditions as decodeBitmapFromUri.
     */
    private static Bitmap decodeBitmapWithSampleSize(Context context, Uri imageUri, int size) {

    	LogUtil.w("ZXingUtils", "syncDecodeQRCode :: size = " + size);	

        Bitmap bitmap = null;
        
        InputStream inputStream = null;
		try {
        	BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            inputStream = context.getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(inputStream, null, options);
            CloseUtil.closeQuietly(inputStream);
            
            options.inSampleSize = size;
            options.inJustDecodeBounds = false;
            
            inputStream = context.getContentResolver().openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            CloseUtil.closeQuietly(inputStream);
            

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

       return bitmap;
    }

    /**
     * Tries a hybrid binarizer, then a global histogram one on the same luminance. If both throw,
     * it reloads the stored URI at SAMPLE_SIZES[minSizeIndex] and recurses with the next index.
     * The bitmap is recycled on every path except the two early returns.
     */
    public static String decodeQRCode(
            Context context, 
            Bitmap bitmap,
            int minSizeIndex
    ) {
        String resultString = "";
        if (bitmap == null) {
			return resultString;
        }
        if (minSizeIndex >= SAMPLE_SIZES.length) {
			return resultString;
		}

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        MultiFormatReader rderT = new MultiFormatReader();

        PlanarYUVLuminanceSource source = null;
        try {
            int[] pixels = new int[width * height];
            int[] pixels2 = new int[width * height];

            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.getPixels(pixels2, 0, width, 0, 0, width, height);

        	byte[] yuv = yuvBuffer;
        	// NV21 needs even dimensions for its 2x2 chroma blocks, so sizes round up: 101x75
        	// becomes 102x76, giving 102*76*3/2 = 11628 bytes.
        	int yuvWidth = width % 2 == 0 ? width : width + 1;
        	int yuvHeight = height % 2 == 0 ? height : height + 1;
        	int yuvSize = yuvWidth * yuvHeight * 3 / 2;
        	
            // The static buffer is reused when large enough and zeroed so no bytes from an
            // earlier, larger image remain.
            if (yuv == null || yuv.length < yuvSize) {
            	yuvBuffer = yuv = new byte[yuvSize];
            } else {
            	Arrays.fill(yuv, (byte) 0);
            }
            
            convertArgbToYuv(yuv, pixels2, width, height);
            // The pixels are already copied, so the bitmap is freed before the slower decode.
            bitmap.recycle();
            
        	// The final true makes ZXing mirror the image horizontally; only the Y plane at the
        	// start of the buffer is read.
        	source = new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, true);

            HybridBinarizer hBmp = new HybridBinarizer(source);
            BinaryBitmap binaryBitmap = new BinaryBitmap(hBmp);

            // MultiFormatReader throws when no code is found, so a failure normally reaches the
            // catch below rather than the null branch.
            Result zxingResult = rderT.decode(binaryBitmap, DECODE_HINTS);
            if (zxingResult != null) {
            	bitmap.recycle();
            	return convertToUtf8(zxingResult.getText());
            } else {
				LogUtil.w("ZXingUtils", "syncDecodeQRCode :: result == null");
			}
		} catch (Exception e) {
			LogUtil.w("ZXingUtils", "syncDecodeQRCode :: exception:" + e);
			
            if (source != null) {
				try {
                    // Second attempt on the same luminance source, using one global threshold
                    // instead of the hybrid's local ones.
                    GlobalHistogramBinarizer hBmp = new GlobalHistogramBinarizer(source);
                    BinaryBitmap binaryBitmap = new BinaryBitmap(hBmp);

                    Result zxingResult = rderT.decode(binaryBitmap, DECODE_HINTS);
                    if (zxingResult != null) {
                    	bitmap.recycle();
                    	return convertToUtf8(zxingResult.getText());
                    } else {
						LogUtil.w("ZXingUtils", "syncDecodeQRCode :: result == null");
					}
                    
				} catch (Throwable thr) {
				    thr.printStackTrace();
                    // Starting from index 0, the retries run at sample 2 (index 1) and sample 4
                    // (index 2). A failure here at index 2 posts the event, and the following call
                    // with index 3 returns an empty string at the guard.
                    if (minSizeIndex == 2) {
                        EventBus.getDefault().post(new ScanErrorEvent());
                    }
				    try {
						// Reloads from the static imageUri, since the bitmap here is already
						// recycled.
						return decodeQRCode(context, decodeBitmapWithSampleSize(context, imageUri, SAMPLE_SIZES[minSizeIndex]), minSizeIndex + 1);
					} catch (Throwable ex) {
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap.recycle();
						}
						return resultString;
					}
				}
			}
        }
        // Reached when the source was never built or the hybrid result was null; recycling an
        // already recycled bitmap has no effect.
        bitmap.recycle();
        return resultString;

    }
    
	/**
	 * If every character fits in ISO-8859-1, its bytes are reread as UTF-8, so U+00C3 U+00A9
	 * becomes é. Plain ASCII comes back unchanged, and text with wider characters is returned as
	 * is. On an encoding exception, an empty string is returned.
	 */
	private static String convertToUtf8(String resultStringLatin) {
		String resultString = "";
		try {
	        if (Charset.forName("ISO-8859-1").newEncoder().canEncode(resultStringLatin)) {
				resultString = new String(resultStringLatin.getBytes("ISO-8859-1"), "UTF-8");
			} else {
				resultString = resultStringLatin;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultString;
	}

	/**
	 * Shared by all calls to decodeQRCode and replaced only when an image needs more room.
	 */
	private static byte[] yuvBuffer;

	// Converts ARGB pixels into a Y plane followed by interleaved V/U samples (NV21 layout).
	private static void convertArgbToYuv(byte[] outputYuv, int[] argb, int width, int height) {
		
		int pixelCount = width * height;
		
		byte[] yuv = outputYuv;

		int yIndex = 0;
		int uvIndex = pixelCount;// start of the V/U samples

		int count = 0;
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < width; column++) {

				int rr = (argb[count] & 0xff0000) >> 16;
				int gg = (argb[count] & 0xff00) >> 8;
				int bb = (argb[count] & 0xff);
				count++;

				// Integer BT.601 luma in the range 16 to 235, with alpha ignored. White
				// (255,255,255) gives (220*255+128)>>8 = 219, plus 16 = 235; black gives 16.
				int Y = ((66 * rr + 129 * gg + 25 * bb + 128) >> 8) + 16;

				// set limit
				Y = Math.max(0, Math.min(Y, 255));

				yuv[yIndex++] = (byte) Y;
			
				int U = ((-38 * rr - 74 * gg + 112 * bb + 128) >> 8) + 128;
				int V = ((112 * rr - 94 * gg - 18 * bb + 128) >> 8) + 128;
				U = Math.max(0, Math.min(U, 255));
				V = Math.max(0, Math.min(V, 255));
				
				// One pair per 2x2 block, taken from its top-left pixel. For 101x75 that is 51*38
				// pairs, 3876 bytes after the 7575 Y bytes, which fits the 11628-byte buffer.
				if (row % 2 == 0 && column % 2 == 0) {
					yuv[uvIndex++] = (byte) V;
					yuv[uvIndex++] = (byte) U;
				}
			}
		}
	}
}
