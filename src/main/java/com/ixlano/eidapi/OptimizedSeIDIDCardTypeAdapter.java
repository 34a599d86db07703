package com.ixlano.eidapi;

import app.gson.adapter.OptimizedAdapter;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson type adapter that turns SeIDIDCard into JSON and back, with field names written and read as
 * numeric indices through the given NameWriter and IndexReader.
 */
public class OptimizedSeIDIDCardTypeAdapter extends TypeAdapter implements OptimizedAdapter {

	private Gson gson;
	private IndexReader optimizedJsonReader;
	private NameWriter optimizedJsonWriter;

	public OptimizedSeIDIDCardTypeAdapter(Gson paramGson, IndexReader paramIndexReader, NameWriter paramNameWriter) {
		this.gson = paramGson;
		this.optimizedJsonReader = paramIndexReader;
		this.optimizedJsonWriter = paramNameWriter;
	}

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		// A null value is written as JSON null and is never passed to SeIDIDCard.toJson.
		if (value == null) {
			out.nullValue();
			return;
		}
		((SeIDIDCard)value).toJson(gson, out, optimizedJsonWriter);
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		// The null token is consumed before returning, so the reader stays positioned on the next
		// value.
		if (in.peek() == JsonToken.NULL) {
			in.skipValue();
			return null;
		}
		SeIDIDCard typeAdapted = new SeIDIDCard();
		typeAdapted.fromJson(gson, in, optimizedJsonReader);
		return typeAdapted;
	}

}
