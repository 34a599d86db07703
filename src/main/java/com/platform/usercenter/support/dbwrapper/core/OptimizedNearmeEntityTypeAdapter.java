/*
 * Gson TypeAdapter that writes a NearmeEntity through its writeJson and reads one through
 * readJson, passing along the Gson instance and the index key reader and writer it was built with.
 * JSON null maps to Java null in both directions.
 */
package com.platform.usercenter.support.dbwrapper.core;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter that routes NearmeEntity through its own readJson/writeJson, using index-based
 * key names.
 */
public class OptimizedNearmeEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private NameWriter optimizedJsonWriter;
    private IndexReader optimizedJsonReader;

    public OptimizedNearmeEntityTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        // The cast below throws ClassCastException for a value that is not a NearmeEntity.
        if (null == value) {
            jsonWriter.nullValue();
            return;
        }
        ((NearmeEntity) value).writeJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // Always builds a plain NearmeEntity, never a subclass, so only the row status is filled
        // in and every other key is skipped.
        NearmeEntity bean = new NearmeEntity();
        bean.readJson(gson, jsonReader, optimizedJsonReader);
        return bean;
    }
}
