/*
 * Holds ten string properties of a loan channel entry and reads and writes them itself with Gson's
 * streaming JsonReader and JsonWriter instead of reflection. fromJson opens a JSON object and
 * passes each key, turned into an int index by the IndexReader, to fromJsonField; toJson wraps
 * toJsonBody, which emits every field under an index that the NameWriter turns into a key. Both
 * directions rely on one index-to-field mapping, so the number a field is read under in
 * fromJsonField must match the one toJsonBody writes it under.
 * OptimizedIndexLoanBusinessVoTypeAdapter is the Gson entry point that calls these methods.
 */
package com.nearme.wallet.main.domain.rsp;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * 首页借贷业务领域对象
 *
 */
public class IndexLoanBusinessVo {

    private String channelName;

    private String channelCode;

    private String buttonDesc;

    /**
     * Kept as a string, so the value is stored exactly as the JSON text gives it, or as
     * "true"/"false" for a boolean; nothing here parses it as a number.
     */
    private String creditLimit;

    private String dayRate;

    private String dayRateDesc;

    private String url;

    private String creditDesc;

    //产品包状态
    private String status;

    //服务包标签
    private String tagInfo;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getButtonDesc() {
        return buttonDesc;
    }

    public void setButtonDesc(String buttonDesc) {
        this.buttonDesc = buttonDesc;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getDayRate() {
        return dayRate;
    }

    public void setDayRate(String dayRate) {
        this.dayRate = dayRate;
    }

    public String getDayRateDesc() {
        return dayRateDesc;
    }

    public void setDayRateDesc(String dayRateDesc) {
        this.dayRateDesc = dayRateDesc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreditDesc() {
        return creditDesc;
    }

    public void setCreditDesc(String creditDesc) {
        this.creditDesc = creditDesc;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(String tagInfo) {
        this.tagInfo = tagInfo;
    }

    /**
     * The reader must sit at the start of an object or beginObject throws. Keys are processed in
     * whatever order they arrive, and a repeated key simply overwrites the earlier value;
     * endObject then consumes the closing brace. Any failure, including IOException, leaves
     * through rethrow unchanged.
     */
    public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
            }
            reader.endObject();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Field indexes are assigned by the optimized Gson reader/writer
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
        try {
            // Peeked once before the switch so each case can tell a JSON null from a real value
            // before consuming anything; the default branch does not need it because skipValue
            // consumes nulls too.
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                // Every field case follows this pattern: a boolean true becomes status "true"
                // through nextBoolean, a number such as 2 is accepted by nextString and stored as
                // "2", and a JSON null sets the field to null while nextNull consumes the token so
                // the reader moves on. An object or array in this position makes nextString throw.
                case 37:
                    if (notNull) {
                        status = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        status = null;
                        reader.nextNull();
                    }
                    // Returning right after each case keeps control from falling into the next
                    // case, which would try to read a second value for the same key.
                    return;
                case 70:
                    if (notNull) {
                        url = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        url = null;
                        reader.nextNull();
                    }
                    return;
                case 84:
                    if (notNull) {
                        channelName = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        channelName = null;
                        reader.nextNull();
                    }
                    return;
                case 89:
                    if (notNull) {
                        creditDesc = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        creditDesc = null;
                        reader.nextNull();
                    }
                    return;
                case 113:
                    if (notNull) {
                        creditLimit = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        creditLimit = null;
                        reader.nextNull();
                    }
                    return;
                case 133:
                    if (notNull) {
                        buttonDesc = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        buttonDesc = null;
                        reader.nextNull();
                    }
                    return;
                case 153:
                    if (notNull) {
                        dayRateDesc = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        dayRateDesc = null;
                        reader.nextNull();
                    }
                    return;
                case 154:
                    if (notNull) {
                        tagInfo = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        tagInfo = null;
                        reader.nextNull();
                    }
                    return;
                case 160:
                    if (notNull) {
                        dayRate = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        dayRate = null;
                        reader.nextNull();
                    }
                    return;
                case 165:
                    if (notNull) {
                        channelCode = reader.peek() != JsonToken.BOOLEAN ? reader.nextString() : Boolean.toString(reader.nextBoolean());
                    } else {
                        channelCode = null;
                        reader.nextNull();
                    }
                    return;
                // An index with no matching field has its whole value skipped, nested objects and
                // arrays included, so unknown keys are ignored and do not break parsing.
                default:
                    reader.skipValue();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Writes the braces around toJsonBody; the gson argument is passed along but the body never
     * uses it, and a null instance is handled by the adapter before this is reached.
     */
    public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Writes the fields in a fixed order that differs from the read cases, which is fine because
     * reading matches on keys, not positions. Each name comes from nameWriter using the same index
     * fromJsonField reads that field under, for example 133 for buttonDesc and 37 for status.
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            if ((Object) this != buttonDesc) {
                nameWriter.writeName(writer, 133);
                writer.value(buttonDesc);
            }
            if ((Object) this != creditLimit) {
                nameWriter.writeName(writer, 113);
                writer.value(creditLimit);
            }
            if ((Object) this != dayRate) {
                nameWriter.writeName(writer, 160);
                writer.value(dayRate);
            }
            if ((Object) this != dayRateDesc) {
                nameWriter.writeName(writer, 153);
                writer.value(dayRateDesc);
            }
            if ((Object) this != url) {
                nameWriter.writeName(writer, 70);
                writer.value(url);
            }
            if ((Object) this != creditDesc) {
                nameWriter.writeName(writer, 89);
                writer.value(creditDesc);
            }
            if ((Object) this != status) {
                nameWriter.writeName(writer, 37);
                writer.value(status);
            }
            if ((Object) this != tagInfo) {
                nameWriter.writeName(writer, 154);
                writer.value(tagInfo);
            }
            if ((Object) this != channelCode) {
                nameWriter.writeName(writer, 165);
                writer.value(channelCode);
            }
            if ((Object) this != channelName) {
                nameWriter.writeName(writer, 84);
                writer.value(channelName);
            }
        } catch (Throwable e) {
            // Errors from the writer or nameWriter leave through rethrow with their original type.
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions such as
        // IOException from the reader or writer escape unwrapped without a throws clause. The
        // RuntimeException return type exists only so callers can write throw rethrow(e) and end
        // the catch block; this method never returns normally.
        throw (T) thrown;
    }
}
