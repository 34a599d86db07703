/*
 * Collects a request header and a request entity in a builder and produces immutable
 * TransferRequest messages from them. The two sub-messages and a word of presence bits are the
 * whole state. mergeFrom fills them from another message, or from a coded stream after parsing it,
 * and buildPartial hands them to a new message by reference. build adds only the built message's
 * initialization check, and every getter answers by building a partial message and querying it.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer$TransferRequest (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$TransferRequest$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$TransferRequest, MCSProto$Transfer$TransferRequest$Builder>
        implements MCSProto$Transfer$TransferRequestOrBuilder {
    /**
     * Presence bits; merges OR in the other message's whole bit word.
     */
    private int bitField0_;
    /**
     * Start as the default instance's values, which clear restores.
     */
    private MCSProto$Transfer$RequestEntity requestEntity_ = MCSProto$Transfer$TransferRequest.getDefaultInstance().requestEntity_;
    private MCSProto$Transfer$Header requestHeader_ = MCSProto$Transfer$TransferRequest.getDefaultInstance().requestHeader_;

    private MCSProto$Transfer$TransferRequest$Builder() {
    }

    static MCSProto$Transfer$TransferRequest$Builder create() {
        return new MCSProto$Transfer$TransferRequest$Builder();
    }

    @Override
    public final MCSProto$Transfer$TransferRequest$Builder clear() {
        super.clear();
        bitField0_ = 0;
        requestEntity_ = MCSProto$Transfer$TransferRequest.getDefaultInstance().requestEntity_;
        requestHeader_ = MCSProto$Transfer$TransferRequest.getDefaultInstance().requestHeader_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$TransferRequest$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$TransferRequest getDefaultInstanceForType() {
        return MCSProto$Transfer$TransferRequest.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$TransferRequest build() {
        MCSProto$Transfer$TransferRequest result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$TransferRequest buildPartial() {
        MCSProto$Transfer$TransferRequest result = new MCSProto$Transfer$TransferRequest(this);
        // Unlike a list, the sub-messages are not copied; the message receives the same references
        // and the same bit word.
        result.requestEntity_ = requestEntity_;
        result.requestHeader_ = requestHeader_;
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$TransferRequest$Builder mergeFrom(MCSProto$Transfer$TransferRequest other) {
        if (other == MCSProto$Transfer$TransferRequest.getDefaultInstance()) {
            return this;
        }
        // A present sub-message replaces the current one whole; its fields are not merged into the
        // existing one.
        if (other.hasRequestEntity()) {
            requestEntity_ = other.requestEntity_;
        }
        if (other.hasRequestHeader()) {
            requestHeader_ = other.requestHeader_;
        }
        // Bits are ORed rather than set per field: a builder with bits 0x1 merging a message with
        // bits 0x2 ends with 0x3, and no bit is ever cleared here.
        bitField0_ |= other.bitField0_;
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$TransferRequest$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$TransferRequest parsed = null;
        try {
            parsed = (MCSProto$Transfer$TransferRequest) MCSProto$Transfer$TransferRequest.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The partly read message is merged in the finally block before the exception reaches
            // the caller.
            parsed = (MCSProto$Transfer$TransferRequest) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final MCSProto$Transfer$RequestEntity getRequestEntity() {
        return buildPartial().getRequestEntity();
    }

    @Override
    public final MCSProto$Transfer$Header getRequestHeader() {
        return buildPartial().getRequestHeader();
    }

    @Override
    public final boolean hasRequestEntity() {
        // Presence is read from a freshly built partial message, so it reflects the builder's
        // current bit word.
        return buildPartial().hasRequestEntity();
    }

    @Override
    public final boolean hasRequestHeader() {
        return buildPartial().hasRequestHeader();
    }

}
