/*
 * Accepts a record when the next filter accepts it; otherwise hands it to the shared statistics
 * reporter and returns that reporter's result.
 */
package com.heytap.nearx.track.crash;

import com.heytap.nearx.track.EventFilter;
import com.heytap.nearx.track.crash.cache.ExceptionRecord;

/**
 * 过滤链
 *
 */
final class ChainedEventFilter extends EventFilter {
  @Override
  public final boolean accept(ExceptionRecord exceptionRecord) {
    if (next != null) {
      if (next.accept(exceptionRecord)) {
        return true;
      }
    }
    if (StatisticsReporter.StatisticsHolder.INSTANCE.accept(exceptionRecord)) {
      return true;
    }
    return false;
  }
}
