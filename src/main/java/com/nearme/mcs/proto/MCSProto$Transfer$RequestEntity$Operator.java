/*
 * Defines four operator constants with wire numbers 0 to 3 for protobuf-lite enum encoding.
 * getNumber gives the number that is written, and valueOf maps a number back to its constant.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.Internal;

public enum MCSProto$Transfer$RequestEntity$Operator implements Internal.EnumLite {
    MOBILE_OPERATOR(0, 0),
    UNICOM_OPERATOR(1, 1),
    TELECOM_OPERATOR(2, 2),
    UNKNOWN_OPERATOR(3, 3);
    
    public static final int MOBILE_OPERATOR_VALUE = 0;
    public static final int TELECOM_OPERATOR_VALUE = 2;
    public static final int UNICOM_OPERATOR_VALUE = 1;
    public static final int UNKNOWN_OPERATOR_VALUE = 3;
    private static Internal.EnumLiteMap internalValueMap = null;
    private final int value;

    static {
        internalValueMap = new OperatorEnumMap();
    }

    /**
     * The second argument is the wire number stored in value and returned by getNumber.
     */
    private MCSProto$Transfer$RequestEntity$Operator(int index, int value) {
        this.value = value;
    }

    /**
     * Returns the EnumLiteMap instance created once in the static block.
     */
    public static Internal.EnumLiteMap internalGetValueMap() {
        return internalValueMap;
    }

    /**
     * Each of 0 to 3 maps to its constant; for example, valueOf(2) returns TELECOM_OPERATOR. Any
     * other number, such as 4 or -1, returns null, so callers must handle null.
     */
    public static MCSProto$Transfer$RequestEntity$Operator valueOf(int value) {
        if (value != 0) {
            if (value != 1) {
                if (value != 2) {
                    if (value != 3) {
                        return null;
                    }
                    return UNKNOWN_OPERATOR;
                }
                return TELECOM_OPERATOR;
            }
            return UNICOM_OPERATOR;
        }
        return MOBILE_OPERATOR;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }
}
