/*
 * A Gson TypeAdapter for the top-level bind response. It wraps the response's own readJson and
 * writeJson and supplies the Gson, IndexReader and NameWriter captured at construction. When the
 * response bean reads its nested error, it asks the same Gson for an adapter, so the Gson passed
 * here must be able to supply one. JSON null and a null object map to each other without creating
 * a bean.
 */
package com.platform.usercenter.account.domain.interactor.telephone;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // Consuming the null token here lets callers treat a null response exactly like an absent
        // one.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // Each read fills a fresh bean, so success stays false unless the JSON sets it.
        GoogleBindTelephoneProtocol.GoogleBindPhoneResponse bean = new GoogleBindTelephoneProtocol.GoogleBindPhoneResponse();
        bean.readJson(this.gson, jsonReader, this.optimizedJsonReader);
        return bean;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // The null check comes before the cast, so only a non-null object has to be a response
        // instance.
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            ((GoogleBindTelephoneProtocol.GoogleBindPhoneResponse) obj).writeJson(this.gson, jsonWriter, this.optimizedJsonWriter);
        }
    }
}
