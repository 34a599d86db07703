/*
 * Turns the format request carried by a scan Intent or a Uri into a set of ZXing barcode formats.
 * Both public entry points collect the SCAN_FORMATS names and the SCAN_MODE value from their
 * source and hand them to one private resolver. The resolver tries the explicit names first, then
 * the named mode. The sets it returns for a mode are the shared static fields below, not copies.
 */
package com.nearme.wallet.scan.zxingscanner.camera;

import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Barcode formats a scan intent asks for: SCAN_FORMATS (comma separated format names) wins over
 * SCAN_MODE (PRODUCT_MODE, ONE_D_MODE, QR_CODE_MODE, DATA_MATRIX_MODE). Null means "decode all".
 */
public final class Intents {
    /**
     * Splits on bare commas without trimming, so "QR_CODE, EAN_13" yields " EAN_13", which valueOf
     * rejects.
     */
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    public static final Collection<BarcodeFormat> PRODUCT_FORMATS = EnumSet.of(BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14,
            BarcodeFormat.RSS_EXPANDED);
    public static final Collection<BarcodeFormat> ONE_D_FORMATS;
    public static final Collection<BarcodeFormat> QR_CODE_FORMATS = EnumSet.of(BarcodeFormat.QR_CODE);
    public static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = EnumSet.of(BarcodeFormat.DATA_MATRIX);

    static {
        // CODE_39, CODE_93, CODE_128, ITF and CODABAR plus every product format, so ONE_D_MODE
        // also reads the UPC, EAN and RSS codes.
        EnumSet<BarcodeFormat> oneD = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
        oneD.addAll(PRODUCT_FORMATS);
        ONE_D_FORMATS = oneD;
    }

    private Intents() {
    }

    public static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
        List<String> scanFormats = null;
        String scanFormatsString = intent.getStringExtra("SCAN_FORMATS");
        if (scanFormatsString != null) {
            // A present but empty extra splits to one empty name, which valueOf rejects, so
            // SCAN_MODE decides.
            scanFormats = Arrays.asList(COMMA_PATTERN.split(scanFormatsString));
        }
        return parseDecodeFormats(scanFormats, intent.getStringExtra("SCAN_MODE"));
    }

    public static Collection<BarcodeFormat> parseDecodeFormats(Uri inputUri) {
        List<String> formats = inputUri.getQueryParameters("SCAN_FORMATS");
        // Only a single value is split; repeated SCAN_FORMATS parameters already hold one name
        // each and are used as they are.
        if (formats != null && formats.size() == 1 && formats.get(0) != null) {
            formats = Arrays.asList(COMMA_PATTERN.split(formats.get(0)));
        }
        return parseDecodeFormats(formats, inputUri.getQueryParameter("SCAN_MODE"));
    }

    private static Collection<BarcodeFormat> parseDecodeFormats(Iterable<String> scanFormats, String decodeMode) {
        if (scanFormats != null) {
            // Collects into a fresh set so a partial list is never returned. One unknown name
            // throws out of the loop and the whole list is dropped in favour of the mode:
            // "QR_CODE,FOO" adds QR_CODE, fails on FOO, then falls through to SCAN_MODE.
            Collection<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
            try {
                for (String format : scanFormats) {
                    formats.add(BarcodeFormat.valueOf(format));
                }
                return formats;
            } catch (IllegalArgumentException iae) {
                // ignore it then
            }
        }
        if (decodeMode != null) {
            // An unrecognised mode string gets the same null as an absent one.
            switch (decodeMode) {
                case "PRODUCT_MODE":
                    return PRODUCT_FORMATS;
                case "QR_CODE_MODE":
                    return QR_CODE_FORMATS;
                case "DATA_MATRIX_MODE":
                    return DATA_MATRIX_FORMATS;
                case "ONE_D_MODE":
                    return ONE_D_FORMATS;
                default:
                    break;
            }
        }
        return null;
    }
}
