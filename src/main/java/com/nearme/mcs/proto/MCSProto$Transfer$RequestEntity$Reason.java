/*
 * Defines three reason constants with wire numbers 0 to 2 for protobuf-lite enum encoding.
 * getNumber gives the number that is written, and valueOf maps a number back to its constant.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.Internal;

public enum MCSProto$Transfer$RequestEntity$Reason implements Internal.EnumLite {
    TYPE_OK(0, 0),
    TYPE_NO_NET(1, 1),
    TYPE_UNKNOWN(2, 2);
    
    public static final int TYPE_NO_NET_VALUE = 1;
    public static final int TYPE_OK_VALUE = 0;
    public static final int TYPE_UNKNOWN_VALUE = 2;
    private static Internal.EnumLiteMap internalValueMap = null;
    private final int value;

    static {
        internalValueMap = new ReasonEnumMap();
    }

    /**
     * The second argument is the wire number stored in value and returned by getNumber.
     */
    private MCSProto$Transfer$RequestEntity$Reason(int index, int value) {
        this.value = value;
    }

    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Each of 0 to 2 maps to its constant; for example, valueOf(1) returns TYPE_NO_NET. Any other
     * number, such as 3, returns null rather than TYPE_UNKNOWN.
     */
    public static MCSProto$Transfer$RequestEntity$Reason valueOf(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    return null;
                }
                return TYPE_UNKNOWN;
            }
            return TYPE_NO_NET;
        }
        return TYPE_OK;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
