package com.nearme.mcs.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of MCSProto$Transfer$TransferRequest, shared by the message and its builder. */
public interface MCSProto$Transfer$TransferRequestOrBuilder extends MessageLiteOrBuilder {
    MCSProto$Transfer$RequestEntity getRequestEntity();

    MCSProto$Transfer$Header getRequestHeader();

    boolean hasRequestEntity();

    boolean hasRequestHeader();
}
