/*
 * Gson TypeAdapter for OnekeySmsVerifyCodeResponse that leaves member handling to the response's
 * own toJson and fromJson, passing the stored Gson, IndexReader and NameWriter. The nested data
 * and error objects are then read through whatever adapters that Gson returns. A JSON null becomes
 * a null object, and a null object is written as JSON null.
 */
package com.platform.usercenter.account.domain.interactor.onekey_sms_verifycode;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseTypeAdapter extends TypeAdapter implements OptimizedAdapter {

	private Gson gson;

	private IndexReader optimizedJsonReader;

	private NameWriter optimizedJsonWriter;

	public OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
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

		OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse target = (OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse) value;
		target.toJson(gson, out, optimizedJsonWriter);
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.skipValue();
			return null;
		}

		OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse result = new OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponse();
		result.fromJson(gson, in, optimizedJsonReader);		
		return result;
	}
}
