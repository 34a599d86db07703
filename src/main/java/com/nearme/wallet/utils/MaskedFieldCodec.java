package com.nearme.wallet.utils;

/**
 * Decoder of business entry fields that the server masks. The masking scheme is not in the
 * sources, so values come back undecoded.
 */
public final class MaskedFieldCodec {
    private MaskedFieldCodec() {
    }

    public static String decryptIfMasked(String value, String businessJson, int tag, int mode) {
        return value;
    }
}
