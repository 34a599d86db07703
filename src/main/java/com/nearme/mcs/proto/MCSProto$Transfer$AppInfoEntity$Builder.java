/*
 * Builds AppInfoEntity messages, which carry no fields, so the builder holds no values.
 * buildPartial wraps a new message around the builder, and build adds an initialization check that
 * this message always passes. Merging from another message copies nothing. Merging from a stream
 * parses a whole message through PARSER and folds it in, even when parsing fails partway.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer$AppInfoEntity (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$AppInfoEntity$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$AppInfoEntity, MCSProto$Transfer$AppInfoEntity$Builder>
        implements MCSProto$Transfer$AppInfoEntityOrBuilder {
    private int bitField0_;

    private MCSProto$Transfer$AppInfoEntity$Builder() {
    }

    static MCSProto$Transfer$AppInfoEntity$Builder create() {
        return new MCSProto$Transfer$AppInfoEntity$Builder();
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity$Builder clear() {
        super.clear();
        bitField0_ = 0;

        return this;
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity$Builder clone() {
        // Copies by building a snapshot and merging it into a fresh builder; with no fields to
        // carry, the copy starts empty.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity getDefaultInstanceForType() {
        return MCSProto$Transfer$AppInfoEntity.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity build() {
        MCSProto$Transfer$AppInfoEntity result = buildPartial();
        if (!result.isInitialized()) {
            // AppInfoEntity.isInitialized always returns true, so this throw is never reached for
            // this type.
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity buildPartial() {
        MCSProto$Transfer$AppInfoEntity result = new MCSProto$Transfer$AppInfoEntity(this);

        return result;
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity$Builder mergeFrom(MCSProto$Transfer$AppInfoEntity other) {
        // Identity check against the shared default instance. Any other instance also falls
        // through to return unchanged, since there are no fields to copy.
        if (other == MCSProto$Transfer$AppInfoEntity.getDefaultInstance()) {
            return this;
        }

        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$AppInfoEntity$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$AppInfoEntity parsed = null;
        try {
            parsed = (MCSProto$Transfer$AppInfoEntity) MCSProto$Transfer$AppInfoEntity.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The exception carries whatever the constructor read before failing. It is rethrown,
            // but the finally block merges that partial message first; a null unfinished message
            // skips the merge.
            parsed = (MCSProto$Transfer$AppInfoEntity) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

}
