/*
 * Holds one stored reminder record keyed by a string, with four integer counters, and maps it to
 * and from JSON by hand. fromJson turns each property of the object into an integer index through
 * the IndexReader, and fromJsonField sets the matching field, passing unknown indexes to the
 * inherited fromJsonEntityField. toJsonBody writes primaryKey and the four integers by index
 * through NameWriter and then appends the inherited entity body, while toJson wraps that body in
 * an object. IOExceptions from the reader or writer are rethrown unchecked through sneakyThrow.
 */
package com.platform.usercenter.support.db.model;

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

import java.io.IOException;

/**
 * primaryKey alone is the unique column, with the IGNORE conflict clause, so the integer fields
 * never take part in the key.
 */
@uniqueConstraints(clause = ConflictClause.IGNORE, columnNames = "primaryKey")
@SuppressWarnings("PMD.AccessorMethodGeneration")
public class DBRemindEntity extends NearmeEntity {

    public String primaryKey;

    public int flagshipVersion;

    public int activityVersion;

    public int remindCount;

    public int showLauncherRemind;

    public void fromJson(final Gson gson, final JsonReader reader,
            final IndexReader indexReader)  {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                // A property that appears twice is assigned twice, so its last value wins; the
                // order of properties does not matter.
                fromJsonField(gson, reader, indexReader.readIndex(reader));
            }
            reader.endObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected void fromJsonField(final Gson gson, final JsonReader reader, final int _field)  {
        try {
            // Checked before the switch so the integer cases can consume a JSON null without
            // assigning, which leaves those fields at their previous value, while primaryKey is
            // set to null instead.
            final boolean _nextNotNull = reader.peek() != JsonToken.NULL;
            switch (_field) {
                case 99 /* activityVersion */: {
                    if (_nextNotNull) {
                        try {
                            activityVersion = reader.nextInt();
                        } catch (NumberFormatException e) {
                            // Raised for a number such as 2.5 or 3000000000 that does not fit an
                            // int, and turned into Gson's JsonSyntaxException.
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                }
                case 161 /* showLauncherRemind */: {
                    if (_nextNotNull) {
                        try {
                            showLauncherRemind = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                }
                case 152 /* remindCount */: {
                    if (_nextNotNull) {
                        try {
                            remindCount = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                }
                case 62 /* flagshipVersion */: {
                    if (_nextNotNull) {
                        try {
                            flagshipVersion = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                }
                case 187 /* primaryKey */: {
                    if (_nextNotNull) {
                        // A JSON boolean key is stored as the text "true" or "false", and a
                        // numeric key comes back from nextString as its digits.
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            primaryKey = Boolean.toString(reader.nextBoolean());
                        } else {
                            primaryKey = reader.nextString();
                        }
                    } else {
                        primaryKey = null;
                        reader.nextNull();
                    }
                    break;
                }
                default: {
                    fromJsonEntityField(gson, reader, _field);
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
            // always true, so a null key is written as JSON null
            if ((Object) this != primaryKey) {
                names.writeName(writer, 187 /* primaryKey */);
                writer.value(primaryKey);
            }
            // The integers are written with no condition, so a 0 that was never set still appears
            // in the output.
            names.writeName(writer, 62 /* flagshipVersion */);
            writer.value(Integer.valueOf(flagshipVersion));
            names.writeName(writer, 99 /* activityVersion */);
            writer.value(Integer.valueOf(activityVersion));
            names.writeName(writer, 152 /* remindCount */);
            writer.value(Integer.valueOf(remindCount));
            names.writeName(writer, 161 /* showLauncherRemind */);
            writer.value(Integer.valueOf(showLauncherRemind));
            // Inherited properties come after this class's own, inside the same object that toJson
            // opened.
            toJsonEntityBody(gson, writer, names);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic throws clause resolves to RuntimeException at the call site, letting the
        // checked exception escape without a declaration; the erased cast throws the original
        // object and the method never returns normally.
        throw (T) thrown;
    }
}
