/*
 * Gson type adapter that passes serialization of a CheckMobileError to that class's own toJson and
 * fromJson. It hands over the Gson instance it was built with, plus the NameWriter for writing or
 * the IndexReader for reading. JSON null maps to a Java null in both directions.
 */
package com.platform.usercenter.account.domain.interactor.register;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * TypeAdapter for {@link Gson} optimized for OnekeyRegCheckMobileProtocol$CheckMobileError.
 */
public class OptimizedOnekeyRegCheckMobileProtocol$CheckMobileErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {

	private Gson gson;
	private IndexReader optimizedJsonReader;
	private NameWriter optimizedJsonWriter;

	public OptimizedOnekeyRegCheckMobileProtocol$CheckMobileErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
		this.gson = gson;
		this.optimizedJsonReader = optimizedJsonReader;
		this.optimizedJsonWriter = optimizedJsonWriter;
	}

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		// A null value is written as a JSON null, so the cast and toJson call below never see
		// null.
		if (value == null) {
			out.nullValue();
			return;
		}
		((OnekeyRegCheckMobileProtocol.CheckMobileError)value).toJson(this.gson, out, this.optimizedJsonWriter);
	}

	@Override
	public Object read(JsonReader reader) throws IOException {
		// The null token is consumed with skipValue so the reader moves past it; read then returns
		// null rather than an empty CheckMobileError.
		if (reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		OnekeyRegCheckMobileProtocol.CheckMobileError target = new OnekeyRegCheckMobileProtocol.CheckMobileError();
		target.fromJson(this.gson, reader, this.optimizedJsonReader);
		return target;
	}

}
