/*
 * Adapts DBLoginEntity to Gson by delegation: write sends a non-null entity to its own toJson with
 * the stored NameWriter, and read makes a new entity and lets its fromJson fill it through the
 * stored IndexReader. Nulls are settled here, written as JSON null on output and returned as null
 * on input, without touching an entity.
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

public class OptimizedDBLoginEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    /**
     * All three are fixed at construction and reused for every read and write.
     */
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedDBLoginEntityTypeAdapter(Gson gson, IndexReader indexReader,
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
            // Passing any other non-null type fails at this cast with ClassCastException.
            DBLoginEntity reference = (DBLoginEntity) value;
            reference.toJson(gson, out, optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // The null token must still be consumed, or the next read would see it again.
            in.skipValue();
            return null;
        }

        DBLoginEntity reference = new DBLoginEntity();
        reference.fromJson(gson, in, optimizedJsonReader);
        return reference;
    }

}
