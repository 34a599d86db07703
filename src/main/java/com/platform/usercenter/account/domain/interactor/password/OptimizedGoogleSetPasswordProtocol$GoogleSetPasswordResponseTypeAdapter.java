/*
 * Gson TypeAdapter for GoogleSetPasswordResponse that leaves all field work to the response's own
 * toJson and fromJson. It holds the Gson instance, index reader and name writer given at
 * construction and passes them on every call, so names map to the same indices both ways. A JSON
 * null reads as a null object and a null value writes JSON null.
 */
package com.platform.usercenter.account.domain.interactor.password;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedGoogleSetPasswordProtocol$GoogleSetPasswordResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedGoogleSetPasswordProtocol$GoogleSetPasswordResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }

        GoogleSetPasswordProtocol.GoogleSetPasswordResponse o = (GoogleSetPasswordProtocol.GoogleSetPasswordResponse) value;
        // Throws ClassCastException for any other type, since the raw TypeAdapter accepts any
        // Object here.
        o.toJson(gson, out, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader moves past it.
            in.skipValue();
            return null;
        }

        // A new object per read, so fields missing from the JSON keep their defaults.
        GoogleSetPasswordProtocol.GoogleSetPasswordResponse o = new GoogleSetPasswordProtocol.GoogleSetPasswordResponse();
        o.fromJson(gson, in, optimizedJsonReader);
        return o;
    }
}
