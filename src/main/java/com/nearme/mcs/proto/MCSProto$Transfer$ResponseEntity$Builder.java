/*
 * Collects the fields of a ResponseEntity: timing and ping values, flags, a result code, a pull
 * time, and lists of holidays and message entities. Each scalar field has a presence bit in one
 * mask. Values come in through mergeFrom of another message, mergeFrom of a parsed stream, or
 * setResultCode, and leave through buildPartial. build, clone and every getter and has-method call
 * buildPartial, so each read makes a fresh copy of both lists.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder of MCSProto$Transfer$ResponseEntity (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$ResponseEntity$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$ResponseEntity, MCSProto$Transfer$ResponseEntity$Builder>
        implements MCSProto$Transfer$ResponseEntityOrBuilder {
    /**
     * Presence bits as assigned in mergeFrom: resultCode 0x1, needNextTimes 0x2,
     * pullStategyDelayDays 0x4, pullMsgDelayHour 0x8, pullTime 0x10, pingMaxTimes 0x20, pingPeriod
     * 0x40, needReportExpLog 0x80. The two lists have no bit.
     */
    private int bitField0_;
    private boolean needReportExpLog_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().needReportExpLog_;
    private int pingPeriod_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pingPeriod_;
    private int pingMaxTimes_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pingMaxTimes_;
    /**
     * Raw-typed repeated fields. Entries are added only by appending in mergeFrom.
     */
    private List holidays_ = new ArrayList();
    private List messageEntities_ = new ArrayList();
    private Object pullTime_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pullTime_;
    private int pullMsgDelayHour_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pullMsgDelayHour_;
    private int pullStategyDelayDays_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pullStategyDelayDays_;
    private boolean needNextTimes_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().needNextTimes_;
    private int resultCode_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().resultCode_;

    private MCSProto$Transfer$ResponseEntity$Builder() {
    }

    static MCSProto$Transfer$ResponseEntity$Builder create() {
        return new MCSProto$Transfer$ResponseEntity$Builder();
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity$Builder clear() {
        super.clear();
        // The mask is reset to 0 together with the fields, so every has-method reports false
        // afterwards.
        bitField0_ = 0;
        needReportExpLog_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().needReportExpLog_;
        pingPeriod_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pingPeriod_;
        pingMaxTimes_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pingMaxTimes_;
        holidays_ = new ArrayList();
        messageEntities_ = new ArrayList();
        pullTime_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pullTime_;
        pullMsgDelayHour_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pullMsgDelayHour_;
        pullStategyDelayDays_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().pullStategyDelayDays_;
        needNextTimes_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().needNextTimes_;
        resultCode_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance().resultCode_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity$Builder clone() {
        // Only fields marked present in the partial build are carried over, along with all list
        // entries. For example, a builder where only setResultCode(5) was called clones to
        // resultCode 5 with mask 0x1.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity getDefaultInstanceForType() {
        return MCSProto$Transfer$ResponseEntity.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity build() {
        MCSProto$Transfer$ResponseEntity result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity buildPartial() {
        MCSProto$Transfer$ResponseEntity result = new MCSProto$Transfer$ResponseEntity(this);
        result.needReportExpLog_ = needReportExpLog_;
        result.pingPeriod_ = pingPeriod_;
        result.pingMaxTimes_ = pingMaxTimes_;
        // The lists are copied and made unmodifiable, so a built message never sees later appends
        // to this builder.
        result.holidays_ = Collections.unmodifiableList(new ArrayList(holidays_));
        result.messageEntities_ = Collections.unmodifiableList(new ArrayList(messageEntities_));
        result.pullTime_ = pullTime_;
        result.pullMsgDelayHour_ = pullMsgDelayHour_;
        result.pullStategyDelayDays_ = pullStategyDelayDays_;
        result.needNextTimes_ = needNextTimes_;
        result.resultCode_ = resultCode_;
        // The mask is copied last and unchanged. The message's has-methods answer from it.
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity$Builder mergeFrom(MCSProto$Transfer$ResponseEntity other) {
        // Only the shared default instance is skipped by identity; an equal but separate message
        // is merged field by field.
        if (other == MCSProto$Transfer$ResponseEntity.getDefaultInstance()) {
            return this;
        }
        // Each field the other message marks present overwrites this builder's value and sets its
        // own bit. For example, merging a message with only pingPeriod and resultCode set ORs 0x40
        // | 0x1 = 0x41 into the mask.
        if (other.hasNeedReportExpLog()) {
            needReportExpLog_ = other.needReportExpLog_;
            bitField0_ |= 0x80;
        }
        if (other.hasPingPeriod()) {
            pingPeriod_ = other.pingPeriod_;
            bitField0_ |= 0x40;
        }
        if (other.hasPingMaxTimes()) {
            pingMaxTimes_ = other.pingMaxTimes_;
            bitField0_ |= 0x20;
        }
        // Holidays and message entities are appended, never replaced, so merging the same message
        // twice doubles their entries.
        if (!other.holidays_.isEmpty()) {
            holidays_.addAll(other.holidays_);
        }
        if (!other.messageEntities_.isEmpty()) {
            messageEntities_.addAll(other.messageEntities_);
        }
        if (other.hasPullTime()) {
            pullTime_ = other.pullTime_;
            bitField0_ |= 0x10;
        }
        if (other.hasPullMsgDelayHour()) {
            pullMsgDelayHour_ = other.pullMsgDelayHour_;
            bitField0_ |= 0x8;
        }
        if (other.hasPullStategyDelayDays()) {
            pullStategyDelayDays_ = other.pullStategyDelayDays_;
            bitField0_ |= 0x4;
        }
        if (other.hasNeedNextTimes()) {
            needNextTimes_ = other.needNextTimes_;
            bitField0_ |= 0x2;
        }
        if (other.hasResultCode()) {
            resultCode_ = other.resultCode_;
            bitField0_ |= 0x1;
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Always true. build still asks the built message whether it is initialized.
        return true;
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$ResponseEntity parsed = null;
        try {
            parsed = (MCSProto$Transfer$ResponseEntity) MCSProto$Transfer$ResponseEntity.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Any fields parsed before the failure are merged by the finally block, so they stay
            // in the builder even though the exception is rethrown.
            parsed = (MCSProto$Transfer$ResponseEntity) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final MCSProto$Transfer$Holiday getHolidays(int index) {
        // Builds a partial message and delegates to it, so the index is checked against the
        // holidays list as it stands now.
        return buildPartial().getHolidays(index);
    }

    @Override
    public final int getHolidaysCount() {
        return buildPartial().getHolidaysCount();
    }

    @Override
    public final List getHolidaysList() {
        return buildPartial().getHolidaysList();
    }

    public final MCSProto$Transfer$HolidayOrBuilder getHolidaysOrBuilder(int index) {
        return buildPartial().getHolidaysOrBuilder(index);
    }

    public final List getHolidaysOrBuilderList() {
        return buildPartial().getHolidaysOrBuilderList();
    }

    @Override
    public final MCSProto$Transfer$MessageEntity getMessageEntities(int index) {
        return buildPartial().getMessageEntities(index);
    }

    @Override
    public final int getMessageEntitiesCount() {
        return buildPartial().getMessageEntitiesCount();
    }

    @Override
    public final List getMessageEntitiesList() {
        return buildPartial().getMessageEntitiesList();
    }

    public final MCSProto$Transfer$MessageEntityOrBuilder getMessageEntitiesOrBuilder(int index) {
        return buildPartial().getMessageEntitiesOrBuilder(index);
    }

    public final List getMessageEntitiesOrBuilderList() {
        return buildPartial().getMessageEntitiesOrBuilderList();
    }

    @Override
    public final boolean getNeedNextTimes() {
        // Like the other getters, this returns the default instance's value until a merge supplies
        // one.
        return buildPartial().getNeedNextTimes();
    }

    @Override
    public final boolean getNeedReportExpLog() {
        return buildPartial().getNeedReportExpLog();
    }

    @Override
    public final int getPingMaxTimes() {
        return buildPartial().getPingMaxTimes();
    }

    @Override
    public final int getPingPeriod() {
        return buildPartial().getPingPeriod();
    }

    @Override
    public final int getPullMsgDelayHour() {
        return buildPartial().getPullMsgDelayHour();
    }

    @Override
    public final int getPullStategyDelayDays() {
        return buildPartial().getPullStategyDelayDays();
    }

    @Override
    public final String getPullTime() {
        return buildPartial().getPullTime();
    }

    @Override
    public final ByteString getPullTimeBytes() {
        return buildPartial().getPullTimeBytes();
    }

    @Override
    public final int getResultCode() {
        return buildPartial().getResultCode();
    }

    @Override
    public final boolean hasNeedNextTimes() {
        // Reads bit 0x2 from the mask copied into a fresh partial build.
        return buildPartial().hasNeedNextTimes();
    }

    @Override
    public final boolean hasNeedReportExpLog() {
        return buildPartial().hasNeedReportExpLog();
    }

    @Override
    public final boolean hasPingMaxTimes() {
        return buildPartial().hasPingMaxTimes();
    }

    @Override
    public final boolean hasPingPeriod() {
        return buildPartial().hasPingPeriod();
    }

    @Override
    public final boolean hasPullMsgDelayHour() {
        return buildPartial().hasPullMsgDelayHour();
    }

    @Override
    public final boolean hasPullStategyDelayDays() {
        return buildPartial().hasPullStategyDelayDays();
    }

    @Override
    public final boolean hasPullTime() {
        return buildPartial().hasPullTime();
    }

    @Override
    public final boolean hasResultCode() {
        return buildPartial().hasResultCode();
    }

    public final MCSProto$Transfer$ResponseEntity$Builder setResultCode(int value) {
        // No range check is applied. Storing 0 still sets bit 0x1, so hasResultCode returns true
        // afterwards.
        resultCode_ = value;
        bitField0_ |= 0x1;
        return this;
    }
}
