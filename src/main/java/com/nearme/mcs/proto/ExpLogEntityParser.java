/*
 * Gives ExpLogEntity its protobuf parser. parsePartialFrom passes the stream and extension
 * registry to the message's stream constructor, and AbstractParser's inherited parseFrom methods
 * call it and then check initialization before returning.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$ExpLogEntity messages (the protobuf-lite PARSER). */
final class ExpLogEntityParser extends AbstractParser<MCSProto$Transfer$ExpLogEntity> {
    @Override
    public MCSProto$Transfer$ExpLogEntity parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new MCSProto$Transfer$ExpLogEntity(input, extensionRegistry);
    }
}
