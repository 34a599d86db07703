/*
 * Lists the header request types, each constant carrying its wire number from 0 to 4. valueOf maps
 * a number back to a constant and returns null for any other number; the Header parsing
 * constructor relies on that null to skip unknown values.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.Internal;

public enum MCSProto$Transfer$Header$Type implements Internal.EnumLite
{
    TYPE_RECESSION_STRATEGY(0, 0),
    TYPE_PULL_MESSAGE(1, 1),
    TYPE_REPORT_STATISTICS(2, 2),
    TYPE_REPORT_APP_INFO(3, 3),
    TYPE_REPORT_EXP_LOG(4, 4);

    public static final int TYPE_PULL_MESSAGE_VALUE = 1;
    public static final int TYPE_RECESSION_STRATEGY_VALUE = 0;
    public static final int TYPE_REPORT_APP_INFO_VALUE = 3;
    public static final int TYPE_REPORT_EXP_LOG_VALUE = 4;
    public static final int TYPE_REPORT_STATISTICS_VALUE = 2;
    private static Internal.EnumLiteMap internalValueMap = new HeaderTypeEnumMap();
    /**
     * This is the wire number that Header.writeTo writes and getSerializedSize counts. The index
     * argument is not stored.
     */
    private final int value;

    MCSProto$Transfer$Header$Type(int index, int value)
    {
        this.value = value;
    }

    public static Internal.EnumLiteMap internalGetValueMap()
    {
        return internalValueMap;
    }

    /**
     * Numbers 0 to 3 return from their own cases, and 4 falls out of the switch to the final
     * return. Every other number, negative ones included, hits default and gets null.
     */
    public static MCSProto$Transfer$Header$Type valueOf(int number)
    {
        switch (number)
        {
        default:
            return null;
        case 0:
            return TYPE_RECESSION_STRATEGY;
        case 1:
            return TYPE_PULL_MESSAGE;
        case 2:
            return TYPE_REPORT_STATISTICS;
        case 3:
            return TYPE_REPORT_APP_INFO;
        case 4:
        }
        return TYPE_REPORT_EXP_LOG;
    }

    @Override
    public final int getNumber()
    {
        return value;
    }
}
