/*
 * Gathers the fields of a MessageEntity: identifiers, text, timing values, a delivery flag and a
 * list of display periods. Each scalar field has a presence bit in one shared mask. Values come
 * from setters, from mergeFrom of another message, or from mergeFrom of a parsed stream.
 * buildPartial is the single way out: it copies every field and the mask into a new message, and
 * build, clone and all getters and has-methods go through it. Because of that, each read costs a
 * full copy, including a copy of the display-period list.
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
 * Builder of MCSProto$Transfer$MessageEntity (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$MessageEntity$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$MessageEntity, MCSProto$Transfer$MessageEntity$Builder>
        implements MCSProto$Transfer$MessageEntityOrBuilder {
    /**
     * Presence bits as assigned by the setters and mergeFrom: msgId 1, msgRule 2, pkgName 4, title
     * 8, content 16, deadline 32, expireTime 64, startHour 128, endHour 256, forcedDelivery 512.
     * The display-period list has no bit.
     */
    private int bitField0_;
    private Object content_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().content_;
    private long deadline_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().deadline_;
    /**
     * Repeated field with no presence bit; whether it holds entries is its only state. It is
     * raw-typed, and only mergeFrom adds to it.
     */
    private List displayPeriods_ = new ArrayList();
    private int endHour_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().endHour_;
    private long expireTime_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().expireTime_;
    private boolean forcedDelivery_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().forcedDelivery_;
    private Object msgId_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().msgId_;
    private Object msgRule_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().msgRule_;
    private Object pkgName_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().pkgName_;
    private int startHour_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().startHour_;
    /**
     * The string-valued fields are typed Object, like the message's own fields. The setters here
     * always store a String.
     */
    private Object title_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().title_;

    private MCSProto$Transfer$MessageEntity$Builder() {
    }

    static MCSProto$Transfer$MessageEntity$Builder create() {
        return new MCSProto$Transfer$MessageEntity$Builder();
    }

    @Override
    public final MCSProto$Transfer$MessageEntity$Builder clear() {
        super.clear();
        bitField0_ = 0;
        content_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().content_;
        deadline_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().deadline_;
        // clear swaps in a new empty list rather than emptying the old one.
        displayPeriods_ = new ArrayList();
        endHour_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().endHour_;
        expireTime_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().expireTime_;
        forcedDelivery_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().forcedDelivery_;
        msgId_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().msgId_;
        msgRule_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().msgRule_;
        pkgName_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().pkgName_;
        startHour_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().startHour_;
        title_ = MCSProto$Transfer$MessageEntity.getDefaultInstance().title_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$MessageEntity$Builder clone() {
        // The copy is made by merging a partial build, so only fields with their bit set are
        // carried over. For example, a builder with only title set yields a clone holding title
        // and bit 8, with every other field left at its default.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$MessageEntity getDefaultInstanceForType() {
        return MCSProto$Transfer$MessageEntity.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$MessageEntity build() {
        MCSProto$Transfer$MessageEntity result = buildPartial();
        if (!result.isInitialized()) {
            // The builder's own isInitialized always returns true. This check asks the built
            // message instead, and throws if that message reports itself uninitialized.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$MessageEntity buildPartial() {
        MCSProto$Transfer$MessageEntity result = new MCSProto$Transfer$MessageEntity(this);
        result.content_ = content_;
        result.deadline_ = deadline_;
        // The message gets its own copy of the list, made unmodifiable, so later changes to this
        // builder never reach a message that has already been built.
        result.displayPeriods_ = Collections.unmodifiableList(new ArrayList(displayPeriods_));
        result.endHour_ = endHour_;
        result.expireTime_ = expireTime_;
        result.forcedDelivery_ = forcedDelivery_;
        result.msgId_ = msgId_;
        result.msgRule_ = msgRule_;
        result.pkgName_ = pkgName_;
        result.startHour_ = startHour_;
        result.title_ = title_;
        // The mask is copied as is, so the message's has-methods report exactly the bits set on
        // this builder.
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$MessageEntity$Builder mergeFrom(MCSProto$Transfer$MessageEntity other) {
        // Identity check only: a separate message whose fields all equal the defaults is still
        // merged field by field.
        if (other == MCSProto$Transfer$MessageEntity.getDefaultInstance()) {
            return this;
        }
        // Each present field overwrites this builder's value and sets its own bit, so the last
        // merge wins. For example, if this builder has title "a" and the other message has title
        // "b", the result is "b" with bit 8 set.
        if (other.hasContent()) {
            content_ = other.content_;
            bitField0_ |= 16;
        }
        if (other.hasDeadline()) {
            deadline_ = other.deadline_;
            bitField0_ |= 32;
        }
        // Entries are appended, never replaced, and duplicates are kept. For example, a builder
        // with 2 periods merged with a message holding 3 ends up with 5.
        if (!other.displayPeriods_.isEmpty()) {
            displayPeriods_.addAll(other.displayPeriods_);
        }
        if (other.hasEndHour()) {
            endHour_ = other.endHour_;
            bitField0_ |= 256;
        }
        if (other.hasExpireTime()) {
            expireTime_ = other.expireTime_;
            bitField0_ |= 64;
        }
        if (other.hasForcedDelivery()) {
            forcedDelivery_ = other.forcedDelivery_;
            bitField0_ |= 512;
        }
        if (other.hasMsgId()) {
            msgId_ = other.msgId_;
            bitField0_ |= 1;
        }
        if (other.hasMsgRule()) {
            msgRule_ = other.msgRule_;
            bitField0_ |= 2;
        }
        if (other.hasPkgName()) {
            pkgName_ = other.pkgName_;
            bitField0_ |= 4;
        }
        if (other.hasStartHour()) {
            startHour_ = other.startHour_;
            bitField0_ |= 128;
        }
        if (other.hasTitle()) {
            title_ = other.title_;
            bitField0_ |= 8;
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Always true, because none of the fields is required by the checks shown here.
        return true;
    }

    @Override
    public final MCSProto$Transfer$MessageEntity$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$MessageEntity parsed = null;
        try {
            parsed = (MCSProto$Transfer$MessageEntity) MCSProto$Transfer$MessageEntity.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Whatever was parsed before the failure is merged by the finally block, so the
            // builder keeps partial input even though the exception is rethrown.
            parsed = (MCSProto$Transfer$MessageEntity) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final String getContent() {
        // Like every getter below, this builds a partial message and delegates to it, so the
        // result matches what build would produce now.
        return buildPartial().getContent();
    }

    @Override
    public final ByteString getContentBytes() {
        return buildPartial().getContentBytes();
    }

    @Override
    public final long getDeadline() {
        return buildPartial().getDeadline();
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod getDisplayPeriods(int i) {
        // The index is looked up in the copied list of a fresh partial build, so it is checked
        // against the current number of display periods.
        return buildPartial().getDisplayPeriods(i);
    }

    @Override
    public final int getDisplayPeriodsCount() {
        return buildPartial().getDisplayPeriodsCount();
    }

    @Override
    public final List<MCSProto$Transfer$DisplayPeriod> getDisplayPeriodsList() {
        return buildPartial().getDisplayPeriodsList();
    }

    public final MCSProto$Transfer$DisplayPeriodOrBuilder getDisplayPeriodsOrBuilder(int i) {
        return buildPartial().getDisplayPeriodsOrBuilder(i);
    }

    public final List<? extends MCSProto$Transfer$DisplayPeriodOrBuilder> getDisplayPeriodsOrBuilderList() {
        return buildPartial().getDisplayPeriodsOrBuilderList();
    }

    @Override
    public final int getEndHour() {
        return buildPartial().getEndHour();
    }

    @Override
    public final long getExpireTime() {
        return buildPartial().getExpireTime();
    }

    @Override
    public final boolean getForcedDelivery() {
        return buildPartial().getForcedDelivery();
    }

    @Override
    public final String getMsgId() {
        return buildPartial().getMsgId();
    }

    @Override
    public final ByteString getMsgIdBytes() {
        return buildPartial().getMsgIdBytes();
    }

    @Override
    public final String getMsgRule() {
        return buildPartial().getMsgRule();
    }

    @Override
    public final ByteString getMsgRuleBytes() {
        return buildPartial().getMsgRuleBytes();
    }

    @Override
    public final String getPkgName() {
        return buildPartial().getPkgName();
    }

    @Override
    public final ByteString getPkgNameBytes() {
        return buildPartial().getPkgNameBytes();
    }

    @Override
    public final int getStartHour() {
        return buildPartial().getStartHour();
    }

    @Override
    public final String getTitle() {
        return buildPartial().getTitle();
    }

    @Override
    public final ByteString getTitleBytes() {
        return buildPartial().getTitleBytes();
    }

    @Override
    public final boolean hasContent() {
        return buildPartial().hasContent();
    }

    @Override
    public final boolean hasDeadline() {
        return buildPartial().hasDeadline();
    }

    @Override
    public final boolean hasEndHour() {
        return buildPartial().hasEndHour();
    }

    @Override
    public final boolean hasExpireTime() {
        return buildPartial().hasExpireTime();
    }

    @Override
    public final boolean hasForcedDelivery() {
        return buildPartial().hasForcedDelivery();
    }

    @Override
    public final boolean hasMsgId() {
        return buildPartial().hasMsgId();
    }

    @Override
    public final boolean hasMsgRule() {
        return buildPartial().hasMsgRule();
    }

    @Override
    public final boolean hasPkgName() {
        return buildPartial().hasPkgName();
    }

    @Override
    public final boolean hasStartHour() {
        return buildPartial().hasStartHour();
    }

    @Override
    public final boolean hasTitle() {
        return buildPartial().hasTitle();
    }

    public final MCSProto$Transfer$MessageEntity$Builder setContent(String value) {
        // The null check runs before any field changes, so a rejected value leaves the builder as
        // it was.
        if (value == null) {
            throw new NullPointerException();
        }
        content_ = value;
        bitField0_ |= 16;
        return this;
    }

    public final MCSProto$Transfer$MessageEntity$Builder setEndHour(int value) {
        // Any int is stored without a range check, and bit 256 is set even when the value equals
        // the default.
        endHour_ = value;
        bitField0_ |= 256;
        return this;
    }

    public final MCSProto$Transfer$MessageEntity$Builder setForcedDelivery(boolean value) {
        // Setting false still sets bit 512, so hasForcedDelivery becomes true.
        forcedDelivery_ = value;
        bitField0_ |= 512;
        return this;
    }

    public final MCSProto$Transfer$MessageEntity$Builder setMsgId(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        msgId_ = value;
        bitField0_ |= 1;
        return this;
    }

    public final MCSProto$Transfer$MessageEntity$Builder setPkgName(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        pkgName_ = value;
        bitField0_ |= 4;
        return this;
    }

    public final MCSProto$Transfer$MessageEntity$Builder setStartHour(int value) {
        startHour_ = value;
        bitField0_ |= 128;
        return this;
    }

    /**
     * Sets bit 8. After this, a merge from a message that has a title would replace the value.
     */
    public final MCSProto$Transfer$MessageEntity$Builder setTitle(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        title_ = value;
        bitField0_ |= 8;
        return this;
    }
}
