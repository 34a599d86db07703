/*
 * Gson TypeAdapter for FavoriteCountryList. On writing, it emits null for a null value and
 * otherwise delegates to FavoriteCountryList.toJson. On reading, it maps a JSON null to null and
 * otherwise fills a fresh instance through fromJsonReader. The constructor's IndexReader and
 * NameWriter carry the field-index mapping that both directions rely on.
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

public class OptimizedFavoriteCountryListTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedFavoriteCountryListTypeAdapter(Gson gson, IndexReader optimizedJsonReader,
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
        ((FavoriteCountryList) object).toJson(gson, jsonWriter, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader jsonReader) throws IOException {
        // skipValue consumes the null token so the stream is positioned after it.
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // A new instance starts with MAX_COUNT 6 and an empty list, which stay in place when the
        // JSON omits those fields.
        FavoriteCountryList entity = new FavoriteCountryList();
        entity.fromJsonReader(gson, jsonReader, optimizedJsonReader);
        return entity;
    }

}
