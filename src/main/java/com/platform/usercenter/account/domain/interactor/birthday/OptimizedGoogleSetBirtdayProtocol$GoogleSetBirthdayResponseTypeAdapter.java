/*
 * Gson TypeAdapter for GoogleSetBirthdayResponse: it creates or writes the bean through the bean's
 * readJson and writeJson, using the stored IndexReader and NameWriter for field indices. JSON null
 * maps to Java null both ways.
 */
package com.platform.usercenter.account.domain.interactor.birthday;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedGoogleSetBirtdayProtocol$GoogleSetBirthdayResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private NameWriter optimizedJsonWriter;
    private IndexReader optimizedJsonReader;

    public OptimizedGoogleSetBirtdayProtocol$GoogleSetBirthdayResponseTypeAdapter(Gson gson,IndexReader optimizedJsonReader,NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        // A null response becomes a JSON null, so writeJson never runs on a null bean.
        if (null == value) {
            jsonWriter.nullValue();
            return;
        }
        ((GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse) value).writeJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            // Consumes the null token so the stream stays aligned for the caller.
            jsonReader.skipValue();
            return null;
        }
        // The fresh bean starts with success false and null error and data until readJson fills
        // them.
        GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse bean = new GoogleSetBirtdayProtocol.GoogleSetBirthdayResponse();
        bean.readJson(gson, jsonReader, optimizedJsonReader);
        return bean;
    }
}
