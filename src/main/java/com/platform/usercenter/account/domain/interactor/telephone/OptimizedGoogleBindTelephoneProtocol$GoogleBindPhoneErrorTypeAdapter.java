/*
 * A Gson TypeAdapter for the error type nested in the bind response. It creates a fresh error bean
 * and lets that bean read itself, and the bean passes indexes other than its own errorData index
 * to the parent's reader. Writing casts the object and lets it emit errorData before the parent's
 * fields. Null is handled on both sides without touching the bean: it is skipped on read and
 * written as JSON null.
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

public class OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedGoogleBindTelephoneProtocol$GoogleBindPhoneErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // The null token is consumed before returning, so the caller's reader stays in step.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // This bean's readJson calls readJsonField for every name in the object, and only index 51
        // is kept here; the rest go to the parent.
        GoogleBindTelephoneProtocol.GoogleBindPhoneError bean = new GoogleBindTelephoneProtocol.GoogleBindPhoneError();
        bean.readJson(this.gson, jsonReader, this.optimizedJsonReader);
        return bean;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // Any non-null object other than the error type fails the cast with ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            ((GoogleBindTelephoneProtocol.GoogleBindPhoneError) obj).writeJson(this.gson, jsonWriter, this.optimizedJsonWriter);
        }
    }
}
