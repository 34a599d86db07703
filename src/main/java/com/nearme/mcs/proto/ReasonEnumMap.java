/*
 * Maps a wire number to its MCSProto$Transfer$RequestEntity$Reason value for protobuf-lite enum
 * parsing.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.Internal;

final class ReasonEnumMap
  implements Internal.EnumLiteMap
{
  @Override
  public final Internal.EnumLite findValueByNumber(int number)
  {
    return MCSProto$Transfer$RequestEntity$Reason.valueOf(number);
  }
}
