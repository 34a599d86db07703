/*
 * Holds four string values of a login verification step and converts them to and from JSON.
 * fromGson parses a JSON string with a plain Gson instance. fromJson and toJson are the streaming
 * paths that OptimizedUserLoginVerityEventTypeAdapter calls; there, member names are numeric
 * indexes resolved through IndexReader and NameWriter. Each field's index must match in
 * fromJsonField and toJsonBody, or written data reads back into the wrong field.
 */
package com.platform.usercenter.support.eventbus;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public class UserLoginVerityEvent {
    public String verifyOperateType;
    public String operateValidationMethodType;
    public String processToken;
    public String ticketNo;

    public UserLoginVerityEvent() {
    }

    /**
     * Any parse failure is printed and turned into null, so callers must check for null. A null
     * input also yields null from Gson.
     */
    public static UserLoginVerityEvent fromGson(String result) {
        try {
            return new Gson().fromJson(result, UserLoginVerityEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Reads each member's index and hands its value to fromJsonField. endObject requires every
     * value to have been consumed, which is why unknown indexes are skipped rather than left
     * unread.
     */
    public void fromJson(Gson gson, JsonReader reader, IndexReader optimizedJsonReader) {
        try {
            reader.beginObject();

            while (reader.hasNext()) {
                int opt = optimizedJsonReader.readIndex(reader);
                fromJsonField(gson, reader, opt);
            }
            reader.endObject();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }


    protected void fromJsonField(Gson gson, JsonReader reader, int fieldId) {
        try {
            // peek does not consume the token, so the value is still there for the case below.
            boolean isNotNull = reader.peek() != JsonToken.NULL;

            switch (fieldId) {
                // Each string field accepts a JSON string, number or boolean. For example, true is
                // stored as "true", and 12 as "12" because nextString returns numbers as text. An
                // object or array makes nextString throw, and that error is rethrown to the
                // caller.
                case 34: {
                    if (isNotNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.verifyOperateType = reader.nextString();
                        } else {
                            this.verifyOperateType = Boolean.toString(reader.nextBoolean());
                        }
                    } else {
                        this.verifyOperateType = null;
                        // nextNull consumes the null token so the reader moves on to the next
                        // member.
                        reader.nextNull();
                    }
                    break;
                }
                case 98: {
                    if (isNotNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.operateValidationMethodType = reader.nextString();
                        } else {
                            this.operateValidationMethodType = Boolean.toString(reader.nextBoolean());
                        }
                    } else {
                        this.operateValidationMethodType = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 184: {
                    if (isNotNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.processToken = reader.nextString();
                        } else {
                            this.processToken = Boolean.toString(reader.nextBoolean());
                        }
                    } else {
                        this.processToken = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 109: {
                    if (isNotNull) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.ticketNo = reader.nextString();
                        } else {
                            this.ticketNo = Boolean.toString(reader.nextBoolean());
                        }
                    } else {
                        this.ticketNo = null;
                        reader.nextNull();
                    }
                    break;
                }
                default:
                    // Unknown indexes have their value skipped, so extra members in the input do
                    // not break parsing.
                    reader.skipValue();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }


    /**
     * Writes one JSON object whose member names come from the NameWriter.
     */
    public void toJson(Gson gson, JsonWriter writer, NameWriter optimizedJsonWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, optimizedJsonWriter);
            writer.endObject();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter optimizedJsonWriter) {
        try {
            // Each field is written under its index, and its value goes to JsonWriter.value even
            // when it is null.
            if ((Object) this != verifyOperateType) {
                optimizedJsonWriter.writeName(writer, 34);
                writer.value(verifyOperateType); // java.lang.String
            }

            if ((Object) this != operateValidationMethodType) {
                optimizedJsonWriter.writeName(writer, 98);
                writer.value(operateValidationMethodType); // java.lang.String
            }

            if ((Object) this != processToken) {
                optimizedJsonWriter.writeName(writer, 184);
                writer.value(processToken); // java.lang.String
            }
            if ((Object) this != ticketNo) {
                optimizedJsonWriter.writeName(writer, 109);
                writer.value(ticketNo); // java.lang.String
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
