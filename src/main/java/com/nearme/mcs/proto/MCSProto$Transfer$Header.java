/*
 * Immutable protobuf-lite message for a request header. It holds a required request type, an int32
 * version, a host package name string and an int32 sdk version. The parsing constructor fills it
 * from a CodedInputStream and skips enum numbers that Type does not know; the builder constructor
 * serves the builder path. bitField0_ marks which fields are present, and getSerializedSize and
 * writeTo emit only those fields. isInitialized fails while no request type is present.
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

public final class MCSProto$Transfer$Header extends GeneratedMessageLite
  implements MCSProto$Transfer$HeaderOrBuilder
{
  /**
   * These field numbers must match the parsing switch and writeTo; for example, field 4 as a
   * varint gives tag 32 (4<<3|0).
   */
  public static final int HOSTPKGNAME_FIELD_NUMBER = 3;
  public static final int REQUESTTYPE_FIELD_NUMBER = 1;
  public static final int SDKVERSION_FIELD_NUMBER = 4;
  public static final int VERSION_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  public static Parser PARSER = new HeaderParser();
  /**
   * Built with the no-init constructor; the static block at the end gives it its defaults.
   */
  private static final MCSProto$Transfer$Header defaultInstance = new MCSProto$Transfer$Header(true);
  private byte memoizedIsInitialized;
  private int memoizedSerializedSize;
  /**
   * Presence bits are 0x1 requestType, 0x2 version, 0x4 hostPkgName and 0x8 sdkVersion. They
   * follow the field numbers, not the order of the declarations here.
   */
  int bitField0_;
  /**
   * Holds a String or a ByteString, swapped lazily by its two getters.
   */
  Object hostPkgName_;
  int sdkVersion_;
  MCSProto$Transfer$Header$Type requestType_;
  int version_;

  public static MCSProto$Transfer$Header getDefaultInstance()
  {
    return defaultInstance;
  }

  public static MCSProto$Transfer$Header$Builder newBuilder()
  {
    return MCSProto$Transfer$Header$Builder.create();
  }

  public static MCSProto$Transfer$Header$Builder newBuilder(MCSProto$Transfer$Header pHeader)
  {
    return newBuilder().mergeFrom(pHeader);
  }

  public static MCSProto$Transfer$Header parseDelimitedFrom(InputStream pInputStream)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseDelimitedFrom(pInputStream);
  }

  public static MCSProto$Transfer$Header parseDelimitedFrom(InputStream pInputStream, ExtensionRegistryLite pExtensionRegistryLite)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseDelimitedFrom(pInputStream, pExtensionRegistryLite);
  }

  public static MCSProto$Transfer$Header parseFrom(ByteString pByteString)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pByteString);
  }

  public static MCSProto$Transfer$Header parseFrom(ByteString pByteString, ExtensionRegistryLite pExtensionRegistryLite)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pByteString, pExtensionRegistryLite);
  }

  public static MCSProto$Transfer$Header parseFrom(CodedInputStream pCodedInputStream)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pCodedInputStream);
  }

  public static MCSProto$Transfer$Header parseFrom(CodedInputStream pCodedInputStream, ExtensionRegistryLite pExtensionRegistryLite)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pCodedInputStream, pExtensionRegistryLite);
  }

  public static MCSProto$Transfer$Header parseFrom(InputStream pInputStream)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pInputStream);
  }

  public static MCSProto$Transfer$Header parseFrom(InputStream pInputStream, ExtensionRegistryLite pExtensionRegistryLite)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pInputStream, pExtensionRegistryLite);
  }

  public static MCSProto$Transfer$Header parseFrom(byte[] pData)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pData);
  }

  public static MCSProto$Transfer$Header parseFrom(byte[] pData, ExtensionRegistryLite pExtensionRegistryLite)
          throws InvalidProtocolBufferException
  {
    return (MCSProto$Transfer$Header)PARSER.parseFrom(pData, pExtensionRegistryLite);
  }

  @Override
  public final MCSProto$Transfer$Header getDefaultInstanceForType()
  {
    return defaultInstance;
  }

  @Override
  public final String getHostPkgName()
  {
    // Decodes the bytes on the first call and caches the String only if the bytes are valid UTF-8,
    // so malformed bytes pass through writeTo unchanged.
    Object ref = this.hostPkgName_;
    if ((ref instanceof String))
      return (String)ref;
    ByteString bytes = (ByteString)ref;
    String str = bytes.toStringUtf8();
    if (bytes.isValidUtf8())
      this.hostPkgName_ = str;
    return str;
  }

  @Override
  public final ByteString getHostPkgNameBytes()
  {
    Object ref = this.hostPkgName_;
    if ((ref instanceof String))
    {
      // Caches the UTF-8 encoding so the size computation and writeTo use the same bytes.
      ByteString bytes = ByteString.copyFromUtf8((String)ref);
      this.hostPkgName_ = bytes;
      return bytes;
    }
    return (ByteString)ref;
  }

  @Override
  public final MCSProto$Transfer$Header$Type getRequestType()
  {
    // Returns TYPE_RECESSION_STRATEGY when absent, because initFields sets it; use hasRequestType
    // to tell an absent field from an explicit 0.
    return this.requestType_;
  }

  @Override
  public final int getSdkVersion()
  {
    return this.sdkVersion_;
  }

  @Override
  public final int getVersion()
  {
    return this.version_;
  }

  @Override
  public final boolean hasHostPkgName()
  {
    return (0x4 & this.bitField0_) == 4;
  }

  @Override
  public final boolean hasRequestType()
  {
    return (0x1 & this.bitField0_) == 1;
  }

  @Override
  public final boolean hasSdkVersion()
  {
    return (0x8 & this.bitField0_) == 8;
  }

  @Override
  public final boolean hasVersion()
  {
    return (0x2 & this.bitField0_) == 2;
  }

  private void initFields()
  {
    // Two defaults are not zero: version reads 100 and sdkVersion reads 1 when absent. Their
    // presence bits stay clear, so writeTo does not emit them.
    this.requestType_ = MCSProto$Transfer$Header$Type.TYPE_RECESSION_STRATEGY;
    this.version_ = 100;
    this.hostPkgName_ = "";
    this.sdkVersion_ = 1;
  }

  @Override
  public final MCSProto$Transfer$Header$Builder newBuilderForType()
  {
    return newBuilder();
  }

  @Override
  public final MCSProto$Transfer$Header$Builder toBuilder()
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
    // Caches the size and the encoded host package name before anything is written.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1)
      output.writeEnum(1, this.requestType_.getNumber());
    if ((this.bitField0_ & 0x2) == 2)
      output.writeInt32(2, this.version_);
    if ((this.bitField0_ & 0x4) == 4)
      output.writeBytes(3, getHostPkgNameBytes());
    if ((this.bitField0_ & 0x8) == 8)
      output.writeInt32(4, this.sdkVersion_);
  }

  MCSProto$Transfer$Header(CodedInputStream pInputStream, ExtensionRegistryLite pExRegistry)
          throws InvalidProtocolBufferException
  {
    this.memoizedIsInitialized = -1;
    this.memoizedSerializedSize = -1;
    // Defaults come first, so version and sdkVersion read 100 and 1 unless the input carries them.
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        try
        {
          int tag = pInputStream.readTag();
          switch (tag)
          {
          case 0:
            done = true;
            break;
          // Tag 8 is field 1 as a varint, and the number read is mapped through Type.valueOf.
          case 8:
            MCSProto$Transfer$Header$Type lType = MCSProto$Transfer$Header$Type.valueOf(pInputStream.readEnum());
            // unknown enum numbers are skipped
            if (lType == null)
              continue;
            // The presence bit is set only once a known enum value is found. An unknown number
            // leaves requestType at its default, so isInitialized reports false unless a later tag
            // 8 holds a known value.
            this.bitField0_ |= 1;
            this.requestType_ = lType;
            break;
          case 16:
            this.bitField0_ |= 2;
            this.version_ = pInputStream.readInt32();
            break;
          case 26:
            this.bitField0_ |= 4;
            this.hostPkgName_ = pInputStream.readBytes();
            break;
          case 32:
            this.bitField0_ |= 8;
            this.sdkVersion_ = pInputStream.readInt32();
            break;
          default:
            // A false return from parseUnknownField ends the loop.
            if (!parseUnknownField(pInputStream, pExRegistry, tag))
              done = true;
            break;
          }
        }
        catch (InvalidProtocolBufferException e)
        {
          // Attaches the partly filled message so callers can see what was read before the error.
          throw e.setUnfinishedMessage(this);
        }
        catch (IOException e)
        {
          // Plain I/O errors are wrapped in the protobuf exception type, keeping the same message
          // and the partial result.
          throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        }
      }
    }
    finally
    {
      makeExtensionsImmutable();
    }
  }

  MCSProto$Transfer$Header(GeneratedMessageLite.Builder pBuilder)
  {
    super(pBuilder);
    // (byte)-1 widens back to -1 in the int field, so both memo fields start as not computed.
    this.memoizedIsInitialized = (byte)-1;
    this.memoizedSerializedSize = (byte)-1;
  }

  private MCSProto$Transfer$Header(boolean noInit)
  {
    this.memoizedIsInitialized = (byte)-1;
    this.memoizedSerializedSize = (byte)-1;
  }

  @Override
  public final Parser getParserForType()
  {
    return PARSER;
  }

  @Override
  public final int getSerializedSize()
  {
    int i = this.memoizedSerializedSize;
    if (i != -1)
      return i;
    i = 0;
    // Example: requestType TYPE_PULL_MESSAGE and version 100 take 2 bytes each, because 100 fits
    // in one varint byte, 4 in total; the total is then cached.
    if ((0x1 & this.bitField0_) == 1)
      i = 0 + CodedOutputStream.computeEnumSize(1, this.requestType_.getNumber());
    if ((0x2 & this.bitField0_) == 2)
      i += CodedOutputStream.computeInt32Size(2, this.version_);
    if ((0x4 & this.bitField0_) == 4)
      i += CodedOutputStream.computeBytesSize(3, getHostPkgNameBytes());
    if ((0x8 & this.bitField0_) == 8)
      i += CodedOutputStream.computeInt32Size(4, this.sdkVersion_);
    this.memoizedSerializedSize = i;
    return i;
  }

  @Override
  public final boolean isInitialized()
  {
    byte b = this.memoizedIsInitialized;
    if (b != -1)
      return b == 1;
    // requestType is the only field checked. The result is cached as 0 or 1, so later calls skip
    // the check.
    if (!hasRequestType())
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }

  static
  {
    // Runs after PARSER and defaultInstance are assigned and gives the default instance its field
    // defaults.
    defaultInstance.initFields();
  }
}
