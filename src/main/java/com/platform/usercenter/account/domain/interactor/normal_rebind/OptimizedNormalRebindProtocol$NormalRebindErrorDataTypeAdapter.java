/*
 * Connects NormalRebindErrorData to Gson's TypeAdapter. write emits a JSON null for a null value
 * and otherwise calls the object's toJson, and read builds a fresh instance and fills it through
 * fromJson. The Gson, IndexReader and NameWriter given to the constructor are kept and passed into
 * every call.
 */
package com.platform.usercenter.account.domain.interactor.normal_rebind;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedNormalRebindProtocol$NormalRebindErrorDataTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedNormalRebindProtocol$NormalRebindErrorDataTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        super();
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object o) throws IOException {
        // This is a raw TypeAdapter, so the value arrives as Object and is cast, and a value of
        // another type throws ClassCastException.
        if (((NormalRebindProtocol.NormalRebindErrorData)o) == null) {
            writer.nullValue();
        }
        else {
            ((NormalRebindProtocol.NormalRebindErrorData)o).toJson(this.gson, writer, this.optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // skipValue consumes the null token and leaves the reader after it before null is
            // returned to the caller.
            reader.skipValue();
            return null;
        }
        NormalRebindProtocol.NormalRebindErrorData data = new NormalRebindProtocol.NormalRebindErrorData();
        data.fromJson(this.gson, reader, this.optimizedJsonReader);
        return data;
    }
}
