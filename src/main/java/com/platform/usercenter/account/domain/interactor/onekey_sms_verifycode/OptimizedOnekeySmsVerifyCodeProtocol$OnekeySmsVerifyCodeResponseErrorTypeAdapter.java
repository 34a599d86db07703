/*
 * Gson TypeAdapter for OnekeySmsVerifyCodeResponseError that hands each non-null value to the
 * object's own toJson and fromJson, together with the stored Gson, IndexReader and NameWriter. The
 * object itself then routes the base ErrorResp members through fromErrorRespField and
 * toErrorRespBody. A JSON null becomes a null object, and a null object is written as JSON null.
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

public class OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseErrorTypeAdapter extends TypeAdapter implements OptimizedAdapter {

	private Gson gson;

	private IndexReader optimizedJsonReader;

	private NameWriter optimizedJsonWriter;

	public OptimizedOnekeySmsVerifyCodeProtocol$OnekeySmsVerifyCodeResponseErrorTypeAdapter(Gson gson, IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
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

		OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError target = (OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError) value;
		target.toJson(gson, out, optimizedJsonWriter);
	}

	@Override
	public Object read(JsonReader in) throws IOException {
		if (in.peek() == JsonToken.NULL) {
			in.skipValue();
			return null;
		}

		OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError result = new OnekeySmsVerifyCodeProtocol.OnekeySmsVerifyCodeResponseError();
		result.fromJson(gson, in, optimizedJsonReader);		
		return result;
	}
}
