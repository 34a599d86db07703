/*
 * Models the server reply envelope and parses it with one shared Gson, turning empty text or a
 * parse failure into null instead of an exception. The nested ErrorResp reads and writes itself
 * through index-keyed JSON: readJson and writeJson open and close the object, and each field goes
 * through fromErrorRespField or toErrorRespBody. Every other protected reader or writer here
 * forwards to those two, so a subclass that overrides them changes all the forwarding names at
 * once.
 */
package com.platform.usercenter.support.net;

import android.text.TextUtils;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * The usercenter server's reply: a success flag, the data on success, an error otherwise.
 */
public class CommonResponse<T> {
    private static final Gson GSON = new Gson();

    public boolean success;
    public T data;
    public ErrorResp error;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The error code, or "" without an error. */
    public String getCode() {
        // For example, a reply of only {"success":true} gives "" here and from getMessage.
        return error == null || error.code == null ? "" : error.code;
    }

    /** The error message, or "" without an error. */
    public String getMessage() {
        return error == null || error.message == null ? "" : error.message;
    }

    /** A reply without data: only its success flag and error are read. */
    @SuppressWarnings("rawtypes")
    public static CommonResponse fromJson(String json) {
        return fromJson(json, CommonResponse.class);
    }

    /** The reply parsed as the given type, or null when the text is empty or not that JSON. */
    public static <R> R fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Gson reports malformed text as a RuntimeException, which is caught and returned as
            // null; the JSON literal null also yields null.
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The error of a reply: a code and a message. Subclasses add their own error data and read
     * and write the fields here through the *ErrorResp* methods.
     */
    public static class ErrorResp {
        /**
         * Indices that IndexReader and NameWriter map to and from the JSON key names; reading and
         * writing use the same pair, so changing one side alone breaks round trips.
         */
        private static final int INDEX_CODE = 145;
        private static final int INDEX_MESSAGE = 176;

        public String code;
        public String message;

        public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                // Each key is first turned into an index, and the field handler must consume its
                // value, or the next hasNext and readIndex would be out of step.
                while (reader.hasNext()) {
                    fromErrorRespField(gson, reader, indexReader.readIndex(reader));
                }
                reader.endObject();
            } catch (IOException e) {
                // I/O failures surface as an unchecked IllegalStateException to the TypeAdapter
                // caller.
                throw new IllegalStateException(e);
            }
        }

        public void writeJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toErrorRespBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Reads code or message; any other field is skipped. */
        protected void fromErrorRespField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                // skipValue also steps over a nested object or array, so unknown keys of any shape
                // are passed by.
                if (fieldIndex != INDEX_CODE && fieldIndex != INDEX_MESSAGE) {
                    reader.skipValue();
                    return;
                }
                String value = null;
                // A JSON null clears the field, a boolean becomes "true" or "false", and a number
                // comes back from nextString as its text, e.g. 1001 becomes "1001".
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                } else if (reader.peek() == JsonToken.BOOLEAN) {
                    value = String.valueOf(reader.nextBoolean());
                } else {
                    value = reader.nextString();
                }
                if (fieldIndex == INDEX_CODE) {
                    code = value;
                } else {
                    message = value;
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Writes code and message where they are set. */
        protected void toErrorRespBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // Null fields are left out entirely, so reading this output back leaves them null
                // as before.
                if (code != null) {
                    nameWriter.writeName(writer, INDEX_CODE);
                    writer.value(code);
                }
                if (message != null) {
                    nameWriter.writeName(writer, INDEX_MESSAGE);
                    writer.value(message);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        protected void fromJsonField$51(Gson gson, JsonReader reader, int fieldIndex) {
            fromErrorRespField(gson, reader, fieldIndex);
        }

        protected void toJsonBody$51(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            toErrorRespBody(gson, writer, nameWriter);
        }

        protected void fromErrorRespJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            fromErrorRespField(gson, reader, fieldIndex);
        }

        protected void fromJsonErrorRespField(Gson gson, JsonReader reader, int fieldIndex) {
            fromErrorRespField(gson, reader, fieldIndex);
        }

        protected void readErrorRespField(Gson gson, JsonReader reader, int fieldIndex) {
            fromErrorRespField(gson, reader, fieldIndex);
        }

        protected void toErrorRespJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            toErrorRespBody(gson, writer, nameWriter);
        }

        protected void toJsonErrorRespBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            toErrorRespBody(gson, writer, nameWriter);
        }

        protected void writeErrorRespBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            toErrorRespBody(gson, writer, nameWriter);
        }
    }
}
