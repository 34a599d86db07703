/* Stand-in for Wire's com.squareup.wire.ProtoAdapter (no served Wire version fits this code). */
package com.squareup.wire;

import java.io.IOException;

import kotlin.reflect.KClass;
import okio.Buffer;
import okio.ByteString;

/** Encodes and decodes one type of protobuf value. */
public abstract class ProtoAdapter<E> {
    private final FieldEncoding fieldEncoding;

    public ProtoAdapter(FieldEncoding fieldEncoding, KClass<?> type) {
        this.fieldEncoding = fieldEncoding;
    }

    public abstract int encodedSize(E value);

    public abstract void encode(ProtoWriter writer, E value) throws IOException;

    public abstract E decode(ProtoReader reader) throws IOException;

    public int encodedSizeWithTag(int tag, E value) {
        if (value == null) {
            return 0;
        }
        int size = encodedSize(value);
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            size += ProtoWriter.varint32Size(size);
        }
        return ProtoWriter.tagSize(tag) + size;
    }

    public void encodeWithTag(ProtoWriter writer, int tag, E value) throws IOException {
        if (value == null) {
            return;
        }
        writer.writeTag(tag, fieldEncoding);
        if (fieldEncoding == FieldEncoding.LENGTH_DELIMITED) {
            writer.writeVarint32(encodedSize(value));
        }
        encode(writer, value);
    }

    public final byte[] encode(E value) {
        Buffer buffer = new Buffer();
        try {
            encode(new ProtoWriter(buffer), value);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return buffer.readByteArray();
    }

    public final E decode(byte[] bytes) throws IOException {
        return decode(new ProtoReader(bytes));
    }

    /** int64 */
    public static final ProtoAdapter<Long> INT64 = new ProtoAdapter<Long>(FieldEncoding.VARINT, null) {
        @Override
        public int encodedSize(Long value) {
            return ProtoWriter.varint64Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Long value) throws IOException {
            writer.writeVarint64(value);
        }

        @Override
        public Long decode(ProtoReader reader) throws IOException {
            return reader.readVarint64();
        }
    };

    /** int32 */
    public static final ProtoAdapter<Integer> INT32 = new ProtoAdapter<Integer>(FieldEncoding.VARINT, null) {
        @Override
        public int encodedSize(Integer value) {
            return ProtoWriter.varint32Size(value);
        }

        @Override
        public void encode(ProtoWriter writer, Integer value) throws IOException {
            writer.writeVarint32(value);
        }

        @Override
        public Integer decode(ProtoReader reader) throws IOException {
            return reader.readVarint32();
        }
    };

    /** string */
    public static final ProtoAdapter<String> STRING = new ProtoAdapter<String>(FieldEncoding.LENGTH_DELIMITED, null) {
        @Override
        public int encodedSize(String value) {
            return ByteString.encodeUtf8(value).size();
        }

        @Override
        public void encode(ProtoWriter writer, String value) throws IOException {
            writer.writeBytes(ByteString.encodeUtf8(value));
        }

        @Override
        public String decode(ProtoReader reader) throws IOException {
            return reader.readString();
        }
    };
}
