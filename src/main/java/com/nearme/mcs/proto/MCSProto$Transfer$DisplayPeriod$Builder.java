/*
 * Builds DisplayPeriod messages, which keep no fields, so the builder stores no values.
 * buildPartial wraps a new message around the builder, and build's initialization check always
 * passes because DisplayPeriod reports itself initialized. Merging another message copies nothing.
 * Merging a stream parses a full message through PARSER and then merges it, even when an exception
 * cuts parsing short.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer$DisplayPeriod (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$DisplayPeriod$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$DisplayPeriod, MCSProto$Transfer$DisplayPeriod$Builder>
        implements MCSProto$Transfer$DisplayPeriodOrBuilder {
    private int bitField0_;

    private MCSProto$Transfer$DisplayPeriod$Builder() {
    }

    static MCSProto$Transfer$DisplayPeriod$Builder create() {
        return new MCSProto$Transfer$DisplayPeriod$Builder();
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod$Builder clear() {
        super.clear();
        bitField0_ = 0;

        return this;
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod$Builder clone() {
        // Snapshot via buildPartial merged into a fresh builder; with nothing to copy, the clone
        // is simply a new empty builder.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod getDefaultInstanceForType() {
        return MCSProto$Transfer$DisplayPeriod.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod build() {
        MCSProto$Transfer$DisplayPeriod result = buildPartial();
        if (!result.isInitialized()) {
            // DisplayPeriod.isInitialized always answers true, so this exception cannot occur for
            // this type.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod buildPartial() {
        MCSProto$Transfer$DisplayPeriod result = new MCSProto$Transfer$DisplayPeriod(this);

        return result;
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod$Builder mergeFrom(MCSProto$Transfer$DisplayPeriod other) {
        // Only the exact default instance takes this early return; any other DisplayPeriod reaches
        // the second return, which also leaves the builder as it was.
        if (other == MCSProto$Transfer$DisplayPeriod.getDefaultInstance()) {
            return this;
        }

        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$DisplayPeriod parsed = null;
        try {
            parsed = (MCSProto$Transfer$DisplayPeriod) MCSProto$Transfer$DisplayPeriod.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partly read message is recovered from the exception so the finally block can
            // merge it before the exception is rethrown; a null unfinished message skips the
            // merge.
            parsed = (MCSProto$Transfer$DisplayPeriod) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

}
