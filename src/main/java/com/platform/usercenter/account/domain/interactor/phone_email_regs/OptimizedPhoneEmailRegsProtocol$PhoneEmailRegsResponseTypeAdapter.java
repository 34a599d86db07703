/*
 * Gson TypeAdapter for PhoneEmailRegsResponse that checks for null and hands the rest to the
 * response's own toJson and fromJson. The Gson instance, index reader and name writer given to the
 * constructor are kept and passed on every call, so names map to the same indices when reading and
 * writing. JSON null reads as a null object; a null value is written as JSON null.
 */
package com.platform.usercenter.account.domain.interactor.phone_email_regs;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedPhoneEmailRegsProtocol$PhoneEmailRegsResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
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

        PhoneEmailRegsProtocol.PhoneEmailRegsResponse o = (PhoneEmailRegsProtocol.PhoneEmailRegsResponse) value;
        // Fails with ClassCastException when given any other type.
        o.toJson(gson, out, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            // Consumes the null so the enclosing reader stays positioned correctly.
            in.skipValue();
            return null;
        }

        // Each read starts from a new object, so missing fields keep their defaults.
        PhoneEmailRegsProtocol.PhoneEmailRegsResponse o = new PhoneEmailRegsProtocol.PhoneEmailRegsResponse();
        o.fromJson(gson, in, optimizedJsonReader);
        return o;
    }
}
