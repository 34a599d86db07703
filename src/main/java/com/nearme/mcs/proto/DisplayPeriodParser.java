/*
 * Gives DisplayPeriod a parser for protobuf's AbstractParser. parsePartialFrom builds the message
 * straight from the stream, and the inherited parseFrom methods add the initialization check.
 * Failures surface as InvalidProtocolBufferException holding the partly read message.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$DisplayPeriod messages (the protobuf-lite PARSER). */
final class DisplayPeriodParser extends AbstractParser<MCSProto$Transfer$DisplayPeriod> {
    @Override
    public MCSProto$Transfer$DisplayPeriod parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new MCSProto$Transfer$DisplayPeriod(input, extensionRegistry);
    }
}
