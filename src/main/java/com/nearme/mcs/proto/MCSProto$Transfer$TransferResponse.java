/*
 * Holds a protobuf-lite message with two optional submessage fields: a Header (field 1) and a
 * ResponseEntity (field 2). The parsing constructor reads tags until the input ends. When a field
 * occurs more than once, it merges the repeats into one value and records presence in bitField0_.
 * The has* methods, writeTo and getSerializedSize all test those same presence bits. isInitialized
 * and getSerializedSize cache their results in memo fields. The static block creates PARSER and
 * then a default instance whose fields are the submessages' default instances.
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

public final class MCSProto$Transfer$TransferResponse extends GeneratedMessageLite
  implements MCSProto$Transfer$TransferResponseOrBuilder
{
  /**
   * Bit 0x1 marks responseHeader as present and 0x2 marks responseEntity; a field whose bit is
   * clear is neither reported by has* nor written, even though it holds a default instance.
   */
  int bitField0_;
  public static final int RESPONSEHEADER_FIELD_NUMBER = 1;
  MCSProto$Transfer$Header responseHeader_;
  public static final int RESPONSEENTITY_FIELD_NUMBER = 2;
  MCSProto$Transfer$ResponseEntity responseEntity_;
  /**
   * -1 means not yet computed, 0 means false and 1 means true; only isInitialized sets it.
   */
  private byte memoizedIsInitialized = -1;
  /**
   * -1 means not yet computed; getSerializedSize fills it, and nothing in this class resets it.
   */
  private int memoizedSerializedSize = -1;
  private static final MCSProto$Transfer$TransferResponse defaultInstance;
  /**
   * Public and non-final; the static block assigns it before defaultInstance is built.
   */
  public static Parser PARSER;
  private static final long serialVersionUID = 0L;

  MCSProto$Transfer$TransferResponse(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    // Defaults are set first, so a field absent from the input reads back as its type's default
    // instance rather than null.
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        // A tag is (field number << 3) | wire type: 10 = (1<<3)|2 and 18 = (2<<3)|2, both
        // length-delimited submessages.
        int tag = input.readTag();
        if (tag == 0) {
          done = true;
        } else {
          switch (tag)
          {
          default:
            // Tags other than 10 and 18 go to parseUnknownField; a false result ends the loop just
            // as tag 0 does.
            if (!parseUnknownField(input, extensionRegistry, tag)) {
              done = true;
            }
            break;
          // field 1: responseHeader, merged into any header already read
          case 10:
          {
            MCSProto$Transfer$Header$Builder subBuilder = null;
            // If field 1 was already read, the earlier value becomes a builder, so a second
            // occurrence is merged into it instead of replacing it; buildPartial avoids failing on
            // missing required subfields.
            if ((this.bitField0_ & 0x1) == 1) {
              subBuilder = this.responseHeader_.toBuilder();
            }
            this.responseHeader_ = ((MCSProto$Transfer$Header)input.readMessage(MCSProto$Transfer$Header.PARSER, extensionRegistry));
            if (subBuilder != null)
            {
              subBuilder.mergeFrom(this.responseHeader_);
              this.responseHeader_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 1;
            break;
          }
          // field 2: responseEntity, merged into any entity already read
          case 18:
          {
            MCSProto$Transfer$ResponseEntity$Builder subBuilder = null;
            // Same merge rule as the header, applied to repeated occurrences of field 2.
            if ((this.bitField0_ & 0x2) == 2) {
              subBuilder = this.responseEntity_.toBuilder();
            }
            this.responseEntity_ = ((MCSProto$Transfer$ResponseEntity)input.readMessage(MCSProto$Transfer$ResponseEntity.PARSER, extensionRegistry));
            if (subBuilder != null)
            {
              subBuilder.mergeFrom(this.responseEntity_);
              this.responseEntity_ = subBuilder.buildPartial();
            }
            this.bitField0_ |= 2;
            break;
          }
          }
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      // Attaches the partly parsed message to the exception, so callers can inspect what was read
      // before the error.
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      // Any other I/O failure is rewrapped as InvalidProtocolBufferException, keeping the partial
      // message.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      // Runs on both success and failure, so even a partly parsed message is finished off the same
      // way.
      makeExtensionsImmutable();
    }
  }
  
  MCSProto$Transfer$TransferResponse(GeneratedMessageLite.Builder builder)
  {
    super(builder);
  }
  
  /**
   * Used only for defaultInstance; its fields stay null until the static block calls initFields.
   */
  private MCSProto$Transfer$TransferResponse(boolean noInit) {}
  
  @Override
  public final boolean hasResponseHeader()
  {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  @Override
  public final MCSProto$Transfer$Header getResponseHeader()
  {
    // In parsed and default instances this returns the default Header when field 1 was absent, so
    // only hasResponseHeader tells absence apart.
    return this.responseHeader_;
  }
  
  @Override
  public final boolean hasResponseEntity()
  {
    return (this.bitField0_ & 0x2) == 2;
  }
  
  @Override
  public final MCSProto$Transfer$ResponseEntity getResponseEntity()
  {
    return this.responseEntity_;
  }
  
  @Override
  public final boolean isInitialized()
  {
    // The result is computed once and then served from memoizedIsInitialized.
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }
    // The header is required, and the entity is optional; for example, an initialized header with
    // no entity gives true, while an entity that is present but not initialized gives false.
    if (!hasResponseHeader())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if (!getResponseHeader().isInitialized())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    if ((hasResponseEntity()) && 
      (!getResponseEntity().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public final void writeTo(CodedOutputStream output)
    throws IOException
  {
    // Computes and caches this message's size and, through computeMessageSize, each present
    // submessage's size before anything is written.
    getSerializedSize();
    // Fields are written in field-number order, and only when their presence bit is set.
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeMessage(1, this.responseHeader_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      output.writeMessage(2, this.responseEntity_);
    }
  }
  
  @Override
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      // computeMessageSize counts the tag, the length prefix and the submessage body.
      size += CodedOutputStream.computeMessageSize(1, this.responseHeader_);
    }
    if ((this.bitField0_ & 0x2) == 2) {
      size += CodedOutputStream.computeMessageSize(2, this.responseEntity_);
    }
    this.memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  /**
   * Each parseFrom and parseDelimitedFrom overload delegates to PARSER and casts the result.
   */
  public static MCSProto$Transfer$TransferResponse parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(data);
  }
  
  public static MCSProto$Transfer$TransferResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static MCSProto$Transfer$TransferResponse parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(data);
  }
  
  public static MCSProto$Transfer$TransferResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(data, extensionRegistry);
  }
  
  public static MCSProto$Transfer$TransferResponse parseFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(input);
  }
  
  public static MCSProto$Transfer$TransferResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(input, extensionRegistry);
  }
  
  /**
   * Expects a varint length prefix before the message bytes, so several messages can share one
   * stream.
   */
  public static MCSProto$Transfer$TransferResponse parseDelimitedFrom(InputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseDelimitedFrom(input);
  }
  
  public static MCSProto$Transfer$TransferResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  
  public static MCSProto$Transfer$TransferResponse parseFrom(CodedInputStream input)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(input);
  }
  
  public static MCSProto$Transfer$TransferResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$TransferResponse)PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static MCSProto$Transfer$TransferResponse getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public final MCSProto$Transfer$TransferResponse getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public static MCSProto$Transfer$TransferResponse$Builder newBuilder()
  {
    return MCSProto$Transfer$TransferResponse$Builder.create();
  }
  
  @Override
  public final MCSProto$Transfer$TransferResponse$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public static MCSProto$Transfer$TransferResponse$Builder newBuilder(MCSProto$Transfer$TransferResponse prototype)
  {
    // Builds a copy by merging the prototype's set fields into a fresh builder.
    return newBuilder().mergeFrom(prototype);
  }
  
  @Override
  public final MCSProto$Transfer$TransferResponse$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  @Override
  public final Parser getParserForType()
  {
    return PARSER;
  }
  
  private void initFields()
  {
    // Both submessages start as their defaults; the parsing constructor and the static block call
    // this.
    this.responseHeader_ = MCSProto$Transfer$Header.getDefaultInstance();
    this.responseEntity_ = MCSProto$Transfer$ResponseEntity.getDefaultInstance();
  }
  
  static
  {
    // PARSER is assigned before defaultInstance is created and given its defaults.
    PARSER = new TransferResponseParser();
    defaultInstance = new MCSProto$Transfer$TransferResponse(true);
    defaultInstance.initFields();
  }
}
