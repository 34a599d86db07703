/*
 * Adapts BackupAndRestore.BackUpEntity to Gson's streaming TypeAdapter API by handing the field
 * work to the entity's own toJson and fromJson. Those calls also receive the Gson instance,
 * IndexReader and NameWriter captured at construction. A Java null is written as JSON null, and a
 * JSON null token reads back as null, so the entity methods only ever see a real object.
 */
package com.platform.usercenter.support.db;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedBackupAndRestore$BackUpEntityTypeAdapter extends TypeAdapter implements OptimizedAdapter {
    private Gson gson;
    private IndexReader optimizedJsonReader;
    private NameWriter optimizedJsonWriter;
    
    public OptimizedBackupAndRestore$BackUpEntityTypeAdapter(final Gson gson, final IndexReader optimizedJsonReader, final NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }
    
    @Override
    public void write(final JsonWriter writer, final Object value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        ((BackupAndRestore.BackUpEntity)value).toJson(this.gson, writer, this.optimizedJsonWriter);
    }
    
    @Override
    public Object read(final JsonReader jsonReader) throws IOException {
        if (jsonReader.peek() == JsonToken.NULL) {
            jsonReader.skipValue();
            return null;
        }
        // A fresh entity is filled from the stream, so any field absent from the JSON keeps
        // whatever value a new instance starts with.
        final BackupAndRestore.BackUpEntity entity = new BackupAndRestore.BackUpEntity();
        entity.fromJson(this.gson, jsonReader, this.optimizedJsonReader);
        return entity;
    }
}
