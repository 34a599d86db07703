/*
 * Gson type adapter that passes JSDomainsWhitelist serialization to the whitelist object's own
 * toJson and fromJson methods. It also passes on the Gson instance and the index reader or name
 * writer it was built with. A null value is written as JSON null, and a JSON null is read back as
 * null, so the whitelist methods never receive either one.
 */
package com.platform.usercenter.support.webview;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Bridges Gson to JSDomainsWhitelist's own fromJson and toJson.
 */
public class OptimizedJsDomainsWhitelistConfigProtocol$JSDomainsWhitelistTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private final Gson gson;
    private final IndexReader optimizedJsonReader;
    private final NameWriter optimizedJsonWriter;

    public OptimizedJsDomainsWhitelistConfigProtocol$JSDomainsWhitelistTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        ((JsDomainsWhitelistConfigProtocol.JSDomainsWhitelist) value).toJson(gson, writer, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        // The NULL token has to be consumed before returning, otherwise the reader would still be
        // on it at the next read.
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        JsDomainsWhitelistConfigProtocol.JSDomainsWhitelist whitelist = new JsDomainsWhitelistConfigProtocol.JSDomainsWhitelist();
        whitelist.fromJson(gson, reader, optimizedJsonReader);
        return whitelist;
    }
}
