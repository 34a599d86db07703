/*
 * Connects DBRemindEntity to Gson by handing each direction to the entity: write calls its toJson
 * with the stored NameWriter, and read builds a new entity and fills it via fromJson with the
 * stored IndexReader. A JSON null is written or consumed here directly, so no entity is involved
 * for it.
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

public class OptimizedDBRemindEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    /**
     * Set in the constructor only and forwarded to the entity unchanged.
     */
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedDBRemindEntityTypeAdapter(Gson gson, IndexReader indexReader,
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
            // A non-null value of a different type throws ClassCastException at this cast.
            DBRemindEntity reference = (DBRemindEntity) value;
            reference.toJson(gson, out, optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consuming the null keeps the reader positioned after the value for the caller.
            in.skipValue();
            return null;
        }

        DBRemindEntity reference = new DBRemindEntity();
        reference.fromJson(gson, in, optimizedJsonReader);
        return reference;
    }

}
