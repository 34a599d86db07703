/*
 * Stores an account status keyed by primaryKey and converts it to and from JSON by field index, in
 * the same way as the other entities. Index 187 carries primaryKey, 54 carries accountStatus, and
 * every other index goes to the base class in both directions. The annotation declares primaryKey
 * as the unique column with the IGNORE conflict clause.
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

@uniqueConstraints(clause = ConflictClause.IGNORE, columnNames = "primaryKey")
public class DBAccountStatusEntity extends NearmeEntity {
    public int accountStatus;
    public String primaryKey;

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
     * The if chain stands in for a switch: 54 is tested first, then any index other than 187 is
     * delegated, so the final branches run only for primaryKey. A status that is fractional or out
     * of int range becomes a JsonSyntaxException, and a null status is consumed without changing
     * the field.
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int index) {
        try {
            boolean hasValue = reader.peek() != JsonToken.NULL;
            if (index == 54) {
                if (hasValue) {
                    try {
                        this.accountStatus = reader.nextInt();
                        return;
                    } catch (NumberFormatException e) {
                        throw new JsonSyntaxException(e);
                    }
                }
                reader.nextNull();
            } else if (index != 187) {
                fromJsonBaseField(gson, reader, index);
            } else if (hasValue) {
                if (reader.peek() != JsonToken.BOOLEAN) {
                    this.primaryKey = reader.nextString();
                } else {
                    this.primaryKey = Boolean.toString(reader.nextBoolean());
                }
            } else {
                this.primaryKey = null;
                reader.nextNull();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            // Since the field is a String it can never equal this, so primaryKey is always
            // written, null included. The status follows, then the inherited fields.
            if ((Object) this != this.primaryKey) {
                nameWriter.writeName(writer, 187);
                writer.value(this.primaryKey);
            }
            nameWriter.writeName(writer, 54);
            writer.value(Integer.valueOf(this.accountStatus));
            toJsonBaseBody(gson, writer, nameWriter);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Checked exceptions pass through here unwrapped, typed as unchecked at the call site.
        throw (T) thrown;
    }
}
