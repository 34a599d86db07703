/*
 * Accumulates the six ExpLogEntity fields and their presence bits, then copies them into a message
 * in buildPartial. Values arrive only by merging. mergeFrom with a message copies each field the
 * other message reports present and ORs in its presence bits. mergeFrom with a stream parses a
 * message through PARSER and merges it, including partial data when parsing fails. Every read
 * method builds a fresh partial message and asks it, so each read costs a full copy.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer$ExpLogEntity (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$ExpLogEntity$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$ExpLogEntity, MCSProto$Transfer$ExpLogEntity$Builder>
        implements MCSProto$Transfer$ExpLogEntityOrBuilder {
    /**
     * Presence bits, copied as is into each built message; merges only add bits, and clear resets
     * them to 0.
     */
    private int bitField0_;
    /**
     * Starting values come from the message's default instance, so a fresh builder matches it. The
     * text fields are typed Object and handed to the message untouched.
     */
    private Object expBody_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expBody_;
    private Object colorOsVersion_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().colorOsVersion_;
    private int expCount_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expCount_;
    private Object expDes_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expDes_;
    private int expId_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expId_;
    private Object osVersion_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().osVersion_;

    private MCSProto$Transfer$ExpLogEntity$Builder() {
    }

    static MCSProto$Transfer$ExpLogEntity$Builder create() {
        return new MCSProto$Transfer$ExpLogEntity$Builder();
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity$Builder clear() {
        super.clear();
        // Resets the bits and every field to the default instance's values, leaving the builder as
        // create() returns it.
        bitField0_ = 0;
        expBody_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expBody_;
        colorOsVersion_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().colorOsVersion_;
        expCount_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expCount_;
        expDes_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expDes_;
        expId_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().expId_;
        osVersion_ = MCSProto$Transfer$ExpLogEntity.getDefaultInstance().osVersion_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity$Builder clone() {
        // Copies through a buildPartial snapshot merged into a new builder, so only the fields the
        // snapshot reports present carry over to the clone.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity getDefaultInstanceForType() {
        return MCSProto$Transfer$ExpLogEntity.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity build() {
        MCSProto$Transfer$ExpLogEntity result = buildPartial();
        if (!result.isInitialized()) {
            // Fails when the built message reports itself uninitialized, raising protobuf's
            // UninitializedMessageException.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity buildPartial() {
        // Values and bits are assigned after construction, so the message constructor sees only
        // the builder. The object references are shared with the message rather than copied.
        MCSProto$Transfer$ExpLogEntity result = new MCSProto$Transfer$ExpLogEntity(this);
        result.expBody_ = expBody_;
        result.colorOsVersion_ = colorOsVersion_;
        result.expCount_ = expCount_;
        result.expDes_ = expDes_;
        result.expId_ = expId_;
        result.osVersion_ = osVersion_;
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity$Builder mergeFrom(MCSProto$Transfer$ExpLogEntity other) {
        // Identity comparison: only the shared default instance short-circuits, and any other
        // message still runs the presence checks below.
        if (other == MCSProto$Transfer$ExpLogEntity.getDefaultInstance()) {
            return this;
        }
        // Only fields present in other overwrite ours; absent ones keep this builder's value, even
        // if it was set by an earlier merge.
        if (other.hasExpBody()) {
            expBody_ = other.expBody_;
        }
        if (other.hasColorOsVersion()) {
            colorOsVersion_ = other.colorOsVersion_;
        }
        if (other.hasExpCount()) {
            expCount_ = other.expCount_;
        }
        if (other.hasExpDes()) {
            expDes_ = other.expDes_;
        }
        if (other.hasExpId()) {
            expId_ = other.expId_;
        }
        if (other.hasOsVersion()) {
            osVersion_ = other.osVersion_;
        }
        // Bits already set stay set: 0b0001 | 0b0100 gives 0b0101. A merge can therefore mark more
        // fields present but never unmark one.
        bitField0_ |= other.bitField0_;
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$ExpLogEntity parsed = null;
        try {
            parsed = (MCSProto$Transfer$ExpLogEntity) MCSProto$Transfer$ExpLogEntity.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // An incomplete parse still yields the fields read so far. The finally block merges
            // them before the exception leaves; a null unfinished message skips the merge.
            parsed = (MCSProto$Transfer$ExpLogEntity) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final String getColorOsVersion() {
        // Each getter and has method below builds a new message that copies all six fields and the
        // bits, then reads from it. Several reads in a row repeat that copy.
        return buildPartial().getColorOsVersion();
    }

    @Override
    public final ByteString getColorOsVersionBytes() {
        return buildPartial().getColorOsVersionBytes();
    }

    @Override
    public final String getExpBody() {
        return buildPartial().getExpBody();
    }

    @Override
    public final ByteString getExpBodyBytes() {
        return buildPartial().getExpBodyBytes();
    }

    @Override
    public final int getExpCount() {
        return buildPartial().getExpCount();
    }

    @Override
    public final String getExpDes() {
        return buildPartial().getExpDes();
    }

    @Override
    public final ByteString getExpDesBytes() {
        return buildPartial().getExpDesBytes();
    }

    @Override
    public final int getExpId() {
        return buildPartial().getExpId();
    }

    @Override
    public final String getOsVersion() {
        return buildPartial().getOsVersion();
    }

    @Override
    public final ByteString getOsVersionBytes() {
        return buildPartial().getOsVersionBytes();
    }

    @Override
    public final boolean hasColorOsVersion() {
        return buildPartial().hasColorOsVersion();
    }

    @Override
    public final boolean hasExpBody() {
        return buildPartial().hasExpBody();
    }

    @Override
    public final boolean hasExpCount() {
        return buildPartial().hasExpCount();
    }

    @Override
    public final boolean hasExpDes() {
        return buildPartial().hasExpDes();
    }

    @Override
    public final boolean hasExpId() {
        return buildPartial().hasExpId();
    }

    @Override
    public final boolean hasOsVersion() {
        return buildPartial().hasOsVersion();
    }

}
