package com.nearme.nfc.oma;

import android.se.omapi.ISecureElementService;

import org.robolectric.annotation.Implements;

/**
 * Lets ISecureElementService.Stub run as Android has it, in place of Robolectric's own shadow of it (which hands
 * every caller a mock service of fixed answers): the OMAPI binding then reaches the secure element stand-in
 * (standin.se.SecureElementDevice) that the test host binds under the service's intent. robolectric.properties
 * names this shadow.
 */
@Implements(value = ISecureElementService.Stub.class, isInAndroidSdk = false)
public class ShadowSecureElementServiceStub {

    public ShadowSecureElementServiceStub() {
    }
}
