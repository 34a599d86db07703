/*
 * Gson type adapter that converts LoginProtocol.LoginErrorData to and from JSON by handing the
 * work to the object's own toJson$42 and fromJson$42 methods. It passes along the Gson instance
 * and the index reader or name writer it was built with. A JSON null maps to a Java null in both
 * directions. Otherwise read creates an empty instance and fills it from the stream.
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

public class OptimizedLoginProtocol$LoginErrorDataTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedLoginProtocol$LoginErrorDataTypeAdapter(Gson gson, IndexReader jsonReader, NameWriter jsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = jsonReader;
        this.optimizedJsonWriter = jsonWriter;
    }

    @Override
    public void write(JsonWriter out, Object instance) throws IOException {
        if (instance == null) {
            out.nullValue();
        } else {
            ((LoginProtocol.LoginErrorData) instance).toJson$42(this.gson, out, this.optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader sits after this value before returning.
            in.skipValue();
            return null;
        }
        Object result = new LoginProtocol.LoginErrorData();
        ((LoginProtocol.LoginErrorData) result).fromJson$42(this.gson, in, this.optimizedJsonReader);
        return result;
    }
}
