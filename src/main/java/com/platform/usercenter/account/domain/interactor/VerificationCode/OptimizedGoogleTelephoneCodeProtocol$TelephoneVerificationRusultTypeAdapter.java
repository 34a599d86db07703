/*
 * Gson TypeAdapter for the code-length payload that delegates to that model's index-based fromJson
 * and toJson. It passes along the stored Gson, IndexReader and NameWriter that the constructor
 * received. Each read builds a new TelephoneVerificationRusult. Because the adapter is raw, write
 * casts its Object argument, and a value of another type throws ClassCastException.
 */
package com.platform.usercenter.account.domain.interactor.VerificationCode;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedGoogleTelephoneCodeProtocol$TelephoneVerificationRusultTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedGoogleTelephoneCodeProtocol$TelephoneVerificationRusultTypeAdapter(final Gson gson, final IndexReader optimizedJsonReader, final NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object value) throws IOException {
        // Null is written as JSON null directly and never reaches the model's toJson.
        if (value == null) {
            jsonWriter.nullValue();
        } else {
            ((GoogleTelephoneCodeProtocol.TelephoneVerificationRusult) value).toJson(gson, jsonWriter, optimizedJsonWriter);
        }
    }

    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        // A JSON null token is consumed by skipValue and returned as null. Any other token goes to
        // fromJson, which expects an object and otherwise throws.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        } else {
            GoogleTelephoneCodeProtocol.TelephoneVerificationRusult result = new GoogleTelephoneCodeProtocol.TelephoneVerificationRusult();
            result.fromJson(gson, jsonReader, optimizedJsonReader);
            return result;
        }
    }
}
