/*
 * Gson TypeAdapter for DBAccountEntity that leaves the property work to the entity itself: write
 * passes the object to its toJson along with the stored NameWriter, and read creates a new entity
 * and fills it through fromJson with the stored IndexReader. A JSON null is handled here in both
 * directions, so no entity is built or asked to write for it.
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

public class OptimizedDBAccountEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    /**
     * The three fields are set once in the constructor and passed unchanged to every entity call.
     */
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedDBAccountEntityTypeAdapter(Gson gson, IndexReader indexReader,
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
            // A non-null value of any other type fails here with a ClassCastException.
            DBAccountEntity reference = (DBAccountEntity) value;
            reference.toJson(gson, out, optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null token so the stream stays in step for the caller.
            in.skipValue();
            return null;
        }

        DBAccountEntity reference = new DBAccountEntity();
        reference.fromJson(gson, in, optimizedJsonReader);
        return reference;
    }

}
