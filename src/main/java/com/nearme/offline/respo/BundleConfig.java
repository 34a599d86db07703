/*
 * Holds the settings of one downloadable resource bundle and converts itself to and from JSON
 * without reflection. fromJson walks the members of an object, asks the IndexReader for a number
 * for each member name, and hands that number to fromJsonField, which fills the matching field or
 * skips the value. toJson writes each field under a number that the NameWriter turns back into a
 * name, so reading and writing must share one numbering. OptimizedBundleConfigTypeAdapter drives
 * both directions. Any exception, checked or not, leaves these methods unchanged through rethrow.
 */
package com.nearme.offline.respo;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.util.List;

public class BundleConfig {
    /**
     * 是否强制更新
     */
    private boolean force;
    /**
     * 是否拉起H5退化
     */
    private boolean degrade;
    /**
     * 此次下载的资源包版本
     */
    private int version;
    /**
     * 资源包的签名
     */
    private String sign;
    /**
     * 时间戳
     */
    private long timeStamp;
    /**
     * 包CDN域名
     */
    private String domain;
    /**
     * API域名
     */
    private String apiDomain;
    /**
     * 下一步加载哪个业务Bundle
     */
    private List<String> next;

    /**
     * 标示bundle的索引
     */
    private int priority;

    /**
     * 标示bundle的公共依赖包的目前的版本
     */
    private int commonVersion;

    /**
     * 是否是common library包
     */
    private boolean isCommon = false;


    /**
     * OptimizedBundleConfigTypeAdapter creates an empty instance with this constructor before
     * fromJson fills it. Fields absent from the JSON keep their defaults: zero, false or null.
     */
    public BundleConfig() {
    }

    public boolean isCommon() {
        return isCommon;
    }

    public void setCommon(boolean common) {
        isCommon = common;
    }

    public int getCommonVersion() {
        return commonVersion;
    }

