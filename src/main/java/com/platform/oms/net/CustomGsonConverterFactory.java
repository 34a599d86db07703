/*
 * Builds Retrofit converters from one Gson instance. responseBodyConverter wraps Gson's adapter
 * for the target type in CustomGsonResponseBodyConverter. requestBodyConverter writes each request
 * object as UTF-8 JSON into an in-memory buffer and sends it with the application/json media type.
 */
package com.platform.oms.net;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converters of the OAuth calls: request bodies as JSON; responses read through
 * CustomGsonResponseBodyConverter, which turns {"success":false,"error":{...}} into a
 * DataResultException.
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson gson;

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverterFactory create() {
        return create(new Gson());
    }

    public static CustomGsonConverterFactory create(Gson gson) {
        // Null is rejected at creation, so the converters can use gson without checks.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        return new CustomGsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is fetched once here and reused by the returned converter for every response
        // of this type.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseBodyConverter<>(gson, adapter, type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The cast is unchecked; the adapter is only ever given values of this same type.
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                Buffer buffer = new Buffer();
                // Writing through an OutputStreamWriter into the Buffer keeps the JSON as UTF-8
                // bytes.
                Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
                JsonWriter jsonWriter = gson.newJsonWriter(writer);
                adapter.write(jsonWriter, value);
                // Closing flushes the writer into the buffer; reading the buffer before this could
                // miss characters still held in the writer.
                jsonWriter.close();
                // readByteString drains the buffer into an immutable byte string, so the body no
                // longer depends on the buffer.
                return RequestBody.create(JSON, buffer.readByteString());
            }
        };
    }
}
