/*
 * Connects Gson's TypeAdapter interface to NormalRegsError's own streaming methods. write turns a
 * null object into JSON null and otherwise passes the writer and the stored NameWriter to toJson.
 * read turns a JSON null into null and otherwise fills a new instance through fromJson, using the
 * stored IndexReader.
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

public class NormalRegsErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    /**
     * These three are fixed by the constructor and passed unchanged to every toJson and fromJson
     * call.
     */
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public NormalRegsErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader,
                                      NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(final JsonWriter jsonWriter, final Object obj) throws IOException {
        // A non-null object that is not a NormalRegsError fails the cast below with
        // ClassCastException.
        if (obj == null) {
            jsonWriter.nullValue();
            return;
        }
        ((NormalRegsProtocol.NormalRegsError) obj).toJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            // The null token has to be consumed so the reader is left at whatever follows this
            // value.
            jsonReader.skipValue();
            return null;
        }

        NormalRegsProtocol.NormalRegsError normalRegsError = new NormalRegsProtocol.NormalRegsError();
        normalRegsError.fromJson(gson, jsonReader, optimizedJsonReader);

        return normalRegsError;
    }
}
