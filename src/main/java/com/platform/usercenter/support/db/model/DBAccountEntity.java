/*
 * Holds one account row and converts it to and from JSON without reflection, exchanging each JSON
 * name as an integer index. Names are read through an IndexReader and written through a
 * NameWriter, and a switch on the index decides which field receives the value. fromJson walks one
 * object and hands each name/value pair to fromJsonField. toJson wraps toJsonBody, which writes
 * this class's fields and then calls toJsonBaseBody for the inherited ones. Names this class does
 * not own go to fromJsonBaseField, and checked exceptions escape unwrapped through rethrow.
 */
package com.platform.usercenter.support.db.model;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.support.dbwrapper.annotation.ConflictClause;
import com.platform.usercenter.support.dbwrapper.annotation.uniqueConstraints;
import com.platform.usercenter.support.dbwrapper.core.NearmeEntity;

/**
 * The annotation names accountName as the unique column, with the IGNORE conflict clause, for the
 * table wrapper.
 */
@uniqueConstraints(clause = ConflictClause.IGNORE, columnNames = "accountName")
public class DBAccountEntity extends NearmeEntity {
    public static final long CONSTANT_TOKEN_TIMEOUT = 11111111L;
    public String accountName;
    public String authToken;
    public long autoTokenExpirationTime;
    public String avatar;
    public String boundEmail;
    public String boundMobile;
    public String country;
    public String firstName;
    public int isDefault;
    public int isNameModified;
    public int isNeed2Bind;
    public float keBi;
    public String lastName;
    public String nearmeName;
    public String showUserName;
    public String ssoid;

