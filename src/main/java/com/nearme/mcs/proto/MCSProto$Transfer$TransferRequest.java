/*
 * Wraps a header and a request entity as an immutable lite protobuf message, converting them to
 * and from the wire format. The stream constructor reads nested messages for fields 1 and 2,
 * merging repeated occurrences, and records their presence in bitField0_. isInitialized requires
 * the header to be present and itself initialized. getSerializedSize caches the encoded length
 * that writeTo depends on before writing the two fields in order.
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

public final class MCSProto$Transfer$TransferRequest extends GeneratedMessageLite
  implements MCSProto$Transfer$TransferRequestOrBuilder
{
  public static final int REQUESTENTITY_FIELD_NUMBER = 2;
  public static final int REQUESTHEADER_FIELD_NUMBER = 1;
  private static final long serialVersionUID = 0L;
  public static Parser<MCSProto$Transfer$TransferRequest> PARSER = new TransferRequestParser();
  private static final MCSProto$Transfer$TransferRequest defaultInstance;
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  /**
   * Never null after construction: it defaults to the entity's shared default instance, and
   * hasRequestEntity tells whether the field was actually set.
   */
  MCSProto$Transfer$RequestEntity requestEntity_;
  /**
   * Bit 0x1 marks that the header is present and bit 0x2 that the entity is present.
   */
  int bitField0_;
  MCSProto$Transfer$Header requestHeader_;

  MCSProto$Transfer$TransferRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    // Loop-exit flag, set on end of input or on an end-group tag.
    boolean bool = false;
    try
    {
      while (!bool)
      {
        int i = input.readTag();
        if (i != 0)
        {
          // Tag 10 is field 1 with wire type 2, a length-delimited nested Header.
          if (i == 10)
          {
            MCSProto$Transfer$Header$Builder headerBuilder = null;
            // When the header was already seen, the new occurrence is merged into the old one
            // instead of replacing it; with two header chunks, fields set in the second overlay
            // those of the first.
            if ((0x1 & this.bitField0_) == 1)
              headerBuilder = this.requestHeader_.toBuilder();
            MCSProto$Transfer$Header header = (MCSProto$Transfer$Header)input.readMessage(MCSProto$Transfer$Header.PARSER, extensionRegistry);
            this.requestHeader_ = header;
            if (headerBuilder != null)
            {
              headerBuilder.mergeFrom(header);
              // buildPartial skips the initialization check, so a merged header missing required
              // fields does not abort parsing here.
              this.requestHeader_ = headerBuilder.buildPartial();
            }
            this.bitField0_ = (0x1 | this.bitField0_);
          }
          else if (i == 18)
          {
            // Tag 18 is field 2, the nested RequestEntity, parsed under the same merge rule as the
            // header.
            MCSProto$Transfer$RequestEntity$Builder entityBuilder = null;
            if ((0x2 & this.bitField0_) == 2)
              entityBuilder = this.requestEntity_.toBuilder();
            MCSProto$Transfer$RequestEntity requestEntity = (MCSProto$Transfer$RequestEntity)input.readMessage(MCSProto$Transfer$RequestEntity.PARSER, extensionRegistry);
            this.requestEntity_ = requestEntity;
            if (entityBuilder != null)
            {
              entityBuilder.mergeFrom(requestEntity);
              this.requestEntity_ = entityBuilder.buildPartial();
            }
            this.bitField0_ = (0x2 | this.bitField0_);
          }
          else if (!parseUnknownField(input, extensionRegistry, i))
          {
            // A false result from parseUnknownField means an end-group tag, which ends this
            // message.
            bool = true;
          }
        }
        else
        {
          bool = true;
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partially parsed message to the exception before rethrowing.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // With no repeated fields to freeze, only the extensions are made immutable.
      makeExtensionsImmutable();
    }
  }

  MCSProto$Transfer$TransferRequest(GeneratedMessageLite.Builder builder)
  {
    super(builder);
  }

  private MCSProto$Transfer$TransferRequest(boolean noInit)
  {
  }

  public static MCSProto$Transfer$TransferRequest getDefaultInstance()
  {
    return defaultInstance;
  }

  private void initFields()
  {
    // Both fields start as shared default instances, so the getters never return null even when
    // the has methods report false.
    this.requestHeader_ = MCSProto$Transfer$Header.getDefaultInstance();
    this.requestEntity_ = MCSProto$Transfer$RequestEntity.getDefaultInstance();
  }

  public static MCSProto$Transfer$TransferRequest$Builder newBuilder()
  {
    return MCSProto$Transfer$TransferRequest$Builder.create();
  }

  public static MCSProto$Transfer$TransferRequest$Builder newBuilder(MCSProto$Transfer$TransferRequest request)
  {
    return newBuilder().mergeFrom(request);
  }

  public static MCSProto$Transfer$TransferRequest parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseDelimitedFrom(input);
  }

  public static MCSProto$Transfer$TransferRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(data);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(data, extensionRegistry);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(input);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(input, extensionRegistry);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(input);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(input, extensionRegistry);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(data);
  }

  public static MCSProto$Transfer$TransferRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferRequest)PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public final MCSProto$Transfer$TransferRequest getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public final Parser<MCSProto$Transfer$TransferRequest> getParserForType()
  {
    return PARSER;
  }

  @Override
  public final MCSProto$Transfer$RequestEntity getRequestEntity()
  {
    return this.requestEntity_;
  }

  @Override
  public final MCSProto$Transfer$Header getRequestHeader()
  {
    return this.requestHeader_;
  }

  @Override
  public final int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    int j = 0;
    // computeMessageSize counts the tag, the length prefix and the nested size; absent fields add
    // nothing, so an empty request encodes to 0 bytes.
    if ((0x1 & this.bitField0_) == 1)
      j = 0 + CodedOutputStream.computeMessageSize(1, this.requestHeader_);
    if ((0x2 & this.bitField0_) == 2)
      j += CodedOutputStream.computeMessageSize(2, this.requestEntity_);
    this.memoizedSerializedSize = j;
    return j;
  }

  @Override
  public final boolean hasRequestEntity()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  @Override
  public final boolean hasRequestHeader()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public final boolean isInitialized()
  {
    byte b = this.memoizedIsInitialized;
    if (b != -1)
    {
      if (b == 1)
        return true;
    }
    else
    {
      // The header is required: when it is missing, 0 is cached and false is returned.
      if (!hasRequestHeader())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      // The header must also be fully initialized; the entity is not checked at all.
      if (!getRequestHeader().isInitialized())
      {
        this.memoizedIsInitialized = 0;
        return false;
      }
      this.memoizedIsInitialized = 1;
      return true;
    }
    return false;
  }

  @Override
  public final MCSProto$Transfer$TransferRequest$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public final MCSProto$Transfer$TransferRequest$Builder toBuilder()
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
    // Fills the size cache first, since writeMessage needs each nested length to write its prefix.
    getSerializedSize();
    if ((0x1 & this.bitField0_) == 1)
      output.writeMessage(1, this.requestHeader_);
    if ((0x2 & this.bitField0_) == 2)
      output.writeMessage(2, this.requestEntity_);
  }

  static
  {
    // The default instance is built through the private constructor; initFields then points both
    // fields at their defaults, with bitField0_ left at 0.
    MCSProto$Transfer$TransferRequest request = new MCSProto$Transfer$TransferRequest(true);
    defaultInstance = request;
    request.initFields();
  }
}
