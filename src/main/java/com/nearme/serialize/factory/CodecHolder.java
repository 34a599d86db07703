/*
 * Holds the shared codec, a ProtostuffCodec by default; getCodec returns the current value of the
 * reassignable field.
 */
package com.nearme.serialize.factory;

import com.nearme.serialize.ObjectCodec;
import com.nearme.serialize.protostuff.ProtostuffCodec;

public final class CodecHolder {
    public static ObjectCodec codec = new ProtostuffCodec();

    public static ObjectCodec getCodec() {
        return codec;
    }
}
