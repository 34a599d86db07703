/*
 * Turns a coded stream into a RequestEntity message by handing it to that message's stream
 * constructor.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$RequestEntity messages (the protobuf-lite PARSER). */
final class RequestEntityParser extends AbstractParser<MCSProto$Transfer$RequestEntity> {
    @Override
    public MCSProto$Transfer$RequestEntity parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        // No required-field check happens here; AbstractParser's parseFrom methods call this and
        // then apply that check.
        return new MCSProto$Transfer$RequestEntity(input, extensionRegistry);
    }
}
