/*
 * Gson TypeAdapter that reads and writes GoogleLoginProtocol.GoogleLoginError by handing the
 * stream to that class's own fromJson$73 and toJson$73 methods, together with the IndexReader and
 * NameWriter it was built with.
 */
package com.platform.usercenter.account.domain.interactor.login;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedGoogleLoginProtocol$GoogleLoginErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;

    /**
     * Shared field-name table handed to the object's own read method.
     */
    private IndexReader optimizedJsonReader;

    private NameWriter optimizedJsonWriter;

    public OptimizedGoogleLoginProtocol$GoogleLoginErrorTypeAdapter(Gson gson, IndexReader indexReader, NameWriter nameWriter) {
        this.gson = gson;
        this.optimizedJsonReader = indexReader;
        this.optimizedJsonWriter = nameWriter;
    }

    /**
     * A null value becomes a JSON null; anything else must be a GoogleLoginError, or the cast
     * throws.
     */
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        GoogleLoginProtocol.GoogleLoginError googleLoginError = (GoogleLoginProtocol.GoogleLoginError) value;
        googleLoginError.toJson$73(this.gson, out, this.optimizedJsonWriter);
    }

    /**
     * A JSON null is consumed and returned as null; otherwise a new GoogleLoginError is created
     * and filled from the stream.
     */
    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        GoogleLoginProtocol.GoogleLoginError googleLoginError = new GoogleLoginProtocol.GoogleLoginError();
        googleLoginError.fromJson$73(this.gson, in, this.optimizedJsonReader);
        return googleLoginError;
    }
}
