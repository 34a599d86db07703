package com.welrotec.handsetdev.hdlib.tlv;

/**
 * A TLV string that does not parse.
 */
public class InvalidTLVException extends Exception {

    public InvalidTLVException(String message) {
        super(message);
    }
}
