/*
 * Gson adapter for CaptchaPageResponse.DialogSize. It handles a JSON null itself and passes any
 * other value to the object's own toJson or fromJson, along with the Gson, IndexReader and
 * NameWriter given at construction. Because it extends the raw TypeAdapter, values arrive as
 * Object and are cast.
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

public class OptimizedCaptchaPageResponse$DialogSizeTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedCaptchaPageResponse$DialogSizeTypeAdapter(Gson gson, IndexReader reader, NameWriter writer) {
        this.gson = gson;
        this.optimizedJsonReader = reader;
        this.optimizedJsonWriter = writer;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Null becomes a JSON null; any other value must be a DialogSize or the cast throws
        // ClassCastException.
        if (value == null) {
            out.nullValue();
            return;
        }
        ((CaptchaPageResponse.DialogSize) value).toJson(gson, out, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // A null token is consumed and yields null. Otherwise a fresh DialogSize is filled, so
        // dimensions missing from the JSON stay 0.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        CaptchaPageResponse.DialogSize value = new CaptchaPageResponse.DialogSize();
        value.fromJson(gson, in, optimizedJsonReader);
        return value;
    }
}
