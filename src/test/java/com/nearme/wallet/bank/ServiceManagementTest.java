package com.nearme.wallet.bank;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BankApi;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagementTest {

    @Test
    public void listsTheOfferedServicesPerTab() {
        BankApi.offerService("Payments", "sm-test-qr", "Pay code", false);
        Activity page = BankScreens.open("/main/serviceManagement", new Bundle());
        BankScreens.waitFor(() -> BankScreens.texts(page).contains("Pay code"));
        assertTrue(BankScreens.texts(page).contains("Payments"));
    }
}
