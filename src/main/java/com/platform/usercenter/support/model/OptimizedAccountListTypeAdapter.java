/*
 * Gson TypeAdapter for AccountList. On writing, it emits null for a null value and otherwise hands
 * the object to AccountList.toJson. On reading, it turns a JSON null into null and otherwise
 * builds a fresh AccountList filled by fromJsonReader. The IndexReader and NameWriter passed to
 * the constructor supply the field-index mapping used in both directions.
 */
package com.platform.usercenter.support.model;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedAccountListTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedAccountListTypeAdapter(Gson gson, IndexReader optimizedJsonReader,
            NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }


    @Override
    public void write(JsonWriter jsonWriter, Object object) throws IOException {
        if (object == null) {
            jsonWriter.nullValue();
            return;
        }
        ((AccountList) object).toJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // skipValue consumes the null token so the reader is past it when null is returned.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // A new instance starts with its field defaults, so counts missing from the JSON keep
        // them.
        AccountList accountList = new AccountList();
        accountList.fromJsonReader(gson, jsonReader, optimizedJsonReader);
        return accountList;
    }

}
