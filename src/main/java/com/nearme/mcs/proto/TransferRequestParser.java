/*
 * Turns a coded stream into a TransferRequest message by handing it to that message's stream
 * constructor.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$TransferRequest messages (the protobuf-lite PARSER). */
final class TransferRequestParser extends AbstractParser<MCSProto$Transfer$TransferRequest> {
    @Override
    public MCSProto$Transfer$TransferRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // No required-field check happens here; AbstractParser's parseFrom methods call this and
        // then apply that check.
        return new MCSProto$Transfer$TransferRequest(input, extensionRegistry);
    }
}
