/*
 * Plugs the AppInfoEntity stream constructor into protobuf's AbstractParser. Its inherited
 * parseFrom variants call parsePartialFrom here and then reject uninitialized results. Read errors
 * reach callers as InvalidProtocolBufferException carrying the unfinished message.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

/** Parser of MCSProto$Transfer$AppInfoEntity messages (the protobuf-lite PARSER). */
final class AppInfoEntityParser extends AbstractParser<MCSProto$Transfer$AppInfoEntity> {
    @Override
    public MCSProto$Transfer$AppInfoEntity parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return new MCSProto$Transfer$AppInfoEntity(input, extensionRegistry);
    }
}
