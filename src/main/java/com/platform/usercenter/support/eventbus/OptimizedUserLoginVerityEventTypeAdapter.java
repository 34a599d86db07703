/*
 * Gson type adapter for UserLoginVerityEvent that delegates to the event's own toJson and
 * fromJson. It passes the shared Gson and the name writer and index reader given at construction,
 * so field names are written and read as numeric indexes. A null value becomes JSON null, and a
 * JSON null token is consumed and returned as null. Because the adapter uses the raw TypeAdapter
 * type, write casts its argument, so any other type fails with ClassCastException.
 */
package com.platform.usercenter.support.eventbus;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedUserLoginVerityEventTypeAdapter extends TypeAdapter implements OptimizedAdapter {


    private Gson gson;
    private NameWriter optimizedJsonWriter;
    private IndexReader optimizedJsonReader;


    public OptimizedUserLoginVerityEventTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
            return;
        }
        ((UserLoginVerityEvent) value).toJson(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // fromJson reads field indexes through the IndexReader and skips indexes it does not know.
        UserLoginVerityEvent result = new UserLoginVerityEvent();
        result.fromJson(gson, reader, optimizedJsonReader);
        return result;
    }


}
