/*
 * Gson TypeAdapter for GoogleLoginProtocol.GoogleLoginResponse that delegates the actual field
 * work to the response's own fromJson$98 and toJson$98 methods, passing along the Gson instance,
 * IndexReader and NameWriter given at construction.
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

public class OptimizedGoogleLoginProtocol$GoogleLoginResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;

    private IndexReader optimizedJsonReader;

    /**
     * Turns field indexes back into key names when the response writes itself.
     */
    private NameWriter optimizedJsonWriter;

    public OptimizedGoogleLoginProtocol$GoogleLoginResponseTypeAdapter(Gson gson, IndexReader indexReader, NameWriter nameWriter) {
        this.gson = gson;
        this.optimizedJsonReader = indexReader;
        this.optimizedJsonWriter = nameWriter;
    }

    /**
     * Writes a JSON null for a null value; any other value must be a GoogleLoginResponse, or the
     * cast throws.
     */
    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        GoogleLoginProtocol.GoogleLoginResponse googleLoginResponse = (GoogleLoginProtocol.GoogleLoginResponse) value;
        googleLoginResponse.toJson$98(this.gson, out, this.optimizedJsonWriter);
    }

    /**
     * Consumes a JSON null and returns null; otherwise builds a fresh response and lets it read
     * its own fields.
     */
    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        GoogleLoginProtocol.GoogleLoginResponse googleLoginResponse = new GoogleLoginProtocol.GoogleLoginResponse();
        googleLoginResponse.fromJson$98(this.gson, in, this.optimizedJsonReader);
        return googleLoginResponse;
    }
}
