/*
 * Maps a wire number to its MCSProto$Transfer$StatisticsEntity$MsgStatus value for protobuf-lite
 * enum parsing.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.Internal;

final class MsgStatusEnumMap
  implements Internal.EnumLiteMap
{
  @Override
  public final Internal.EnumLite findValueByNumber(int number)
  {
    return MCSProto$Transfer$StatisticsEntity$MsgStatus.valueOf(number);
  }
}
