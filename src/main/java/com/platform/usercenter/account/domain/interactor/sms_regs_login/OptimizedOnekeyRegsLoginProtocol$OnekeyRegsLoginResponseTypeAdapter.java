/*
 * Gson TypeAdapter for the whole OnekeyRegsLoginResponse. It maps a JSON null to a null object.
 * Otherwise read creates a fresh response and lets readFields fill success, error and data, and
 * write calls writeFields with the stored Gson instance and name writer. The nested error and data
 * members are resolved through the same Gson instance.
 */
package com.platform.usercenter.account.domain.interactor.sms_regs_login;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginResponseTypeAdapter extends TypeAdapter implements
        OptimizedAdapter {

  private Gson gson;

  private IndexReader optimizedJsonReader;

  /**
   * Used by writeFields to emit the member name for each field index.
   */
  private NameWriter optimizedJsonWriter;

  public OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginResponseTypeAdapter(Gson gson,
      IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {

    this.gson = gson;
    this.optimizedJsonReader = optimizedJsonReader;
    this.optimizedJsonWriter = optimizedJsonWriter;
  }

  @Override
  public void write(JsonWriter jsonWriter, Object obj) throws IOException {
    if (obj == null) {
      jsonWriter.nullValue();
    } else {
      (
          (OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse) obj).writeFields(gson, jsonWriter, optimizedJsonWriter);
    }
  }

  @Override
  public Object read(JsonReader jsonReader) throws IOException {
    if (jsonReader.peek() == JsonToken.NULL) {
      // Consumes the null token so that the caller's reader is positioned past it, then returns
      // null without creating a response.
      jsonReader.skipValue();
      return null;
    }
    OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse instance = new OnekeyRegsLoginProtocol.OnekeyRegsLoginResponse();

    instance.readFields(gson, jsonReader, optimizedJsonReader);
    return instance;
  }
}
