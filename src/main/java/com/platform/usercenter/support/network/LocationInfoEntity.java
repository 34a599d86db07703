/*
 * Extends the wallet's location bean with a tolerant JSON parse, an availability check and a
 * hand-written index-keyed reader and writer used by OptimizedLocationInfoEntityTypeAdapter.
 * readJson and writeJson must use the same index for each field, since NameWriter writes the key
 * for an index and IndexReader turns that key back into it.
 */
package com.platform.usercenter.support.network;

import android.text.TextUtils;

import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The last location as the usercenter reads it: the wallet's location entity, with a check that a
 * fix is there and the index-based JSON reading and writing of the optimized adapter.
 */
public class LocationInfoEntity extends com.nearme.wallet.location.LocationInfoEntity {
    private static final Gson GSON = new Gson();

    /** The entity saved as JSON, or null when there is none or it does not parse. */
    public static LocationInfoEntity parseFromJson(String json) {
        // Empty text and malformed JSON both give null rather than an exception, so a corrupt
        // saved value reads as no location.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, LocationInfoEntity.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether a fix is there: a position other than 0,0. */
    public boolean isAvailable() {
        // Only exactly 0,0 counts as no fix: latitude 0 with longitude 12.5 is available, while
        // 0,0 is not.
        return getLatitude() != 0d || getLongitude() != 0d;
    }

    public void readJson(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                int index = indexReader.readIndex(reader);
                // A null value is consumed and leaves the field as it was, keeping the bean's
                // current or default value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    continue;
                }
                switch (index) {
                    // Radius and direction are read as double and narrowed to float for their
                    // setters; unknown indices are skipped.
                    case 117: setRadius((float) reader.nextDouble()); break;
                    case 167: setDirection((float) reader.nextDouble()); break;
                    case 47: setLatitude(reader.nextDouble()); break;
                    case 123: setLongitude(reader.nextDouble()); break;
                    // A numeric value for a string field still arrives as its text through
                    // nextString.
                    case 11: setProvice(reader.nextString()); break;
                    case 42: setCity(reader.nextString()); break;
                    case 64: setAddress(reader.nextString()); break;
                    case 173: setCoorType(reader.nextString()); break;
                    case 110: setAdCode(reader.nextString()); break;
                    case 149: setCityCode(reader.nextString()); break;
                    case 91: setCountry(reader.nextString()); break;
                    case 56: setCountryCode(reader.nextString()); break;
                    case 137: setDistrict(reader.nextString()); break;
                    default: reader.skipValue(); break;
                }
            }
            reader.endObject();
        } catch (IOException e) {
            // I/O failures are rethrown unchecked, as in writeJson.
            throw new IllegalStateException(e);
        }
    }

    public void writeJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            // Every field is written on every call in a fixed order; reading does not depend on
            // that order because it dispatches by index.
            nameWriter.writeName(writer, 117);
            writer.value(getRadius());
            nameWriter.writeName(writer, 167);
            writer.value(getDirection());
            nameWriter.writeName(writer, 47);
            writer.value(getLatitude());
            nameWriter.writeName(writer, 123);
            writer.value(getLongitude());
            nameWriter.writeName(writer, 11);
            writer.value(getProvice());
            nameWriter.writeName(writer, 42);
            writer.value(getCity());
            nameWriter.writeName(writer, 64);
            writer.value(getAddress());
            nameWriter.writeName(writer, 173);
            writer.value(getCoorType());
            nameWriter.writeName(writer, 110);
            writer.value(getAdCode());
            nameWriter.writeName(writer, 149);
            writer.value(getCityCode());
            nameWriter.writeName(writer, 91);
            writer.value(getCountry());
            nameWriter.writeName(writer, 56);
            writer.value(getCountryCode());
            nameWriter.writeName(writer, 137);
            writer.value(getDistrict());
            writer.endObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
