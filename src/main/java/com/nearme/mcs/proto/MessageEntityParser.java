/*
 * Turns a coded stream into a MessageEntity message by handing it to that message's stream
 * constructor.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$MessageEntity messages (the protobuf-lite PARSER). */
final class MessageEntityParser extends AbstractParser<MCSProto$Transfer$MessageEntity> {
    @Override
    public MCSProto$Transfer$MessageEntity parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // Reads without the required-field check; AbstractParser's parseFrom methods add that
        // check on top of this call.
        return new MCSProto$Transfer$MessageEntity(input, extensionRegistry);
    }
}
