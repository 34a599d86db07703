/*
 * Holds the captcha page parameters, the page html and an optional dialog size, and moves them
 * between a JSON string, a Parcel and Gson streams. parserJson builds an instance with org.json
 * and reads dialogSize as a nested string that DialogSize.parserJson parses a second time. The
 * Parcelable path writes fields in a fixed order that the Parcel constructor must mirror. fromJson
 * and toJson pair an IndexReader and NameWriter that map JSON names to integer field indices, and
 * they hand the nested size to a Gson adapter.
 */
package com.platform.usercenter.sdk.captcha;

import com.platform.usercenter.tools.UCUtils;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.gson.adapter.AdapterResolver;
import app.gson.adapter.IndexReader;
import app.gson.adapter.NameWriter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 验证码页面参数接口
 *
 */
public class CaptchaPageResponse implements Parcelable {
    /**
     * pageHtmlAvail treats null and empty alike as not available.
     */
    public String html;
    /**
     * Stays null when parserJson finds no usable dialogSize value.
     */
    public DialogSize dialogSize;

    public boolean pageHtmlAvail() {
        return !TextUtils.isEmpty(html);
    }

    /**
     * Returns null only for null or empty input. Because response is created before the JSONObject
     * is built, a malformed string still returns an object, with html null. A JSONException from
     * the nested size parse is caught here as well, leaving html set and dialogSize null.
     */
    public static CaptchaPageResponse parserJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        CaptchaPageResponse response = null;
        try {
            response = new CaptchaPageResponse();
            JSONObject jsonObject = new JSONObject(json);
            response.html = UCUtils.getjsonString(jsonObject, "html");
            // The size is fetched as a string value and parsed again, not read as a nested
            // JSONObject.
            String dialogSizeJson = UCUtils.getjsonString(jsonObject, "dialogSize");
            if (!TextUtils.isEmpty(dialogSizeJson)) {
                response.dialogSize = DialogSize.parserJson(dialogSizeJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matters: the Parcel constructor reads html and then dialogSize, so both sides must
        // change together.
        dest.writeString(this.html);
        // writeParcelable records the class with the data, which is why the reading side passes
        // DialogSize's class loader.
        dest.writeParcelable(this.dialogSize, flags);
    }

    public CaptchaPageResponse() {
    }

    protected CaptchaPageResponse(Parcel in) {
        this.html = in.readString();
        this.dialogSize = in.readParcelable(DialogSize.class.getClassLoader());
    }

    @Override
    public String toString() {
        return "CaptchaPageResponse{" +
                "html='" + html + '\'' +
                ", dialogSize=" + dialogSize +
                '}';
    }

    /**
     * indexReader turns each name into an index and fromJsonField reads the matching value; any
     * Throwable, checked or not, leaves unchanged through rethrow.
     */
    public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
            }
            reader.endObject();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Field indices: 114 = html, 12 = dialogSize
    protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
        try {
            boolean notNull;
            do {
                notNull = reader.peek() != JsonToken.NULL;
            } while (false);
            // Any index other than the two known ones has its value skipped whole, so extra keys
            // in the payload do not stop the parse.
            if (fieldIndex != 12) {
                if (fieldIndex != 114) {
                    reader.skipValue();
                    return;
                }
                if (notNull) {
                    // nextString cannot read a boolean token, so it is read as a boolean and
                    // stored as text: true becomes "true". Strings and numbers go through
                    // nextString.
                    if (reader.peek() != JsonToken.BOOLEAN) {
                        html = reader.nextString();
                        return;
                    }
                    html = Boolean.toString(reader.nextBoolean());
                    return;
                }
                // An explicit null clears html and must still be consumed so the reader is
                // positioned at the next name.
                html = null;
                reader.nextNull();
                return;
            }
            if (notNull) {
                // Uses whatever adapter gson holds for DialogSize, so the nested format follows
                // that adapter.
                dialogSize = gson.getAdapter(DialogSize.class).read(reader);
                return;
            }
            dialogSize = null;
            reader.nextNull();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * toJsonBody writes only name/value pairs, so the braces are added here around it.
     */
    public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            writer.beginObject();
            toJsonBody(gson, writer, nameWriter);
            writer.endObject();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
        try {
            if ((Object) this != html) {
                // Names come from nameWriter by index, the same indices fromJsonField dispatches
                // on, so written and read names stay in step.
                nameWriter.writeName(writer, 114);
                writer.value(html);
            }
            if ((Object) this != this.dialogSize) {
                nameWriter.writeName(writer, 12);
                Class<DialogSize> type = DialogSize.class;
                DialogSize dialogSize = this.dialogSize;
                // AdapterResolver gets both the declared type and the current value and chooses
                // the adapter that writes the nested object.
                AdapterResolver.getAdapterFor(gson, type, dialogSize).write(writer, dialogSize);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original Throwable is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(...); nothing is ever
        // returned.
        throw (T) thrown;
    }

    /**
     * Dialog dimensions as received. The activities in this package treat zero or below as absent
     * and multiply positive values by screen density.
     */
    public static class DialogSize implements Parcelable {
        public int dialogHeight;
        public int dialogWidth;

        /**
         * Unlike the outer parserJson, this lets JSONException escape, and the outer method
         * catches it. Returns null for null or empty input.
         */
        public static DialogSize parserJson(String json) throws JSONException {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            DialogSize dialogSize = new DialogSize();
            dialogSize.dialogHeight = UCUtils.getjsonInt(jsonObject, "dialogHeight");
            dialogSize.dialogWidth = UCUtils.getjsonInt(jsonObject, "dialogWidth");
            return dialogSize;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Height then width, the same order the Parcel constructor reads.
            dest.writeInt(this.dialogHeight);
            dest.writeInt(this.dialogWidth);
        }

        public DialogSize() {
        }

        protected DialogSize(Parcel in) {
            this.dialogHeight = in.readInt();
            this.dialogWidth = in.readInt();
        }

        public static final Parcelable.Creator<DialogSize> CREATOR = new Parcelable.Creator<DialogSize>() {
            @Override
            public DialogSize createFromParcel(Parcel source) {
                return new DialogSize(source);
            }

            @Override
            public DialogSize[] newArray(int size) {
                return new DialogSize[size];
            }
        };

        @Override
        public String toString() {
            return "DialogSize{" +
                    "dialogHeight=" + dialogHeight +
                    ", dialogWidth=" + dialogWidth +
                    '}';
        }

        public void fromJson(Gson gson, JsonReader reader, IndexReader indexReader) {
            try {
                reader.beginObject();
                while (reader.hasNext()) {
                    fromJsonField(gson, reader, indexReader.nextFieldIndex(reader));
                }
                reader.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Field indices: 49 = dialogHeight, 129 = dialogWidth
        protected void fromJsonField(Gson gson, JsonReader reader, int fieldIndex) {
            try {
                boolean notNull;
                do {
                    notNull = reader.peek() != JsonToken.NULL;
                } while (false);
                // Unrecognised indices have their value skipped.
                if (fieldIndex != 49) {
                    if (fieldIndex != 129) {
                        reader.skipValue();
                        return;
                    }
                    if (notNull) {
                        try {
                            // A value that is not a whole number, such as 1.5 or "abc", makes
                            // nextInt throw NumberFormatException; it is rewrapped as
                            // JsonSyntaxException so callers see a Gson parse error.
                            dialogWidth = reader.nextInt();
                            return;
                        } catch (NumberFormatException e) {
                            throw new JsonSyntaxException(e);
                        }
                    }
                    // A null for either dimension is consumed but leaves the current value
                    // untouched, which is 0 for a fresh instance.
                    reader.nextNull();
                    return;
                }
                if (notNull) {
                    try {
                        dialogHeight = reader.nextInt();
                        return;
                    } catch (NumberFormatException e) {
                        throw new JsonSyntaxException(e);
                    }
                }
                reader.nextNull();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        public void toJson(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                writer.beginObject();
                toJsonBody(gson, writer, nameWriter);
                writer.endObject();
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        protected void toJsonBody(Gson gson, JsonWriter writer, NameWriter nameWriter) {
            try {
                // Both dimensions are always written, zeros included, so an unset size comes back
                // as explicit 0 values rather than missing keys.
                nameWriter.writeName(writer, 49);
                writer.value(Integer.valueOf(dialogHeight));
                nameWriter.writeName(writer, 129);
                writer.value(Integer.valueOf(dialogWidth));
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // Rethrows a checked exception without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    public static final Parcelable.Creator<CaptchaPageResponse> CREATOR = new Parcelable.Creator<CaptchaPageResponse>() {
        @Override
        public CaptchaPageResponse createFromParcel(Parcel source) {
            return new CaptchaPageResponse(source);
        }

        @Override
        public CaptchaPageResponse[] newArray(int size) {
            return new CaptchaPageResponse[size];
        }
    };
}
