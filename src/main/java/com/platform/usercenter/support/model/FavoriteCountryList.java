/*
 * Holds country codes with the most recently added one first, trimmed to six by add2First and
 * getFavoriteList. It serializes itself by integer field index in the same way as AccountList.
 * fromJsonField reads index 169 into MAX_COUNT and index 19 into the list, and toJsonBody writes
 * them back in that order. fromJson is a separate route through a default Gson instance that
 * yields an empty list on malformed input.
 */
package com.platform.usercenter.support.model;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.platform.usercenter.common.lib.utils.Lists;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class FavoriteCountryList {
    /**
     * Carried through JSON only; getFavoriteList, like add2First, trims with the literal 6.
     */
    private int MAX_COUNT = 6;

    /**
     * Becomes null when the JSON list field is null. get, size and isNullOrEmpty check through
     * Utilities.isNullOrEmpty, and add2First and getFavoriteList check it directly.
     */
    private List<String> mFavorites = Lists.newArrayList();


    public FavoriteCountryList() {
    }

    /**
     * 获取表中指定索引的元素(null-安全)
     *
     * @param index 索引位置
     * @return null - 集合为空/索引越界
     */
    public String get(int index) {
        if (!Utilities.isNullOrEmpty(mFavorites) && index >= 0 && index < mFavorites.size()) {
            return mFavorites.get(index);
        }
        return null;
    }


    public int size() {
        return Utilities.isNullOrEmpty(mFavorites) ? 0 : mFavorites.size();
    }

    /**
     * 判断集合是否为空集合或null
     *
     * @return true 集合为空 or null
     */
    public boolean isNullOrEmpty() {
        return Utilities.isNullOrEmpty(mFavorites);
    }


    /**
     * 列表中原有的数据,新添加的数据优先级最高
     *
     * @param country country code
     */
    public void add2First(String country) {
        // A null mFavorites, set when the JSON list field is null, is replaced with an empty list.
        if (mFavorites == null) {
            mFavorites = Lists.newArrayList();
        }
        if (mFavorites.isEmpty()) {
            mFavorites.add(country);
        } else {
            // Removing the first equal entry before inserting makes a re-added code move to the
            // front. Example: [US,FR] plus FR gives [FR,US].
            mFavorites.remove(country);
            mFavorites.add(0, country);
        }
        // The cap is the literal 6, not MAX_COUNT, so a MAX_COUNT read from JSON does not change
        // it; a copy of the first six entries is kept.
        if (mFavorites.size() >= 6) {
            // Copies rather than clearing a subList, so the field becomes a new list and a list
            // returned earlier no longer tracks changes. With seven entries after insertion, the
            // seventh and oldest is dropped.
            mFavorites = new ArrayList<>(mFavorites.subList(0, 6));
        }
    }

    /**
     * Only JsonSyntaxException is caught and replaced with an empty FavoriteCountryList; other
     * exceptions propagate.
     */
    public static FavoriteCountryList fromJson(String json) {

        try {
            return new Gson().fromJson(json, FavoriteCountryList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            UCLogUtil.e("err", "catch exception = " + e.getMessage());
            return new FavoriteCountryList();
        }

    }

    /**
     * Trims to six by replacing the field with a copy, then returns the field itself, which is
     * null after a null JSON list.
     */
    public List<String> getFavoriteList() {
        if (mFavorites != null && mFavorites.size() >= 6) {
            mFavorites = new ArrayList<>(mFavorites.subList(0, 6));
        }
        return mFavorites;
    }

    /**
     * Expects an object start. Each pass reads one field index and one value, and fields missing
     * from the JSON keep their defaults.
     */
    public void fromJsonReader(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.readFieldIndex(reader));
            }
            reader.endObject();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 按字段索引读取一个字段的值, 未知字段跳过
     */
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
        try {
            // A JSON null for the count leaves MAX_COUNT unchanged; for the list it sets
            // mFavorites to null.
            boolean notNull = reader.peek() != JsonToken.NULL;
            switch (fieldIndex) {
                case 19:
                    if (notNull) {
                        mFavorites = gson.getAdapter(new FavoriteCountryListmFavoritesTypeToken()).read(reader);
                    } else {
                        mFavorites = null;
                        reader.nextNull();
                    }
                    break;
                case 169:
                    if (notNull) {
                        try {
                            MAX_COUNT = reader.nextInt();
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    } else {
                        reader.nextNull();
                    }
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 按字段索引写出各字段的名称和值
     */
    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            // The indices match fromJsonField: 169 for the count, then 19 for the list.
            nameWriter.writeName(writer, 169);
            writer.value(Integer.valueOf(MAX_COUNT));
            if (this != this.mFavorites) {
                nameWriter.writeName(writer, 19);
                FavoriteCountryListmFavoritesTypeToken token = new FavoriteCountryListmFavoritesTypeToken();
                List<String> favorites = this.mFavorites;
                AdapterResolver.getAdapterFor(gson, token, favorites).write(writer, favorites);
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * 不声明地抛出受检异常
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased, so the caught Throwable is rethrown as is.
        throw (T) thrown;
    }
}
