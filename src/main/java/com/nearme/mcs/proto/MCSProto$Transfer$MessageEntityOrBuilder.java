/*
 * Read-only accessor contract implemented by MCSProto$Transfer$MessageEntity. It pairs each text
 * field's String getter with a ByteString getter, offers plain getters for the numeric and boolean
 * fields, and gives indexed, count and list access to the display periods.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public interface MCSProto$Transfer$MessageEntityOrBuilder extends MessageLiteOrBuilder {
    String getContent();

    ByteString getContentBytes();

    long getDeadline();

    MCSProto$Transfer$DisplayPeriod getDisplayPeriods(int i);

    int getDisplayPeriodsCount();

    List<MCSProto$Transfer$DisplayPeriod> getDisplayPeriodsList();

    int getEndHour();

    long getExpireTime();

    boolean getForcedDelivery();

    String getMsgId();

    ByteString getMsgIdBytes();

    String getMsgRule();

    ByteString getMsgRuleBytes();

    String getPkgName();

    ByteString getPkgNameBytes();

    int getStartHour();

    String getTitle();

    ByteString getTitleBytes();

    /**
     * The has methods report presence for singular fields only. For the repeated display periods
     * there is no has method; check getDisplayPeriodsCount instead.
     */
    boolean hasContent();

    boolean hasDeadline();

    boolean hasEndHour();

    boolean hasExpireTime();

    boolean hasForcedDelivery();

    boolean hasMsgId();

    boolean hasMsgRule();

    boolean hasPkgName();

    boolean hasStartHour();

    boolean hasTitle();
}
