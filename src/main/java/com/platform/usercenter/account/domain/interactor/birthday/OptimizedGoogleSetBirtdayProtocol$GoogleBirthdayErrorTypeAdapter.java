/*
 * Gson TypeAdapter for GoogleBirthdayError that hands the work to the bean's own readJson and
 * writeJson, using the Gson, IndexReader and NameWriter given at construction. JSON null maps to
 * Java null in both directions.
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

public class OptimizedGoogleSetBirtdayProtocol$GoogleBirthdayErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private NameWriter optimizedJsonWriter;
    private IndexReader optimizedJsonReader;

    public OptimizedGoogleSetBirtdayProtocol$GoogleBirthdayErrorTypeAdapter(Gson gson,IndexReader optimizedJsonReader,NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object value) throws IOException {
        // A null value becomes a JSON null, so writeJson is only called on a real instance.
        if (null == value) {
            jsonWriter.nullValue();
            return;
        }
        ((GoogleSetBirtdayProtocol.GoogleBirthdayError) value).writeJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            // The null token is consumed so the enclosing reader stays in step.
            jsonReader.skipValue();
            return null;
        }
        // A new bean is filled in place from the stream's object.
        GoogleSetBirtdayProtocol.GoogleBirthdayError bean = new GoogleSetBirtdayProtocol.GoogleBirthdayError();
        bean.readJson(gson, jsonReader, optimizedJsonReader);
        return bean;
    }
}
