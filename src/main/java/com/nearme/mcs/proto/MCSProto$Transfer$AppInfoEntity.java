package com.nearme.mcs.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.ObjectStreamException;

/**
 * Protobuf lite message nested in Transfer; no reader in the app uses its fields, so it keeps none
 * (their data is skipped when parsed).
 */
public final class MCSProto$Transfer$AppInfoEntity extends GeneratedMessageLite
  implements MCSProto$Transfer$AppInfoEntityOrBuilder
{
  private byte memoizedIsInitialized = -1;
  private int memoizedSerializedSize = -1;
  private static final MCSProto$Transfer$AppInfoEntity defaultInstance;
  public static Parser PARSER;
  private static final long serialVersionUID = 0L;

  MCSProto$Transfer$AppInfoEntity(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    initFields();
    boolean done = false;
    try
    {
      while (!done)
      {
        int tag = input.readTag();
        if (tag == 0) {
          done = true;
        } else {
          // this message has no fields of its own; every tag is kept as unknown
          switch (tag)
          {
          default:
            if (!parseUnknownField(input, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    }
    catch (InvalidProtocolBufferException e)
    {
      throw e.setUnfinishedMessage(this);
    }
    catch (IOException e)
    {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    }
    finally
    {
      makeExtensionsImmutable();
    }
  }
  
  MCSProto$Transfer$AppInfoEntity(GeneratedMessageLite.Builder builder)
  {
    super(builder);
  }
  
  /**
   * Used only for the default instance, built before any field setup.
   */
  private MCSProto$Transfer$AppInfoEntity(boolean noInit) {}
  
  @Override
  public final boolean isInitialized()
  {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) {
      return isInitialized == 1;
    }
    // With no required fields the message is always initialized; the answer is cached like in the
    // other messages.
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  @Override
  public final void writeTo(CodedOutputStream output)
  {
    // Nothing is written; only the size is computed, so serializing always yields zero bytes.
    getSerializedSize();
  }
  
  @Override
  public final int getSerializedSize()
  {
    int size = this.memoizedSerializedSize;
    if (size != -1) {
      return size;
    }
    // The size is always 0 since no fields are written.
    size = 0;
    this.memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  public final Object writeReplace()
    throws ObjectStreamException
  {
    return super.writeReplace();
  }
  
  public static MCSProto$Transfer$AppInfoEntity getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public final MCSProto$Transfer$AppInfoEntity getDefaultInstanceForType()
  {
    return defaultInstance;
  }
  
  public static MCSProto$Transfer$AppInfoEntity$Builder newBuilder()
  {
    return MCSProto$Transfer$AppInfoEntity$Builder.create();
  }
  
  @Override
  public final MCSProto$Transfer$AppInfoEntity$Builder newBuilderForType()
  {
    return newBuilder();
  }
  
  public static MCSProto$Transfer$AppInfoEntity$Builder newBuilder(MCSProto$Transfer$AppInfoEntity prototype)
  {
    return newBuilder().mergeFrom(prototype);
  }
  
  @Override
  public final MCSProto$Transfer$AppInfoEntity$Builder toBuilder()
  {
    return newBuilder(this);
  }
  
  @Override
  public final Parser getParserForType()
  {
    return PARSER;
  }
  
  /**
   * Nothing to set up; kept so construction matches the other messages.
   */
  private void initFields() {}
  
  static
  {
    // PARSER must be set before defaultInstance so parsing works as soon as the class loads.
    PARSER = new AppInfoEntityParser();
    defaultInstance = new MCSProto$Transfer$AppInfoEntity(true);
    defaultInstance.initFields();
  }
}
