/*
 * Accumulates the fields of a StatisticsEntity message in a mutable builder and turns them into an
 * immutable message. All state lives in three fields: the presence bits, a growing list of message
 * statuses and the message id. Data comes in through mergeFrom, either from another message or
 * from a coded stream that is parsed into a message and then merged. It leaves through
 * buildPartial, which build wraps with an initialization check. Every read-side getter builds a
 * partial message first and asks it, so reads reflect the current fields.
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
 * Builder of MCSProto$Transfer$StatisticsEntity (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$StatisticsEntity$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$StatisticsEntity, MCSProto$Transfer$StatisticsEntity$Builder>
        implements MCSProto$Transfer$StatisticsEntityOrBuilder {
    /**
     * Presence bits; bit 0x1 is set when a message id is merged in.
     */
    private int bitField0_;
    /**
     * Owned by the builder and appended to by merges; built messages never share it because
     * buildPartial copies it.
     */
    private List msgStatusList_ = new ArrayList();
    private Object msgId_ = MCSProto$Transfer$StatisticsEntity.getDefaultInstance().msgId_;

    private MCSProto$Transfer$StatisticsEntity$Builder() {
    }

    static MCSProto$Transfer$StatisticsEntity$Builder create() {
        return new MCSProto$Transfer$StatisticsEntity$Builder();
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity$Builder clear() {
        super.clear();
        bitField0_ = 0;
        msgStatusList_ = new ArrayList();
        msgId_ = MCSProto$Transfer$StatisticsEntity.getDefaultInstance().msgId_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity$Builder clone() {
        // Copies through a fresh builder. buildPartial yields a new instance, never the default
        // one, so mergeFrom does not skip it and takes over its statuses and id.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity getDefaultInstanceForType() {
        return MCSProto$Transfer$StatisticsEntity.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity build() {
        MCSProto$Transfer$StatisticsEntity result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity buildPartial() {
        MCSProto$Transfer$StatisticsEntity result = new MCSProto$Transfer$StatisticsEntity(this);
        // Copies before wrapping, so later merges into this builder cannot change a message
        // already built; each call costs time in proportion to the list size.
        result.msgStatusList_ = Collections.unmodifiableList(new ArrayList(msgStatusList_));
        result.msgId_ = msgId_;
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity$Builder mergeFrom(MCSProto$Transfer$StatisticsEntity other) {
        if (other == MCSProto$Transfer$StatisticsEntity.getDefaultInstance()) {
            return this;
        }
        // Statuses are appended, not replaced: merging a message with two statuses into a builder
        // holding one leaves three.
        if (!other.msgStatusList_.isEmpty()) {
            msgStatusList_.addAll(other.msgStatusList_);
        }
        // The id overwrites: merging id b over id a leaves b, and a message with no id set keeps
        // the current one.
        if (other.hasMsgId()) {
            bitField0_ |= 0x00000001;
            msgId_ = other.msgId_;
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$StatisticsEntity$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$StatisticsEntity parsed = null;
        try {
            parsed = (MCSProto$Transfer$StatisticsEntity) MCSProto$Transfer$StatisticsEntity.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Keeps whatever was read before the error so the finally block can merge it; the
            // exception still reaches the caller.
            parsed = (MCSProto$Transfer$StatisticsEntity) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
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
    public final MCSProto$Transfer$StatisticsEntity$MsgStatus getMsgStatusList(int index) {
        // Each read rebuilds a partial message and copies the whole status list, so looping over
        // every index this way costs quadratic time.
        return buildPartial().getMsgStatusList(index);
    }

    @Override
    public final int getMsgStatusListCount() {
        return buildPartial().getMsgStatusListCount();
    }

    @Override
    public final List<MCSProto$Transfer$StatisticsEntity$MsgStatus> getMsgStatusListList() {
        return buildPartial().getMsgStatusListList();
    }

    @Override
    public final boolean hasMsgId() {
        return buildPartial().hasMsgId();
    }
}
