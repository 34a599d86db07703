/*
 * Sends a one-key registration-and-login request that carries SMS verification values, and decodes
 * the reply. OnekeySmsVerifyCodeParam builds the signed request, and sendRequestByJson hands it to
 * the SecurityProtocol base. parseData turns the reply into an OnekeyRegsAndLoginResponse, kept in
 * mResult for getParserResult. Unlike SmsLoginProtocol, parsing here stores nothing. The response
 * and error classes carry index-based streaming methods that the matching Optimized type adapters
 * call.
 */
package com.platform.usercenter.account.domain.interactor.onekey_regs_login;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class OnekeyRegsAndLoginProtocol extends SecurityProtocol<OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginResponse> {
   /**
    * Null until some parseData call produces a result; getParserResult returns whatever is held.
    */
   private OnekeyRegsAndLoginResponse mResult;

   public void sendRequestByJson(int opId, INetParam param, INetResult<OnekeyRegsAndLoginResponse> result) {
      super.sendRequestByJson(opId, param, result);
   }

   protected OnekeyRegsAndLoginResponse getParserResult() {
      return this.mResult;
   }

   public void parseData(String json) {
      try {
         // No persistence follows, whatever the reply says; callers get the outcome only through
         // getParserResult.
         this.mResult = new Gson().fromJson(json, OnekeyRegsAndLoginResponse.class);
      } catch (Exception e) {
         // malformed response: mResult keeps its previous value
      }

   }

   /**
    * Request holding the process token and the validation code, validation process token and
    * ticket number, plus device context, timestamp and signature.
    */
   public static class OnekeySmsVerifyCodeParam extends INetParam {
      public String processToken;
      public String validateCode;
      public String validateProcessToken;
      public String validateTicketNo;
      @NoSign
      public DeviceContext context;
      public long timestamp;
      @NoSign
      public String sign;

      public OnekeySmsVerifyCodeParam(String processToken, String validateCode, String validateProcessToken, String validateTicketNo) {
      this.processToken = processToken;
         this.validateCode = validateCode;
         this.validateProcessToken = validateProcessToken;
      this.validateTicketNo = validateTicketNo;
         this.context = DeviceContext.getInstance(BaseApp.mContext);
         // Set before sign, so the timestamp already holds its value when the signature is
         // computed.
         this.timestamp = System.currentTimeMillis();
         // Computed after every other field is assigned, because signWithAnnotation reads this
         // object as it stands.
         this.sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
      }

      public String getUrl() {
         return UCURLProvider.getMobileHttpsUrl(this.getOpID());
      }

   /**
    * getUrl derives the request URL from this number.
    */
   public int getOpID() {
         return 3000084;
   }
   }

/**
 * Reply envelope whose data is kept as a raw string rather than a parsed object.
 */
public static class OnekeyRegsAndLoginResponse {
      public String data;
   public OnekeyRegsAndLoginProtocol.OnekeyRegsAndLoginError error;
      public boolean success;

      public OnekeyRegsAndLoginResponse() {
      }

      public boolean loginSuccess() {
         return this.success;
      }

      public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
         try {
            reader.beginObject();
            while (reader.hasNext()) {
               fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
            }
            reader.endObject();
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
         try {
            int notNull;
            if (reader.peek() != JsonToken.NULL) {
               notNull = 1;
            } else {
               notNull = 0;
            }
            // Same dispatch as the SMS login response: 97 fills data, 135 fills success, 151 fills
            // error, and anything else is skipped.
            if (fieldIndex != 97) {
               if (fieldIndex != 135) {
                  if (fieldIndex != 151) {
                     reader.skipValue();
                     return;
                  }
                  if (notNull != 0) {
                     error = gson.getAdapter(OnekeyRegsAndLoginError.class).read(reader);
                     return;
                  }
                  error = null;
                  reader.nextNull();
                  return;
               }
               if (notNull != 0) {
                  success = gson.getAdapter(Boolean.class).read(reader);
                  return;
               }
               // A null success is consumed, and the flag keeps its prior value.
               reader.nextNull();
               return;
            }
            if (notNull != 0) {
               // data accepts a string, a number or a boolean: nextString also returns numbers as
               // text, and a boolean becomes its text form. Example: true is stored as "true" and
               // 42 as "42". An object or array here makes nextString throw.
               if (reader.peek() != JsonToken.BOOLEAN) {
                  data = reader.nextString();
                  return;
               }
               data = Boolean.toString(reader.nextBoolean());
               return;
            }
            data = null;
            reader.nextNull();
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
         try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
         try {
            nameWriter.writeName(writer, 135);
            writer.value(success);
            if ((Object) this != this.error) {
               nameWriter.writeName(writer, 151);
               Class<OnekeyRegsAndLoginError> errorClass = OnekeyRegsAndLoginError.class;
               OnekeyRegsAndLoginError error = this.error;
               AdapterResolver.getAdapterFor(gson, errorClass, error).write(writer, error);
            }
            if ((Object) this != data) {
               nameWriter.writeName(writer, 97);
               // data is always written as a JSON string, so a boolean true read in comes back out
               // as the string "true".
               writer.value(data);
            }
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      // rethrows checked exceptions without declaring them
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }

/**
 * Error body; all reading and writing go through the ErrorResp base helpers.
 */
public static class OnekeyRegsAndLoginError extends CommonResponse.ErrorResp {
      public static final String LOGN_TIME_NOT_ACTION = "1120202";
      public static final String NEED_SECORD_VERIFY = "2310002";
      public static final String USER_NOT_EXIT = "3031";

      public OnekeyRegsAndLoginError() {
      }

      public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
         try {
            reader.beginObject();
            while (reader.hasNext()) {
               fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
            }
            reader.endObject();
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      /**
       * Every index is passed to fromErrorRespField, which must consume the value for the object
       * loop in fromJson to continue.
       */
      protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
         try {
            if (fieldIndex == 15 || fieldIndex == 58 || fieldIndex == 131) {
               reader.peek();
               JsonToken nullToken = JsonToken.NULL;
            }
            fromErrorRespField(gson, reader, fieldIndex);
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
         try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
         } catch (Throwable thrown) {
            throw rethrow(thrown);
         }
      }

      protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
         toErrorRespBody(gson, writer, nameWriter);
      }

      // rethrows checked exceptions without declaring them
      private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