    public void setCommonVersion(int commonVersion) {
        this.commonVersion = commonVersion;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isDegrade() {
        return degrade;
    }

    public void setDegrade(boolean degrade) {
        this.degrade = degrade;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getApiDomain() {
        return apiDomain;
    }

    public void setApiDomain(String apiDomain) {
        this.apiDomain = apiDomain;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change this config.
     */
    public List<String> getNext() {
        return next;
    }

    public void setNext(List<String> next) {
        this.next = next;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Meant for logging. A null string prints as 'null' inside the quotes, so a missing sign and
     * the text "null" look the same.
     */
    @Override
    public String toString() {
        return "BundleConfig{" +
                "force=" + force +
                ", degrade=" + degrade +
                ", version=" + version +
                ", sign='" + sign + '\'' +
                ", timeStamp=" + timeStamp +
                ", domain='" + domain + '\'' +
                ", apiDomain='" + apiDomain + '\'' +
                ", next=" + next +
                ", priority=" + priority +
                ", commonVersion=" + commonVersion +
                ", isCommon=" + isCommon +
                '}';
    }

    /**
     * Expects the reader to be at the start of a JSON object and consumes it through its closing
     * brace. Members may come in any order, and members this class does not know are skipped.
     */
    public void fromJson(Gson gson, JsonReader __jsonReader, IndexReader __optimizedJsonIndexReader) {
        try {
            __jsonReader.beginObject();
            while (__jsonReader.hasNext()) {
                // The loop relies on readIndex consuming the member name and leaving the reader on
                // that member's value, which fromJsonField then reads.
                fromJsonField(gson, __jsonReader, __optimizedJsonIndexReader.readIndex(__jsonReader));
            }
            __jsonReader.endObject();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reads exactly one value at the current position and stores it by field index. Every branch
     * consumes its value: nulls through nextNull and unknown indices through skipValue. Without
     * that, the loop in fromJson would try to read a value as the next member name. A member that
     * appears twice is simply overwritten, so the last occurrence wins.
     */
    protected void fromJsonField(Gson gson, JsonReader __jsonReader, int __fieldIndex) {
        try {
            // peek looks at the next token without consuming it, so each branch below still has to
            // read or skip the value itself.
            final boolean isNotNull = __jsonReader.peek() != com.google.gson.stream.JsonToken.NULL;
            switch (__fieldIndex) {
                // For primitive fields, a JSON null is consumed but leaves the field unchanged,
                // because a primitive cannot hold null. The String and list fields below are
                // instead reset to null.
                case 0x0024: {
                    if (isNotNull) {
                        // The Boolean adapter returns a boxed value, which is unboxed into the
                        // primitive field.
                        this.force = gson.getAdapter(java.lang.Boolean.class).read(__jsonReader);
                    } else {
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x00a4: {
                    if (isNotNull) {
                        this.degrade = gson.getAdapter(java.lang.Boolean.class).read(__jsonReader);
                    } else {
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x0065: {
                    if (isNotNull) {
                        // nextString returns both strings and numbers as text, but it throws on a
                        // JSON boolean. A boolean is therefore turned into text instead, so true
                        // is stored as "true".
                        if (__jsonReader.peek() != com.google.gson.stream.JsonToken.BOOLEAN) {
                            this.sign = __jsonReader.nextString();
                        } else {
                            this.sign = Boolean.toString(__jsonReader.nextBoolean());
                        }
                    } else {
                        // An explicit null clears any value that an earlier member with the same
                        // index set.
                        this.sign = null;
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x004a: {
                    if (isNotNull) {
                        this.timeStamp = gson.getAdapter(java.lang.Long.class).read(__jsonReader);
                    } else {
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x0023: {
                    if (isNotNull) {
                        if (__jsonReader.peek() != com.google.gson.stream.JsonToken.BOOLEAN) {
                            this.domain = __jsonReader.nextString();
                        } else {
                            this.domain = Boolean.toString(__jsonReader.nextBoolean());
                        }
                    } else {
                        this.domain = null;
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x002c: {
                    if (isNotNull) {
                        if (__jsonReader.peek() != com.google.gson.stream.JsonToken.BOOLEAN) {
                            this.apiDomain = __jsonReader.nextString();
                        } else {
                            this.apiDomain = Boolean.toString(__jsonReader.nextBoolean());
                        }
                    } else {
                        this.apiDomain = null;
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x008f: {
                    if (isNotNull) {
                        // The type token supplies the element type String, which erasure would
                        // otherwise lose. The raw cast back to List is unchecked.
                        this.next = (java.util.List) gson.getAdapter(new com.nearme.offline.respo.BundleConfignextTypeToken()).read(__jsonReader);
                    } else {
                        this.next = null;
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x001a: {
                    if (isNotNull) {
                        try {
                            // nextInt accepts an integral number or a string holding one, so 7 and
                            // "7" both give 7. A fraction such as 7.5, or a value outside the int
                            // range, fails with NumberFormatException.
                            this.priority = __jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            // The NumberFormatException is wrapped so that callers see a Gson
                            // syntax error. The catch at the end of the method passes it on
                            // without further wrapping.
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x001c: {
                    if (isNotNull) {
                        try {
                            this.version = __jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x0078: {
                    if (isNotNull) {
                        try {
                            this.commonVersion = __jsonReader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        __jsonReader.nextNull();
                    }
                    break;
                }
                case 0x009f: {
                    if (isNotNull) {
                        this.isCommon = gson.getAdapter(java.lang.Boolean.class).read(__jsonReader);
                    } else {
                        __jsonReader.nextNull();
                    }
                    break;
                }
                // Members whose index matches no field are skipped whole, including any nested
                // object or array.
                default: {
                    __jsonReader.skipValue();
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes this config as one complete JSON object. A null config is handled by the caller,
     * because this method runs on an instance.
     */
    public void toJson(Gson gson, JsonWriter __jsonWriter, NameWriter __optimizedJsonNameWriter) {
        try {
            __jsonWriter.beginObject();
            toJsonBody(gson, __jsonWriter, __optimizedJsonNameWriter);
            __jsonWriter.endObject();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Writes the members in a fixed order, each name chosen by the same index that fromJsonField
     * switches on, so fromJson puts the output back into the same fields. The primitive fields are
     * written unconditionally, so their defaults of zero and false appear even when never set.
     */
    protected void toJsonBody(Gson gson, JsonWriter __jsonWriter, NameWriter __optimizedJsonNameWriter) {
        try {
            __optimizedJsonNameWriter.writeName(__jsonWriter, 0x0024);
            __jsonWriter.value(force);
            __optimizedJsonNameWriter.writeName(__jsonWriter, 0x00a4);
            __jsonWriter.value(degrade);
            __optimizedJsonNameWriter.writeName(__jsonWriter, 0x001c);
            __jsonWriter.value(Integer.valueOf(version));
            if ((Object) this != sign) {
                __optimizedJsonNameWriter.writeName(__jsonWriter, 0x0065);
                __jsonWriter.value(sign);
            }
            __optimizedJsonNameWriter.writeName(__jsonWriter, 0x004a);
            // Unlike the int fields, the long timeStamp is boxed and written through whichever
            // adapter AdapterResolver picks for long in this Gson instance.
            AdapterResolver.getAdapterFor(gson, long.class, (java.lang.Long) timeStamp).write(__jsonWriter, (java.lang.Long) timeStamp);
            if ((Object) this != domain) {
                __optimizedJsonNameWriter.writeName(__jsonWriter, 0x0023);
                __jsonWriter.value(domain);
            }
            if ((Object) this != apiDomain) {
                __optimizedJsonNameWriter.writeName(__jsonWriter, 0x002c);
                __jsonWriter.value(apiDomain);
            }
            if (this != next) {
                __optimizedJsonNameWriter.writeName(__jsonWriter, 0x008f);
                // Uses the same List<String> type token as reading, so element handling matches in
                // both directions.
                AdapterResolver.getAdapterFor(gson, new com.nearme.offline.respo.BundleConfignextTypeToken(), next).write(__jsonWriter, next);
            }
            __optimizedJsonNameWriter.writeName(__jsonWriter, 0x001a);
            __jsonWriter.value(Integer.valueOf(priority));

            __optimizedJsonNameWriter.writeName(__jsonWriter, 0x0078);
            __jsonWriter.value(Integer.valueOf(commonVersion));

            __optimizedJsonNameWriter.writeName(__jsonWriter, 0x009f);
            __jsonWriter.value(isCommon);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, including checked ones, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
