/*
 * Gson TypeAdapter for OnekeyLoginErrorData. It hands the stream to the object's own fromJson and
 * toJson, passing along the Gson instance and the index reader and name writer given to the
 * constructor.
 */
package com.platform.usercenter.account.domain.interactor.onekey_login;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedOnekeyLoginProtocol$OnekeyLoginErrorDataTypeAdapter extends TypeAdapter implements OptimizedAdapter {
	private Gson gson;
	private IndexReader optimizedJsonReader;
	private NameWriter optimizedJsonWriter;

	public OptimizedOnekeyLoginProtocol$OnekeyLoginErrorDataTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
		this.gson = gson;
		this.optimizedJsonReader = optimizedJsonReader;
		this.optimizedJsonWriter = optimizedJsonWriter;
	}

	/**
	 * A null value becomes a JSON null. Any other value must be an OnekeyLoginErrorData, or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		((OnekeyLoginProtocol.OnekeyLoginErrorData) value).toJson(gson, out, optimizedJsonWriter);
	}

	/**
	 * A JSON null is consumed and yields null. Otherwise a new object is filled from the reader,
	 * which must sit at the object's opening brace.
	 */
	@Override
	public Object read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.skipValue();
			return null;
		}
        OnekeyLoginProtocol.OnekeyLoginErrorData obj = new OnekeyLoginProtocol.OnekeyLoginErrorData();
        obj.fromJson(gson, in, optimizedJsonReader);
		return obj;
	}

}
