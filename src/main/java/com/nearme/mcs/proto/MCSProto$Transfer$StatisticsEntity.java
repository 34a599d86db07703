/*
 * Holds a message id and a list of status values as an immutable lite protobuf message, converting
 * them to and from the wire format. The stream constructor reads tags until readTag returns 0 or
 * parseUnknownField returns false, filling msgId_ and msgStatusList_ and setting bit 0x1 of
 * bitField0_ when the id appears. After parsing, the list is frozen. getSerializedSize computes
 * and caches the encoded length, and writeTo emits field 1 and then each status under field 2.
 * Instances come from PARSER, the builders, or the shared default instance built in the static
 * block.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MCSProto$Transfer$StatisticsEntity extends GeneratedMessageLite
  implements MCSProto$Transfer$StatisticsEntityOrBuilder
{
  public static final int MSGID_FIELD_NUMBER = 1;
  public static final int MSGSTATUSLIST_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  /**
   * Every static parseFrom and parseDelimitedFrom overload, as well as getParserForType, goes
   * through this parser.
   */
  public static Parser<MCSProto$Transfer$StatisticsEntity> PARSER = new StatisticsEntityParser();
  private static final MCSProto$Transfer$StatisticsEntity defaultInstance;
  /**
   * Three states: -1 means not yet checked, 1 means initialized and 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * Stays -1 until getSerializedSize first runs; after that, the cached value is returned without
   * recounting.
   */
  private int memoizedSerializedSize = -1;
  List<MCSProto$Transfer$StatisticsEntity$MsgStatus> msgStatusList_;
  /**
   * Bit 0x1 records that msgId was present. hasMsgId, getSerializedSize and writeTo all test this
   * bit, so an empty-string id counts as present only when the bit is set.
   */
  int bitField0_;
  /**
   * Holds either a String or a ByteString; getMsgId and getMsgIdBytes swap the stored form on
   * demand.
   */
  Object msgId_;

  MCSProto$Transfer$StatisticsEntity(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // Runs before reading, so fields absent from the input keep the defaults "" and the shared
    // empty list.
    initFields();
    // i is the loop-exit flag; bit 0x2 of j marks that msgStatusList_ has been replaced by a local
    // mutable ArrayList.
    int i = 0;
    int j = 0;
    try
    {
      while (i == 0)
      {
        int k = input.readTag();
        if (k != 0)
        {
          // Tag 10 is field 1 (1 << 3) with wire type 2, i.e. length-delimited bytes.
          if (k == 10)
          {
            this.bitField0_ |= 1;
            // Kept as raw bytes; UTF-8 decoding is deferred until getMsgId is called.
            this.msgId_ = input.readBytes();
          }
          else if (k == 16)
          {
            // Tag 16 is field 2 with wire type 0, a single unpacked varint; when valueOf yields
            // null, the value is dropped rather than stored.
            MCSProto$Transfer$StatisticsEntity$MsgStatus msgStatus = MCSProto$Transfer$StatisticsEntity$MsgStatus.valueOf(input.readEnum());
            if (msgStatus != null)
            {
              // The first value swaps the shared empty list for a fresh ArrayList; later values,
              // such as a second and a third status, are appended to that same list.
              if ((j & 0x2) != 2)
              {
                this.msgStatusList_ = new ArrayList();
                j |= 2;
              }
              this.msgStatusList_.add(msgStatus);
            }
          }
          else if (k == 18)
          {
            // packed encoding of the repeated enum field
            int limit = input.pushLimit(input.readRawVarint32());
            // Decodes enums until the pushed length is used up; a length of 3 holding three
            // one-byte varints yields three entries.
            while (input.getBytesUntilLimit() > 0)
            {
              MCSProto$Transfer$StatisticsEntity$MsgStatus msgStatus = MCSProto$Transfer$StatisticsEntity$MsgStatus.valueOf(input.readEnum());
              if (msgStatus != null)
              {
                if ((j & 0x2) != 2)
                {
                  this.msgStatusList_ = new ArrayList();
                  j |= 2;
                }
                this.msgStatusList_.add(msgStatus);
              }
            }
            // Restores the enclosing limit so that tags after the packed block are read normally.
            input.popLimit(limit);
          }
          else if (!parseUnknownField(input, extensionRegistry, k))
          {
            // A false result from parseUnknownField means an end-group tag was met, so this
            // message ends here.
            i = 1;
          }
        }
        else
        {
          // A tag of 0 marks the end of the input.
          i = 1;
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches whatever was parsed so far to the exception before rethrowing.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Only a list that was replaced during parsing is wrapped; otherwise the immutable empty
      // default stays in place.
      if ((j & 0x2) == 2)
        this.msgStatusList_ = Collections.unmodifiableList(this.msgStatusList_);
      makeExtensionsImmutable();
    }
  }

  MCSProto$Transfer$StatisticsEntity(GeneratedMessageLite.Builder builder)
  {
    super(builder);
  }

  private MCSProto$Transfer$StatisticsEntity(boolean noInit)
  {
  }

  public static MCSProto$Transfer$StatisticsEntity getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    this.msgId_ = "";
    this.msgStatusList_ = Collections.emptyList();
  }

  public static MCSProto$Transfer$StatisticsEntity$Builder newBuilder()
  {
    return MCSProto$Transfer$StatisticsEntity$Builder.create();
  }

  public static MCSProto$Transfer$StatisticsEntity$Builder newBuilder(MCSProto$Transfer$StatisticsEntity entity)
  {
    return newBuilder().mergeFrom(entity);
  }

  public static MCSProto$Transfer$StatisticsEntity parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseDelimitedFrom(input);
  }

  public static MCSProto$Transfer$StatisticsEntity parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(data);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(data, extensionRegistry);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(input);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(input, extensionRegistry);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(input);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(input, extensionRegistry);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(data);
  }

  public static MCSProto$Transfer$StatisticsEntity parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$StatisticsEntity)PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public final MCSProto$Transfer$StatisticsEntity getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public final String getMsgId()
  {
    // Decodes the bytes each call and caches the String only when they are valid UTF-8, so
    // malformed bytes stay intact for getMsgIdBytes and re-serialization.
    Object ref = this.msgId_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (bytes.isValidUtf8())
      this.msgId_ = str;
    return str;
  }

  @Override
  public final ByteString getMsgIdBytes()
  {
    Object ref = this.msgId_;
    if ((ref instanceof String))
    {
      // Caches the encoded form, so later size and write calls reuse it instead of encoding again.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.msgId_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public final MCSProto$Transfer$StatisticsEntity$MsgStatus getMsgStatusList(int index)
  {
    // An index outside 0..count-1 throws from the underlying List.
    return (MCSProto$Transfer$StatisticsEntity$MsgStatus)this.msgStatusList_.get(index);
  }

  @Override
  public final int getMsgStatusListCount()
  {
    return this.msgStatusList_.size();
  }

  @Override
  public final List<MCSProto$Transfer$StatisticsEntity$MsgStatus> getMsgStatusListList()
  {
    return this.msgStatusList_;
  }

  @Override
  public final Parser<MCSProto$Transfer$StatisticsEntity> getParserForType()
  {
    return PARSER;
  }

  @Override
  public final int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    if ((0x1 & this.bitField0_) == 1)
      j = 0 + CodedOutputStream.computeBytesSize(1, getMsgIdBytes());
    int k = 0;
    for (int m = 0; m < this.msgStatusList_.size(); m++)
      k += CodedOutputStream.computeEnumSizeNoTag(((MCSProto$Transfer$StatisticsEntity$MsgStatus)this.msgStatusList_.get(m)).getNumber());
    // Every element carries its own one-byte tag 16. For example, msgId "ab" (1+1+2 = 4) plus
    // statuses numbered 1 and 2 (2 value bytes plus 2 tag bytes) gives 8.
    int n = j + k + 1 * this.msgStatusList_.size();
    this.memoizedSerializedSize = n;
    return n;
  }

  @Override
  public final boolean hasMsgId()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public final boolean isInitialized()
  {
    int i = this.memoizedIsInitialized;
    if (i != -1)
    {
      if (i == 1)
        return true;
    }
    else
    {
      // There are no required fields, so the first check always records 1 and returns true.
      this.memoizedIsInitialized = 1;
      return true;
    }
    return false;
  }

  @Override
  public final MCSProto$Transfer$StatisticsEntity$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public final MCSProto$Transfer$StatisticsEntity$Builder toBuilder()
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
    // Fills the size cache before any bytes are written.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.writeBytes(1, getMsgIdBytes());
    for (int i = 0; i < this.msgStatusList_.size(); i++)
      output.writeEnum(2, ((MCSProto$Transfer$StatisticsEntity$MsgStatus)this.msgStatusList_.get(i)).getNumber());
  }

  static
  {
    // The private constructor leaves the message fields unset; initFields then supplies "" and the
    // empty list, and bitField0_ stays 0, so hasMsgId is false on the default.
    MCSProto$Transfer$StatisticsEntity entity = new MCSProto$Transfer$StatisticsEntity(true);
    defaultInstance = entity;
    entity.initFields();
  }
}
