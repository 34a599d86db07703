/*
 * Serializes and deserializes AccountCheckProtocol.AccountCheckErrorData by delegating to its
 * toJson$40 and fromJson$40 methods, with this adapter covering only the null case on each side.
 * The three constructor arguments are kept in fields and reused for every call.
 */
package com.platform.usercenter.account.domain.interactor.onekey_account_check;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedAccountCheckProtocol$AccountCheckErrorDataTypeAdapter extends TypeAdapter implements
    OptimizedAdapter {

    private IndexReader optimizedJsonReader;

    private NameWriter optimizedJsonWriter;

    private Gson gson;

    public OptimizedAccountCheckProtocol$AccountCheckErrorDataTypeAdapter(Gson gson,
        IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        // A null object writes the JSON literal null rather than an empty object.
        if (object == null) {
            writer.nullValue();
            return;
        }

        ((AccountCheckProtocol.AccountCheckErrorData) object).toJson$40(gson, writer, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        // Reading starts from a fresh instance built with the no-argument constructor, so any
        // field that fromJson$40 does not set keeps the value that constructor gives it.
        AccountCheckProtocol.AccountCheckErrorData t = new AccountCheckProtocol.AccountCheckErrorData();
        t.fromJson$40(gson, reader, optimizedJsonReader);
        return t;
    }
}
