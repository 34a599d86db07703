/*
 * Gson TypeAdapter that delegates DBProvinceCityEntity serialization to the entity: write calls
 * its toJson with the NameWriter held here, and read constructs an empty entity and has its
 * fromJson populate it using the IndexReader held here. A JSON null is dealt with before
 * delegation, so neither direction creates or calls an entity for it.
 */
package com.platform.usercenter.support.db.model;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedDBProvinceCityEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    /**
     * Supplied once through the constructor and passed through to the entity on every call.
     */
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedDBProvinceCityEntityTypeAdapter(Gson gson, IndexReader indexReader,
                                               NameWriter nameWriter) {
        this.gson = gson;
        this.optimizedJsonReader = indexReader;
        this.optimizedJsonWriter = nameWriter;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (null == value) {
            out.nullValue();
        } else {
            // Any non-null object of another type raises ClassCastException here.
            DBProvinceCityEntity reference = (DBProvinceCityEntity) value;
            reference.toJson(gson, out, optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Skipping the null advances the reader past it before null is returned.
            in.skipValue();
            return null;
        }

        DBProvinceCityEntity reference = new DBProvinceCityEntity();
        reference.fromJson(gson, in, optimizedJsonReader);
        return reference;
    }

}
