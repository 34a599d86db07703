/*
 * Contract for reading one tag; needVerify asks for the extra verification phase.
 */
package com.nearme.wallet.tagcard;

public interface TagReader {
    ReadResult read(TagWrapper tag, boolean needVerify);
}
