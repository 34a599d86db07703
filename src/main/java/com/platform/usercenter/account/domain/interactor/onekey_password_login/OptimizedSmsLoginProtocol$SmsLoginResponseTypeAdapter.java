/*
 * Connects Gson to SmsLoginProtocol.SmsLoginResponse through the response's own toJson and
 * fromJson. Those methods address members by numeric index, using the IndexReader and NameWriter
 * kept from the constructor.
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

public class OptimizedSmsLoginProtocol$SmsLoginResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
   private Gson gson;
   private IndexReader optimizedJsonReader;
   private NameWriter optimizedJsonWriter;

   public OptimizedSmsLoginProtocol$SmsLoginResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
      this.gson = gson;
      this.optimizedJsonReader = optimizedJsonReader;
      this.optimizedJsonWriter = optimizedJsonWriter;
   }

   /**
    * A null response is written as JSON null; anything else must be an SmsLoginResponse, or the
    * cast below throws ClassCastException.
    */
   public void write(JsonWriter writer, Object value) throws IOException {
      if (value == null) {
         writer.nullValue();
      } else {
         ((SmsLoginProtocol.SmsLoginResponse)value).toJson(this.gson, writer, this.optimizedJsonWriter);
      }
   }

   public Object read(JsonReader reader) throws IOException {
      if (reader.peek() == JsonToken.NULL) {
         reader.skipValue();
         return null;
      } else {
         // A fresh response starts with success false and data and error null, so members missing
         // from the JSON keep those defaults.
         SmsLoginProtocol.SmsLoginResponse response = new SmsLoginProtocol.SmsLoginResponse();
         response.fromJson(this.gson, reader, this.optimizedJsonReader);
         return response;
      }
   }
}
