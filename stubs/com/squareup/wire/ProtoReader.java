/* Stand-in for Wire's com.squareup.wire.ProtoReader (no served Wire version fits this code). */
package com.squareup.wire;

import java.io.IOException;
import java.net.ProtocolException;

import okio.Buffer;
import okio.ByteString;

/** Reads protobuf fields; messages nest through beginMessage/endMessageAndGetUnknownFields. */
public final class ProtoReader {
    private final byte[] data;
    private int pos;
    private int limit;
    /** Wire type of the field whose tag was read last, or -1. */
    private int pendingWireType = -1;
    private Buffer unknownFields = new Buffer();

    ProtoReader(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    /** Starts a message (the whole input, or the length-delimited field just read) and returns a token. */
    public long beginMessage() throws IOException {
        long token = ((long) limit << 32) | (pendingWireType & 0xFFFFFFFFL);
        Buffer saved = unknownFields;
        savedUnknown.push(saved);
        unknownFields = new Buffer();
        if (pendingWireType == FieldEncoding.LENGTH_DELIMITED.value) {
            int length = readVarint32();
            if (length < 0 || pos + length > limit) {
                throw new ProtocolException("bad message length " + length);
            }
            limit = pos + length;
        }
        pendingWireType = -1;
        return token;
    }

    private final java.util.ArrayDeque<Buffer> savedUnknown = new java.util.ArrayDeque<>();

    /** The next field's tag, or -1 at the end of the current message. */
    public int nextTag() throws IOException {
        if (pos >= limit) {
            return -1;
        }
        int key = readVarint32();
        pendingWireType = key & 7;
        int tag = key >>> 3;
        if (tag == 0) {
            throw new ProtocolException("unexpected tag 0");
        }
        return tag;
    }

    /** Skips the field just announced, keeping its bytes as an unknown field. */
    public void readUnknownField(int tag) throws IOException {
        FieldEncoding encoding = FieldEncoding.get(pendingWireType);
        int start = pos;
        switch (encoding) {
            case VARINT:
                readVarint64();
                break;
            case FIXED64:
                skip(8);
                break;
            case FIXED32:
                skip(4);
                break;
            default:
                skip(readVarint32());
                break;
        }
        pendingWireType = -1;
        ProtoWriter writer = new ProtoWriter(unknownFields);
        writer.writeTag(tag, encoding);
        unknownFields.write(data, start, pos - start);
    }

    public ByteString endMessageAndGetUnknownFields(long token) throws IOException {
        if (pos != limit) {
            throw new ProtocolException("message not fully read");
        }
        ByteString result = unknownFields.readByteString();
        unknownFields = savedUnknown.isEmpty() ? new Buffer() : savedUnknown.pop();
        limit = (int) (token >>> 32);
        pendingWireType = -1;
        return result;
    }

    public int readVarint32() throws IOException {
        return (int) readVarint64();
    }

    public long readVarint64() throws IOException {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (pos >= limit) {
                throw new ProtocolException("truncated varint");
            }
            byte b = data[pos++];
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                pendingWireType = -1;
                return result;
            }
        }
        throw new ProtocolException("malformed varint");
    }

    public ByteString readBytes() throws IOException {
        int length = readVarint32();
        if (length < 0 || pos + length > limit) {
            throw new ProtocolException("bad length " + length);
        }
        ByteString value = ByteString.of(data, pos, length);
        pos += length;
        pendingWireType = -1;
        return value;
    }

    public String readString() throws IOException {
        return readBytes().utf8();
    }

    private void skip(int count) throws IOException {
        if (count < 0 || pos + count > limit) {
            throw new ProtocolException("truncated field");
        }
        pos += count;
    }
}
