/*
 * Immutable protobuf-lite message holding one log entry: two int32 fields (expId, expCount) and
 * four text fields (expDes, osVersion, colorOsVersion, expBody). Instances come either from the
 * parsing constructor, which PARSER and the static parse methods reach, or from the builder
 * constructor. bitField0_ records which of the six fields were actually set, and both
 * getSerializedSize and writeTo emit only fields whose bit is on. The text fields hold either a
 * String or a ByteString, and the getters swap between the two lazily, so a read can change the
 * cached form but never the value. No field is required, so isInitialized always returns true.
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

public final class MCSProto$Transfer$ExpLogEntity extends GeneratedMessageLite
  implements MCSProto$Transfer$ExpLogEntityOrBuilder
{

    /**
     * These field numbers must match the tags in the parsing switch and the numbers passed in
     * writeTo. The wire tag is the number shifted left by 3 plus the wire type, so EXPDES 3 with
     * length-delimited type 2 gives 26.
     */
    public static final int COLOROSVERSION_FIELD_NUMBER = 5;
    public static final int EXPBODY_FIELD_NUMBER = 6;
    public static final int EXPCOUNT_FIELD_NUMBER = 2;
    public static final int EXPDES_FIELD_NUMBER = 3;
    public static final int EXPID_FIELD_NUMBER = 1;
    public static final int OSVERSION_FIELD_NUMBER = 4;
    private static final long serialVersionUID = 0L;
    /**
     * This is assigned before defaultInstance. Every static parse method delegates to it and casts
     * the result.
     */
    public static Parser PARSER = new ExpLogEntityParser();
    /**
     * This instance is built with the no-init constructor. Its fields get their defaults only when
     * the static block at the end of the class runs initFields.
     */
    private static final MCSProto$Transfer$ExpLogEntity defaultInstance = new MCSProto$Transfer$ExpLogEntity(true);
    /**
     * -1 means the answer has not been computed yet; the first isInitialized call stores 1.
     */
    private byte memoizedIsInitialized;
    /**
     * -1 means not computed yet. The first getSerializedSize call stores the byte count, and later
     * calls return it without recounting.
     */
    private int memoizedSerializedSize;
    /**
     * Presence bits are 0x1 expId, 0x2 expCount, 0x4 expDes, 0x8 osVersion, 0x10 colorOsVersion
     * and 0x20 expBody. A set bit means the field was read from input or came from the builder.
     */
    int bitField0_;
    /**
     * Each text field holds a String or a ByteString, and its two getters convert to and cache the
     * other form on demand.
     */
    Object expBody_;
    Object colorOsVersion_;
    int expCount_;
    Object expDes_;
    int expId_;
    Object osVersion_;

    public static MCSProto$Transfer$ExpLogEntity getDefaultInstance()
    {
        return defaultInstance;
    }

    public static MCSProto$Transfer$ExpLogEntity$Builder newBuilder()
    {
        return MCSProto$Transfer$ExpLogEntity$Builder.create();
    }

    /**
     * Starts an empty builder and merges the given message into it; toBuilder uses this.
     */
    public static MCSProto$Transfer$ExpLogEntity$Builder newBuilder(MCSProto$Transfer$ExpLogEntity pExpLogEntity)
    {
        return newBuilder().mergeFrom(pExpLogEntity);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, so several
     * messages can be read one after another from a single stream.
     */
    public static MCSProto$Transfer$ExpLogEntity parseDelimitedFrom(InputStream pInputStream)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseDelimitedFrom(pInputStream);
    }

    public static MCSProto$Transfer$ExpLogEntity parseDelimitedFrom(InputStream pInputStream, ExtensionRegistryLite pExtensionRegistryLite)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseDelimitedFrom(pInputStream, pExtensionRegistryLite);
    }

    /**
     * The parseFrom overloads differ only in the input type. On malformed input they throw
     * InvalidProtocolBufferException carrying the partial message set by the parsing constructor.
     */
    public static MCSProto$Transfer$ExpLogEntity parseFrom(ByteString pByteString)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pByteString);
    }

    public static MCSProto$Transfer$ExpLogEntity parseFrom(ByteString pByteString, ExtensionRegistryLite pExtensionRegistryLite)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pByteString, pExtensionRegistryLite);
    }

    public static MCSProto$Transfer$ExpLogEntity parseFrom(CodedInputStream pCodedInputStream)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pCodedInputStream);
    }

    public static MCSProto$Transfer$ExpLogEntity parseFrom(CodedInputStream pCodedInputStream, ExtensionRegistryLite pExtensionRegistryLite)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pCodedInputStream, pExtensionRegistryLite);
    }

    public static MCSProto$Transfer$ExpLogEntity parseFrom(InputStream pInputStream)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pInputStream);
    }

    public static MCSProto$Transfer$ExpLogEntity parseFrom(InputStream pInputStream, ExtensionRegistryLite pExtensionRegistryLite)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pInputStream, pExtensionRegistryLite);
    }

    public static MCSProto$Transfer$ExpLogEntity parseFrom(byte[] pData)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pData);
    }

    public static MCSProto$Transfer$ExpLogEntity parseFrom(byte[] pData, ExtensionRegistryLite pExtensionRegistryLite)
            throws InvalidProtocolBufferException
    {
        return (MCSProto$Transfer$ExpLogEntity)PARSER.parseFrom(pData, pExtensionRegistryLite);
    }

    @Override
    public final String getColorOsVersion()
    {
        // A String is returned directly. Otherwise the bytes are decoded, and the decoded String
        // replaces them only when they are valid UTF-8, so malformed input keeps its original
        // bytes for getColorOsVersionBytes and writeTo.
        Object ref = this.colorOsVersion_;
        if ((ref instanceof String))
            return (String)ref;
        ByteString bytes = (ByteString)ref;
        String str = bytes.toStringUtf8();
        if (bytes.isValidUtf8())
            this.colorOsVersion_ = str;
        return str;
    }

    @Override
    public final ByteString getColorOsVersionBytes()
    {
        // Encodes a String to UTF-8 once and keeps the ByteString, so getSerializedSize and
        // writeTo reuse the same bytes instead of encoding twice.
        Object ref = this.colorOsVersion_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.colorOsVersion_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity getDefaultInstanceForType()
    {
        return defaultInstance;
    }

    @Override
    public final String getExpBody()
    {
        // This uses the same decode-and-cache scheme: for example, bytes 0x61 0x62 decode to "ab",
        // and since they are valid UTF-8 the String then replaces them.
        Object ref = this.expBody_;
        if ((ref instanceof String))
            return (String)ref;
        ByteString bytes = (ByteString)ref;
        String str = bytes.toStringUtf8();
        if (bytes.isValidUtf8())
            this.expBody_ = str;
        return str;
    }

    @Override
    public final ByteString getExpBodyBytes()
    {
        Object ref = this.expBody_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.expBody_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    @Override
    public final int getExpCount()
    {
        // Returns 0 when the field was absent; use hasExpCount to tell that apart from an explicit
        // 0.
        return this.expCount_;
    }

    @Override
    public final String getExpDes()
    {
        Object ref = this.expDes_;
        if ((ref instanceof String))
            return (String)ref;
        ByteString bytes = (ByteString)ref;
        String str = bytes.toStringUtf8();
        if (bytes.isValidUtf8())
            this.expDes_ = str;
        return str;
    }

    @Override
    public final ByteString getExpDesBytes()
    {
        Object ref = this.expDes_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.expDes_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    @Override
    public final int getExpId()
    {
        return this.expId_;
    }

    @Override
    public final String getOsVersion()
    {
        Object ref = this.osVersion_;
        if ((ref instanceof String))
            return (String)ref;
        ByteString bytes = (ByteString)ref;
        String str = bytes.toStringUtf8();
        if (bytes.isValidUtf8())
            this.osVersion_ = str;
        return str;
    }

    @Override
    public final ByteString getOsVersionBytes()
    {
        Object ref = this.osVersion_;
        if ((ref instanceof String))
        {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.osVersion_ = bytes;
            return bytes;
        }
        return (ByteString)ref;
    }

    @Override
    public final Parser getParserForType()
    {
        return PARSER;
    }

    @Override
    public final boolean hasColorOsVersion()
    {
        // 0x10 equals 16, so this is true only when bit 4 is set.
        return (0x10 & this.bitField0_) == 16;
    }

    @Override
    public final boolean hasExpBody()
    {
        return (0x20 & this.bitField0_) == 32;
    }

    @Override
    public final boolean hasExpCount()
    {
        return (0x2 & this.bitField0_) == 2;
    }

    @Override
    public final boolean hasExpDes()
    {
        return (0x4 & this.bitField0_) == 4;
    }

    @Override
    public final boolean hasExpId()
    {
        return (0x1 & this.bitField0_) == 1;
    }

    @Override
    public final boolean hasOsVersion()
    {
        return (0x8 & this.bitField0_) == 8;
    }

    /**
     * Sets the proto defaults: 0 for both ints and the empty String for the text fields. Presence
     * bits are left untouched.
     */
    private void initFields()
    {
        this.expId_ = 0;
        this.expCount_ = 0;
        this.expDes_ = "";
        this.osVersion_ = "";
        this.colorOsVersion_ = "";
        this.expBody_ = "";
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity$Builder newBuilderForType()
    {
        return newBuilder();
    }

    @Override
    public final MCSProto$Transfer$ExpLogEntity$Builder toBuilder()
    {
        return newBuilder(this);
    }

    @Override
    public final Object writeReplace()
            throws ObjectStreamException
    {
        return super.writeReplace();
    }

    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException
    {
        // Called first so that the size is cached and every present String field is converted to a
        // cached ByteString, which the writes below then reuse.
        getSerializedSize();
        // Fields are written in field-number order and only when their presence bit is set, so an
        // unset field costs no bytes even though it holds a default.
        if ((bitField0_ & 0x1) == 1)
            output.writeInt32(1, expId_);
        if ((bitField0_ & 0x2) == 2)
            output.writeInt32(2, expCount_);
        if ((bitField0_ & 0x4) == 4)
            output.writeBytes(3, getExpDesBytes());
        if ((bitField0_ & 0x8) == 8)
            output.writeBytes(4, getOsVersionBytes());
        if ((bitField0_ & 0x10) == 16)
            output.writeBytes(5, getColorOsVersionBytes());
        if ((bitField0_ & 0x20) == 32)
            output.writeBytes(6, getExpBodyBytes());
    }

    /**
     * Defaults are applied before any tag is read, so fields missing from the input read as 0 or
     * "".
     */
    MCSProto$Transfer$ExpLogEntity(CodedInputStream pInputStream, ExtensionRegistryLite pExRegistry)
            throws InvalidProtocolBufferException
    {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        initFields();
        boolean done = false;
        try
        {
            while (!done)
            {
                try
                {
                    // readTag returns 0 at the end of input, which ends the loop.
                    int tag = pInputStream.readTag();
                    switch (tag)
                    {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 with varint wire type 0 (1<<3|0).
                        case 8:
                            this.bitField0_ |= 1;
                            this.expId_ = pInputStream.readInt32();
                            break;
                        case 16:
                            this.bitField0_ |= 2;
                            this.expCount_ = pInputStream.readInt32();
                            break;
                        // Tag 26 is field 3, length-delimited (3<<3|2). The raw bytes are kept and
                        // decoded only when getExpDes is called.
                        case 26:
                            this.bitField0_ |= 4;
                            this.expDes_ = pInputStream.readBytes();
                            break;
                        case 34:
                            this.bitField0_ |= 8;
                            this.osVersion_ = pInputStream.readBytes();
                            break;
                        case 42:
                            this.bitField0_ |= 16;
                            this.colorOsVersion_ = pInputStream.readBytes();
                            break;
                        case 50:
                            this.bitField0_ |= 32;
                            this.expBody_ = pInputStream.readBytes();
                            break;
                        // Tags for other field numbers go to parseUnknownField, and a false return
                        // from it stops the loop.
                        default:
                            if (!parseUnknownField(pInputStream, pExRegistry, tag))
                                done = true;
                            break;
                    }
                }
                catch (InvalidProtocolBufferException e)
                {
                    // Attaches the partly filled message so callers can see what was read before
                    // the error.
                    throw e.setUnfinishedMessage(this);
                }
                catch (IOException e)
                {
                    // Plain I/O errors are wrapped in the protobuf exception type, keeping the
                    // same message and the partial result.
                    throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                }
            }
        }
        finally
        {
            // This runs whether parsing succeeds or throws.
            makeExtensionsImmutable();
        }
    }

    /**
     * Used on the builder path. Apart from the superclass call, it only sets the two memo fields
     * to -1.
     */
    MCSProto$Transfer$ExpLogEntity(GeneratedMessageLite.Builder pBuilder)
    {
        super(pBuilder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Only defaultInstance uses this constructor. The boolean is ignored, and field defaults come
     * later from the static block.
     */
    private MCSProto$Transfer$ExpLogEntity(boolean noInit)
    {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
    }

    @Override
    public final int getSerializedSize()
    {
        // Example: with expId 5 and expDes "abc" set, field 1 takes 2 bytes (tag plus a one-byte
        // varint) and field 3 takes 5 (tag, length 3, three bytes), 7 in total. A negative int32
        // takes 10 varint bytes.
        int i = this.memoizedSerializedSize;
        if (i != -1)
            return i;
        i = 0;
        if ((0x1 & this.bitField0_) == 1)
            i = 0 + CodedOutputStream.computeInt32Size(1, this.expId_);
        if ((0x2 & this.bitField0_) == 2)
            i += CodedOutputStream.computeInt32Size(2, this.expCount_);
        if ((0x4 & this.bitField0_) == 4)
            i += CodedOutputStream.computeBytesSize(3, getExpDesBytes());
        if ((0x8 & this.bitField0_) == 8)
            i += CodedOutputStream.computeBytesSize(4, getOsVersionBytes());
        if ((0x10 & this.bitField0_) == 16)
            i += CodedOutputStream.computeBytesSize(5, getColorOsVersionBytes());
        if ((0x20 & this.bitField0_) == 32)
            i += CodedOutputStream.computeBytesSize(6, getExpBodyBytes());
        this.memoizedSerializedSize = i;
        return i;
    }

    @Override
    public final boolean isInitialized()
    {
        byte b = this.memoizedIsInitialized;
        if (b != -1)
            return b == 1;
        // There are no required fields, so this caches and returns true on the first call.
        this.memoizedIsInitialized = 1;
        return true;
    }

    static
    {
        // Runs after PARSER and defaultInstance are assigned and gives the default instance its
        // field defaults.
        defaultInstance.initFields();
    }
}
