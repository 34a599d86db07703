/*
 * Adapts NormalRebindResult to Gson's TypeAdapter by calling the object's own fromJson and toJson.
 * A JSON null reads as null, and a null value writes as a JSON null. Otherwise read creates a new
 * result and fills it with the stored IndexReader, and write serialises it with the stored
 * NameWriter. The constructor fixes the Gson, reader and writer used for every call.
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

public class OptimizedNormalRebindProtocol$NormalRebindResultTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedNormalRebindProtocol$NormalRebindResultTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        super();
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        // The cast comes first because the raw TypeAdapter passes the value as Object.
        if (((NormalRebindProtocol.NormalRebindResult)o) == null) {
            writer.nullValue();
        }
        else {
            ((NormalRebindProtocol.NormalRebindResult)o).toJson(this.gson, writer, this.optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // Fields absent from the JSON keep their defaults: null strings and a registerTime of 0.
        NormalRebindProtocol.NormalRebindResult result = new NormalRebindProtocol.NormalRebindResult();
        result.fromJson(this.gson, reader, this.optimizedJsonReader);
        return result;
    }
}
