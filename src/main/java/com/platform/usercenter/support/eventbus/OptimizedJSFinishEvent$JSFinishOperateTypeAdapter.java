/*
 * Gson type adapter for JSFinishEvent.JSFinishOperate that hands all work to the object's own
 * toJson and fromJson. It passes along the shared Gson and the name writer and index reader given
 * at construction. A null value is written as JSON null, and a JSON null token is consumed and
 * read back as null. Because the adapter uses the raw TypeAdapter type, write casts its argument,
 * and any other type fails with ClassCastException.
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

public class OptimizedJSFinishEvent$JSFinishOperateTypeAdapter extends TypeAdapter implements OptimizedAdapter {


    private Gson gson;
    private NameWriter optimizedJsonWriter;
    private IndexReader optimizedJsonReader;


    public OptimizedJSFinishEvent$JSFinishOperateTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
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
        ((JSFinishEvent.JSFinishOperate) value).toJson(gson, jsonWriter, optimizedJsonWriter);
    }


    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // skipValue consumes the null token, so the reader is left positioned after it.
            reader.skipValue();
            return null;
        }
        // Created with the no-argument constructor, then filled in place by fromJson.
        JSFinishEvent.JSFinishOperate result = new JSFinishEvent.JSFinishOperate();
        result.fromJson(gson, reader, optimizedJsonReader);
        return result;
    }


}
