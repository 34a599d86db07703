/*
 * Lets Gson read and write OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginResponse through the
 * response's own index-based fromJson and toJson. A null on either side becomes a null on the
 * other. Any other value is handed over together with the reader or writer helper kept from the
 * constructor.
 */
package com.platform.usercenter.account.domain.interactor.onekey_regs_login;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
   private Gson gson;
   private IndexReader optimizedJsonReader;
   private NameWriter optimizedJsonWriter;

   public OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
      this.gson = gson;
      this.optimizedJsonReader = optimizedJsonReader;
      this.optimizedJsonWriter = optimizedJsonWriter;
   }

   public void write(JsonWriter writer, Object value) throws IOException {
      // Null is written as a JSON null; any other value must be an OnekeyRegsAndLoginResponse, or
      // the cast throws ClassCastException.
      if (value == null) {
         writer.nullValue();
      } else {
         ((OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginResponse)value).toJson(this.gson, writer, this.optimizedJsonWriter);
      }
   }

   public Object read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
         reader.skipValue();
         return null;
      } else {
         // A fresh response starts with success false and data and error null; fromJson then
         // overwrites only the members present in the JSON.
         OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginResponse response = new OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginResponse();
         response.fromJson(this.gson, reader, this.optimizedJsonReader);
         return response;
      }
   }
}
