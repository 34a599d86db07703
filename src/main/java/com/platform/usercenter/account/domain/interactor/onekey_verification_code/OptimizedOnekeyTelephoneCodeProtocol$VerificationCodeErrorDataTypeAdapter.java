/*
 * Gson TypeAdapter for VerificationCodeErrorData that delegates to that type's own fromJson and
 * toJson. It uses the Gson, IndexReader and NameWriter stored by the constructor. Null values map
 * to JSON null in both directions, and reading null creates no object.
 */
package com.platform.usercenter.account.domain.interactor.onekey_verification_code;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedOnekeyTelephoneCodeProtocol$VerificationCodeErrorDataTypeAdapter extends TypeAdapter implements OptimizedAdapter {

    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;

    public OptimizedOnekeyTelephoneCodeProtocol$VerificationCodeErrorDataTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // Null is handled here because toJson must be called on an instance.
        if (value == null) {
            out.nullValue();
        } else {
            ((OnekeyTelephoneCodeProtocol.VerificationCodeErrorData)value).toJson(gson, out, optimizedJsonWriter);
        }
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }
        // A fresh instance for each read; captchaHtml stays null when the property is missing, and
        // unknown keys are skipped by fromJsonField.
        OnekeyTelephoneCodeProtocol.VerificationCodeErrorData value = new OnekeyTelephoneCodeProtocol.VerificationCodeErrorData();
        value.fromJson(gson, reader, optimizedJsonReader);
        return value;
    }

}
