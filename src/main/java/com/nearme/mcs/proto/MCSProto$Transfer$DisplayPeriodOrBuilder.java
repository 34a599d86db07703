package com.nearme.mcs.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of MCSProto$Transfer$DisplayPeriod, shared by the message and its builder. */
public interface MCSProto$Transfer$DisplayPeriodOrBuilder extends MessageLiteOrBuilder {
}
