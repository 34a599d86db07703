package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of MCSProto$Transfer$Header, shared by the message and its builder. */
public interface MCSProto$Transfer$HeaderOrBuilder extends MessageLiteOrBuilder {
    String getHostPkgName();

    ByteString getHostPkgNameBytes();

    MCSProto$Transfer$Header$Type getRequestType();

    int getSdkVersion();

    int getVersion();

    boolean hasHostPkgName();

    boolean hasRequestType();

    boolean hasSdkVersion();

    boolean hasVersion();
}
