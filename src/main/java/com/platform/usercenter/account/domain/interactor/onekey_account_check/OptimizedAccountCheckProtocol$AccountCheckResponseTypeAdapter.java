/*
 * Handles AccountCheckProtocol.AccountCheckResponse for Gson, turning JSON null into a null
 * reference in both directions and leaving all other encoding to the response's toJson$48 and
 * fromJson$48. Each call receives the same Gson and reader and writer helper objects given at
 * construction.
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

public class OptimizedAccountCheckProtocol$AccountCheckResponseTypeAdapter extends TypeAdapter implements
    OptimizedAdapter {

    private IndexReader optimizedJsonReader;

    private NameWriter optimizedJsonWriter;

    private Gson gson;

    public OptimizedAccountCheckProtocol$AccountCheckResponseTypeAdapter(Gson gson,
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

        ((AccountCheckProtocol.AccountCheckResponse) object).toJson$48(gson, writer, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        AccountCheckProtocol.AccountCheckResponse t = new AccountCheckProtocol.AccountCheckResponse();
        // Any IOException from parsing the fields propagates unchanged to the caller.
        t.fromJson$48(gson, reader, optimizedJsonReader);
        return t;
    }
}
