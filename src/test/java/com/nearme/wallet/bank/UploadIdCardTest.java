/*
 * Runs the ID card upload page against the backend from start to end. The test first runs the
 * four-element bank card check to get an opening's uniqueId and builds two Base64 PNGs. For an
 * unknown id and then the real one, it opens the page, scans both sides through the scan helper
 * and presses upload. The helper taps a side, picks the sheet's first item and sends the scanner's
 * local broadcast. The upload then either shows the server's message or finishes with the images
 * kept under that id.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.openaccount.BankCardInfoCheckActivity;
import com.nearme.wallet.bank.openaccount.uploadidcard.UploadIdCardActivity;
import com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO;
import com.nearme.wallet.st.domain.rsp.FourEleVerifyRspVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class UploadIdCardTest {

    /**
     * Both sides of the ID card, each read by the card scanner and the server's OCR, are uploaded for the account
     * opening the page was opened for; the server keeps them with it. An opening it does not know is refused with its
     * message.
     */
    @Test
    public void bothSidesAreUploadedForTheOpening() throws Exception {
        BankApi.reset();
        BankScreens.signIn("idcard-user");
        FourEleVerifyEncReqVO four = new FourEleVerifyEncReqVO();
        four.setBankCardNo("6217000012345678");
        four.setRealName("Li Lei");
        four.setIdNo("110105199003071239");
        four.setPhoneNo("13912345678");
        // A one-element array lets the anonymous listener hand its response back; the wait below
        // polls it until the check answers.
        FourEleVerifyRspVO[] opening = new FourEleVerifyRspVO[1];
        RequestDispatcher.execute(new BankCardInfoCheckActivity.BankCardInfoCheckReq(four), new UiTransactionListener<FourEleVerifyRspVO>() {
            @Override
            public void onTransactionSuccessUI(int type, int id, Object data, FourEleVerifyRspVO rsp) {
                opening[0] = rsp;
            }
        });
        BankScreens.waitFor(() -> opening[0] != null);
        String front = picture(40);
        String back = picture(60);
        for (String uniqueId : new String[]{"no-such-opening", opening[0].getUniqueId()}) {
            Activity page = Robolectric.buildActivity(UploadIdCardActivity.class, new Intent().putExtra("uniqueId", uniqueId)).setup().get();
            scan(page, R.id.ivFront, 0, front, R.id.ivUploadFrontCamera);
            scan(page, R.id.ivBack, 1, back, R.id.ivUploadBackCamera);
            page.findViewById(R.id.btnUpload).performClick();
            if (uniqueId.equals("no-such-opening")) {
                BankScreens.waitFor(() -> "check your card again".contentEquals(((TextView) page.findViewById(R.id.tvTips)).getText()));
            } else {
                BankScreens.waitFor(page::isFinishing);
                ShadowActivity shadow = shadowOf(page);
                assertEquals(Activity.RESULT_OK, shadow.getResultCode());
                String[] kept = BankApi.idImages(uniqueId);
                // The server keeps the front, the back and the image number it issued, in that
                // order. The page returns that number as the imageNo extra of its result, so the
                // three must match exactly.
                assertArrayEquals(new String[]{front, back, shadow.getResultIntent().getStringExtra("imageNo")}, kept);
            }
        }
    }

    /**
     * The user taps a side where it shows (its camera hint showing too) and scans it: the licensed card scanner (not
     * here) hands the app the side's picture.
     */
    private static void scan(Activity page, int side, int cardSide, String picture, int hint) {
        BankScreens.idle();
        View view = page.findViewById(side);
        // The side must be at least 48dp tall, converted to pixels through the display density
        // (for example 96 px at a density of 2.0), and its camera hint must be laid out.
        assertTrue(view.getHeight() >= 48 * page.getResources().getDisplayMetrics().density && page.findViewById(hint).getHeight() > 0);
        int[] at = new int[2];
        // The touch is sent to the root view at the side's centre in window coordinates, so it
        // reaches the side only through normal hit testing.
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        BankScreens.idle();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the sheet's list is chosen; the broadcast that follows then delivers what
        // the card scanner would hand back.
        sheet.getListView().performItemClick(null, 0, 0);
        BankScreens.idle();
        // The broadcast carries the side as the callers pass it (0 for front, 1 for back) and the
        // picture. The hint going GONE shows the page took the picture for that side.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("action_idcard_detect_result")
                .putExtra("cardSide", cardSide).putExtra("cardPhoto", picture));
        BankScreens.waitFor(() -> page.findViewById(hint).getVisibility() == View.GONE);
    }

    /** A PNG picture of the given width, Base64 as the scanner gives it. */
    private static String picture(int width) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The height is fixed at 25 and only the width differs (40 for the front, 60 for the
        // back). This makes the two Base64 strings differ, so the order in which they are kept can
        // be checked.
        ImageIO.write(new BufferedImage(width, 25, BufferedImage.TYPE_INT_RGB), "png", png);
        return Base64.getEncoder().encodeToString(png.toByteArray());
    }
}
