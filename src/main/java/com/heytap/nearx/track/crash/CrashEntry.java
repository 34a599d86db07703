/*
 * Pairs a module id with its registered ExceptionFilter and turns the current stack trace into an
 * ExceptionRecord. The collector sets stackTrace before calling toRecord, which copies the module
 * id and version, stores the trace with its MD5, stamps the current time and serializes the
 * KvProperty-annotated fields into JSON.
 */
package com.heytap.nearx.track.crash;

import android.text.TextUtils;

import com.heytap.nearx.track.ExceptionFilter;
import com.heytap.nearx.track.crash.cache.ExceptionRecord;
import com.heytap.nearx.visulization_assist.KvProperties;
import com.heytap.nearx.visulization_assist.KvProperty;
import com.nearme.common.util.MD5Util;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * 捕捉异常的 entry
 *
 */
public final class CrashEntry {
  /**
   * 用初始化时的注册
   */
  ExceptionFilter filter;
  /**
   * 当前异常的 stacktrace
   */
  String stackTrace;
  private long moduleId;

  public CrashEntry(long moduleId, ExceptionFilter filter) {
    this.moduleId = moduleId;
    this.filter = filter;
  }

  final ExceptionRecord toRecord() {
    ExceptionRecord record = new ExceptionRecord();
    record.moduleId = moduleId;
    try {
      KvProperties kvProperties = filter.getKvProperties();
      JSONObject jsonObject = null;
      if (kvProperties != null) {
        Class<?> clazz = kvProperties.getClass();
        jsonObject = new JSONObject();
        // Walks up the class hierarchy so annotated fields declared in superclasses are included,
        // stopping before Object.
        do { // class inheritance
          for (Field f : clazz.getDeclaredFields()) {
            KvProperty annotation = f.getAnnotation(KvProperty.class);
            if (annotation != null) {
              String key = annotation.name();
              // An annotation with an empty name falls back to the field's own name as the JSON
              // key.
              if (TextUtils.isEmpty(key)) { // KvProperty 的值没有指定
                key = f.getName();
              }
              f.setAccessible(true);
              // Subclass fields are visited first, so a superclass field with the same key
              // overwrites the subclass value.
              jsonObject.put(key, String.valueOf(f.get(kvProperties)));
            }
          }
          clazz = clazz.getSuperclass();
        } while (clazz != null && clazz != Object.class);
      }
      record.kvProperties = jsonObject.toString();
    } catch (Exception ignore) {
    }

    record.moduleVersion = filter.getModuleVersion();
    record.exception = stackTrace;
    // This hash, together with the module id, is the key the cache store uses to merge repeats of
    // the same crash.
    record.md5 = MD5Util.md5Hex(stackTrace);
    record.eventTime = System.currentTimeMillis();
    return record;
  }
}
