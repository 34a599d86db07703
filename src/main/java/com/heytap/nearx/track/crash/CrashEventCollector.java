/*
 * Turns one uncaught throwable into at most one ExceptionRecord per module, asking each registered
 * entry's filter whether it wants the crash.
 */
package com.heytap.nearx.track.crash;

import android.util.Log;

import com.heytap.nearx.track.crash.cache.ExceptionRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 捕获异常采集器
 *
 */
final class CrashEventCollector {

  private List<CrashEntry> crashEntries;

  CrashEventCollector(List<CrashEntry> crashEntries) {
    this.crashEntries = crashEntries;
  }

  /**
   * 将捕获的异常信息封装拼装成一条记录
   */
  final List<ExceptionRecord> collect(Thread thread, Throwable throwable) {
    Map<Long, ExceptionRecord> moduleExceptionRecordMap = new HashMap<>();
    for (CrashEntry crashEntry : crashEntries) {
      // Each entry gets the same formatted trace before filtering, so toRecord can hash it.
      crashEntry.stackTrace = Log.getStackTraceString(throwable);
      if (crashEntry.filter.filter(thread, throwable)) {
        ExceptionRecord record = crashEntry.toRecord();
        // 一个 module 在一次有可能异常只需要保存一份就够了
        long key = record.moduleId;
        // If two entries share a module id, the first accepted record is kept and later ones are
        // dropped.
        if (!moduleExceptionRecordMap.containsKey(key)) {
          moduleExceptionRecordMap.put(key, record);
        }
      }
    }
    return new ArrayList<>(moduleExceptionRecordMap.values());
  }
}
