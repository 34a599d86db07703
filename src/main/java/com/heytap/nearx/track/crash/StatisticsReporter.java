/*
 * Reports an exception record as a custom statistics event, passing the module id narrowed to int
 * and a map of KvProperty-annotated field values as the payload. A single instance is held in
 * StatisticsHolder and shared by the chained filter.
 */
package com.heytap.nearx.track.crash;

import android.text.TextUtils;

import com.heytap.nearx.track.EventFilter;
import com.heytap.nearx.track.crash.cache.ExceptionRecord;
import com.heytap.nearx.visulization_assist.KvProperties;
import com.heytap.nearx.visulization_assist.KvProperty;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.CustomEvent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 打点上报
 *
 */
final class StatisticsReporter extends EventFilter {
  @Override
  public final boolean accept(ExceptionRecord exceptionRecord) {
    try {
      CustomEvent customEvent = new CustomEvent("01_0000", "01_0000_01",
        extractAnnotatedFields((KvProperties) exceptionRecord));
      // The int cast keeps only the low 32 bits of a module id that lies outside int range.
      NearMeStatistics.onBaseEvent(AppContextHolder.appContext, (int) exceptionRecord.moduleId, customEvent);
      return true;
    } catch (Throwable ignore) {
      return false;
    }

  }

  private static Map<String, String> extractAnnotatedFields(KvProperties kvProperties)
    throws IllegalAccessException {
    // A null input gives a null map rather than an empty one.
    if (kvProperties == null) {
      return null;
    }
    Class<?> clazz = kvProperties.getClass();
    Map<String, String> mapField = new HashMap<>();
    // Collects fields up the hierarchy and stops before Object. An empty annotation name falls
    // back to the field name, and a superclass field overwrites a subclass field with the same
    // key.
    do {
      for (Field f : clazz.getDeclaredFields()) {
        KvProperty annotation = f.getAnnotation(KvProperty.class);
        if (annotation != null) {
          String key = annotation.name();
          if (TextUtils.isEmpty(key)) {
            key = f.getName();
          }
          f.setAccessible(true);
          mapField.put(key, String.valueOf(f.get(kvProperties)));
        }
      }
      clazz = clazz.getSuperclass();
    } while (clazz != null && clazz != Object.class);
    return mapField;
  }

  static final class StatisticsHolder {
    static final StatisticsReporter INSTANCE = new StatisticsReporter();
  }
}
