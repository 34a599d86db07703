package com.valravel.handsetdev.lib.gtocosupdatemanager;

import android.util.Base64;

import com.welrotec.handsetdev.se.multiscript.ContentDecoder;

/**
 * Decodes the base64 script contents of a multiscript file with the platform's decoder.
 */
public final class DefaultPatchSystemCall implements ContentDecoder {

    @Override
    public byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
