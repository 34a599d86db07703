/*
 * Turns a coded stream into a TransferResponse message by handing it to that message's stream
 * constructor.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$TransferResponse messages (the protobuf-lite PARSER). */
final class TransferResponseParser extends AbstractParser<MCSProto$Transfer$TransferResponse> {
    @Override
    public MCSProto$Transfer$TransferResponse parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Reads without the required-field check; AbstractParser's parseFrom methods add that
        // check on top of this call.
        return new MCSProto$Transfer$TransferResponse(input, extensionRegistry);
    }
}
