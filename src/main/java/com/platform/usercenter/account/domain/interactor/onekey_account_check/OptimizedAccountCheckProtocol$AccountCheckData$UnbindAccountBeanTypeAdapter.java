/*
 * Converts AccountCheckProtocol.AccountCheckData.UnbindAccountBean to and from Gson's streaming
 * JSON, handling JSON null itself and handing every non-null value to the bean's own toJson$57 and
 * fromJson$57 methods. The Gson instance and the reader and writer helpers given to the
 * constructor are stored once and passed unchanged into every such call, so the bean's code
 * decides the actual field layout.
 */
package com.platform.usercenter.account.domain.interactor.onekey_account_check;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;
import app.gson.adapter.OptimizedAdapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class OptimizedAccountCheckProtocol$AccountCheckData$UnbindAccountBeanTypeAdapter extends TypeAdapter implements
    OptimizedAdapter {

    private IndexReader optimizedJsonReader;

    private NameWriter optimizedJsonWriter;

    private Gson gson;

    public OptimizedAccountCheckProtocol$AccountCheckData$UnbindAccountBeanTypeAdapter(Gson gson,
        IndexReader optimizedJsonReader, NameWriter optimizedJsonWriter) {
        this.gson = gson;
        this.optimizedJsonReader = optimizedJsonReader;
        this.optimizedJsonWriter = optimizedJsonWriter;
    }

    @Override
    public void write(JsonWriter writer, Object object) throws IOException {
        if (object == null) {
            writer.nullValue();
            return;
        }

        ((AccountCheckProtocol.AccountCheckData.UnbindAccountBean) object)
            .toJson$57(gson, writer, optimizedJsonWriter);
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            reader.skipValue();
            return null;
        }

        AccountCheckProtocol.AccountCheckData.UnbindAccountBean t = new AccountCheckProtocol.AccountCheckData.UnbindAccountBean();
        t.fromJson$57(gson, reader, optimizedJsonReader);
        return t;
    }
}
