/*
 * Gson TypeAdapter for OnekeyRegsLoginErrorData that hands the member-level work to the object's
 * own readFields and writeFields. It passes along the Gson instance, index reader and name writer
 * it was built with. A JSON null maps to a Java null in both directions; otherwise read creates an
 * empty instance and fills it from the stream.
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

public class OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorDataTypeAdapter extends TypeAdapter implements
        OptimizedAdapter {

  private Gson gson;

  /**
   * Supplies each member's field index during reads; it is passed unchanged to readFields.
   */
  private IndexReader optimizedJsonReader;

  private NameWriter optimizedJsonWriter;

  public OptimizedOnekeyRegsLoginProtocol$OnekeyRegsLoginErrorDataTypeAdapter(Gson gson,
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
          (OnekeyRegsLoginProtocol.OnekeyRegsLoginErrorData) obj).writeFields(gson, jsonWriter, optimizedJsonWriter);
    }
  }

  @Override
  public Object read(JsonReader jsonReader) throws IOException {
    if (jsonReader.peek() == JsonToken.NULL) {
      // skipValue consumes the null token, so the reader moves on to the next value before null is
      // returned.
      jsonReader.skipValue();
      return null;
    }
    OnekeyRegsLoginProtocol.OnekeyRegsLoginErrorData instance = new OnekeyRegsLoginProtocol.OnekeyRegsLoginErrorData();

    instance.readFields(gson, jsonReader, optimizedJsonReader);
    return instance;
  }
}
