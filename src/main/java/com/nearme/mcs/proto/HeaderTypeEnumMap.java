/*
 * Maps a wire number to its MCSProto$Transfer$Header$Type value for protobuf-lite enum parsing.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.Internal;

final class HeaderTypeEnumMap
  implements Internal.EnumLiteMap
{
  @Override
  public final Internal.EnumLite findValueByNumber(int number)
  {
    return MCSProto$Transfer$Header$Type.valueOf(number);
  }
}
