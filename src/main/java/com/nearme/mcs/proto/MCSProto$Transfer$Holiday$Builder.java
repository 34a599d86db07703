/*
 * Collects a date and a deadline for a Holiday message, records which of them were set in a
 * presence bitmask, and turns them into an immutable message. Values come in through the two
 * mergeFrom methods, either from another message or from a parsed stream. They leave through
 * buildPartial, which build and clone also use. Every getter and has-method builds a partial
 * message and asks it, so reads reflect the builder as it is at that moment.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer$Holiday (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$Holiday$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$Holiday, MCSProto$Transfer$Holiday$Builder>
        implements MCSProto$Transfer$HolidayOrBuilder {
    /**
     * Presence bits: 1 marks date as set and 2 marks deadline. buildPartial copies the whole mask
     * into the message, and the message's has-methods answer from it.
     */
    private int bitField0_;
    /**
     * Seeded from the default instance so that an unset field reads the same as it does in the
     * default message.
     */
    private Object date_ = MCSProto$Transfer$Holiday.getDefaultInstance().date_;
    private long deadline_ = MCSProto$Transfer$Holiday.getDefaultInstance().deadline_;

    private MCSProto$Transfer$Holiday$Builder() {
    }

    static MCSProto$Transfer$Holiday$Builder create() {
        return new MCSProto$Transfer$Holiday$Builder();
    }

    @Override
    public final MCSProto$Transfer$Holiday$Builder clear() {
        super.clear();
        bitField0_ = 0;
        date_ = MCSProto$Transfer$Holiday.getDefaultInstance().date_;
        deadline_ = MCSProto$Transfer$Holiday.getDefaultInstance().deadline_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$Holiday$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$Holiday getDefaultInstanceForType() {
        return MCSProto$Transfer$Holiday.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$Holiday build() {
        MCSProto$Transfer$Holiday result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$Holiday buildPartial() {
        // The message constructor receives this builder, then each field is copied across, with
        // the presence mask copied last.
        MCSProto$Transfer$Holiday result = new MCSProto$Transfer$Holiday(this);
        result.date_ = date_;
        result.deadline_ = deadline_;
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$Holiday$Builder mergeFrom(MCSProto$Transfer$Holiday other) {
        // Merging the shared default instance would change nothing, so it returns at once.
        if (other == MCSProto$Transfer$Holiday.getDefaultInstance()) {
            return this;
        }
        // Only fields the other message marks as present are copied, and each sets its own bit.
        // For example, if the other message has only a deadline, date stays as it was and bit 2 is
        // ORed in.
        if (other.hasDate()) {
            date_ = other.date_;
            bitField0_ |= 1;
        }
        if (other.hasDeadline()) {
            deadline_ = other.deadline_;
            bitField0_ |= 2;
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$Holiday$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$Holiday parsed = null;
        try {
            parsed = (MCSProto$Transfer$Holiday) MCSProto$Transfer$Holiday.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On malformed input, the fields read before the error are kept in parsed, and the
            // finally block merges them into this builder before the exception propagates. Any
            // other IOException leaves parsed null, so nothing is merged.
            parsed = (MCSProto$Transfer$Holiday) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final String getDate() {
        // Each read builds a fresh partial message and asks it for the value, rather than reading
        // the builder's field directly.
        return buildPartial().getDate();
    }

    @Override
    public final ByteString getDateBytes() {
        return buildPartial().getDateBytes();
    }

    @Override
    public final long getDeadline() {
        return buildPartial().getDeadline();
    }

    @Override
    public final boolean hasDate() {
        return buildPartial().hasDate();
    }

    @Override
    public final boolean hasDeadline() {
        return buildPartial().hasDeadline();
    }
}
