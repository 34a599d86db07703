/*
 * Holds the account fields of a login reply and moves them to and from JSON with Gson's streaming
 * reader and writer, and can copy them into a LoginResult. fromJson opens the object and, for each
 * property, passes the index that the IndexReader yields to fromJsonField, which stores or skips
 * exactly one value. toJson wraps toJsonBody, which hands the NameWriter a fixed index before each
 * value. The read and write indexes must agree, or a written object will not read back into the
 * same fields. Every failure passes through rethrow unchanged, so IOExceptions escape methods that
 * declare none.
 */
package com.platform.usercenter.support.db.model;

import android.text.TextUtils;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * All fields are public and mutable: String fields start as null and the two booleans as false
 * until fromJson or a caller assigns them.
 */
public class NormalRegsResult implements IClonable<LoginResult> {
    public String loginUsername;
    public String ssoid;
    public String token;
    public String userName;
    /**
     * A JSON null for this property leaves the current value in place, unlike the String fields,
     * which a null clears.
     */
    public boolean isNeedBind;
    public boolean isNameModified;
    public String accountName;
    public String deviceId;
    public String userFullName;
    public String firstName;
    public String lastName;
    public String avatarUrl;
    public String country;

    /**
     * True only when userName and token are both non-null and non-empty; no other field is
     * checked. An empty token gives false whatever userName holds, and ssoid may be null with a
     * true result.
     */
    public boolean checkLoginResultAvail() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(token);
    }


    /**
     * Assigns all thirteen fields, one by one, to a new LoginResult, so the two objects share the
     * same String references; since Strings are immutable, reassigning a field on either side
     * later does not touch the other. A field added to this class stays at its default in the copy
     * unless it is added here too.
     */
    @Override
    public LoginResult copy() {
        LoginResult from = new LoginResult();
        from.loginUsername = this.loginUsername;
        from.ssoid = this.ssoid;
        from.token = this.token;
        from.userName = this.userName;
        from.isNeedBind = this.isNeedBind;
        from.isNameModified = this.isNameModified;
        from.accountName = this.accountName;
        from.deviceId = this.deviceId;
        from.userFullName = this.userFullName;
        from.firstName = this.firstName;
        from.lastName = this.lastName;
        from.avatarUrl = this.avatarUrl;
        from.country = this.country;
        return from;
    }

    /**
     * The reader must sit at the start of an object; a JSON null or any other token makes
     * beginObject throw. Each pass hands the property name to indexReader.readFieldIndex and the
     * value to fromJsonField, whose branches each consume exactly one value, so hasNext reaches
     * the closing brace.
     */
    public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
            }
            reader.endObject();
        } catch (Throwable e) {
            // Fields assigned before the failure keep their new values; the throwable itself goes
            // on unwrapped.
            throw rethrow(e);
        }
    }

    // fieldIndex is the position of the property name in the shared name table
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
        try {
            // Taken once for the null test; the String branches peek again to tell a boolean from
            // a string or number.
            boolean hasValue = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                // Every String case follows this pattern: null clears the field, a boolean is
                // stored as its text, and any other token goes through nextString, which returns
                // strings and numbers as text and throws for an object or array. For example, 12
                // stores "12" and false stores "false".
                case 4:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            deviceId = reader.nextString();
                            return;
                        }
                        deviceId = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    deviceId = null;
                    reader.nextNull();
                    return;
                // Two indexes fill isNameModified; toJsonBody writes only 134, so 13 is read but
                // never produced. The value is decoded by the Boolean adapter that gson provides.
                case 13:
                case 134:
                    if (hasValue) {
                        isNameModified = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    reader.nextNull();
                    return;
                case 21:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            avatarUrl = reader.nextString();
                            return;
                        }
                        avatarUrl = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    avatarUrl = null;
                    reader.nextNull();
                    return;
                case 39:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            lastName = reader.nextString();
                            return;
                        }
                        lastName = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    lastName = null;
                    reader.nextNull();
                    return;
                // Both 73 and 76 fill token, while toJsonBody writes only 76.
                case 73:
                case 76:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            token = reader.nextString();
                            return;
                        }
                        token = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    token = null;
                    reader.nextNull();
                    return;
                case 80:
                    if (hasValue) {
                        isNeedBind = gson.getAdapter(Boolean.class).read(reader);
                        return;
                    }
                    reader.nextNull();
                    return;
                case 91:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            country = reader.nextString();
                            return;
                        }
                        country = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    country = null;
                    reader.nextNull();
                    return;
                case 96:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            loginUsername = reader.nextString();
                            return;
                        }
                        loginUsername = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    loginUsername = null;
                    reader.nextNull();
                    return;
                case 132:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            firstName = reader.nextString();
                            return;
                        }
                        firstName = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    firstName = null;
                    reader.nextNull();
                    return;
                case 147:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            accountName = reader.nextString();
                            return;
                        }
                        accountName = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    accountName = null;
                    reader.nextNull();
                    return;
                case 168:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            ssoid = reader.nextString();
                            return;
                        }
                        ssoid = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    ssoid = null;
                    reader.nextNull();
                    return;
                case 175:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            userName = reader.nextString();
                            return;
                        }
                        userName = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    userName = null;
                    reader.nextNull();
                    return;
                case 180:
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            userFullName = reader.nextString();
                            return;
                        }
                        userFullName = Boolean.toString(reader.nextBoolean());
                        return;
                    }
                    userFullName = null;
                    reader.nextNull();
                    return;
                // An unknown index skips its value, nested objects and arrays included, so extra
                // properties in the input do not stop parsing.
                default:
                    reader.skipValue();
                    return;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Writes one whole object, braces here and properties from toJsonBody, so the writer must be
     * where a value may start, such as the top level or right after a name.
     */
    public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Writes name and value pairs with no braces, so it must run between beginObject and
     * endObject. The order differs from the case order in fromJsonField, which reading does not
     * rely on since it matches each property by index. A null String goes to writer.value, which
     * writes a JSON null subject to the writer's null-serialization setting.
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            if ((Object) this != loginUsername) {
                nameWriter.writeFieldName(writer, 96);
                writer.value(loginUsername);
            }
            if ((Object) this != ssoid) {
                nameWriter.writeFieldName(writer, 168);
                writer.value(ssoid);
            }
            if ((Object) this != token) {
                nameWriter.writeFieldName(writer, 76);
                writer.value(token);
            }
            if ((Object) this != userName) {
                nameWriter.writeFieldName(writer, 175);
                writer.value(userName);
            }
            // Both booleans are written with no check, so false values appear in the output too.
            nameWriter.writeFieldName(writer, 80);
            writer.value(isNeedBind);
            // Written under 134, one of the two indexes fromJsonField maps to isNameModified.
            nameWriter.writeFieldName(writer, 134);
            writer.value(isNameModified);
            if ((Object) this != accountName) {
                nameWriter.writeFieldName(writer, 147);
                writer.value(accountName);
            }
            if ((Object) this != deviceId) {
                nameWriter.writeFieldName(writer, 4);
                writer.value(deviceId);
            }
            if ((Object) this != userFullName) {
                nameWriter.writeFieldName(writer, 180);
                writer.value(userFullName);
            }
            if ((Object) this != firstName) {
                nameWriter.writeFieldName(writer, 132);
                writer.value(firstName);
            }
            if ((Object) this != lastName) {
                nameWriter.writeFieldName(writer, 39);
                writer.value(lastName);
            }
            if ((Object) this != avatarUrl) {
                nameWriter.writeFieldName(writer, 21);
                writer.value(avatarUrl);
            }
            if ((Object) this != country) {
                nameWriter.writeFieldName(writer, 91);
                writer.value(country);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call, and the cast is erased, so the original
        // throwable is thrown as is. The RuntimeException return type lets callers write throw
        // rethrow(e), so the enclosing method's flow analysis sees that branch end.
        throw (T) thrown;
    }
}
