/*
 * Gson TypeAdapter for OnekeyRegsLoginError. write emits a JSON null for a null object and
 * otherwise lets the object write its own members through the stored name writer. read returns
 * null for a JSON null, or else builds an empty error and lets readFields fill it. Non-errorData
 * members are handled by the inherited ErrorResp reader.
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

public class OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorTypeAdapter extends TypeAdapter implements
        OptimizedAdapter {

  private Gson gson;

  /**
   * Passed to readFields so that each member can be matched by its index.
   */
  private IndexReader optimizedJsonReader;

  private NameWriter optimizedJsonWriter;

  public OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorTypeAdapter(Gson gson,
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
          (OnekeyRegsLoginProtocol.OnekeyRegsLoginError) obj).writeFields(gson, jsonWriter, optimizedJsonWriter);
    }
  }

  @Override
  public Object read(JsonReader jsonReader) throws IOException {
    if (jsonReader.peek() == JsonToken.NULL) {
      // The null token must be consumed here; otherwise the caller's reader would still sit on it.
      jsonReader.skipValue();
      return null;
    }
    OnekeyRegsLoginProtocol.OnekeyRegsLoginError instance = new OnekeyRegsLoginProtocol.OnekeyRegsLoginError();

    instance.readFields(gson, jsonReader, optimizedJsonReader);
    return instance;
  }
}
