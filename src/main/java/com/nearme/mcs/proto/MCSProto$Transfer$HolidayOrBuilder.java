package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of MCSProto$Transfer$Holiday, shared by the message and its builder. */
public interface MCSProto$Transfer$HolidayOrBuilder extends MessageLiteOrBuilder {
    String getDate();

    ByteString getDateBytes();

    long getDeadline();

    boolean hasDate();

    boolean hasDeadline();
}
