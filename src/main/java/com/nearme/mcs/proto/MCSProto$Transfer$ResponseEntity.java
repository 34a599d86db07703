/*
 * Holds one immutable response message of ten fields, decoded from and encoded to the protobuf
 * wire format. The stream constructor reads tags until the input ends. It stores each scalar and
 * sets its presence bit in bitField0_, and it gathers the two repeated message fields into lists
 * that are sealed as unmodifiable when parsing ends. The static parse methods all hand off to
 * PARSER, while builders come from the Builder class through newBuilder and toBuilder.
 * getSerializedSize and writeTo walk the same fields in field-number order and emit a scalar only
 * when its presence bit is set, and the size is cached after the first computation.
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

public final class MCSProto$Transfer$ResponseEntity extends GeneratedMessageLite
  implements MCSProto$Transfer$ResponseEntityOrBuilder
{
  public static final int HOLIDAYS_FIELD_NUMBER = 7;
  public static final int MESSAGEENTITIES_FIELD_NUMBER = 6;
  public static final int NEEDNEXTTIMES_FIELD_NUMBER = 2;
  public static final int NEEDREPORTEXPLOG_FIELD_NUMBER = 10;
  public static final int PINGMAXTIMES_FIELD_NUMBER = 8;
  public static final int PINGPERIOD_FIELD_NUMBER = 9;
  public static final int PULLMSGDELAYHOUR_FIELD_NUMBER = 4;
  public static final int PULLSTATEGYDELAYDAYS_FIELD_NUMBER = 3;
  public static final int PULLTIME_FIELD_NUMBER = 5;
  public static final int RESULTCODE_FIELD_NUMBER = 1;
  private static final long serialVersionUID = 0L;
  /**
   * Shared parser used by every static parseFrom and parseDelimitedFrom overload and returned by
   * getParserForType.
   */
  public static Parser PARSER = new ResponseEntityParser();
  /**
   * Singleton holding only the initFields defaults with no presence bits set; it is built in the
   * static block through the private boolean constructor.
   */
  private static final MCSProto$Transfer$ResponseEntity defaultInstance;
  /**
   * Cached isInitialized result: -1 means not yet computed, 0 means false and 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Cached getSerializedSize result, -1 until first computed; caching holds because no shown
   * method changes a field's value after construction.
   */
  private int memoizedSerializedSize = -1;
  /**
   * Presence bits for the eight singular fields: 0x1 resultCode, 0x2 needNextTimes, 0x4
   * pullStategyDelayDays, 0x8 pullMsgDelayHour, 0x10 pullTime, 0x20 pingMaxTimes, 0x40 pingPeriod,
   * 0x80 needReportExpLog; the repeated fields have no bit here.
   */
  int bitField0_;
  boolean needReportExpLog_;
  int pingPeriod_;
  int pingMaxTimes_;
  List holidays_;
  List messageEntities_;
  /**
   * Holds either a String or a ByteString; the two pullTime getters swap the stored form and cache
   * the one they produce.
   */
  Object pullTime_;
  int pullMsgDelayHour_;
  int pullStategyDelayDays_;
  boolean needNextTimes_;
  int resultCode_;

  static
  {
    // The boolean constructor runs no field setup, so initFields must be called here to give the
    // default instance its defaults.
    MCSProto$Transfer$ResponseEntity localResponseEntity = new MCSProto$Transfer$ResponseEntity(true);
    defaultInstance = localResponseEntity;
    localResponseEntity.initFields();
  }

  MCSProto$Transfer$ResponseEntity(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    // Defaults are set first, so fields absent from the input keep the initFields values and their
    // presence bits stay clear.
    initFields();
    boolean done = false;
    // Bits of the repeated fields that were replaced by mutable lists while parsing
    int mutableBits = 0;
    try
    {
      while (!done)
      {
        // A tag is the field number shifted left three bits plus the wire type, e.g. 42 = 5<<3 | 2
        // for length-delimited field 5 and 80 = 10<<3 | 0 for varint field 10; readTag returns 0
        // at end of input.
        int tag = paramCodedInputStream.readTag();
        List list;
        switch (tag)
        {
        default:
          // Unrecognised tags are skipped by parseUnknownField, which returns false on an
          // end-group tag; that also ends this message.
          if (!parseUnknownField(paramCodedInputStream, paramExtensionRegistryLite, tag))
            done = true;
          break;
        case 0:
          done = true;
          break;
        case 8:
          this.bitField0_ |= 1;
          this.resultCode_ = paramCodedInputStream.readInt32();
          break;
        case 16:
          this.bitField0_ |= 2;
          this.needNextTimes_ = paramCodedInputStream.readBool();
          break;
        case 24:
          this.bitField0_ |= 4;
          this.pullStategyDelayDays_ = paramCodedInputStream.readInt32();
          break;
        case 32:
          this.bitField0_ |= 8;
          this.pullMsgDelayHour_ = paramCodedInputStream.readInt32();
          break;
        case 42:
          this.bitField0_ |= 16;
          this.pullTime_ = paramCodedInputStream.readBytes();
          break;
        case 50:
          // The first element replaces the immutable empty list from initFields with a fresh
          // ArrayList; later elements of field 6 append to it in wire order.
          if ((mutableBits & 0x20) != 32)
          {
            this.messageEntities_ = new ArrayList();
            mutableBits |= 32;
          }
          list = this.messageEntities_;
          list.add(paramCodedInputStream.readMessage(MCSProto$Transfer$MessageEntity.PARSER, paramExtensionRegistryLite));
          break;
        case 58:
          if ((mutableBits & 0x40) != 64)
          {
            this.holidays_ = new ArrayList();
            mutableBits |= 64;
          }
          list = this.holidays_;
          list.add(paramCodedInputStream.readMessage(MCSProto$Transfer$Holiday.PARSER, paramExtensionRegistryLite));
          break;
        case 64:
          this.bitField0_ |= 32;
          this.pingMaxTimes_ = paramCodedInputStream.readInt32();
          break;
        case 72:
          this.bitField0_ |= 64;
          this.pingPeriod_ = paramCodedInputStream.readInt32();
          break;
        case 80:
          this.bitField0_ |= 128;
          this.needReportExpLog_ = paramCodedInputStream.readBool();
          break;
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly filled message to the exception so callers can see what was read
      // before the error.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Other I/O failures are rewrapped as InvalidProtocolBufferException that also carries the
      // partial message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs even on failure, so both lists are read-only once the constructor exits. Here 0x20
      // and 0x40 are mutableBits for the lists, not the bitField0_ ping bits. Lists never touched
      // are still the shared empty list and need no wrapping.
      if ((mutableBits & 0x20) == 32)
        this.messageEntities_ = Collections.unmodifiableList(this.messageEntities_);
      if ((mutableBits & 0x40) == 64)
        this.holidays_ = Collections.unmodifiableList(this.holidays_);
      makeExtensionsImmutable();
    }
  }

  MCSProto$Transfer$ResponseEntity(GeneratedMessageLite.Builder paramBuilder)
  {
    super(paramBuilder);
  }

  /**
   * Used only by the static block to build defaultInstance; it leaves every field at its Java zero
   * value until initFields runs.
   */
  private MCSProto$Transfer$ResponseEntity(boolean paramBoolean)
  {
  }

  public static MCSProto$Transfer$ResponseEntity getDefaultInstance()
  {
    return defaultInstance;
  }

  /**
   * These are the values the getters return when a field is absent, e.g. getPingPeriod gives 60
   * and getNeedNextTimes gives true with no presence bit set.
   */
  private void initFields()
  {
    this.resultCode_ = 0;
    this.needNextTimes_ = true;
    this.pullStategyDelayDays_ = 7;
    this.pullMsgDelayHour_ = 6;
    this.pullTime_ = "";
    this.messageEntities_ = Collections.emptyList();
    this.holidays_ = Collections.emptyList();
    this.pingMaxTimes_ = 3;
    this.pingPeriod_ = 60;
    this.needReportExpLog_ = false;
  }

  public static MCSProto$Transfer$ResponseEntity$Builder newBuilder()
  {
    return MCSProto$Transfer$ResponseEntity$Builder.create();
  }

  /**
   * Starts a builder from the defaults and merges every set field of the given message into it.
   */
  public static MCSProto$Transfer$ResponseEntity$Builder newBuilder(MCSProto$Transfer$ResponseEntity paramResponseEntity)
  {
    return newBuilder().mergeFrom(paramResponseEntity);
  }

  public static MCSProto$Transfer$ResponseEntity parseDelimitedFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseDelimitedFrom(paramInputStream);
  }

  public static MCSProto$Transfer$ResponseEntity parseDelimitedFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseDelimitedFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(ByteString paramByteString)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramByteString);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(ByteString paramByteString, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramByteString, paramExtensionRegistryLite);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(CodedInputStream paramCodedInputStream)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramCodedInputStream);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(CodedInputStream paramCodedInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramCodedInputStream, paramExtensionRegistryLite);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(InputStream paramInputStream)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramInputStream);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(InputStream paramInputStream, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramInputStream, paramExtensionRegistryLite);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(byte[] paramArrayOfByte)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramArrayOfByte);
  }

  public static MCSProto$Transfer$ResponseEntity parseFrom(byte[] paramArrayOfByte, ExtensionRegistryLite paramExtensionRegistryLite)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$ResponseEntity)PARSER.parseFrom(paramArrayOfByte, paramExtensionRegistryLite);
  }

  @Override
  public final MCSProto$Transfer$ResponseEntity getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public final MCSProto$Transfer$Holiday getHolidays(int index)
  {
    return (MCSProto$Transfer$Holiday)this.holidays_.get(index);
  }

  @Override
  public final int getHolidaysCount()
  {
    return this.holidays_.size();
  }

  @Override
  public final List getHolidaysList()
  {
    return this.holidays_;
  }

  /**
   * Returns the same element as getHolidays, typed as the read-only interface.
   */
  public final MCSProto$Transfer$HolidayOrBuilder getHolidaysOrBuilder(int index)
  {
    return (MCSProto$Transfer$HolidayOrBuilder)this.holidays_.get(index);
  }

  public final List getHolidaysOrBuilderList()
  {
    return this.holidays_;
  }

  @Override
  public final MCSProto$Transfer$MessageEntity getMessageEntities(int index)
  {
    return (MCSProto$Transfer$MessageEntity)this.messageEntities_.get(index);
  }

  @Override
  public final int getMessageEntitiesCount()
  {
    return this.messageEntities_.size();
  }

  @Override
  public final List getMessageEntitiesList()
  {
    return this.messageEntities_;
  }

  public final MCSProto$Transfer$MessageEntityOrBuilder getMessageEntitiesOrBuilder(int index)
  {
    return (MCSProto$Transfer$MessageEntityOrBuilder)this.messageEntities_.get(index);
  }

  public final List getMessageEntitiesOrBuilderList()
  {
    return this.messageEntities_;
  }

  @Override
  public final boolean getNeedNextTimes()
  {
    return this.needNextTimes_;
  }

  @Override
  public final boolean getNeedReportExpLog()
  {
    return this.needReportExpLog_;
  }

  @Override
  public final Parser getParserForType()
  {
    return PARSER;
  }

  @Override
  public final int getPingMaxTimes()
  {
    return this.pingMaxTimes_;
  }

  @Override
  public final int getPingPeriod()
  {
    return this.pingPeriod_;
  }

  @Override
  public final int getPullMsgDelayHour()
  {
    return this.pullMsgDelayHour_;
  }

  @Override
  public final int getPullStategyDelayDays()
  {
    return this.pullStategyDelayDays_;
  }

  @Override
  public final String getPullTime()
  {
    // pullTime_ holds a ByteString after parsing and a String once it has been decoded.
    Object pullTime = this.pullTime_;
    if ((pullTime instanceof String))
      return (String)pullTime;
    ByteString bytes = (ByteString)pullTime;
    // Invalid byte sequences decode with replacement characters, so the text is returned but the
    // original bytes stay stored for re-encoding.
    String text = bytes.toStringUtf8();
    // Cache the decoded string only when the bytes are valid UTF-8
    if (bytes.isValidUtf8())
      this.pullTime_ = text;
    return text;
  }

  @Override
  public final ByteString getPullTimeBytes()
  {
    Object pullTime = this.pullTime_;
    if ((pullTime instanceof String))
    {
      // Encodes once and stores the bytes, so later calls, getSerializedSize and writeTo reuse
      // them.
      ByteString bytes = ByteString.copyFromUtf8((String)pullTime);
      this.pullTime_ = bytes;
      return bytes;
    }
    return (ByteString)pullTime;
  }

  @Override
  public final int getResultCode()
  {
    return this.resultCode_;
  }

  @Override
  public final int getSerializedSize()
  {
    // Returns the cached size after the first call.
    int size = this.memoizedSerializedSize;
    if (size != -1)
      return size;
    size = 0;
    // Scalars count only when their presence bit is set, even if the value equals a default; e.g.
    // resultCode 0 with bit 0x1 set adds computeInt32Size(1, 0) = 2 bytes, one for tag 8 and one
    // for the varint 0.
    if ((this.bitField0_ & 0x1) == 1)
      size = 0 + CodedOutputStream.computeInt32Size(1, this.resultCode_);
    if ((this.bitField0_ & 0x2) == 2)
      size += CodedOutputStream.computeBoolSize(2, this.needNextTimes_);
    if ((this.bitField0_ & 0x4) == 4)
      size += CodedOutputStream.computeInt32Size(3, this.pullStategyDelayDays_);
    if ((this.bitField0_ & 0x8) == 8)
      size += CodedOutputStream.computeInt32Size(4, this.pullMsgDelayHour_);
    if ((this.bitField0_ & 0x10) == 16)
      size += CodedOutputStream.computeBytesSize(5, getPullTimeBytes());
    // Each repeated element costs its tag, its length prefix and its own serialized size.
    for (int i = 0; i < this.messageEntities_.size(); i++)
      size += CodedOutputStream.computeMessageSize(6, (MessageLite)this.messageEntities_.get(i));
    for (int i = 0; i < this.holidays_.size(); i++)
      size += CodedOutputStream.computeMessageSize(7, (MessageLite)this.holidays_.get(i));
    if ((this.bitField0_ & 0x20) == 32)
      size += CodedOutputStream.computeInt32Size(8, this.pingMaxTimes_);
    if ((this.bitField0_ & 0x40) == 64)
      size += CodedOutputStream.computeInt32Size(9, this.pingPeriod_);
    if ((this.bitField0_ & 0x80) == 128)
      size += CodedOutputStream.computeBoolSize(10, this.needReportExpLog_);
    this.memoizedSerializedSize = size;
    return size;
  }

  @Override
  public final boolean hasNeedNextTimes()
  {
    return (this.bitField0_ & 0x2) == 2;
  }

  @Override
  public final boolean hasNeedReportExpLog()
  {
    return (this.bitField0_ & 0x80) == 128;
  }

  @Override
  public final boolean hasPingMaxTimes()
  {
    return (this.bitField0_ & 0x20) == 32;
  }

  @Override
  public final boolean hasPingPeriod()
  {
    return (this.bitField0_ & 0x40) == 64;
  }

  @Override
  public final boolean hasPullMsgDelayHour()
  {
    return (this.bitField0_ & 0x8) == 8;
  }

  @Override
  public final boolean hasPullStategyDelayDays()
  {
    return (this.bitField0_ & 0x4) == 4;
  }

  @Override
  public final boolean hasPullTime()
  {
    return (this.bitField0_ & 0x10) == 16;
  }

  @Override
  public final boolean hasResultCode()
  {
    return (this.bitField0_ & 0x1) == 1;
  }

  @Override
  public final boolean isInitialized()
  {
    // Memoized result; -1 means not yet checked.
    byte initialized = this.memoizedIsInitialized;
    if (initialized != -1)
      return initialized == 1;
    // resultCode is the only scalar whose absence fails the check.
    if (!hasResultCode())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    // Every message entity must itself be initialized; holiday elements are not checked here.
    for (int i = 0; i < getMessageEntitiesCount(); i++)
    {
      if (!getMessageEntities(i).isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public final MCSProto$Transfer$ResponseEntity$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public final MCSProto$Transfer$ResponseEntity$Builder toBuilder()
  {
    // Returns a builder seeded with this message's fields.
    return newBuilder(this);
  }

  @Override
  public final Object writeReplace()
    throws ObjectStreamException
  {
    // Java serialization delegates to the replacement object from GeneratedMessageLite.
    return super.writeReplace();
  }

  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Computes and caches this message's size before writing; the returned value is not used here.
    getSerializedSize();
    // Field order and presence tests mirror getSerializedSize, so the bytes written match the
    // cached size.
    if ((this.bitField0_ & 0x1) == 1)
      output.writeInt32(1, this.resultCode_);
    if ((this.bitField0_ & 0x2) == 2)
      output.writeBool(2, this.needNextTimes_);
    if ((this.bitField0_ & 0x4) == 4)
      output.writeInt32(3, this.pullStategyDelayDays_);
    if ((this.bitField0_ & 0x8) == 8)
      output.writeInt32(4, this.pullMsgDelayHour_);
    if ((this.bitField0_ & 0x10) == 16)
      output.writeBytes(5, getPullTimeBytes());
    for (int i = 0; i < this.messageEntities_.size(); i++)
      output.writeMessage(6, (MessageLite)this.messageEntities_.get(i));
    for (int i = 0; i < this.holidays_.size(); i++)
      output.writeMessage(7, (MessageLite)this.holidays_.get(i));
    if ((this.bitField0_ & 0x20) == 32)
      output.writeInt32(8, this.pingMaxTimes_);
    if ((this.bitField0_ & 0x40) == 64)
      output.writeInt32(9, this.pingPeriod_);
    if ((this.bitField0_ & 0x80) == 128)
      output.writeBool(10, this.needReportExpLog_);
  }
}
