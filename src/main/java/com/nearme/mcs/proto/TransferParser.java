/*
 * Turns a coded stream into a Transfer message through that message's stream constructor.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer messages (the protobuf-lite PARSER). */
final class TransferParser extends AbstractParser<MCSProto$Transfer> {
    @Override
    public MCSProto$Transfer parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Reads without the required-field check; AbstractParser's parseFrom methods add that
        // check on top of this call.
        return new MCSProto$Transfer(input, extensionRegistry);
    }
}
