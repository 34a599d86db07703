/*
 * Holds a small message with two optional fields, a text date as field 1 and a 64-bit deadline as
 * field 2, and moves it to and from the protobuf lite wire format. The stream constructor reads
 * tags until the input ends and records which fields were seen in bitField0_. getSerializedSize
 * and writeTo consult the same presence bits, so only fields that were set or parsed are sized and
 * written. The date is kept as either a String or a ByteString and is converted lazily by its
 * getters, which cache the converted form. Static parse methods delegate to PARSER, and builders
 * come from newBuilder.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class MCSProto$Transfer$Holiday extends GeneratedMessageLite implements MCSProto$Transfer$HolidayOrBuilder {
    public static final int DATE_FIELD_NUMBER = 1;
    public static final int DEADLINE_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    public static Parser PARSER = new HolidayParser();
    /**
     * Built with the constructor that skips field setup; the static block below assigns its
     * defaults.
     */
    private static final MCSProto$Transfer$Holiday defaultInstance = new MCSProto$Transfer$Holiday(true);
    /**
     * Bit 1 marks the date as present and bit 2 marks the deadline; has-methods and serialization
     * read only these bits.
     */
    int bitField0_;
    /**
     * Holds either a String or a ByteString, swapped by getDate and getDateBytes as each form is
     * requested.
     */
    Object date_;
    long deadline_;
    /**
     * -1 means not yet checked and 1 means initialized.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 means the size has not been computed yet.
     */
    private int memoizedSerializedSize;

    static {
        defaultInstance.initFields();
    }

    MCSProto$Transfer$Holiday(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        // Despite its name, this flag ends the read loop once it is set to true.
        boolean mutable_bitField0_ = false;
        while (!mutable_bitField0_) {
            try {
                try {
                    int tag = input.readTag();
                    // A zero tag means the end of the input was reached.
                    if (tag == 0) {
                        mutable_bitField0_ = true;
                    } else if (tag == 10) {
                        this.bitField0_ |= 1;
                        this.date_ = input.readBytes();
                    } else if (tag == 16) {
                        this.bitField0_ |= 2;
                        this.deadline_ = input.readInt64();
                    } else if (!parseUnknownField(input, extensionRegistry, tag)) {
                        mutable_bitField0_ = true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Attaches the partly filled message so callers can inspect what was read
                    // before the failure.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e2) {
                    throw new InvalidProtocolBufferException(e2.getMessage()).setUnfinishedMessage(this);
                }
            } catch (Throwable th) {
                // Runs on failure as well, so extensions are made immutable whichever way the
                // constructor exits.
                makeExtensionsImmutable();
                throw th;
            }
        }
        makeExtensionsImmutable();
    }

    MCSProto$Transfer$Holiday(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    private MCSProto$Transfer$Holiday(boolean noInit) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    public static MCSProto$Transfer$Holiday getDefaultInstance() {
        return defaultInstance;
    }

    private void initFields() {
        this.date_ = "";
        this.deadline_ = 0;
    }

    public static MCSProto$Transfer$Holiday$Builder newBuilder() {
        return MCSProto$Transfer$Holiday$Builder.create();
    }

    public static MCSProto$Transfer$Holiday$Builder newBuilder(MCSProto$Transfer$Holiday prototype) {
        return newBuilder().mergeFrom(prototype);
    }

    public static MCSProto$Transfer$Holiday parseDelimitedFrom(InputStream input) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseDelimitedFrom(input);
    }

    public static MCSProto$Transfer$Holiday parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseDelimitedFrom(input, extensionRegistry);
    }

    public static MCSProto$Transfer$Holiday parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(data);
    }

    public static MCSProto$Transfer$Holiday parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(data, extensionRegistry);
    }

    public static MCSProto$Transfer$Holiday parseFrom(CodedInputStream input) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(input);
    }

    public static MCSProto$Transfer$Holiday parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(input, extensionRegistry);
    }

    public static MCSProto$Transfer$Holiday parseFrom(InputStream input) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(input);
    }

    public static MCSProto$Transfer$Holiday parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(input, extensionRegistry);
    }

    public static MCSProto$Transfer$Holiday parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(data);
    }

    public static MCSProto$Transfer$Holiday parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$Holiday) PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public final String getDate() {
        Object ref = this.date_;
        if (ref instanceof String) {
            return (String) ref;
        }
        // Decoded bytes are cached as a String only when they are valid UTF-8; otherwise the
        // original bytes stay in place so re-serialising reproduces them exactly.
        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
            this.date_ = s;
        }
        return s;
    }

    @Override
    public final ByteString getDateBytes() {
        Object ref = this.date_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        // Caches the encoded bytes so later size and write calls do not encode the string again.
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.date_ = b;
        return b;
    }

    @Override
    public final long getDeadline() {
        return this.deadline_;
    }

    @Override
    public final MCSProto$Transfer$Holiday getDefaultInstanceForType() {
        return defaultInstance;
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    @Override
    public final int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if ((this.bitField0_ & 1) == 1) {
            // For example, a present empty date costs 2 bytes: one tag byte and one zero length
            // byte.
            size2 = 0 + CodedOutputStream.computeBytesSize(1, getDateBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            // A deadline of 0 costs 2 bytes, while a negative value takes a 10-byte varint plus
            // the tag, 11 in all.
            size2 += CodedOutputStream.computeInt64Size(2, this.deadline_);
        }
        // Caching is sound only while the message stays unchanged after the first size
        // computation.
        this.memoizedSerializedSize = size2;
        return size2;
    }

    @Override
    public final boolean hasDate() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public final boolean hasDeadline() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        // No field is required, so the check always succeeds and is memoized as 1.
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public final MCSProto$Transfer$Holiday$Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public final MCSProto$Transfer$Holiday$Builder toBuilder() {
        return newBuilder(this);
    }

    @Override
    public final Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    @Override
    public final void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache before writing and, through getDateBytes, leaves the date in byte
        // form for the write below.
        getSerializedSize();
        if ((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, getDateBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            output.writeInt64(2, this.deadline_);
        }
    }
}
