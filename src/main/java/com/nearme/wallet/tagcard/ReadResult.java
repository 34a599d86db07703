/*
 * Mutable outcome of TagReader.read: code for the read phase, status for the verify phase, plus
 * message and card.
 */
package com.nearme.wallet.tagcard;

public final class ReadResult {
    public int code;
    public int status;
    public String message;
    public TagcardBean card;
}
