/*
 * A Gson TypeAdapter for JSCommondMethod.StatisticsEntity that delegates serialization to the
 * entity's toJson$11 and fromJson$11. It passes them the Gson instance plus the IndexReader and
 * NameWriter stored by the constructor. A null value is written as JSON null. A JSON null token is
 * skipped and returned as null instead of building an empty entity.
 */
package com.platform.usercenter.support.js;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedJSCommondMethod$StatisticsEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {

  private com.google.gson.Gson gson;

  private IndexReader optimizedJsonReader;

  private NameWriter optimizedJsonWriter;

  public OptimizedJSCommondMethod$StatisticsEntityTypeAdapter(com.google.gson.Gson gson, IndexReader indexReader, NameWriter nameWriter) {
    this.gson = gson;
    this.optimizedJsonReader = indexReader;
    this.optimizedJsonWriter = nameWriter;
  }

  @Override
  public void write(JsonWriter out, Object value) throws IOException {
    if (value == null) {
      out.nullValue();
      return;
    }
    // Raw typing means a value of any other class fails this cast with ClassCastException.
    JSCommondMethod.StatisticsEntity obj = (JSCommondMethod.StatisticsEntity) value;
    obj.toJson$11(gson,out,optimizedJsonWriter);
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      // Skipping the null token is required so the reader advances past it before the caller reads
      // the next value.
      in.skipValue();
      return null;
    }
    JSCommondMethod.StatisticsEntity obj = new JSCommondMethod.StatisticsEntity();
    obj.fromJson$11(gson,in,optimizedJsonReader);
    return obj;
  }
}
