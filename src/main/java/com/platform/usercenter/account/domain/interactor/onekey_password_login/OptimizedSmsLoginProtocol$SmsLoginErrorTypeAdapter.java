/*
 * Lets Gson read and write SmsLoginProtocol.SmsLoginError by calling the error's own streaming
 * methods. write and read turn a Java null into a JSON null and back. Any other value goes to the
 * object's toJson or fromJson, along with the name writer or index reader stored at construction.
 */
package com.platform.usercenter.account.domain.interactor.onekey_password_login;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedSmsLoginProtocol$SmsLoginErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {
   private Gson gson;
   private IndexReader optimizedJsonReader;
   private NameWriter optimizedJsonWriter;

   public OptimizedSmsLoginProtocol$SmsLoginErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
      this.gson = gson;
      this.optimizedJsonReader = optimizedJsonReader;
      this.optimizedJsonWriter = optimizedJsonWriter;
   }

   public void write(JsonWriter writer, Object value) throws IOException {
      if (value == null) {
         writer.nullValue();
      } else {
         ((SmsLoginProtocol.SmsLoginError)value).toJson(this.gson, writer, this.optimizedJsonWriter);
      }
   }

   public Object read(JsonReader reader) throws IOException {
      // A null token is consumed with skipValue before returning, so the reader is left past it
      // and the enclosing object parse can go on to the next member.
      if (reader.peek() == JsonToken.NULL) {
         reader.skipValue();
         return null;
      } else {
         SmsLoginProtocol.SmsLoginError error = new SmsLoginProtocol.SmsLoginError();
         error.fromJson(this.gson, reader, this.optimizedJsonReader);
         return error;
      }
   }
}
