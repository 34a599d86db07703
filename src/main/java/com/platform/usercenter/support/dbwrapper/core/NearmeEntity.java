/*
 * Serialises a NearmeEntity to and from a JSON object whose keys are numeric field indexes:
 * IndexReader turns a key into an index and NameWriter writes an index as a key. The base class
 * knows only the row status at index 27; readJson sends every key to fromJsonBaseField, and
 * writeJson writes only the base body. An IOException from the streams is rethrown as
 * IllegalStateException.
 */
package com.platform.usercenter.support.dbwrapper.core;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The base of the stored account entities: a row status kept with each row. Subclasses read and
 * write their own fields and hand the others to the base methods here.
 */
public class NearmeEntity {
    /**
     * The index under which _status is written and read; any other field read through
     * fromJsonBaseField with this index would be taken as the status.
     */
    private static final int INDEX_STATUS = 27;

    public int _status;

    public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonBaseField(gson, reader, indexReader.readIndex(reader));
            }
            reader.endObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void writeJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBaseBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the row status; any other field is skipped. */
    protected void fromJsonBaseField(Gson gson, JsonReader reader, int index) {
        try {
            // A status key whose value is not a number, such as null or a string, is skipped,
            // leaving _status as it was (0 for a new object).
            if (index == INDEX_STATUS && reader.peek() == JsonToken.NUMBER) {
                _status = reader.nextInt();
            } else {
                reader.skipValue();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void toJsonBaseBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            nameWriter.writeName(writer, INDEX_STATUS);
            writer.value(_status);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    protected void fromJsonEntityField(Gson gson, JsonReader reader, int index) {
        fromJsonBaseField(gson, reader, index);
    }

    protected void toJsonEntityBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        toJsonBaseBody(gson, writer, nameWriter);
    }
}
