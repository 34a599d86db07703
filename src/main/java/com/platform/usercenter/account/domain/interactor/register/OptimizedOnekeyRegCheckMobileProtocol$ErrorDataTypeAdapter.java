/*
 * Gson type adapter for OnekeyRegCheckMobileProtocol.ErrorData that leaves the field-level work to
 * the object itself. write calls the value's toJson with the shared NameWriter, and read builds a
 * fresh instance and fills it through fromJson with the shared IndexReader.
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
 * TypeAdapter for {@link Gson} optimized for OnekeyRegCheckMobileProtocol$ErrorData.
 */
public class OptimizedOnekeyRegCheckMobileProtocol$ErrorDataTypeAdapter extends TypeAdapter implements OptimizedAdapter {

	private Gson gson;
	private IndexReader optimizedJsonReader;
	private NameWriter optimizedJsonWriter;

	public OptimizedOnekeyRegCheckMobileProtocol$ErrorDataTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
		this.gson = gson;
		this.optimizedJsonReader = optimizedJsonReader;
		this.optimizedJsonWriter = optimizedJsonWriter;
	}

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		// Null values become a JSON null here, which keeps the cast below from receiving null.
		if (value == null) {
			out.nullValue();
			return;
		}
		((OnekeyRegCheckMobileProtocol.ErrorData)value).toJson(this.gson, out, this.optimizedJsonWriter);
	}

	@Override
	public Object read(JsonReader reader) throws IOException {
		// A null token is skipped so the stream advances, and null is returned without creating an
		// ErrorData.
		if (reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		OnekeyRegCheckMobileProtocol.ErrorData target = new OnekeyRegCheckMobileProtocol.ErrorData();
		target.fromJson(this.gson, reader, this.optimizedJsonReader);
		return target;
	}

}
