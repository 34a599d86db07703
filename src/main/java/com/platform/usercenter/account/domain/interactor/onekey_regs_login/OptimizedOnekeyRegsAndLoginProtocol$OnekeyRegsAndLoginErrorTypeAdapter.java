/*
 * Lets Gson read and write OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginError by delegating to the
 * error's own fromJson and toJson. JSON null and Java null map to each other. Any other value uses
 * the stored Gson, plus the IndexReader when reading or the NameWriter when writing.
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

public class OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {
   private Gson gson;
   private IndexReader optimizedJsonReader;
   private NameWriter optimizedJsonWriter;

   public OptimizedOnekeyRegsAndLoginProtocol$OnekeyRegsAndLoginErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
      this.gson = gson;
      this.optimizedJsonReader = optimizedJsonReader;
      this.optimizedJsonWriter = optimizedJsonWriter;
   }

   public void write(JsonWriter writer, Object value) throws IOException {
      if (value == null) {
         writer.nullValue();
      } else {
         ((OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginError)value).toJson(this.gson, writer, this.optimizedJsonWriter);
      }
   }

   public Object read(JsonReader reader) throws IOException {
      // The null token is consumed with skipValue so the reader moves past it before null is
      // returned to the caller.
      if (reader.peek() == JsonToken.NULL) {
         reader.skipValue();
         return null;
      } else {
         // A new error object is filled in place by fromJson, which expects the reader on the
         // start of a JSON object.
         OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginError error = new OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginError();
         error.fromJson(this.gson, reader, this.optimizedJsonReader);
         return error;
      }
   }
}
