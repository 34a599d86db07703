/*
 * A Gson TypeAdapter for SupportCountriesResult. It hands the field work to the result's own
 * toJson$18 and fromJson$18 methods, passing along the Gson instance and the IndexReader and
 * NameWriter given at construction. Both directions handle JSON null themselves before delegating.
 */
package com.platform.usercenter.support.country;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.support.country.SupportCountriesProtocol.SupportCountriesResult;

import java.io.IOException;

public class OptimizedSupportCountriesProtocol$SupportCountriesResultTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedSupportCountriesProtocol$SupportCountriesResultTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        super();
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;

    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // A value of any other type fails this cast with ClassCastException.
        SupportCountriesResult object = (SupportCountriesResult) value;
        object.toJson$18(gson, out, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // A null token is consumed with skipValue so the reader moves past it, and null is
        // returned. Otherwise a new empty result is filled in place from the stream.
        if (in.peek() == JsonToken.NULL) {
            in.skipValue();
            return null;
        }
        SupportCountriesResult result = new SupportCountriesResult();
        result.fromJson$18(gson, in, optimizedJsonReader);
        return result;
    }

}
