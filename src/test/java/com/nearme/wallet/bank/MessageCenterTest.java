/*
 * Posts one message to a channel, then checks that the message center, opened by its route, lists
 * the channel together with that message.
 */
package com.nearme.wallet.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.nearme.wallet.bank.message.MessageCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @Test
    public void channelsShowTheirLatestMessage() {
        // The prefix keeps its trailing space, so it and the value read as Amount 12.00 on the
        // page.
        BankApi.postMessage("mc-test", "Balance notices", "Top-up", "Amount ", "12.00");
        Activity center = BankScreens.open("/bank/messageCenter", new Bundle());
        assertEquals(MessageCenterActivity.class, center.getClass());
        BankScreens.waitFor(() -> BankScreens.texts(center).contains("Balance notices"));
        assertTrue(BankScreens.texts(center).contains("Amount 12.00"));
    }
}
