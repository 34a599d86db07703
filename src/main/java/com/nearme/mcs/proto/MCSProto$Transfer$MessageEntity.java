/*
 * Represents one message entry as an immutable protobuf-lite message with eleven fields: five text
 * fields, two int64 values, two int32 hour values, a boolean flag and a repeated list of display
 * period messages. Instances come from three places: the stream-parsing constructor (reached
 * through PARSER and the static parse methods), a builder, or the shared default instance. The bit
 * mask bitField0_ records which singular fields were set, and getSerializedSize, writeTo and the
 * has methods all read it, so only fields whose bit is on are counted and written. Text fields
 * hold either a String or a ByteString and are converted lazily in both directions, with the
 * result cached back into the field.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MCSProto$Transfer$MessageEntity extends GeneratedMessageLite implements MCSProto$Transfer$MessageEntityOrBuilder {
    /**
     * Shared parser that every static parseFrom and parseDelimitedFrom method delegates to, and
     * that getParserForType returns.
     */
    public static Parser PARSER = new MessageEntityParser();
    /**
     * These field numbers match the tags handled in the parsing constructor. A tag is the field
     * number shifted left three bits, OR'd with the wire type, so field 5 with the
     * length-delimited wire type 2 gives 5*8+2 = 42.
     */
    public static final int CONTENT_FIELD_NUMBER = 5;
    public static final int DEADLINE_FIELD_NUMBER = 6;
    public static final int DISPLAYPERIODS_FIELD_NUMBER = 11;
    public static final int ENDHOUR_FIELD_NUMBER = 9;
    public static final int EXPIRETIME_FIELD_NUMBER = 7;
    public static final int FORCEDDELIVERY_FIELD_NUMBER = 10;
    public static final int MSGID_FIELD_NUMBER = 1;
    public static final int MSGRULE_FIELD_NUMBER = 2;
    public static final int PKGNAME_FIELD_NUMBER = 3;
    public static final int STARTHOUR_FIELD_NUMBER = 8;
    public static final int TITLE_FIELD_NUMBER = 4;
    /**
     * Built with the no-init constructor, which leaves its fields null; the static block below
     * fills them through initFields. getDefaultInstance therefore reports default values, for
     * example an endHour of 23.
     */
    private static final MCSProto$Transfer$MessageEntity defaultInstance = new MCSProto$Transfer$MessageEntity(true);
    private static final long serialVersionUID = 0;
    /**
     * Presence bits for the singular fields: field number n uses bit 1<<(n-1), from 1 for msgId up
     * to 512 for forcedDelivery. displayPeriods has no bit; its presence is simply a non-empty
     * list.
     */
    int bitField0_;
    /**
     * Each text field holds either a ByteString (right after parsing) or a String (after a
     * successful decode); the getters and Bytes getters swap between the two forms.
     */
    Object content_;
    long deadline_;
    List displayPeriods_;
    int endHour_;
    long expireTime_;
    boolean forcedDelivery_;
    /**
     * Tri-state cache for isInitialized: -1 means not computed yet, 1 means initialized and 0
     * means not initialized.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached result of getSerializedSize; -1 means not computed yet.
     */
    private int memoizedSerializedSize;
    Object msgId_;
    Object msgRule_;
    Object pkgName_;
    int startHour_;
    Object title_;

    static {
        defaultInstance.initFields();
    }

    /**
     * Field values are not set here. Both memo fields start at -1, so size and initialization are
     * worked out on first request.
     */
    MCSProto$Transfer$MessageEntity(GeneratedMessageLite.Builder builder) {
        super(builder);
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    /**
     * Reads tag after tag until end of input or until an unknown field cannot be skipped.
     * initFields runs first so that any field missing from the input keeps its default value, for
     * example endHour 23.
     */
    MCSProto$Transfer$MessageEntity(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
        initFields();
        int done = 0;
        // Bits of repeated fields whose lists were created during this parse
        int mutableBitField0 = 0;
        while (done == 0) {
            try {
                try {
                    // readTag returns 0 at the end of input, and that value ends the loop.
                    int readTag = codedInputStream.readTag();
                    switch (readTag) {
                        case 0:
                            done = 1;
                            break;
                        // Tag 10 is field 1 (1*8) with wire type 2. The raw bytes are kept as a
                        // ByteString; getMsgId decodes them on demand.
                        case 10:
                            this.bitField0_ |= 1;
                            this.msgId_ = codedInputStream.readBytes();
                            break;
                        case 18:
                            this.bitField0_ |= 2;
                            this.msgRule_ = codedInputStream.readBytes();
                            break;
                        case 26:
                            this.bitField0_ |= 4;
                            this.pkgName_ = codedInputStream.readBytes();
                            break;
                        case 34:
                            this.bitField0_ |= 8;
                            this.title_ = codedInputStream.readBytes();
                            break;
                        case 42:
                            this.bitField0_ |= 16;
                            this.content_ = codedInputStream.readBytes();
                            break;
                        // Tag 48 is field 6 (6*8) with wire type 0, a varint, which is read as a
                        // signed 64-bit value.
                        case 48:
                            this.bitField0_ |= 32;
                            this.deadline_ = codedInputStream.readInt64();
                            break;
                        case 56:
                            this.bitField0_ |= 64;
                            this.expireTime_ = codedInputStream.readInt64();
                            break;
                        // Fields 8 and 9 arrive as int32 varints; no range check is applied here,
                        // so any int may be stored as an hour.
                        case 64:
                            this.bitField0_ |= 128;
                            this.startHour_ = codedInputStream.readInt32();
                            break;
                        case 72:
                            this.bitField0_ |= 256;
                            this.endHour_ = codedInputStream.readInt32();
                            break;
                        case 80:
                            this.bitField0_ |= 512;
                            this.forcedDelivery_ = codedInputStream.readBool();
                            break;
                        // Field 11 may occur many times. The first occurrence replaces the
                        // immutable empty list set by initFields with a new ArrayList, and the bit
                        // in mutableBitField0 keeps later occurrences appending to that same list.
                        case 90:
                            if ((mutableBitField0 & 1024) != 1024) {
                                this.displayPeriods_ = new ArrayList();
                                mutableBitField0 |= 1024;
                            }
                            this.displayPeriods_.add(codedInputStream.readMessage(MCSProto$Transfer$DisplayPeriod.PARSER, extensionRegistryLite));
                            break;
                        // parseUnknownField skips a tag this message does not know and returns
                        // true. When it returns false, parsing stops here without an error.
                        default:
                            if (parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                break;
                            }
                            done = 1;
                            break;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // The partially filled message is attached to the exception so that callers
                    // can see what was read before the failure.
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    // Other I/O failures are wrapped into an InvalidProtocolBufferException
                    // carrying the partial message.
                    throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
                }
            } catch (Throwable t) {
                // Even on failure, the list is sealed before the rethrow, so the partial message
                // attached to the exception never exposes a mutable list.
                if ((mutableBitField0 & 1024) == 1024) {
                    this.displayPeriods_ = Collections.unmodifiableList(this.displayPeriods_);
                }
                makeExtensionsImmutable();
                throw t;
            }
        }
        // Seals the list after a successful parse. If no field-11 entry was read, the field stays
        // the empty list from initFields.
        if ((mutableBitField0 & 1024) == 1024) {
            this.displayPeriods_ = Collections.unmodifiableList(this.displayPeriods_);
        }
        makeExtensionsImmutable();
    }

    /**
     * Used only for the default instance. Fields stay null until the static block calls
     * initFields.
     */
    private MCSProto$Transfer$MessageEntity(boolean noInit) {
        this.memoizedIsInitialized = (byte) -1;
        this.memoizedSerializedSize = -1;
    }

    public static MCSProto$Transfer$MessageEntity getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Sets the defaults: empty strings, zero numbers, false and an empty list. endHour is the
     * exception with a default of 23, so getEndHour returns 23 whenever field 9 was absent.
     */
    private void initFields() {
        this.msgId_ = "";
        this.msgRule_ = "";
        this.pkgName_ = "";
        this.title_ = "";
        this.content_ = "";
        this.deadline_ = 0;
        this.expireTime_ = 0;
        this.startHour_ = 0;
        this.endHour_ = 23;
        this.forcedDelivery_ = false;
        this.displayPeriods_ = Collections.emptyList();
    }

    public static MCSProto$Transfer$MessageEntity$Builder newBuilder() {
        return MCSProto$Transfer$MessageEntity$Builder.create();
    }

    /**
     * Returns a fresh builder with the given message merged in, so the builder starts from that
     * message's values.
     */
    public static MCSProto$Transfer$MessageEntity$Builder newBuilder(MCSProto$Transfer$MessageEntity mCSProto$Transfer$MessageEntity) {
        return newBuilder().mergeFrom(mCSProto$Transfer$MessageEntity);
    }

    /**
     * The delimited variants first read a varint length prefix, then parse exactly that many bytes
     * as one message.
     */
    public static MCSProto$Transfer$MessageEntity parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseDelimitedFrom(inputStream);
    }

    public static MCSProto$Transfer$MessageEntity parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseDelimitedFrom(inputStream, extensionRegistryLite);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(byteString);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(codedInputStream);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(codedInputStream, extensionRegistryLite);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(inputStream);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(inputStream, extensionRegistryLite);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(data);
    }

    public static MCSProto$Transfer$MessageEntity parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$MessageEntity) PARSER.parseFrom(data, extensionRegistryLite);
    }

    @Override
    public final String getContent() {
        Object obj = this.content_;
        if (obj instanceof String) {
            return (String) obj;
        }
        ByteString byteString = (ByteString) obj;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.content_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override
    public final ByteString getContentBytes() {
        Object obj = this.content_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.content_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public final long getDeadline() {
        return this.deadline_;
    }

    @Override
    public final MCSProto$Transfer$MessageEntity getDefaultInstanceForType() {
        // Every instance of this type reports the same shared default instance.
        return defaultInstance;
    }

    @Override
    public final MCSProto$Transfer$DisplayPeriod getDisplayPeriods(int i) {
        return (MCSProto$Transfer$DisplayPeriod) this.displayPeriods_.get(i);
    }

    @Override
    public final int getDisplayPeriodsCount() {
        return this.displayPeriods_.size();
    }

    @Override
    public final List<MCSProto$Transfer$DisplayPeriod> getDisplayPeriodsList() {
        // Returns the internal list itself. After parsing, this is either an unmodifiable wrapper
        // or the empty list from initFields.
        return this.displayPeriods_;
    }

    /**
     * The elements are DisplayPeriod messages, returned here through their read-only interface
     * type.
     */
    public final MCSProto$Transfer$DisplayPeriodOrBuilder getDisplayPeriodsOrBuilder(int i) {
        return (MCSProto$Transfer$DisplayPeriodOrBuilder) this.displayPeriods_.get(i);
    }

    public final List<? extends MCSProto$Transfer$DisplayPeriodOrBuilder> getDisplayPeriodsOrBuilderList() {
        return this.displayPeriods_;
    }

    @Override
    public final int getEndHour() {
        return this.endHour_;
    }

    @Override
    public final long getExpireTime() {
        return this.expireTime_;
    }

    @Override
    public final boolean getForcedDelivery() {
        return this.forcedDelivery_;
    }

    @Override
    public final String getMsgId() {
        Object obj = this.msgId_;
        if (obj instanceof String) {
            return (String) obj;
        }
        ByteString byteString = (ByteString) obj;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.msgId_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override
    public final ByteString getMsgIdBytes() {
        Object obj = this.msgId_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.msgId_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public final String getMsgRule() {
        Object obj = this.msgRule_;
        if (obj instanceof String) {
            return (String) obj;
        }
        ByteString byteString = (ByteString) obj;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.msgRule_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override
    public final ByteString getMsgRuleBytes() {
        Object obj = this.msgRule_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.msgRule_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public final Parser getParserForType() {
        return PARSER;
    }

    @Override
    public final String getPkgName() {
        Object obj = this.pkgName_;
        if (obj instanceof String) {
            return (String) obj;
        }
        ByteString byteString = (ByteString) obj;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.pkgName_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override
    public final ByteString getPkgNameBytes() {
        Object obj = this.pkgName_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.pkgName_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public final int getSerializedSize() {
        int computeBytesSize;
        int index = 0;
        int memoized = this.memoizedSerializedSize;
        // A cached size is returned directly; nothing in this class resets it.
        if (memoized != -1) {
            return memoized;
        }
        if ((this.bitField0_ & 1) == 1) {
            computeBytesSize = CodedOutputStream.computeBytesSize(1, getMsgIdBytes()) + 0;
        } else {
            computeBytesSize = 0;
        }
        if ((this.bitField0_ & 2) == 2) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, getMsgRuleBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            computeBytesSize += CodedOutputStream.computeBytesSize(3, getPkgNameBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            computeBytesSize += CodedOutputStream.computeBytesSize(4, getTitleBytes());
        }
        if ((this.bitField0_ & 16) == 16) {
            computeBytesSize += CodedOutputStream.computeBytesSize(5, getContentBytes());
        }
        // int64 fields are encoded as varints, so a small deadline such as 5 costs 1 tag byte + 1
        // data byte.
        if ((this.bitField0_ & 32) == 32) {
            computeBytesSize += CodedOutputStream.computeInt64Size(6, this.deadline_);
        }
        if ((this.bitField0_ & 64) == 64) {
            computeBytesSize += CodedOutputStream.computeInt64Size(7, this.expireTime_);
        }
        if ((this.bitField0_ & 128) == 128) {
            computeBytesSize += CodedOutputStream.computeInt32Size(8, this.startHour_);
        }
        if ((this.bitField0_ & 256) == 256) {
            computeBytesSize += CodedOutputStream.computeInt32Size(9, this.endHour_);
        }
        if ((this.bitField0_ & 512) == 512) {
            computeBytesSize += CodedOutputStream.computeBoolSize(10, this.forcedDelivery_);
        }
        // Each display period counts as its own field-11 entry, including its tag and its length
        // prefix.
        while (index < this.displayPeriods_.size()) {
            computeBytesSize += CodedOutputStream.computeMessageSize(11, (MessageLite) this.displayPeriods_.get(index));
            index++;
        }
        this.memoizedSerializedSize = computeBytesSize;
        return computeBytesSize;
    }

    @Override
    public final int getStartHour() {
        return this.startHour_;
    }

    @Override
    public final String getTitle() {
        Object obj = this.title_;
        if (obj instanceof String) {
            return (String) obj;
        }
        ByteString byteString = (ByteString) obj;
        String stringUtf8 = byteString.toStringUtf8();
        if (byteString.isValidUtf8()) {
            this.title_ = stringUtf8;
        }
        return stringUtf8;
    }

    @Override
    public final ByteString getTitleBytes() {
        Object obj = this.title_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.title_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public final boolean hasContent() {
        return (this.bitField0_ & 16) == 16;
    }

    @Override
    public final boolean hasDeadline() {
        return (this.bitField0_ & 32) == 32;
    }

    @Override
    public final boolean hasEndHour() {
        return (this.bitField0_ & 256) == 256;
    }

    @Override
    public final boolean hasExpireTime() {
        return (this.bitField0_ & 64) == 64;
    }

    @Override
    public final boolean hasForcedDelivery() {
        return (this.bitField0_ & 512) == 512;
    }

    @Override
    public final boolean hasMsgId() {
        return (this.bitField0_ & 1) == 1;
    }

    @Override
    public final boolean hasMsgRule() {
        return (this.bitField0_ & 2) == 2;
    }

    @Override
    public final boolean hasPkgName() {
        return (this.bitField0_ & 4) == 4;
    }

    @Override
    public final boolean hasStartHour() {
        return (this.bitField0_ & 128) == 128;
    }

    @Override
    public final boolean hasTitle() {
        return (this.bitField0_ & 8) == 8;
    }

    @Override
    public final boolean isInitialized() {
        boolean result = true;
        byte memoized = this.memoizedIsInitialized;
        if (memoized != (byte) -1) {
            if (memoized != (byte) 1) {
                result = false;
            }
            return result;
        } else if (hasMsgId()) {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        } else {
            this.memoizedIsInitialized = (byte) 0;
            return false;
        }
    }

    @Override
    public final MCSProto$Transfer$MessageEntity$Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public final MCSProto$Transfer$MessageEntity$Builder toBuilder() {
        // Returns a builder pre-filled with this message's values, through newBuilder(this).
        return newBuilder(this);
    }

    @Override
    public final Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    @Override
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fills the size cache before writing. Through the Bytes getters it also leaves every text
        // field in ByteString form, so the writes below reuse the cached bytes.
        getSerializedSize();
        // Fields are written in field-number order, and only those whose presence bit is set,
        // matching exactly what getSerializedSize counted.
        if ((this.bitField0_ & 1) == 1) {
            codedOutputStream.writeBytes(1, getMsgIdBytes());
        }
        if ((this.bitField0_ & 2) == 2) {
            codedOutputStream.writeBytes(2, getMsgRuleBytes());
        }
        if ((this.bitField0_ & 4) == 4) {
            codedOutputStream.writeBytes(3, getPkgNameBytes());
        }
        if ((this.bitField0_ & 8) == 8) {
            codedOutputStream.writeBytes(4, getTitleBytes());
        }
        if ((this.bitField0_ & 16) == 16) {
            codedOutputStream.writeBytes(5, getContentBytes());
        }
        if ((this.bitField0_ & 32) == 32) {
            codedOutputStream.writeInt64(6, this.deadline_);
        }
        if ((this.bitField0_ & 64) == 64) {
            codedOutputStream.writeInt64(7, this.expireTime_);
        }
        if ((this.bitField0_ & 128) == 128) {
            codedOutputStream.writeInt32(8, this.startHour_);
        }
        if ((this.bitField0_ & 256) == 256) {
            codedOutputStream.writeInt32(9, this.endHour_);
        }
        if ((this.bitField0_ & 512) == 512) {
            codedOutputStream.writeBool(10, this.forcedDelivery_);
        }
        // Each list element is written as a separate field-11 entry, in list order.
        for (int i = 0; i < this.displayPeriods_.size(); i++) {
            codedOutputStream.writeMessage(11, (MessageLite) this.displayPeriods_.get(i));
        }
    }
}
