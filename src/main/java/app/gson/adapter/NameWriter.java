/*
 * Writes a JSON property name identified by an integer index; writeFieldName just delegates to
 * writeName, the one method implementations supply.
 */
package app.gson.adapter;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public interface NameWriter {
  void writeName(JsonWriter out, int index) throws IOException;

  default void writeFieldName(JsonWriter out, int index) throws IOException {
    writeName(out, index);
  }
}
