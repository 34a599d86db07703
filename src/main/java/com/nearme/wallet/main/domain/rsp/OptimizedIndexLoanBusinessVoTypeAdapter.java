/*
 * Plugs IndexLoanBusinessVo into Gson as a TypeAdapter. write and read handle JSON null themselves
 * and otherwise delegate to the object's own toJson and fromJson, passing along the Gson instance
 * and the index reader and name writer given at construction.
 */
package com.nearme.wallet.main.domain.rsp;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedIndexLoanBusinessVoTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedIndexLoanBusinessVoTypeAdapter(final Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    /**
     * A null value becomes a JSON null; any non-null value must be an IndexLoanBusinessVo or the
     * cast throws ClassCastException.
     */
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        IndexLoanBusinessVo object = (IndexLoanBusinessVo) value;
        object.toJson(this.gson, out, optimizedJsonWriter);
    }

    public Object read(JsonReader in) throws IOException {
        // A JSON null is consumed before returning null so the stream is left just past it;
        // otherwise a new instance is filled field by field from the object.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        final IndexLoanBusinessVo object = new IndexLoanBusinessVo();
        object.fromJson(this.gson, in, this.optimizedJsonReader);
        return object;
    }
}
