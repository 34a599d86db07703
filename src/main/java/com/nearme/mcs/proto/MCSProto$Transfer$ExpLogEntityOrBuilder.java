/*
 * Declares how the six ExpLogEntity fields are read: a has check for each field, plain getters for
 * the two int fields, and both String and ByteString getters for the four text fields. The builder
 * implements each one through buildPartial.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/** Read side of MCSProto$Transfer$ExpLogEntity, shared by the message and its builder. */
public interface MCSProto$Transfer$ExpLogEntityOrBuilder extends MessageLiteOrBuilder {
    String getColorOsVersion();

    ByteString getColorOsVersionBytes();

    String getExpBody();

    ByteString getExpBodyBytes();

    int getExpCount();

    String getExpDes();

    ByteString getExpDesBytes();

    int getExpId();

    String getOsVersion();

    ByteString getOsVersionBytes();

    boolean hasColorOsVersion();

    boolean hasExpBody();

    boolean hasExpCount();

    boolean hasExpDes();

    boolean hasExpId();

    boolean hasOsVersion();
}
