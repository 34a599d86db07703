/*
 * Adapts the Header stream constructor to protobuf's AbstractParser. Every parse method it
 * inherits ends in parsePartialFrom, which builds the Header directly from the stream and the
 * extension registry.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$Header messages (the protobuf-lite PARSER). */
final class HeaderParser extends AbstractParser<MCSProto$Transfer$Header> {
    @Override
    public MCSProto$Transfer$Header parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new MCSProto$Transfer$Header(input, extensionRegistry);
    }
}
