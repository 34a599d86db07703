/*
 * Gson type adapter for QuickRegisterCheckUserProtocol.ErrorData that calls the class's own
 * streaming methods. read creates an empty ErrorData and lets fromJson fill it through the
 * IndexReader, and write calls toJson with the NameWriter.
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
 * TypeAdapter for {@link Gson} optimized for QuickRegisterCheckUserProtocol$ErrorData.
 */
public class OptimizedQuickRegisterCheckUserProtocol$ErrorDataTypeAdapter extends TypeAdapter implements OptimizedAdapter {

	private Gson gson;
	private IndexReader optimizedJsonReader;
	private NameWriter optimizedJsonWriter;

	public OptimizedQuickRegisterCheckUserProtocol$ErrorDataTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
		this.gson = gson;
		this.optimizedJsonReader = optimizedJsonReader;
		this.optimizedJsonWriter = optimizedJsonWriter;
	}

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		((QuickRegisterCheckUserProtocol.ErrorData)value).toJson(this.gson, out, this.optimizedJsonWriter);
	}

	@Override
	public Object read(JsonReader reader) throws IOException {
		// A JSON null is consumed and mapped to null, so fromJson is reached only with a value
		// that it then opens with beginObject.
		if (reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		QuickRegisterCheckUserProtocol.ErrorData target = new QuickRegisterCheckUserProtocol.ErrorData();
		// fromJson reads from beginObject to endObject, so the reader sits after the whole object
		// when this returns.
		target.fromJson(this.gson, reader, this.optimizedJsonReader);
		return target;
	}

}
