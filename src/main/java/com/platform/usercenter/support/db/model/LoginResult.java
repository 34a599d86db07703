/*
 * Holds the account and profile fields of a login result as public fields, reports whether it is
 * usable and maps itself to and from JSON by hand. fromJson asks the IndexReader for an integer
 * index per property, and fromJsonField stores the value in the matching field, taking index 73 as
 * token and 13 as isNameModified and skipping every other unknown property. toJson opens an
 * object, toJsonBody writes all thirteen fields by index through NameWriter, and the object is
 * then closed. Any IOException is rethrown unchecked through sneakyThrow.
 */
package com.platform.usercenter.support.db.model;

import android.text.TextUtils;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * GoogleLoginResult declares the same fields and copies each into this class, so a field added
 * here must also be added to its copy method or it stays null or false in copies.
 */
public class LoginResult {

    public String  loginUsername;

    public String ssoid;

    public String token;

    public String userName;

    /**
     * Primitive flags start false; a JSON null for them is consumed without changing them.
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
     * check loginResult is available
     */
    public boolean checkLoginResultAvail(){
        // Only userName and token decide availability: with userName "u1" and token null the
        // result is false, and with both non-empty it is true whatever the other fields hold.
        return !TextUtils.isEmpty(userName)
                && !TextUtils.isEmpty(token);
    }

    public void fromJson(final Gson gson, final JsonReader reader,
            final IndexReader indexReader)  {
        try {
            // Fails on input whose next value is not an object; endObject then requires that every
            // property was consumed by the loop.
            reader.beginObject();
            while (reader.hasNext()) {
                // Properties may come in any order; if one repeats, the later value replaces the
                // earlier.
                fromJsonField(gson, reader, indexReader.readIndex(reader));
            }
            reader.endObject();
        } catch (IOException e) {
            // Malformed JSON raises an IOException subclass that leaves here unchecked, so callers
            // see it without a throws clause.
            throw sneakyThrow(e);
        }
    }

