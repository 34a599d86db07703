/*
 * Holds one request record as an immutable protobuf lite message: device and network strings, two
 * enums, a boolean flag, and three repeated lists of nested statistics, app-info and exp-log
 * messages. Data comes in through the stream-reading constructor or a builder, and every static
 * parseFrom and parseDelimitedFrom helper delegates to PARSER. It goes out through
 * getSerializedSize and writeTo, which handle fields in ascending field-number order. Presence of
 * each of the eight singular fields is one bit in bitField0_, and fields whose bit is clear are
 * neither counted nor written. Text fields are held as Object and switch lazily between String and
 * ByteString, depending on which getter caches which form.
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

public final class MCSProto$Transfer$RequestEntity extends GeneratedMessageLite
        implements MCSProto$Transfer$RequestEntityOrBuilder {
    /**
     * Field numbers on the wire. Each tag the parsing constructor reads is the field number
     * shifted left three bits plus a wire type, e.g. DEVICEID 1 with length-delimited type 2 gives
     * (1<<3)|2 = 10.
     */
    public static final int APPINFOENTITIES_FIELD_NUMBER = 8;
    public static final int DEVICEID_FIELD_NUMBER = 1;
    public static final int EXPLOGENTITIES_FIELD_NUMBER = 10;
    public static final int FAILRESON_FIELD_NUMBER = 3;
    public static final int ISDETAILEXPLOG_FIELD_NUMBER = 9;
    public static final int LASTPULLTIME_FIELD_NUMBER = 4;
    public static final int MOBILEMODEL_FIELD_NUMBER = 2;
    public static final int NETTYPE_FIELD_NUMBER = 7;
    public static final int OPERATORTYPE_FIELD_NUMBER = 11;
    public static final int REMOTEIP_FIELD_NUMBER = 6;
    public static final int STATISTICSENTITIES_FIELD_NUMBER = 5;
    private static final long serialVersionUID = 0;
    /**
     * Shared parser behind every static parse helper; each helper casts its raw result to this
     * type.
     */
    public static Parser PARSER = new RequestEntityParser();
    /**
     * Singleton empty message returned by getDefaultInstance and getDefaultInstanceForType. It is
     * built with the no-init constructor and gets its default values in the static block below.
     */
    private static final MCSProto$Transfer$RequestEntity defaultInstance = new MCSProto$Transfer$RequestEntity(
            true);
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Cache for getSerializedSize, with -1 meaning not yet computed. Fields keep their encoded
     * bytes after construction, so the cached total stays valid.
     */
    private int memoizedSerializedSize = -1;
    /**
     * Presence bits for singular fields: 1 deviceId, 2 mobileModel, 4 failReson, 8 lastPullTime,
     * 0x10 remoteIP, 0x20 netType, 0x40 isDetailExpLog, 0x80 operatorType. The repeated lists have
     * no bit here.
     */
    int bitField0_;
    MCSProto$Transfer$RequestEntity$Operator operatorType_;
    List expLogEntities_;
    boolean isDetailExpLog_;
    List appInfoEntities_;
    /**
     * The text fields below each hold either a String or a ByteString; the matching getters
     * convert on demand and cache the result.
     */
    Object netType_;
    Object remoteIP_;
    List statisticsEntities_;
    Object lastPullTime_;
    MCSProto$Transfer$RequestEntity$Reason failReson_;
    Object mobileModel_;
    Object deviceId_;

    static {
        // The no-init constructor leaves every field null, so this must fill in the defaults
        // before getDefaultInstance hands the instance out.
        MCSProto$Transfer$RequestEntity.defaultInstance.initFields();
    }

    /**
     * Parsing constructor: it starts from defaults and reads tags until tag 0 or until the
     * unknown-field handler asks to stop. An absent field keeps its default with its presence bit
     * clear, and a singular field seen twice keeps the last value read.
     */
    MCSProto$Transfer$RequestEntity(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this.initFields();
        // bits of the repeated fields whose lists were created while parsing
        int mutableBitField = 0;
        boolean done = false;
        try {
            while(!done) {
                // readTag returns 0 at the end of input, and case 0 turns that into loop exit.
                int tag = input.readTag();
                switch(tag) {
                    case 0: {
                        done = true;
                        break;
                    }
                    // Tag 10 is field 1 with wire type 2. The bytes are stored raw, and UTF-8
                    // decoding waits until getDeviceId is called.
                    case 10: {
                        this.bitField0_ |= 1;
                        this.deviceId_ = input.readBytes();
                        break;
                    }
                    case 18: {
                        this.bitField0_ |= 2;
                        this.mobileModel_ = input.readBytes();
                        break;
                    }
                    // Tag 24 is field 3 as a varint. When valueOf yields null for an unrecognised
                    // number, the number is consumed but dropped: failReson_ keeps TYPE_OK and
                    // hasFailReson stays false.
                    case 24: {
                        MCSProto$Transfer$RequestEntity$Reason reason = MCSProto$Transfer$RequestEntity$Reason
                                .valueOf(input.readEnum());
                        if(reason != null) {
                            this.bitField0_ |= 4;
                            this.failReson_ = reason;
                        }
                        break;
                    }
                    case 34: {
                        this.bitField0_ |= 8;
                        this.lastPullTime_ = input.readBytes();
                        break;
                    }
                    case 42: {
                        // The first element of field 5 replaces the shared empty list with a fresh
                        // ArrayList. Bit 0x10 in mutableBitField is unrelated to presence bit 0x10
                        // (remoteIP) in bitField0_.
                        if((mutableBitField & 0x10) != 0x10) {
                            this.statisticsEntities_ = new ArrayList();
                            mutableBitField |= 0x10;
                        }
                        // Elements are appended in arrival order, even when field 5 entries are
                        // interleaved with other fields on the wire.
                        this.statisticsEntities_.add(input.readMessage(
                                MCSProto$Transfer$StatisticsEntity.PARSER, extensionRegistry));
                        break;
                    }
                    case 50: {
                        this.bitField0_ |= 0x10;
                        this.remoteIP_ = input.readBytes();
                        break;
                    }
                    case 58: {
                        this.bitField0_ |= 0x20;
                        this.netType_ = input.readBytes();
                        break;
                    }
                    case 66: {
                        if((mutableBitField & 0x80) != 0x80) {
                            this.appInfoEntities_ = new ArrayList();
                            mutableBitField |= 0x80;
                        }
                        this.appInfoEntities_.add(input.readMessage(
                                MCSProto$Transfer$AppInfoEntity.PARSER, extensionRegistry));
                        break;
                    }
                    // Tag 72 is field 9 as a varint. The bit is set even when false is read, so an
                    // explicit false is written back out.
                    case 72: {
                        this.bitField0_ |= 0x40;
                        this.isDetailExpLog_ = input.readBool();
                        break;
                    }
                    case 82: {
                        if((mutableBitField & 0x200) != 0x200) {
                            this.expLogEntities_ = new ArrayList();
                            mutableBitField |= 0x200;
                        }
                        this.expLogEntities_.add(input.readMessage(
                                MCSProto$Transfer$ExpLogEntity.PARSER, extensionRegistry));
                        break;
                    }
                    // Tag 88 is field 11. Unknown numbers are dropped as in case 24, leaving
                    // MOBILE_OPERATOR and no presence bit.
                    case 88: {
                        MCSProto$Transfer$RequestEntity$Operator operator = MCSProto$Transfer$RequestEntity$Operator
                                .valueOf(input.readEnum());
                        if(operator != null) {
                            this.bitField0_ |= 0x80;
                            this.operatorType_ = operator;
                        }
                        break;
                    }
                    // Any other tag goes to parseUnknownField, including a known field number
                    // arriving with an unexpected wire type, such as field 1 with type 3. A false
                    // result ends parsing.
                    default: {
                        if(!this.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        }
        catch(InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception, so callers can see what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        }
        catch(IOException e) {
            // Other I/O errors are rewrapped as InvalidProtocolBufferException, the only checked
            // exception this constructor declares.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        }
        finally {
            // This block runs on both success and failure, so every list this constructor created
            // is made unmodifiable before the message escapes. Lists that were never touched stay
            // the shared empty list.
            if((mutableBitField & 0x10) == 0x10) {
                this.statisticsEntities_ = Collections.unmodifiableList(this.statisticsEntities_);
            }

            if((mutableBitField & 0x80) == 0x80) {
                this.appInfoEntities_ = Collections.unmodifiableList(this.appInfoEntities_);
            }

            if((mutableBitField & 0x200) == 0x200) {
                this.expLogEntities_ = Collections.unmodifiableList(this.expLogEntities_);
            }

            this.makeExtensionsImmutable();
        }
    }

    /**
     * Unlike the parsing constructor, this one does not call initFields.
     */
    MCSProto$Transfer$RequestEntity(GeneratedMessageLite.Builder builder) {
        super(builder);
    }

    /**
     * Only defaultInstance uses this constructor. The flag is ignored, and fields stay null until
     * the static block runs initFields.
     */
    private MCSProto$Transfer$RequestEntity(boolean noInit) {
    }

    public static MCSProto$Transfer$RequestEntity getDefaultInstance() {
        return MCSProto$Transfer$RequestEntity.defaultInstance;
    }

    /**
     * Defaults reported for absent fields: empty strings, TYPE_OK, MOBILE_OPERATOR, false, and
     * empty lists shared by all instances.
     */
    private void initFields() {
        this.deviceId_ = "";
        this.mobileModel_ = "";
        this.failReson_ = MCSProto$Transfer$RequestEntity$Reason.TYPE_OK;
        this.lastPullTime_ = "";
        this.statisticsEntities_ = Collections.emptyList();
        this.remoteIP_ = "";
        this.netType_ = "";
        this.appInfoEntities_ = Collections.emptyList();
        this.isDetailExpLog_ = false;
        this.expLogEntities_ = Collections.emptyList();
        this.operatorType_ = MCSProto$Transfer$RequestEntity$Operator.MOBILE_OPERATOR;
    }

    public static MCSProto$Transfer$RequestEntity$Builder newBuilder() {
        return MCSProto$Transfer$RequestEntity$Builder.create();
    }

    /**
     * Starts a fresh builder and copies the prototype's fields into it with mergeFrom.
     */
    public static MCSProto$Transfer$RequestEntity$Builder newBuilder(
            MCSProto$Transfer$RequestEntity prototype) {
        return MCSProto$Transfer$RequestEntity.newBuilder().mergeFrom(prototype);
    }

    public static MCSProto$Transfer$RequestEntity parseDelimitedFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseDelimitedFrom(input);
    }

    public static MCSProto$Transfer$RequestEntity parseDelimitedFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseDelimitedFrom(input, extensionRegistry);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(data);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(ByteString data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(data, extensionRegistry);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(CodedInputStream input)
            throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(input);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(input, extensionRegistry);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(InputStream input)
            throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(input);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(InputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(input, extensionRegistry);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(data);
    }

    public static MCSProto$Transfer$RequestEntity parseFrom(byte[] data,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (MCSProto$Transfer$RequestEntity) MCSProto$Transfer$RequestEntity.PARSER
                .parseFrom(data, extensionRegistry);
    }

    public final MCSProto$Transfer$AppInfoEntity getAppInfoEntities(int index) {
        // An out-of-range index throws from List.get, and the element is cast to the concrete
        // entity type.
        return (MCSProto$Transfer$AppInfoEntity) this.appInfoEntities_.get(index);
    }

    public final int getAppInfoEntitiesCount() {
        return this.appInfoEntities_.size();
    }

    /**
     * Returns the held list itself, not a copy. After the parsing constructor, this is either the
     * shared empty list or an unmodifiable wrapper, so callers cannot add to it.
     */
    public final List getAppInfoEntitiesList() {
        return this.appInfoEntities_;
    }

    public final MCSProto$Transfer$AppInfoEntityOrBuilder getAppInfoEntitiesOrBuilder(int index) {
        return (MCSProto$Transfer$AppInfoEntityOrBuilder) this.appInfoEntities_.get(index);
    }

    /**
     * Same list object as getAppInfoEntitiesList, returned for callers that expect the OrBuilder
     * view.
     */
    public final List getAppInfoEntitiesOrBuilderList() {
        return this.appInfoEntities_;
    }

    public final MCSProto$Transfer$RequestEntity getDefaultInstanceForType() {
        return MCSProto$Transfer$RequestEntity.defaultInstance;
    }

    /**
     * On the first call, the stored bytes are decoded as UTF-8. The decoded String replaces the
     * bytes only when they are valid UTF-8, so invalid input keeps its original bytes for writeTo
     * and is decoded again on every call.
     */
    public final String getDeviceId() {
        Object ref = this.deviceId_;
        if((ref instanceof String)) {
            return ((String)ref);
        }

        ByteString bytes = (ByteString)ref;
        String value = bytes.toStringUtf8();
        if(bytes.isValidUtf8()) {
            this.deviceId_ = value;
        }

        return value;
    }

    /**
     * Encodes a String value to UTF-8 once and keeps the ByteString, which getSerializedSize and
     * writeTo then reuse.
     */
    public final ByteString getDeviceIdBytes() {
        Object ref = this.deviceId_;
        if((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8(((String)ref));
            this.deviceId_ = bytes;
            return bytes;
        }

        return (ByteString)ref;
    }

    public final MCSProto$Transfer$ExpLogEntity getExpLogEntities(int index) {
        return (MCSProto$Transfer$ExpLogEntity) this.expLogEntities_.get(index);
    }

    public final int getExpLogEntitiesCount() {
        return this.expLogEntities_.size();
    }

    public final List getExpLogEntitiesList() {
        return this.expLogEntities_;
    }

    public final MCSProto$Transfer$ExpLogEntityOrBuilder getExpLogEntitiesOrBuilder(int index) {
        return (MCSProto$Transfer$ExpLogEntityOrBuilder) this.expLogEntities_.get(index);
    }

    public final List getExpLogEntitiesOrBuilderList() {
        return this.expLogEntities_;
    }

    public final MCSProto$Transfer$RequestEntity$Reason getFailReson() {
        return this.failReson_;
    }

    public final boolean getIsDetailExpLog() {
        return this.isDetailExpLog_;
    }

    /**
     * Same lazy decode-and-cache rule as getDeviceId.
     */
    public final String getLastPullTime() {
        Object ref = this.lastPullTime_;
        if((ref instanceof String)) {
            return ((String)ref);
        }

        ByteString bytes = (ByteString)ref;
        String value = bytes.toStringUtf8();
        if(bytes.isValidUtf8()) {
            this.lastPullTime_ = value;
        }

        return value;
    }

    public final ByteString getLastPullTimeBytes() {
        Object ref = this.lastPullTime_;
        if((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8(((String)ref));
            this.lastPullTime_ = bytes;
            return bytes;
        }

        return (ByteString)ref;
    }

    /**
     * Same lazy decode-and-cache rule as getDeviceId.
     */
    public final String getMobileModel() {
        Object ref = this.mobileModel_;
        if((ref instanceof String)) {
            return ((String)ref);
        }

        ByteString bytes = (ByteString)ref;
        String value = bytes.toStringUtf8();
        if(bytes.isValidUtf8()) {
            this.mobileModel_ = value;
        }

        return value;
    }

    public final ByteString getMobileModelBytes() {
        Object ref = this.mobileModel_;
        if((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8(((String)ref));
            this.mobileModel_ = bytes;
            return bytes;
        }

        return (ByteString)ref;
    }

    /**
     * Same lazy decode-and-cache rule as getDeviceId.
     */
    public final String getNetType() {
        Object ref = this.netType_;
        if((ref instanceof String)) {
            return ((String)ref);
        }

        ByteString bytes = (ByteString)ref;
        String value = bytes.toStringUtf8();
        if(bytes.isValidUtf8()) {
            this.netType_ = value;
        }

        return value;
    }

    public final ByteString getNetTypeBytes() {
        Object ref = this.netType_;
        if((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8(((String)ref));
            this.netType_ = bytes;
            return bytes;
        }

        return (ByteString)ref;
    }

    public final MCSProto$Transfer$RequestEntity$Operator getOperatorType() {
        return this.operatorType_;
    }

    public final Parser getParserForType() {
        return MCSProto$Transfer$RequestEntity.PARSER;
    }

    /**
     * Same lazy decode-and-cache rule as getDeviceId.
     */
    public final String getRemoteIP() {
        Object ref = this.remoteIP_;
        if((ref instanceof String)) {
            return ((String)ref);
        }

        ByteString bytes = (ByteString)ref;
        String value = bytes.toStringUtf8();
        if(bytes.isValidUtf8()) {
            this.remoteIP_ = value;
        }

        return value;
    }

    public final ByteString getRemoteIPBytes() {
        Object ref = this.remoteIP_;
        if((ref instanceof String)) {
            ByteString bytes = ByteString.copyFromUtf8(((String)ref));
            this.remoteIP_ = bytes;
            return bytes;
        }

        return (ByteString)ref;
    }

    /**
     * Sums the tag, length and payload bytes of each field and stores the total. A singular field
     * counts only when its bit is set, while every repeated entry counts with no bit check.
     * Example: deviceId "abc" costs 1 tag byte + 1 length byte + 3 payload bytes = 5.
     */
    public final int getSerializedSize() {
        int size;
        int memoized = this.memoizedSerializedSize;
        if(memoized != -1) {
            return memoized;
        }

        if((this.bitField0_ & 1) == 1) {
            size = CodedOutputStream.computeBytesSize(1, this.getDeviceIdBytes()) + 0;
        }
        else {
            size = 0;
        }

        if((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeBytesSize(2, this.getMobileModelBytes());
        }

        if((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeEnumSize(3, this.failReson_.getNumber());
        }

        if((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeBytesSize(4, this.getLastPullTimeBytes());
        }

        int i;
        // Each nested message adds its own tag, length prefix and serialized size; an empty list
        // adds nothing.
        for(i = 0; i < this.statisticsEntities_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(5, ((MessageLite)this.statisticsEntities_.get(
                    i)));
        }

        if((this.bitField0_ & 16) == 16) {
            size += CodedOutputStream.computeBytesSize(6, this.getRemoteIPBytes());
        }

        if((this.bitField0_ & 0x20) == 0x20) {
            size += CodedOutputStream.computeBytesSize(7, this.getNetTypeBytes());
        }

        for(i = 0; i < this.appInfoEntities_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(8, ((MessageLite)this.appInfoEntities_.get(
                    i)));
        }

        if((this.bitField0_ & 0x40) == 0x40) {
            size += CodedOutputStream.computeBoolSize(9, this.isDetailExpLog_);
        }

        for(i = 0; i < this.expLogEntities_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(10, ((MessageLite)this.expLogEntities_.get(
                    i)));
        }

        if((this.bitField0_ & 0x80) == 0x80) {
            size += CodedOutputStream.computeEnumSize(11, this.operatorType_.getNumber());
        }

        // Stored so that later calls, and the call writeTo makes first, return at once.
        this.memoizedSerializedSize = size;
        return size;
    }

    public final MCSProto$Transfer$StatisticsEntity getStatisticsEntities(int index) {
        return (MCSProto$Transfer$StatisticsEntity) this.statisticsEntities_.get(index);
    }

    public final int getStatisticsEntitiesCount() {
        return this.statisticsEntities_.size();
    }

    public final List getStatisticsEntitiesList() {
        return this.statisticsEntities_;
    }

    public final MCSProto$Transfer$StatisticsEntityOrBuilder getStatisticsEntitiesOrBuilder(int index) {
        return (MCSProto$Transfer$StatisticsEntityOrBuilder) this.statisticsEntities_.get(index);
    }

    public final List getStatisticsEntitiesOrBuilderList() {
        return this.statisticsEntities_;
    }

    /**
     * A has-check only reads the bit set during parsing. A field parsed with its default value
     * still reports true, while a dropped unknown enum reports false.
     */
    public final boolean hasDeviceId() {
        return (this.bitField0_ & 1) == 1 ? true : false;
    }

    public final boolean hasFailReson() {
        return (this.bitField0_ & 4) == 4 ? true : false;
    }

    public final boolean hasIsDetailExpLog() {
        return (this.bitField0_ & 0x40) == 0x40 ? true : false;
    }

    public final boolean hasLastPullTime() {
        return (this.bitField0_ & 8) == 8 ? true : false;
    }

    public final boolean hasMobileModel() {
        return (this.bitField0_ & 2) == 2 ? true : false;
    }

    public final boolean hasNetType() {
        return (this.bitField0_ & 0x20) == 0x20 ? true : false;
    }

    public final boolean hasOperatorType() {
        return (this.bitField0_ & 0x80) == 0x80 ? true : false;
    }

    public final boolean hasRemoteIP() {
        return (this.bitField0_ & 16) == 16 ? true : false;
    }

    /**
     * No fields are checked, so the first call records 1 and every call returns true. Nothing in
     * this class ever stores 0.
     */
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if(initialized != -1) {
            if(initialized == 1) {
                return true;
            }

            return false;
        }

        this.memoizedIsInitialized = 1;
        return true;
    }

    public final MCSProto$Transfer$RequestEntity$Builder newBuilderForType() {
        return MCSProto$Transfer$RequestEntity.newBuilder();
    }

    public final MCSProto$Transfer$RequestEntity$Builder toBuilder() {
        return MCSProto$Transfer$RequestEntity.newBuilder(this);
    }

    /**
     * Hands Java serialization the replacement object supplied by the superclass.
     */
    public final Object writeReplace() throws ObjectStreamException {
        return super.writeReplace();
    }

    /**
     * Writes fields in the same order and under the same bit checks as getSerializedSize, so the
     * bytes written match the stored size.
     */
    public final void writeTo(CodedOutputStream output) throws IOException {
        int expLogIndex = 0;
        // Computes and stores sizes, including each nested message's size, before any bytes are
        // written. The return value is not needed here.
        this.getSerializedSize();
        if((this.bitField0_ & 1) == 1) {
            output.writeBytes(1, this.getDeviceIdBytes());
        }

        if((this.bitField0_ & 2) == 2) {
            output.writeBytes(2, this.getMobileModelBytes());
        }

        if((this.bitField0_ & 4) == 4) {
            output.writeEnum(3, this.failReson_.getNumber());
        }

        if((this.bitField0_ & 8) == 8) {
            output.writeBytes(4, this.getLastPullTimeBytes());
        }

        int index;
        for(index = 0; index < this.statisticsEntities_.size(); ++index) {
            output.writeMessage(5, ((MessageLite)this.statisticsEntities_.get(index)));
        }

        if((this.bitField0_ & 16) == 16) {
            output.writeBytes(6, this.getRemoteIPBytes());
        }

        if((this.bitField0_ & 0x20) == 0x20) {
            output.writeBytes(7, this.getNetTypeBytes());
        }

        for(index = 0; index < this.appInfoEntities_.size(); ++index) {
            output.writeMessage(8, ((MessageLite)this.appInfoEntities_.get(index)));
        }

        if((this.bitField0_ & 0x40) == 0x40) {
            output.writeBool(9, this.isDetailExpLog_);
        }

        // Field 10 entries are written in list order, using the counter declared at the top.
        while(expLogIndex < this.expLogEntities_.size()) {
            output.writeMessage(10, ((MessageLite)this.expLogEntities_.get(expLogIndex)));
            ++expLogIndex;
        }

        // The operator enum is written as its number whenever its bit is set, even if it equals
        // MOBILE_OPERATOR.
        if((this.bitField0_ & 0x80) == 0x80) {
            output.writeEnum(11, this.operatorType_.getNumber());
        }
    }
}
