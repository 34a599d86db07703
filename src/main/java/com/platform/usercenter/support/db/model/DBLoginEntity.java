/*
 * Holds three string columns, with loginPackageName declared unique under the IGNORE clause, and
 * maps them to and from JSON by index. Index 46 is loginPackageName, 59 is loginAppCode, and 147
 * is accountName, the same index DBAccountEntity uses for its accountName. Reading dispatches each
 * index through fromJsonField, and writing emits the three strings followed by the base-class
 * fields.
 */
package com.platform.usercenter.support.db.model;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.support.dbwrapper.annotation.ConflictClause;
import com.platform.usercenter.support.dbwrapper.annotation.uniqueConstraints;
import com.platform.usercenter.support.dbwrapper.core.NearmeEntity;

@uniqueConstraints(clause = ConflictClause.IGNORE, columnNames = "loginPackageName")
public class DBLoginEntity extends NearmeEntity {
    public String accountName;
    public String loginAppCode;
    public String loginPackageName;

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
     * The nesting tests 46 last: any index that is not 46 is checked against 59, then against 147,
     * and only then passed to the base class, so the outer else branch handles loginPackageName.
     * All three fields share one rule: a boolean token is stored as "true" or "false", other
     * scalars as their text, and a JSON null sets the field to null.
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int index) {
        try {
            boolean hasValue = reader.peek() != JsonToken.NULL;
            if (index != 46) {
                if (index == 59) {
                    if (hasValue) {
                        if (reader.peek() != JsonToken.BOOLEAN) {
                            this.loginAppCode = reader.nextString();
                        } else {
                            this.loginAppCode = Boolean.toString(reader.nextBoolean());
                        }
                    } else {
                        this.loginAppCode = null;
                        reader.nextNull();
                    }
                } else if (index != 147) {
                    fromJsonBaseField(gson, reader, index);
                } else if (hasValue) {
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        this.accountName = reader.nextString();
                    } else {
                        this.accountName = Boolean.toString(reader.nextBoolean());
                    }
                } else {
                    this.accountName = null;
                    reader.nextNull();
                }
            } else if (hasValue) {
                if (reader.peek() != JsonToken.BOOLEAN) {
                    this.loginPackageName = reader.nextString();
                } else {
                    this.loginPackageName = Boolean.toString(reader.nextBoolean());
                }
            } else {
                this.loginPackageName = null;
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
            // Each guard compares this with a String and so always passes, including for null
            // values. The three names are written in the order 147, 46, 59, and each index must
            // stay in step with fromJsonField.
            if ((Object) this != this.accountName) {
                nameWriter.writeName(writer, 147);
                writer.value(this.accountName);
            }
            if ((Object) this != this.loginPackageName) {
                nameWriter.writeName(writer, 46);
                writer.value(this.loginPackageName);
            }
            if ((Object) this != this.loginAppCode) {
                nameWriter.writeName(writer, 59);
                writer.value(this.loginAppCode);
            }
            toJsonBaseBody(gson, writer, nameWriter);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Checked exceptions leave through here unwrapped, typed as unchecked at the call site.
        throw (T) thrown;
    }
}
