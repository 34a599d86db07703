package com.nearme.nfc.domain.transit.req;

/**
 * Sends a real-name verification code to the (encrypted) mobile number: the same request as the
 * door cards' SendAuthCaptchaReq (cplc 1, mobile 2), under the transit package's name.
 */
public class SendAuthCaptchaReq extends com.nearme.nfc.domain.door.req.SendAuthCaptchaReq {
}
