/*
 * Maps a JSON property name to an integer index. Both defaults delegate to readIndex, the only
 * method implementers must supply.
 */
package app.gson.adapter;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

public interface IndexReader {
  int readIndex(JsonReader in) throws IOException;

  default int readFieldIndex(JsonReader in) throws IOException {
    return readIndex(in);
  }

  default int nextFieldIndex(JsonReader in) throws IOException {
    return readIndex(in);
  }
}
