/*
 * Gson type adapter for RegisterConfigurationsProtocol.RegisterConfigResult that leaves the
 * field-level work to the result class itself. write passes the object, the Gson instance and the
 * NameWriter to RegisterConfigResult.toJson. read builds an empty result and fills it through
 * fromJson with the IndexReader. The adapter itself only handles JSON null and holds the three
 * collaborators it was built with.
 */
package com.platform.usercenter.data.net;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedRegisterConfigurationsProtocol$RegisterConfigResultTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedRegisterConfigurationsProtocol$RegisterConfigResultTypeAdapter(Gson context, IndexReader reader, NameWriter writer) {
        this.gson = context;
        this.optimizedJsonReader = reader;
        this.optimizedJsonWriter = writer;
    }

    @Override  // com.google.gson.TypeAdapter
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            ((RegisterConfigurationsProtocol.RegisterConfigResult) value).toJson(this.gson, out, this.optimizedJsonWriter);
        }
    }

    @Override  // com.google.gson.TypeAdapter
    public Object read(JsonReader in) throws IOException {
        // A JSON null is consumed with skipValue before null is returned, so the reader is left
        // past that token.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        RegisterConfigurationsProtocol.RegisterConfigResult result = new RegisterConfigurationsProtocol.RegisterConfigResult();
        result.fromJson(this.gson, in, this.optimizedJsonReader);
        return result;
    }
}
