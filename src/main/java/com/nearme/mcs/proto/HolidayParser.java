/*
 * Supplies AbstractParser with the one step it needs for Holiday messages. parsePartialFrom
 * constructs a Holiday from the stream and registry, and the initialization checks are left to the
 * inherited parseFrom methods.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$Holiday messages (the protobuf-lite PARSER). */
final class HolidayParser extends AbstractParser<MCSProto$Transfer$Holiday> {
    @Override
    public MCSProto$Transfer$Holiday parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new MCSProto$Transfer$Holiday(input, extensionRegistry);
    }
}
