/* Stand-in for Wire's com.squareup.wire.ProtoWriter (no served Wire version fits this code). */
package com.squareup.wire;

import java.io.IOException;

import okio.BufferedSink;
import okio.ByteString;

/** Writes protobuf fields to a sink. */
public final class ProtoWriter {
    private final BufferedSink sink;

    public ProtoWriter(BufferedSink sink) {
        this.sink = sink;
    }

    public void writeBytes(ByteString value) throws IOException {
        sink.write(value);
    }

    public void writeTag(int fieldNumber, FieldEncoding encoding) throws IOException {
        writeVarint32((fieldNumber << 3) | encoding.value);
    }

    public void writeVarint32(int value) throws IOException {
        if (value >= 0) {
            writeVarint64(value);
        } else {
            writeVarint64(value & 0xFFFFFFFFL | 0xFFFFFFFF00000000L);
        }
    }

    public void writeVarint64(long value) throws IOException {
        while ((value & ~0x7FL) != 0) {
            sink.writeByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        sink.writeByte((int) value);
    }

    static int varint64Size(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    static int varint32Size(int value) {
        return value >= 0 ? varint64Size(value) : 10;
    }

    static int tagSize(int tag) {
        return varint32Size(tag << 3);
    }
}
