/*
 * Posts two messages to one channel, opens the message center, taps the channel's row and checks
 * that the detail page lists the messages newest first. It then long-presses the newest message
 * and picks the first entry of the popup menu. The test waits until that row is gone and the
 * delete-success toast shows, and the older message must remain. The helpers find a view by id
 * inside the innermost RecyclerView row whose text contains a given string.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.nearme.wallet.bank.message.MessageDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    /** Message center → tapping a channel opens its messages, newest first; one is deleted from its long-press menu. */
    @Test
    public void aChannelListsItsMessagesAndOneIsDeleted() {
        BankApi.postMessage("md-test", "Card notices", "Bound", "Card ", "6222 **** 0001");
        // This message is posted second, so it is the newest and must appear above the card
        // message.
        BankApi.postMessage("md-test", "Card notices", "Top-up", "Amount ", "30.00");
        Activity center = BankScreens.open("/bank/messageCenter", new Bundle());
        BankScreens.waitFor(() -> BankScreens.texts(center).contains("Card notices"));
        View row = findWithText(center.getWindow().getDecorView(), "Card notices", com.nearme.wallet.bank.R.id.rela_item);
        row.performClick();
        Activity detail = BankScreens.startNext();
        assertEquals(MessageDetailActivity.class, detail.getClass());
        BankScreens.waitFor(() -> BankScreens.texts(detail).contains("Amount 30.00"));
        String shown = BankScreens.texts(detail);
        assertTrue(shown.indexOf("Amount 30.00") < shown.indexOf("Card 6222 **** 0001"));

        // Long press on the newest → its menu's delete: the server drops it and the page with it.
        View newest = findWithText(detail.getWindow().getDecorView(), "Amount 30.00", com.nearme.wallet.bank.R.id.li_item);
        assertTrue(newest.performLongClick());
        // The long press opens a popup list, and the application's latest popup window is taken as
        // that menu.
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.widget.ListView items = ((com.heytap.nearx.uikit.widget.PopupListWindow) popup).getListView();
        // Lets the popup's list lay out its rows before the first one is clicked.
        BankScreens.idle();
        // Position 0 of the menu is the delete entry this test uses.
        items.performItemClick(items.getChildAt(0), 0, 0);
        BankScreens.waitFor(() -> !BankScreens.texts(detail).contains("Amount 30.00"));
        BankScreens.waitFor(() -> detail.getString(com.nearme.wallet.bank.R.string.delete_applet_sucess)
                .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(BankScreens.texts(detail).contains("Card 6222 **** 0001"));
    }

    /** The view with the id in the innermost list row that shows the text (the channel lists sit in the page's list). */
    private static View findWithText(View root, String text, int id) {
        View row = row(root, text);
        // Fails with the missing text named when no row shows it or the row lacks the id, instead
        // of returning null for the caller to click.
        if (row == null || row.findViewById(id) == null) {
            throw new AssertionError("no row with " + text);
        }
        return row.findViewById(id);
    }

    /**
     * Searches depth-first and checks a child's subtree before the child itself, so a row inside a
     * nested RecyclerView wins over the outer list's row that contains it. Only direct children of
     * a RecyclerView count as rows; other groups are just descended into.
     */
    private static View row(View view, String text) {
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                View f = row(child, text);
                if (f != null) {
                    return f;
                }
                // This check runs only when nothing deeper in the child matched.
                if (view instanceof androidx.recyclerview.widget.RecyclerView && BankScreens.texts(child).contains(text)) {
                    return child;
                }
            }
        }
        return null;
    }
}
