/*
 * Carries the fields of a login reply, reads and writes them as a JSON object with Gson's
 * streaming API, and can copy them into a LoginResult. During reading, fromJson walks the object's
 * properties, asks the IndexReader for an index per name and lets fromJsonField store or skip the
 * one value that follows. During writing, toJson adds the braces and toJsonBody emits each
 * property after giving the NameWriter its index. A property round-trips only while the index it
 * is written under is also handled when read. Failures pass through rethrow unchanged, so checked
 * IOExceptions leave methods that declare none.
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
 * Every field is public and mutable; before fromJson or a caller sets them, Strings are null and
 * both booleans false.
 */
public class OnekeyLoginResult implements IClonable<LoginResult> {
    public String loginUsername;
    public String ssoid;
    public String token;
    public String userName;
    /**
     * When the input holds null for this property the old value is kept; String fields are set to
     * null in that case instead.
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
     * Returns true only if both userName and token are non-null and non-empty; other fields, ssoid
     * among them, are not consulted. A null userName alone makes it false.
     */
    public boolean checkLoginResultAvail() {
        return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(token);
    }


    /**
     * Builds a new LoginResult and sets each of the thirteen fields from this object; String
     * values are shared by reference, and as Strings are immutable a later change to a field on
     * one object never shows on the other. New fields must be added here by hand, or the copy
     * leaves them at their defaults.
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
     * Requires the reader to be at an object's opening brace; null or another token there makes
     * beginObject throw. Each iteration reads one name through indexReader and one value through
     * fromJsonField, whose branches each consume exactly one value, keeping the loop in step until
     * hasNext is false.
     */
    public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
            }
            reader.endObject();
        } catch (Throwable e) {
            // Values stored before the error remain in the fields; the error is passed on without
            // wrapping.
            throw rethrow(e);
        }
    }

    // fieldIndex is the position of the property name in the shared name table
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
        try {
            // Checked once before the switch; String cases peek a second time to separate booleans
            // from other scalars.
            boolean hasValue = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                // Each String case works the same way: a JSON null sets the field to null, a
                // boolean is kept as "true" or "false", and any other token is read with
                // nextString, which yields numbers as text and throws on an object or array. For
                // instance, 3.5 is stored as "3.5".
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
                // Indexes 13 and 134 both set isNameModified, but toJsonBody only ever writes 134.
                // Non-null values are parsed by the Boolean adapter obtained from gson.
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
                // token is read under 73 or 76 and written only under 76.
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
                // As with isNameModified, a null here is consumed without resetting the field to
                // false.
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
                // Any index without a case has its value skipped whole, even a nested object or
                // array, so unexpected properties are tolerated.
                default:
                    reader.skipValue();
                    return;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Produces a complete object; the writer must be at a spot where a value may begin, such as
     * the top level or just after a property name.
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
     * Emits only name and value pairs, so callers must wrap it in beginObject and endObject. Its
     * order need not match fromJsonField, since properties are matched by index on reading. Null
     * Strings are handed to writer.value, which writes them as JSON null according to the writer's
     * null-serialization setting.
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
            // The two booleans are written unconditionally, false included.
            nameWriter.writeFieldName(writer, 80);
            writer.value(isNeedBind);
            // Uses 134, one of the two indexes that fromJsonField accepts for isNameModified.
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
        // At each call site T is inferred as an unchecked exception, and the cast is erased, so
        // the caught throwable is thrown unchanged. Returning RuntimeException lets callers write
        // throw rethrow(e) so the enclosing method's flow analysis sees that branch end.
        throw (T) thrown;
    }
}
