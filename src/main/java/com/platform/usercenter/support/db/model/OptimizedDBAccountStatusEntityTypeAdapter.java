/*
 * Bridges Gson and DBAccountStatusEntity: write forwards a non-null object to its toJson together
 * with the NameWriter given to the constructor, and read builds a fresh entity whose fromJson
 * consumes the object using the stored IndexReader. JSON null never reaches the entity, since
 * write emits it directly and read consumes it and returns null.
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

public class OptimizedDBAccountStatusEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    /**
     * Assigned once by the constructor and handed on to the entity's toJson and fromJson.
     */
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedDBAccountStatusEntityTypeAdapter(Gson gson, IndexReader indexReader,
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
            // Values that are not a DBAccountStatusEntity throw ClassCastException at this cast.
            DBAccountStatusEntity reference = (DBAccountStatusEntity) value;
            reference.toJson(gson, out, optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // skipValue reads past the null so the reader is left after it.
            in.skipValue();
            return null;
        }

        DBAccountStatusEntity reference = new DBAccountStatusEntity();
        reference.fromJson(gson, in, optimizedJsonReader);
        return reference;
    }

}
