package com.nearme.mcs.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of MCSProto$Transfer$TransferResponse, shared by the message and its builder. */
public interface MCSProto$Transfer$TransferResponseOrBuilder extends MessageLiteOrBuilder {
    boolean hasResponseHeader();

    MCSProto$Transfer$Header getResponseHeader();

    boolean hasResponseEntity();

    MCSProto$Transfer$ResponseEntity getResponseEntity();
}
