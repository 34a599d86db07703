/*
 * Holds a response header, a response entity and their presence bits, and builds immutable
 * TransferResponse messages from them. mergeFrom takes fields from another message, or from a
 * coded stream by parsing a message and merging it. buildPartial passes the current fields and
 * bits to a new message. build wraps buildPartial with the built message's initialization check,
 * and each has/get method answers by building a partial message and asking it.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

/**
 * Builder of MCSProto$Transfer$TransferResponse (protobuf-lite): holds the fields and presence bits, merges messages and parsed
 * input, and builds an immutable message. The read side answers from a partial build.
 */
public final class MCSProto$Transfer$TransferResponse$Builder extends GeneratedMessageLite.Builder<MCSProto$Transfer$TransferResponse, MCSProto$Transfer$TransferResponse$Builder>
        implements MCSProto$Transfer$TransferResponseOrBuilder {
    /**
     * Presence bits set by mergeFrom: 0x1 for the header and 0x2 for the entity.
     */
    private int bitField0_;
    /**
     * Begin as the default instance's values; clear puts them back and zeroes the bits.
     */
    private MCSProto$Transfer$Header responseHeader_ = MCSProto$Transfer$TransferResponse.getDefaultInstance().responseHeader_;
    private MCSProto$Transfer$ResponseEntity responseEntity_ = MCSProto$Transfer$TransferResponse.getDefaultInstance().responseEntity_;

    private MCSProto$Transfer$TransferResponse$Builder() {
    }

    static MCSProto$Transfer$TransferResponse$Builder create() {
        return new MCSProto$Transfer$TransferResponse$Builder();
    }

    @Override
    public final MCSProto$Transfer$TransferResponse$Builder clear() {
        super.clear();
        bitField0_ = 0;
        responseHeader_ = MCSProto$Transfer$TransferResponse.getDefaultInstance().responseHeader_;
        responseEntity_ = MCSProto$Transfer$TransferResponse.getDefaultInstance().responseEntity_;
        return this;
    }

    @Override
    public final MCSProto$Transfer$TransferResponse$Builder clone() {
        // Copies via a fresh builder that merges a partial build; that build is a new instance, so
        // it never matches the default-instance shortcut.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public final MCSProto$Transfer$TransferResponse getDefaultInstanceForType() {
        return MCSProto$Transfer$TransferResponse.getDefaultInstance();
    }

    @Override
    public final MCSProto$Transfer$TransferResponse build() {
        MCSProto$Transfer$TransferResponse result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public final MCSProto$Transfer$TransferResponse buildPartial() {
        MCSProto$Transfer$TransferResponse result = new MCSProto$Transfer$TransferResponse(this);
        result.responseHeader_ = responseHeader_;
        result.responseEntity_ = responseEntity_;
        result.bitField0_ = bitField0_;
        return result;
    }

    @Override
    public final MCSProto$Transfer$TransferResponse$Builder mergeFrom(MCSProto$Transfer$TransferResponse other) {
        // An identity check only: a message that is not the shared default instance still runs the
        // per-field checks below, even if nothing in it is set.
        if (other == MCSProto$Transfer$TransferResponse.getDefaultInstance()) {
            return this;
        }
        // Each present field replaces the builder's whole sub-message and sets its own bit. With
        // only the entity present, the bits gain 0x2 and the header stays as it was.
        if (other.hasResponseHeader()) {
            responseHeader_ = other.responseHeader_;
            bitField0_ |= 0x1;
        }
        if (other.hasResponseEntity()) {
            responseEntity_ = other.responseEntity_;
            bitField0_ |= 0x2;
        }
        return this;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final MCSProto$Transfer$TransferResponse$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        MCSProto$Transfer$TransferResponse parsed = null;
        try {
            parsed = (MCSProto$Transfer$TransferResponse) MCSProto$Transfer$TransferResponse.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // Merges what was read before the failure in finally, then rethrows.
            parsed = (MCSProto$Transfer$TransferResponse) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsed != null) {
                mergeFrom(parsed);
            }
        }
        return this;
    }

    @Override
    public final boolean hasResponseHeader() {
        // Every has/get call builds a new partial message, so repeated reads each allocate one.
        return buildPartial().hasResponseHeader();
    }

    @Override
    public final MCSProto$Transfer$Header getResponseHeader() {
        return buildPartial().getResponseHeader();
    }

    @Override
    public final boolean hasResponseEntity() {
        return buildPartial().hasResponseEntity();
    }

    @Override
    public final MCSProto$Transfer$ResponseEntity getResponseEntity() {
        return buildPartial().getResponseEntity();
    }
}
