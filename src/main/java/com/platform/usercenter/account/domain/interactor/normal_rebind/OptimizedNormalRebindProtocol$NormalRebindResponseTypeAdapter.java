/*
 * Gives Gson a TypeAdapter for NormalRebindResponse that hands the work to the object itself. On
 * read, a JSON null yields null, and any other value yields a new response filled by fromJson
 * using the stored IndexReader. On write, null becomes a JSON null, and otherwise toJson runs with
 * the stored NameWriter. The Gson instance is passed along so nested fields can find their own
 * adapters.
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

public class OptimizedNormalRebindProtocol$NormalRebindResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedNormalRebindProtocol$NormalRebindResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        super();
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        // Null is written as a JSON null. Otherwise toJson emits the whole object as one JSON
        // object, starting with success.
        if (((NormalRebindProtocol.NormalRebindResponse)o) == null) {
            writer.nullValue();
        }
        else {
            ((NormalRebindProtocol.NormalRebindResponse)o).toJson(this.gson, writer, this.optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // A fresh response starts with success false and null data and error, and fromJson
        // overwrites only the fields the JSON contains.
        NormalRebindProtocol.NormalRebindResponse response = new NormalRebindProtocol.NormalRebindResponse();
        response.fromJson(this.gson, reader, this.optimizedJsonReader);
        return response;
    }
}
