/* Stand-in for Wire's com.squareup.wire.Message (no served Wire version fits this code). */
package com.squareup.wire;

import java.io.Serializable;

import okio.ByteString;

/** A protobuf message that keeps the fields it does not know. */
public abstract class Message<M, B> implements Serializable {
    private final transient ByteString unknownFields;
    /** Cached hash code; 0 until computed. */
    protected transient int hashCode = 0;

    protected Message(ProtoAdapter<M> adapter, ByteString unknownFields) {
        this.unknownFields = unknownFields == null ? ByteString.EMPTY : unknownFields;
    }

    public final ByteString unknownFields() {
        return unknownFields;
    }

    public abstract B newBuilder();
}
