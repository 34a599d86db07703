/*
 * Process-wide uncaught-exception handler that persists crash records and reports them later. On
 * creation it installs itself as the default handler, keeps the previous one, and schedules a
 * replay of cached records five seconds later. Crash handling and replay both run on one
 * single-thread executor, so they never overlap. Listeners registered through addListener supply
 * the CrashEntry objects consulted on each crash.
 */
package com.heytap.nearx.track.crash;

import android.os.Handler;
import android.os.Looper;

import com.heytap.nearx.track.CrashListener;
import com.heytap.nearx.track.EventFilter;
import com.heytap.nearx.track.crash.cache.ExceptionCacheStore;
import com.heytap.nearx.track.crash.cache.ExceptionRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 捕获异常
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  private static volatile CrashHandler instance;

  private final EventFilter defaultFilter = new ChainedEventFilter();

  private Set<CrashListener> crashListeners = new HashSet<>();
  /**
   * runs tasks on a single thread
   */
  private ExecutorService executor = Executors.newSingleThreadExecutor();

  private Thread.UncaughtExceptionHandler defaultHandler;

  private CrashHandler() {
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);
    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
      @Override
      public final void run() {

        executor.execute(new Runnable() {
          @Override
          public final void run() {
            List<ExceptionRecord> exceptionRecords;
            // takeAll deletes rows as it reads them, so each cached record reaches defaultFilter
            // once; a null result means nothing was stored or the read failed.
            exceptionRecords = ExceptionCacheStore.CacheHolder.getInstance().takeAll();
            if (exceptionRecords == null) {
              return;
            }
            for (ExceptionRecord value : exceptionRecords) {
              defaultFilter.accept(value);
            }
          }
        });
      }
    }, 5000);
  }

  public static CrashHandler getInstance() {
    if (instance == null) {
      synchronized (CrashHandler.class) {
        // The second check inside the lock stops two racing threads from both constructing an
        // instance, which would install the handler twice.
        if (instance == null) {
          instance = new CrashHandler();
        }
      }
    }
    return instance;
  }

  public final synchronized void addListener(CrashListener crashListener) {
    crashListeners.add(crashListener);
  }

  @Override
  public void uncaughtException(final Thread thread, final Throwable throwable) {
    executor.execute(new Runnable() {
      @Override
      public final void run() {
        List<CrashEntry> crashEntries = new ArrayList<>();
        for (CrashListener crashListener : crashListeners) {
          crashEntries.add(crashListener.crashEntry);
        }
        CrashEventCollector collector = new CrashEventCollector(crashEntries);
        List<ExceptionRecord> exceptionRecords = collector.collect(thread, throwable);
        ExceptionCacheStore.CacheHolder.getInstance().saveAll(exceptionRecords);
        // Delegation comes after saveAll, so the records are written before the previous handler
        // runs.
        if (defaultHandler != null) {
          defaultHandler.uncaughtException(thread, throwable);
        }
      }
    });
  }
}