    /**
     * Expects the reader to be positioned at the start of an object; a JSON null must be handled
     * by the caller, because beginObject rejects any other token. readIndex consumes the property
     * name and yields its index, leaving the value for fromJsonField. That method must consume
     * exactly that value, or the next readIndex would land on a value instead of a name.
     */
    public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.readIndex(reader));
            }
            reader.endObject();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Each case either returns or throws, so the enclosing loop body runs once and has no other
     * effect. hasValue is taken before dispatch so that a null token is consumed with nextNull
     * rather than read as data.
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int index) {
        try {
            while (true) {
                boolean hasValue = reader.peek() != JsonToken.NULL;
                switch (index) {
                    // Index 31 is isDefault. nextInt also accepts a quoted number, but a value
                    // like 1.5 or one beyond int range raises NumberFormatException, which is
                    // rethrown as JsonSyntaxException. A JSON null is consumed and leaves the
                    // field at its previous value.
                    case 31:
                        if (hasValue) {
                            try {
                                this.isDefault = reader.nextInt();
                                return;
                            } catch (NumberFormatException e) {
                                throw new JsonSyntaxException(e);
                            }
                        }
                        reader.nextNull();
                        return;
                    // String fields accept a boolean token and store it as the text "true" or
                    // "false". Other scalar tokens go through nextString, which in Gson also
                    // returns numbers as their text, so 42 becomes "42". A JSON null clears the
                    // field to null, unlike the int fields.
                    case 38:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.showUserName = reader.nextString();
                                return;
                            } else {
                                this.showUserName = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.showUserName = null;
                        reader.nextNull();
                        return;
                    case 39:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.lastName = reader.nextString();
                                return;
                            } else {
                                this.lastName = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.lastName = null;
                        reader.nextNull();
                        return;
                    case 45:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.authToken = reader.nextString();
                                return;
                            } else {
                                this.authToken = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.authToken = null;
                        reader.nextNull();
                        return;
                    case 68:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.avatar = reader.nextString();
                                return;
                            } else {
                                this.avatar = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.avatar = null;
                        reader.nextNull();
                        return;
                    case 75:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.nearmeName = reader.nextString();
                                return;
                            } else {
                                this.nearmeName = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.nearmeName = null;
                        reader.nextNull();
                        return;
                    // keBi is read through Gson's registered Float adapter rather than a direct
                    // reader call, so any custom Float adapter on this Gson applies. The boxed
                    // result is unboxed, and a null token leaves keBi unchanged.
                    case 78:
                        if (hasValue) {
                            this.keBi = gson.getAdapter(Float.class).read(reader).floatValue();
                            return;
                        }
                        reader.nextNull();
                        return;
                    case 85:
                        if (hasValue) {
                            try {
                                this.isNeed2Bind = reader.nextInt();
                                return;
                            } catch (NumberFormatException e) {
                                throw new JsonSyntaxException(e);
                            }
                        }
                        reader.nextNull();
                        return;
                    case 88:
                        // handled by the base class, which consumes the value
                        fromJsonBaseField(gson, reader, index);
                        return;
                    case 91:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.country = reader.nextString();
                                return;
                            } else {
                                this.country = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.country = null;
                        reader.nextNull();
                        return;
                    // The long expiry time is read the same way through the Long adapter; a JSON
                    // null keeps the previous value.
                    case 108:
                        if (hasValue) {
                            this.autoTokenExpirationTime = gson.getAdapter(Long.class).read(reader).longValue();
                            return;
                        }
                        reader.nextNull();
                        return;
                    case 132:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.firstName = reader.nextString();
                                return;
                            } else {
                                this.firstName = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.firstName = null;
                        reader.nextNull();
                        return;
                    case 134:
                        if (hasValue) {
                            try {
                                this.isNameModified = reader.nextInt();
                                return;
                            } catch (NumberFormatException e) {
                                throw new JsonSyntaxException(e);
                            }
                        }
                        reader.nextNull();
                        return;
                    case 147:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.accountName = reader.nextString();
                                return;
                            } else {
                                this.accountName = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.accountName = null;
                        reader.nextNull();
                        return;
                    case 150:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.boundMobile = reader.nextString();
                                return;
                            } else {
                                this.boundMobile = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.boundMobile = null;
                        reader.nextNull();
                        return;
                    case 168:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.ssoid = reader.nextString();
                                return;
                            } else {
                                this.ssoid = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.ssoid = null;
                        reader.nextNull();
                        return;
                    case 185:
                        if (hasValue) {
                            if (reader.peek() != JsonToken.BOOLEAN) {
                                this.boundEmail = reader.nextString();
                                return;
                            } else {
                                this.boundEmail = Boolean.toString(reader.nextBoolean());
                                return;
                            }
                        }
                        this.boundEmail = null;
                        reader.nextNull();
                        return;
                    // Any index not listed here, including names unknown to this class, is
                    // delegated to the base class reader.
                    default:
                        fromJsonBaseField(gson, reader, index);
                        return;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Produces one JSON object: this class's fields first, then the inherited ones appended by
     * toJsonBaseBody inside the same braces. Output order need not match any input order, since
     * reading dispatches by index.
     */
    public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Each index written here must equal the one fromJsonField maps back to the same field, for
     * example 168 for ssoid in both directions. Changing one side alone would send values to the
     * wrong field, or to the base class, on the next read.
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            // The check compares the entity with a String field, and a String reference can never
            // be this entity. It therefore holds for every value, and each string field is
            // written, null included.
            if ((Object) this != this.ssoid) {
                nameWriter.writeName(writer, 168);
                writer.value(this.ssoid);
            }
            if ((Object) this != this.accountName) {
                nameWriter.writeName(writer, 147);
                writer.value(this.accountName);
            }
            if ((Object) this != this.nearmeName) {
                nameWriter.writeName(writer, 75);
                writer.value(this.nearmeName);
            }
            if ((Object) this != this.avatar) {
                nameWriter.writeName(writer, 68);
                writer.value(this.avatar);
            }
            // Primitive fields have no guard and are always written. keBi and the expiry time are
            // boxed and written through the adapter AdapterResolver picks for the declared
            // primitive type and the current value.
            nameWriter.writeName(writer, 78);
            AdapterResolver.getAdapterFor(gson, float.class, Float.valueOf(this.keBi)).write(writer, Float.valueOf(this.keBi));
            if ((Object) this != this.authToken) {
                nameWriter.writeName(writer, 45);
                writer.value(this.authToken);
            }
            nameWriter.writeName(writer, 108);
            AdapterResolver.getAdapterFor(gson, long.class, Long.valueOf(this.autoTokenExpirationTime)).write(writer, Long.valueOf(this.autoTokenExpirationTime));
            // The int flags go straight to JsonWriter as numbers; for example, isDefault 1 is
            // written as 1 under index 31.
            nameWriter.writeName(writer, 31);
            writer.value(Integer.valueOf(this.isDefault));
            if ((Object) this != this.boundMobile) {
                nameWriter.writeName(writer, 150);
                writer.value(this.boundMobile);
            }
            if ((Object) this != this.boundEmail) {
                nameWriter.writeName(writer, 185);
                writer.value(this.boundEmail);
            }
            nameWriter.writeName(writer, 85);
            writer.value(Integer.valueOf(this.isNeed2Bind));
            nameWriter.writeName(writer, 134);
            writer.value(Integer.valueOf(this.isNameModified));
            if ((Object) this != this.showUserName) {
                nameWriter.writeName(writer, 38);
                writer.value(this.showUserName);
            }
            if ((Object) this != this.country) {
                nameWriter.writeName(writer, 91);
                writer.value(this.country);
            }
            if ((Object) this != this.firstName) {
                nameWriter.writeName(writer, 132);
                writer.value(this.firstName);
            }
            if ((Object) this != this.lastName) {
                nameWriter.writeName(writer, 39);
                writer.value(this.lastName);
            }
            // Base-class fields come last so they share the object that toJson opens and closes.
            toJsonBaseBody(gson, writer, nameWriter);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the cast is unchecked and a
        // checked IOException from the reader or writer leaves the method as is, without a
        // wrapper. The declared RuntimeException return type only lets callers write throw
        // rethrow(th), so the compiler sees the branch end.
        throw (T) thrown;
    }
}
