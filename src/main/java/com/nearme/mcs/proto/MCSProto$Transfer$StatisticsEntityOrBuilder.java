/*
 * Read-only accessor contract shared by the StatisticsEntity message and its builder: the id as
 * String or bytes, whether the id is present, and indexed access to the status list.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public abstract interface MCSProto$Transfer$StatisticsEntityOrBuilder extends MessageLiteOrBuilder
{
  public abstract String getMsgId();

  public abstract ByteString getMsgIdBytes();

  public abstract MCSProto$Transfer$StatisticsEntity$MsgStatus getMsgStatusList(int index);

  public abstract int getMsgStatusListCount();

  public abstract List<MCSProto$Transfer$StatisticsEntity$MsgStatus> getMsgStatusListList();

  public abstract boolean hasMsgId();
}
