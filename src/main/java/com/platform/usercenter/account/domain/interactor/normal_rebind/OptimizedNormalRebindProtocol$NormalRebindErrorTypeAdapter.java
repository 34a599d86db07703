/*
 * Reads and writes NormalRebindError for Gson by delegating to the object's own methods. read
 * returns null on a JSON null, or else creates an instance and calls fromJson with the stored
 * IndexReader. write emits null for a null value, or else calls toJson with the stored NameWriter.
 * All three collaborators are fixed at construction.
 */
package com.platform.usercenter.account.domain.interactor.normal_rebind;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedNormalRebindProtocol$NormalRebindErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedNormalRebindProtocol$NormalRebindErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        super();
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        if (((NormalRebindProtocol.NormalRebindError)o) == null) {
            writer.nullValue();
        }
        else {
            ((NormalRebindProtocol.NormalRebindError)o).toJson(this.gson, writer, this.optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // A new instance is made on each read, so no state carries over between replies, and
        // fields absent from the JSON keep their defaults.
        NormalRebindProtocol.NormalRebindError e = new NormalRebindProtocol.NormalRebindError();
        e.fromJson(this.gson, reader, this.optimizedJsonReader);
        return e;
    }
}