    protected void fromJsonField(final Gson gson, final JsonReader reader, final int _field)  {
        try {
            // Computed before the switch so each case can branch on null; each branch reads or
            // skips exactly one value so the reader stays in step with readIndex.
            final boolean _nextNotNull = reader.peek() != JsonToken.NULL;
            switch (_field) {
                case 132 /* firstName */: {
                    if (_nextNotNull) {
                        // A boolean token is stored as its text and any number comes back from
                        // nextString as its digits, so true becomes "true" and 7 becomes "7".
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            firstName = Boolean.toString(reader.nextBoolean());
                        } else {
                            firstName = reader.nextString();
                        }
                    } else {
                        // Unlike the flags, a string field is reset to null when the JSON value is
                        // null.
                        firstName = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 134 /* isNameModified */:
                // Index 13 is an extra input index for isNameModified; output always uses 134.
                case 13: {
                    if (_nextNotNull) {
                        // Reads through whatever Boolean adapter this Gson has registered, then
                        // unboxes into the primitive field.
                        isNameModified = gson.getAdapter(java.lang.Boolean.class).read(reader);
                    } else {
                        reader.nextNull();
                    }
                    break;
                }
                case 175 /* userName */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            userName = Boolean.toString(reader.nextBoolean());
                        } else {
                            userName = reader.nextString();
                        }
                    } else {
                        userName = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 21 /* avatarUrl */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            avatarUrl = Boolean.toString(reader.nextBoolean());
                        } else {
                            avatarUrl = reader.nextString();
                        }
                    } else {
                        avatarUrl = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 180 /* userFullName */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            userFullName = Boolean.toString(reader.nextBoolean());
                        } else {
                            userFullName = reader.nextString();
                        }
                    } else {
                        userFullName = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 147 /* accountName */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            accountName = Boolean.toString(reader.nextBoolean());
                        } else {
                            accountName = reader.nextString();
                        }
                    } else {
                        accountName = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 80 /* isNeedBind */: {
                    if (_nextNotNull) {
                        isNeedBind = gson.getAdapter(java.lang.Boolean.class).read(reader);
                    } else {
                        reader.nextNull();
                    }
                    break;
                }
                // Index 73 is an extra input index for token; output always uses 76.
                case 73:
                case 76 /* token */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            token = Boolean.toString(reader.nextBoolean());
                        } else {
                            token = reader.nextString();
                        }
                    } else {
                        // Setting null before nextNull clears any token read earlier, so a later
                        // null for the same property wins.
                        token = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 168 /* ssoid */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            ssoid = Boolean.toString(reader.nextBoolean());
                        } else {
                            ssoid = reader.nextString();
                        }
                    } else {
                        ssoid = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 91 /* country */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            country = Boolean.toString(reader.nextBoolean());
                        } else {
                            country = reader.nextString();
                        }
                    } else {
                        country = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 39 /* lastName */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            lastName = Boolean.toString(reader.nextBoolean());
                        } else {
                            lastName = reader.nextString();
                        }
                    } else {
                        lastName = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 4 /* deviceId */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            deviceId = Boolean.toString(reader.nextBoolean());
                        } else {
                            deviceId = reader.nextString();
                        }
                    } else {
                        deviceId = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 96 /* loginUsername */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            loginUsername = Boolean.toString(reader.nextBoolean());
                        } else {
                            loginUsername = reader.nextString();
                        }
                    } else {
                        loginUsername = null;
                        reader.nextNull();
                    }
                    break;
                }
                default: {
                    // skipValue discards the whole value, nested objects and arrays included, so
                    // unknown properties are dropped rather than failing the read.
                    reader.skipValue();
                    break;
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public void toJson(final Gson gson, final JsonWriter writer, final NameWriter names)
            {
        try {
            // toJsonBody writes only name/value pairs, so it relies on this beginObject having
            // opened the object first.
            writer.beginObject();
            toJsonBody(gson, writer, names);
            writer.endObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected void toJsonBody(final Gson gson, final JsonWriter writer, final NameWriter names)
            {
        try {
            // always true, so null strings are written as JSON null
            if ((Object) this != loginUsername) {
                // Output order follows the field declarations, not the case order in
                // fromJsonField.
                names.writeName(writer, 96 /* loginUsername */);
                writer.value(loginUsername);
            }
            if ((Object) this != ssoid) {
                names.writeName(writer, 168 /* ssoid */);
                writer.value(ssoid);
            }
            if ((Object) this != token) {
                names.writeName(writer, 76 /* token */);
                writer.value(token);
            }
            if ((Object) this != userName) {
                names.writeName(writer, 175 /* userName */);
                writer.value(userName);
            }
            // The flags are written on every call, so false appears even when never set.
            names.writeName(writer, 80 /* isNeedBind */);
            writer.value(isNeedBind);
            names.writeName(writer, 134 /* isNameModified */);
            writer.value(isNameModified);
            if ((Object) this != accountName) {
                names.writeName(writer, 147 /* accountName */);
                writer.value(accountName);
            }
            if ((Object) this != deviceId) {
                names.writeName(writer, 4 /* deviceId */);
                writer.value(deviceId);
            }
            if ((Object) this != userFullName) {
                names.writeName(writer, 180 /* userFullName */);
                writer.value(userFullName);
            }
            if ((Object) this != firstName) {
                names.writeName(writer, 132 /* firstName */);
                writer.value(firstName);
            }
            if ((Object) this != lastName) {
                names.writeName(writer, 39 /* lastName */);
                writer.value(lastName);
            }
            if ((Object) this != avatarUrl) {
                names.writeName(writer, 21 /* avatarUrl */);
                writer.value(avatarUrl);
            }
            if ((Object) this != country) {
                names.writeName(writer, 91 /* country */);
                writer.value(country);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // With T unconstrained in the throws clause, Java infers RuntimeException at each caller,
        // which lets the checked exception through undeclared; the erased cast rethrows the same
        // object.
        throw (T) thrown;
    }
}
