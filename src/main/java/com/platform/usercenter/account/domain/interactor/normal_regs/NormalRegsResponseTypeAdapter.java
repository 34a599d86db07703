/*
 * Connects Gson's TypeAdapter interface to NormalRegsResponse's own streaming methods. write emits
 * JSON null for a null object and otherwise calls toJson with the stored Gson and NameWriter. read
 * returns null for a JSON null and otherwise builds a fresh NormalRegsResponse and fills it
 * through fromJson with the stored IndexReader.
 */
package com.platform.usercenter.account.domain.interactor.normal_regs;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class NormalRegsResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    /**
     * The constructor fixes these three, and each read and write passes them through unchanged.
     */
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public NormalRegsResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader,
                                         NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object obj) throws IOException {
        // Any non-null object that is not a NormalRegsResponse fails the cast below with
        // ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        ((NormalRegsProtocol.NormalRegsResponse) obj).toJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            // Skipping the null token consumes it, so the reader is positioned after this value
            // for the caller.
            jsonReader.skipValue();
            return null;
        }

        NormalRegsProtocol.NormalRegsResponse normalRegsResponse = new NormalRegsProtocol.NormalRegsResponse();
        normalRegsResponse.fromJson(gson, jsonReader, optimizedJsonReader);

        return normalRegsResponse;
    }
}
