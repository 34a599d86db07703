/*
 * Gson adapter for CaptchaPageResponse. It writes a JSON null for a null value and returns null
 * for a null token; in every other case it delegates to the object's toJson or fromJson with the
 * index reader and name writer it was built with. The nested dialogSize is then resolved through
 * the same Gson.
 */
package com.platform.usercenter.sdk.captcha;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedCaptchaPageResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedCaptchaPageResponseTypeAdapter(Gson gson, IndexReader reader, NameWriter writer) {
        this.gson = gson;
        this.optimizedJsonReader = reader;
        this.optimizedJsonWriter = writer;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        ((CaptchaPageResponse) value).toJson(gson, out, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // The null token is consumed so the reader stays positioned correctly. A fresh instance is
        // filled, so keys missing from the JSON leave html and dialogSize null.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        CaptchaPageResponse value = new CaptchaPageResponse();
        value.fromJson(gson, in, optimizedJsonReader);
        return value;
    }
}
