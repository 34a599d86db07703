/*
 * Plugs LocationInfoEntity into Gson: the bean does all index-keyed reading and writing, and this
 * adapter only handles JSON null and supplies the IndexReader and NameWriter it was built with.
 * read always builds the usercenter LocationInfoEntity, never the wallet superclass alone.
 */
package com.platform.usercenter.support.network;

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
 * Gson adapter that routes LocationInfoEntity through its own readJson/writeJson, using index-based
 * key names.
 */
public class OptimizedLocationInfoEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private NameWriter optimizedJsonWriter;
    private IndexReader optimizedJsonReader;

    public OptimizedLocationInfoEntityTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        if (null == value) {
            // A null entity is written as JSON null, which read turns back into null.
            jsonWriter.nullValue();
            return;
        }
        ((LocationInfoEntity) value).writeJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            // The null token is consumed so the enclosing reader can go on to the next value.
            jsonReader.skipValue();
            return null;
        }
        LocationInfoEntity bean = new LocationInfoEntity();
        bean.readJson(gson, jsonReader, optimizedJsonReader);
        return bean;
    }
}
