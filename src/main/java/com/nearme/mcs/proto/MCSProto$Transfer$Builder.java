/*
 * Builds MCSProto$Transfer messages while keeping no field values of its own. buildPartial hands
 * the builder to the message constructor, and build adds the message's initialization check.
 * Merging another Transfer returns without copying anything. Stream merges run PARSER and then
 * merge the result, including a partly parsed message when an InvalidProtocolBufferException is
 * raised.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer, MCSProto$Transfer$Builder>
        implements MCSProto$TransferOrBuilder {
    private int bitField0_;

    private MCSProto$Transfer$Builder() {
    }

    static MCSProto$Transfer$Builder create() {
        return new MCSProto$Transfer$Builder();
    }

    @Override
    public final MCSProto$Transfer$Builder clear() {
        super.clear();
        bitField0_ = 0;

        return this;
    }

    @Override
    public final MCSProto$Transfer$Builder clone() {
        // Clones by merging a buildPartial snapshot into a new builder; since the message merge
        // copies no fields, the result is an empty builder.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer getDefaultInstanceForType() {
        return MCSProto$Transfer.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer build() {
        MCSProto$Transfer result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer buildPartial() {
        MCSProto$Transfer result = new MCSProto$Transfer(this);

        return result;
    }

    @Override
    public final MCSProto$Transfer$Builder mergeFrom(MCSProto$Transfer other) {
        // Compares by identity with the default instance; both branches return this builder
        // unchanged.
        if (other == MCSProto$Transfer.getDefaultInstance()) {
            return this;
        }

        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer parsed = null;
        try {
            parsed = (MCSProto$Transfer) MCSProto$Transfer.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Parsing stopped partway. The unfinished message is kept so the finally block can
            // merge it before the exception propagates; a null unfinished message skips the merge.
            parsed = (MCSProto$Transfer) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

}
