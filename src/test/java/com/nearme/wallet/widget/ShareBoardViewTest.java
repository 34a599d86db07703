/*
 * Robolectric tests of two share entry points. The first calls ShareCallback.startShare from a
 * plain activity and builds WalletShareActivity from the intent it starts. It then inspects the
 * channel grid in the latest dialog, clicks rows and the cancel button, and checks the toast, the
 * started chooser intent and the callbacks the listener recorded. The second builds a
 * CardShareDialog by hand and wires its confirm button to ShareButtonClickListener. It checks that
 * a click starts EntranceShareInfoActivity with the share code and closes the dialog. Both idle
 * the main looper after each step so posted work runs before the asserts.
 */
package com.nearme.wallet.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.customcompenents.R;
import com.nearme.wallet.rsp.WalletShareEntity;
import com.nearme.wallet.share.ShareCallback;
import com.nearme.wallet.share.WalletShareActivity;
import com.nearme.wallet.entrance.view.EntranceShareInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareBoardViewTest {

    /** A page's share: the panel lists the channels, Weibo not installed says so, "more" opens the system chooser, cancel reports a close. */
    @Test
    public void sharePanelListsChannelsAndReportsClose() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<WalletShareEntity> channels = new ArrayList<>();
        WalletShareEntity weChat = new WalletShareEntity();
        weChat.shareType = 1;
        WalletShareEntity weibo = new WalletShareEntity();
        weibo.shareType = 5;
        weibo.title = "Pay with the wallet";
        WalletShareEntity more = new WalletShareEntity();
        more.shareType = 9;
        more.title = "Pay with the wallet";
        channels.add(weChat);
        channels.add(weibo);
        channels.add(more);
        List<String> results = new ArrayList<>();
        // Each callback appends its name in order, so the final assert on results proves close was
        // the only callback fired, with no cancel, error or success alongside it.
        ShareCallback.startShare(page, channels, new ShareCallback.ShareListener() {
            public void onSuccess() { results.add("success"); }
            public void onError(String errorMsg) { results.add("error"); }
            public void onCancel() { results.add("cancel"); }
            public void onClose() { results.add("close"); }
        });
        // startShare does not show the panel itself; it starts WalletShareActivity, so that
        // activity must be built from the recorded intent before any dialog exists.
        Intent start = shadowOf(page).getNextStartedActivity();
        WalletShareActivity share = Robolectric.buildActivity(WalletShareActivity.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel.isShowing());
        RecyclerView grid = panel.findViewById(R.id.rec_share);
        // The grid has no children until it is measured and laid out; 1080 by 600 leaves room for
        // all three rows, which the count of 3 relies on.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 600);
        assertEquals(3, grid.getChildCount());
        // Rows follow the list's order: index 1 is the entity with shareType 5 and index 2 the one
        // with shareType 9.
        assertEquals(share.getString(R.string.share_weibo),
                ((TextView) grid.getChildAt(1).findViewById(R.id.tv_share_name)).getText().toString());
        assertEquals(share.getString(R.string.share_more),
                ((TextView) grid.getChildAt(2).findViewById(R.id.tv_share_name)).getText().toString());

        // No Weibo app is installed in the test's package manager, so this click ends in the
        // not-installed toast rather than a share.
        grid.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.share_not_install), ShadowToast.getTextOfLatestToast());
        grid.getChildAt(2).performClick();
        // The "more" row starts a system chooser that wraps the real send intent; the entity's
        // title arrives in it as EXTRA_TEXT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Pay with the wallet", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Cancel must close the panel, report onClose to the listener and finish the share
        // activity, all checked below.
        panel.findViewById(R.id.tv_share_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(panel.isShowing());
        assertEquals(List.of("close"), results);
        assertTrue(share.isFinishing());
    }

    /** The card share code dialog, built as the home screen builds it: confirm opens the shared card's page. */
    @Test
    public void cardShareDialogOpensTheSharedCard() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CardShareDialog dialog = new CardShareDialog(home);
        // The fields are set directly before show(), and the confirm button is taken from
        // contentView4, so the listener sits on the view inside the dialog's own content.
        dialog.shareCode = "C0DE42";
        dialog.shareButton = dialog.contentView4.findViewById(R.id.btnConfirm);
        dialog.shareButton.setOnClickListener(new ShareButtonClickListener(dialog));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        dialog.shareButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(EntranceShareInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("C0DE42", open.getStringExtra("KEY_SHARE_CODE"));
        assertFalse(dialog.isShowing());
    }
}
