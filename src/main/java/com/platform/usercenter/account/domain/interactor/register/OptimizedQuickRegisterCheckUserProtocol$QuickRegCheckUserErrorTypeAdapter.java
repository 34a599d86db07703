/*
 * Gson type adapter for QuickRegCheckUserError that routes reading and writing to the error's own
 * fromJson and toJson. It passes along the Gson instance so nested ErrorData values can reach
 * their own adapter. A Java null is written as a JSON null, and a JSON null is read back as null.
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
 * TypeAdapter for {@link Gson} optimized for QuickRegisterCheckUserProtocol$QuickRegCheckUserError.
 */
public class OptimizedQuickRegisterCheckUserProtocol$QuickRegCheckUserErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {

	private Gson gson;
	private IndexReader optimizedJsonReader;
	private NameWriter optimizedJsonWriter;

	public OptimizedQuickRegisterCheckUserProtocol$QuickRegCheckUserErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
		this.gson = gson;
		this.optimizedJsonReader = optimizedJsonReader;
		this.optimizedJsonWriter = optimizedJsonWriter;
	}

	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		// Null is written directly, because the toJson call below needs a real
		// QuickRegCheckUserError.
		if (value == null) {
			out.nullValue();
			return;
		}
		((QuickRegisterCheckUserProtocol.QuickRegCheckUserError)value).toJson(this.gson, out, this.optimizedJsonWriter);
	}

	@Override
	public Object read(JsonReader reader) throws IOException {
		// skipValue consumes the null token, so the next read starts at the following value.
		if (reader.peek() == JsonToken.NULL) {
			reader.skipValue();
			return null;
		}
		QuickRegisterCheckUserProtocol.QuickRegCheckUserError target = new QuickRegisterCheckUserProtocol.QuickRegCheckUserError();
		// fromJson also fills the inherited error fields, because it passes unmatched indexes to
		// fromErrorRespJsonField.
		target.fromJson(this.gson, reader, this.optimizedJsonReader);
		return target;
	}

}
