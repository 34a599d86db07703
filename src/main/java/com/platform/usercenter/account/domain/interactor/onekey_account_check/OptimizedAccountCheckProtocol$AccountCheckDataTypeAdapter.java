/*
 * Reads and writes AccountCheckProtocol.AccountCheckData through Gson streams; the field-level
 * work lives in the data class's toJson$21 and fromJson$21, and this adapter only adds null
 * handling and passes along the Gson, IndexReader and NameWriter it was built with.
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

public class OptimizedAccountCheckProtocol$AccountCheckDataTypeAdapter extends TypeAdapter implements OptimizedAdapter{

    private IndexReader optimizedJsonReader;

    private NameWriter optimizedJsonWriter;

    private Gson gson;

    public OptimizedAccountCheckProtocol$AccountCheckDataTypeAdapter(Gson gson,
        IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }

        ((AccountCheckProtocol.AccountCheckData) object).toJson$21(gson, writer, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // A JSON null is consumed with skipValue so the reader moves past it, and read returns
        // null instead of an empty object; without the skip, the next read would still face the
        // null token.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        AccountCheckProtocol.AccountCheckData t = new AccountCheckProtocol.AccountCheckData();
        t.fromJson$21(gson, reader, optimizedJsonReader);
        return t;
    }
}
