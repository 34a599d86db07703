/*
 * A Gson TypeAdapter for the bind error data bean that leaves all field handling to the bean's own
 * readJson and writeJson. It passes along the Gson, IndexReader and NameWriter it was constructed
 * with. A JSON null reads as a null bean, and a null object writes as JSON null. It holds no state
 * beyond those three references.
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

public class OptimizedGoogleBindTelephoneProtocol$BindErrorDataTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedGoogleBindTelephoneProtocol$BindErrorDataTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // skipValue consumes the null token, so the reader is positioned after it, just as after a
        // non-null read.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // A new bean is created for every read, so fields absent from the JSON keep their defaults
        // (null strings, registerTime 0).
        GoogleBindTelephoneProtocol.BindErrorData bean = new GoogleBindTelephoneProtocol.BindErrorData();
        bean.readJson(this.gson, jsonReader, this.optimizedJsonReader);
        return bean;
    }

    @Override
    public void write(JsonWriter jsonWriter, Object obj) throws IOException {
        // A non-null obj must be a BindErrorData, or the cast fails with ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            ((GoogleBindTelephoneProtocol.BindErrorData) obj).writeJson(this.gson, jsonWriter, this.optimizedJsonWriter);
        }
    }
}
