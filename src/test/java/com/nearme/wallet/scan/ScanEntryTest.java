/*
 * Drives the scan flow from a web page's bridge request, through the scan entrance, to the capture
 * screen, and checks how codes are read from gallery photos. Each scan test grants the camera
 * permission, opens a PageBridge page and sends getScanBarCode; this returns a holder that the
 * bridge fills with the JSON answer. scannerOpenedBy then follows the started activities to
 * CaptureActivity. The camera test hands a decoded string straight to onDecodeSuccess, and the
 * album tests answer the photo picker with PNGs drawn from ZXing's QRCodeWriter, polling until the
 * answer appears. The last test counts the streams the URI decoder opens and closes, using a
 * supplier registered with the content resolver.
 */
package com.nearme.wallet.scan;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.nearme.wallet.qrcode.ZXingUtils;
import com.nearme.wallet.scan.zxingscanner.app.CaptureActivity;
import com.nearme.wallet.scan.R;
import com.nearme.webview.jsbridge.PageBridge;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanEntryTest {

    /**
     * Polls up to 100 times, idling the main looper and sleeping 50 ms each time (about five
     * seconds), because the start can come from background work; returns null if nothing started.
     */
    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each call sees the next
            // start.
            intent = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        return intent;
    }

    /** The page asks for a scan: the scan entrance opens the scanner; returns the scanner's intent. */
    private static Intent scannerOpenedBy() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent entry = nextStarted(app);
        // The bridge's request must first start the scan entrance, not the scanner itself.
        assertEquals(ScanEntranceAty.class.getName(), entry.getComponent().getClassName());
        // Built from the entry intent so the entrance sees the same extras the page sent.
        ScanEntranceAty entrance = Robolectric.buildActivity(ScanEntranceAty.class, entry).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the entrance's own shadow, because the entrance is the activity that starts
        // the scanner.
        Intent scanner = shadowOf(entrance).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The entrance finishes itself once it has handed off to the scanner.
        assertTrue(entrance.isFinishing());
        return scanner;
    }

    @Test
    public void pageScanOpensTheScannerAndGetsTheDecodedCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The camera permission is granted before the page asks, so the flow does not stop at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PageBridge page = PageBridge.open("https://h5.wallet.example/pay/scan.html");
        // The holder starts empty and is filled when the page's callback receives the scan result.
        AtomicReference<String> answer = page.send("JSCommondMethod", "getScanBarCode", new JSONObject());
        Intent scanner = scannerOpenedBy();

        // The decode thread reads camera frames; there is no camera here, so its result is handed on as it would.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scanner).setup().get();
        // A 13-digit value that the answer's data.barCode must carry unchanged.
        capture.onDecodeSuccess("6901234567892");
        // Idles so that the result posted to the main thread reaches the bridge before the holder
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(answer.get());
        assertEquals("6901234567892", new JSONObject(answer.get()).getJSONObject("data").getString("barCode"));
        assertTrue(capture.isFinishing());
    }

    /** A shop's code, its text beyond Latin-1. */
    private static final String TICKET = "\u5730\u94c1\u7968 7731";

    /** A shop's code whose text is a plain ASCII link. */
    private static final String LINK = "https://pay.wallet.example/qr/7731";

    /** A photo in the phone's gallery: a QR code of the text, or a blank picture when text is null. */
    private static Uri galleryPhoto(String name, String text) throws Exception {
        // 400 by 400 white bitmap; the QR matrix is encoded at the same size, so each matrix cell
        // maps to exactly one pixel.
        Bitmap photo = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        if (text != null) {
            // The UTF-8 hint is needed because ZXing encodes as ISO-8859-1 by default, which
            // cannot carry TICKET's text.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                    java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    // BitMatrix.get takes x then y; each set cell becomes a black pixel on the
                    // white ground.
                    if (code.get(x, y)) {
                        photo.setPixel(x, y, Color.BLACK);
                    }
                }
            }
        }
        // Each caller passes its own file name, so the photos do not overwrite one another in the
        // cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the black and white
            // modules survive exactly.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: URI, which the picker result hands to the scanner as its data.
        return Uri.fromFile(file);
    }

    @Test
    public void scannerReadsTheCodeFromAnAlbumPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PageBridge page = PageBridge.open("https://h5.wallet.example/pay/scan.html");
        AtomicReference<String> answer = page.send("JSCommondMethod", "getScanBarCode", new JSONObject());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scannerOpenedBy()).setup().get();

        // a photo without a code: the scanner says it found none
        capture.findViewById(R.id.tvPhotoAlbum).performClick();
        // Tapping the album button starts a picker for a result; the test answers it in place of a
        // gallery app.
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A blank photo with no code in it.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPhoto("beach.png", null)));
        String noCode = capture.getString(R.string.no_qrcode);
        // Polls up to 100 rounds, each advancing the looper 100 ms and sleeping 50 ms, until the
        // no-code toast appears.
        for (int i = 0; i < 100 && !noCode.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the toast shows 50 ms later
            Thread.sleep(50);
        }
        // Checked again after the loop so that a timeout fails and shows the toast text that was
        // expected.
        assertEquals(noCode, ShadowToast.getTextOfLatestToast());

        // The failed read left the scanner open, so the same screen is used for a second pick.
        capture.findViewById(R.id.tvPhotoAlbum).performClick();
        pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(galleryPhoto("ticket.png", TICKET)));
        // Decoding runs off the main thread, so the test polls until the bridge's answer arrives.
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // TICKET must come back exactly, which needs the decoder to read its bytes as UTF-8.
        assertEquals(TICKET, new JSONObject(answer.get()).getJSONObject("data").getString("barCode"));
        assertTrue(capture.isFinishing());
    }

    @Test
    public void scannerReadsAnAsciiCodeFromAnAlbumPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PageBridge page = PageBridge.open("https://h5.wallet.example/pay/scan.html");
        AtomicReference<String> answer = page.send("JSCommondMethod", "getScanBarCode", new JSONObject());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scannerOpenedBy()).setup().get();

        capture.findViewById(R.id.tvPhotoAlbum).performClick();
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // A photo whose code holds only ASCII characters.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPhoto("link.png", LINK)));
        for (int i = 0; i < 100 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(answer.get());
        assertEquals(LINK, new JSONObject(answer.get()).getJSONObject("data").getString("barCode"));
    }

    /** Reading a gallery photo by its content address closes each stream it opens of it. */
    @Test
    public void albumPhotoReadClosesItsStreams() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a PNG holding LINK and keeps its file, which the supplier below serves.
        File file = new File(galleryPhoto("shop.png", LINK).getPath());
        // Any content URI will do; only its match with the registration below matters.
        Uri photo = Uri.parse("content://media/external/images/media/7731");
        AtomicInteger opened = new AtomicInteger();
        AtomicInteger closed = new AtomicInteger();
        // Each time the URI is opened the supplier runs, counting an open and returning a stream
        // that counts its close.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photo, () -> {
            opened.incrementAndGet();
            try {
                return new FileInputStream(file) {
                    @Override
                    public void close() throws IOException {
                        closed.incrementAndGet();
                        super.close();
                    }
                };
            } catch (FileNotFoundException e) {
                // The supplier cannot throw a checked exception, so a missing file fails the test
                // as an AssertionError.
                throw new AssertionError(e);
            }
        });
        // Decodes the photo through the content resolver rather than from a file path.
        assertNotNull(ZXingUtils.decodeBitmapFromUri(app, photo));
        // Expects exactly two opens, and a close for each of them.
        assertEquals(2, opened.get());
        assertEquals(2, closed.get());
    }
}
