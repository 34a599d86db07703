/*
 * Connects NormalRegsResult to Gson: read builds a new instance and lets its fromJson consume the
 * object through the IndexReader, and write hands the cast value to toJson with the NameWriter. A
 * JSON null maps to a null reference in both directions.
 */
package com.platform.usercenter.support.db.model;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedNormalRegsResultTypeAdapter
  extends TypeAdapter
  implements OptimizedAdapter
{
  private Gson gson;
  private IndexReader optimizedJsonReader;
  private NameWriter optimizedJsonWriter;
  
  public OptimizedNormalRegsResultTypeAdapter(Gson gson, IndexReader indexReader, NameWriter nameWriter)
  {
    this.gson = gson;
    optimizedJsonReader = indexReader;
    optimizedJsonWriter = nameWriter;
  }
  
  @Override
  public Object read(JsonReader reader)
    throws IOException
  {
    // Without consuming this null token, the caller would see it again as the next value.
    if (reader.peek() == JsonToken.NULL)
    {
      reader.skipValue();
      return null;
    }
    NormalRegsResult result = new NormalRegsResult();
    result.fromJson(gson, reader, optimizedJsonReader);
    return result;
  }
  
  @Override
  public void write(JsonWriter writer, Object value)
    throws IOException
  {
    if (value == null)
    {
      writer.nullValue();
      return;
    }
    ((NormalRegsResult)value).toJson(gson, writer, optimizedJsonWriter);
  }
}
