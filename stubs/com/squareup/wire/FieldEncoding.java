/* Stand-in for Wire's com.squareup.wire.FieldEncoding (no served Wire version fits this code). */
package com.squareup.wire;

/** Protobuf wire types. */
public enum FieldEncoding {
    VARINT(0), FIXED64(1), LENGTH_DELIMITED(2), FIXED32(5);

    final int value;

    FieldEncoding(int value) {
        this.value = value;
    }

    static FieldEncoding get(int value) {
        for (FieldEncoding encoding : values()) {
            if (encoding.value == value) {
                return encoding;
            }
        }
        throw new IllegalStateException("unexpected wire type " + value);
    }
}
