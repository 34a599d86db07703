/*
 * Declares the read accessors shared by the response message and its builder: has methods report
 * whether a singular field was set, plain getters return its value or default, and the repeated
 * holidays and message entities fields expose count, index and list access.
 */
package com.nearme.mcs.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

public abstract interface MCSProto$Transfer$ResponseEntityOrBuilder extends MessageLiteOrBuilder
{
  public abstract MCSProto$Transfer$Holiday getHolidays(int index);

  public abstract int getHolidaysCount();

  public abstract List getHolidaysList();

  public abstract MCSProto$Transfer$MessageEntity getMessageEntities(int index);

  public abstract int getMessageEntitiesCount();

  public abstract List getMessageEntitiesList();

  public abstract boolean getNeedNextTimes();

  public abstract boolean getNeedReportExpLog();

  public abstract int getPingMaxTimes();

  public abstract int getPingPeriod();

  public abstract int getPullMsgDelayHour();

  public abstract int getPullStategyDelayDays();

  /**
   * Field 5 can be read as decoded text or as its raw UTF-8 bytes.
   */
  public abstract String getPullTime();

  public abstract ByteString getPullTimeBytes();

  public abstract int getResultCode();

  public abstract boolean hasNeedNextTimes();

  public abstract boolean hasNeedReportExpLog();

  public abstract boolean hasPingMaxTimes();

  public abstract boolean hasPingPeriod();

  public abstract boolean hasPullMsgDelayHour();

  public abstract boolean hasPullStategyDelayDays();

  public abstract boolean hasPullTime();

  public abstract boolean hasResultCode();
}
