/*
 * Gson type adapter that converts LoginProtocol.LoginResponse to and from JSON by handing the work
 * to the object's own toJson$90 and fromJson$90 methods. It passes along the Gson instance and the
 * index reader or name writer it holds. A JSON null reads as Java null, and a null instance writes
 * a JSON null. Otherwise read creates an empty response and fills it from the stream.
 */
package com.platform.usercenter.account.domain.interactor.login;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedLoginProtocol$LoginResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedLoginProtocol$LoginResponseTypeAdapter(Gson gson, IndexReader jsonReader, NameWriter jsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = jsonReader;
        this.optimizedJsonWriter = jsonWriter;
    }

    @Override
    public void write(JsonWriter out, Object instance) throws IOException {
        if (instance == null) {
            out.nullValue();
        } else {
            ((LoginProtocol.LoginResponse) instance).toJson$90(this.gson, out, this.optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader is positioned after this value.
            in.skipValue();
            return null;
        }
        Object result = new LoginProtocol.LoginResponse();
        ((LoginProtocol.LoginResponse) result).fromJson$90(this.gson, in, this.optimizedJsonReader);
        return result;
    }
}
