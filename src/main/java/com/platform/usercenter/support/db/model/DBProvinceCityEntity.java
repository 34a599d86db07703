/*
 * Holds one stored row that pairs an area name and a city name with an integer type, and maps it
 * to and from JSON by hand. Reading walks the object's properties, turns each one into an integer
 * index through the given IndexReader and lets fromJsonField set the matching field, passing
 * indexes it does not know to the inherited fromJsonEntityField. Writing emits dbtype, areaname
 * and cityname by index through NameWriter and then the inherited entity body, and any IOException
 * on the way is rethrown unchecked through sneakyThrow.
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
 * The unique key is the pair areaname and dbtype with the IGNORE clause; cityname is outside it,
 * so two rows that differ only in cityname have the same key.
 */
@uniqueConstraints(clause = ConflictClause.IGNORE, columnNames = "areaname,dbtype")
@SuppressWarnings("PMD.AccessorMethodGeneration")
public class DBProvinceCityEntity extends NearmeEntity {

    public String areaname;

    public String cityname;

    /**
     * A JSON null for this property leaves the current value as it is, which is 0 on a new object.
     */
    public int dbtype;

    public void fromJson(final Gson gson, final JsonReader reader,
            final IndexReader indexReader)  {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.readIndex(reader));
            }
            reader.endObject();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    protected void fromJsonField(final Gson gson, final JsonReader reader, final int _field)  {
        try {
            // Peeked once up front so each case can tell a JSON null from a real value; every
            // branch consumes exactly one value, which keeps the reader on the next property name.
            final boolean _nextNotNull = reader.peek() != JsonToken.NULL;
            switch (_field) {
                case 24 /* cityname */: {
                    if (_nextNotNull) {
                        // A JSON boolean is kept as text, so true becomes "true"; nextString also
                        // takes numbers, so 12 becomes "12".
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            cityname = Boolean.toString(reader.nextBoolean());
                        } else {
                            cityname = reader.nextString();
                        }
                    } else {
                        cityname = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 18 /* areaname */: {
                    if (_nextNotNull) {
                        if (reader.peek() == JsonToken.BOOLEAN) {
                            areaname = Boolean.toString(reader.nextBoolean());
                        } else {
                            areaname = reader.nextString();
                        }
                    } else {
                        areaname = null;
                        reader.nextNull();
                    }
                    break;
                }
                case 183 /* dbtype */: {
                    if (_nextNotNull) {
                        try {
                            // nextInt throws NumberFormatException for a value like 1.5 that is
                            // not a whole int, and it is rewrapped here as Gson's
                            // JsonSyntaxException.
                            dbtype = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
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
            names.writeName(writer, 183 /* dbtype */);
            writer.value(Integer.valueOf(dbtype));
            // always true, so null strings are written as JSON null
            if ((Object) this != areaname) {
                names.writeName(writer, 18 /* areaname */);
                writer.value(areaname);
            }
            if ((Object) this != cityname) {
                names.writeName(writer, 24 /* cityname */);
                writer.value(cityname);
            }
            toJsonEntityBody(gson, writer, names);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the checked IOException passes
        // undeclared; the cast is erased, the same exception object leaves, and nothing is ever
        // returned, the return type only letting callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
