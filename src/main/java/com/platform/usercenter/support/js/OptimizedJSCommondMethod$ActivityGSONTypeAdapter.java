/*
 * A Gson TypeAdapter for JSCommondMethod.ActivityGSON that hands the field-level work to the
 * object's own toJson$30 and fromJson$30 methods. Both calls pass along the Gson instance and the
 * IndexReader or NameWriter supplied at construction. A null value is written as JSON null. A JSON
 * null token is consumed and read back as null.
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

public class OptimizedJSCommondMethod$ActivityGSONTypeAdapter extends TypeAdapter implements OptimizedAdapter {

  private com.google.gson.Gson gson;

  private IndexReader optimizedJsonReader;

  private NameWriter optimizedJsonWriter;

  public OptimizedJSCommondMethod$ActivityGSONTypeAdapter(com.google.gson.Gson gson, IndexReader indexReader, NameWriter nameWriter) {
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
    // The adapter is raw-typed, so any value that is not an ActivityGSON fails here with
    // ClassCastException.
    JSCommondMethod.ActivityGSON obj = (JSCommondMethod.ActivityGSON) value;
    obj.toJson$30(gson,out,optimizedJsonWriter);
  }

  @Override
  public Object read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      // Consuming the null token keeps the reader positioned after it for the enclosing parse.
      in.skipValue();
      return null;
    }
    JSCommondMethod.ActivityGSON obj = new JSCommondMethod.ActivityGSON();
    obj.fromJson$30(gson,in,optimizedJsonReader);
    return obj;
  }
}
