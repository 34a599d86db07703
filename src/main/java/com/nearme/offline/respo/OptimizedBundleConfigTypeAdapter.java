/*
 * Plugs BundleConfig's hand-written JSON methods into Gson as a TypeAdapter. It passes along the
 * Gson instance and the index reader and name writer that map member names to field numbers.
 */
package com.nearme.offline.respo;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedBundleConfigTypeAdapter extends TypeAdapter  implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedBundleConfigTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        // A null config is written as JSON null, so toJson is only ever called on a real instance.
        if(value == null) {
            jsonWriter.nullValue();
            return;
        }
        
        ((BundleConfig)value).toJson(gson,jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // A JSON null is consumed and yields null. Otherwise a fresh BundleConfig is filled from
        // the object, so fields absent from the JSON keep their defaults.
        if(jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        
        BundleConfig item = new  BundleConfig();
        item.fromJson(gson, jsonReader, optimizedJsonReader);
        return item;
    }
}
