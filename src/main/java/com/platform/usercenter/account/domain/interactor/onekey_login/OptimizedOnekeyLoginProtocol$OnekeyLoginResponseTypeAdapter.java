/*
 * Gson TypeAdapter for the top-level OnekeyLoginResponse. Reading and writing are delegated to the
 * object's own fromJson and toJson, using the Gson instance, index reader and name writer stored
 * by the constructor.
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

public class OptimizedOnekeyLoginProtocol$OnekeyLoginResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {
	private Gson gson;
	private IndexReader optimizedJsonReader;
	private NameWriter optimizedJsonWriter;

	public OptimizedOnekeyLoginProtocol$OnekeyLoginResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
		this.gson = gson;
		this.optimizedJsonReader = optimizedJsonReader;
		this.optimizedJsonWriter = optimizedJsonWriter;
	}

	/**
	 * A null value becomes a JSON null. Any other value must be an OnekeyLoginResponse, or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void write(JsonWriter out, Object value) throws IOException {
		if (value == null) {
			out.nullValue();
			return;
		}
		((OnekeyLoginProtocol.OnekeyLoginResponse) value).toJson(gson, out, optimizedJsonWriter);
	}

	/**
	 * A JSON null is consumed and gives null. Otherwise a fresh response, with success false, is
	 * filled from the object at the reader's position.
	 */
	@Override
	public Object read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.skipValue();
			return null;
		}
        OnekeyLoginProtocol.OnekeyLoginResponse obj = new OnekeyLoginProtocol.OnekeyLoginResponse();
        obj.fromJson(gson, in, optimizedJsonReader);
		return obj;
	}

}
