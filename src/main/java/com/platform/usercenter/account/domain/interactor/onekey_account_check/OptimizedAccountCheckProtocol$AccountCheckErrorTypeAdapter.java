/*
 * Bridges AccountCheckProtocol.AccountCheckError and Gson's JsonReader and JsonWriter: write emits
 * null or calls toJson$47, and read returns null or builds a new AccountCheckError and fills it
 * through fromJson$47.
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

public class OptimizedAccountCheckProtocol$AccountCheckErrorTypeAdapter extends TypeAdapter implements
    OptimizedAdapter {

    private IndexReader optimizedJsonReader;

    private NameWriter optimizedJsonWriter;

    private Gson gson;

    /**
     * The stored Gson, IndexReader and NameWriter are passed unchanged into every toJson$47 and
     * fromJson$47 call; this class never uses them itself.
     */
    public OptimizedAccountCheckProtocol$AccountCheckErrorTypeAdapter(Gson gson,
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

        ((AccountCheckProtocol.AccountCheckError) object).toJson$47(gson, writer, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // peek looks at the next token without consuming it, which is why the null branch must
        // still call skipValue before returning.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        AccountCheckProtocol.AccountCheckError t = new AccountCheckProtocol.AccountCheckError();
        t.fromJson$47(gson, reader, optimizedJsonReader);
        return t;
    }
}
