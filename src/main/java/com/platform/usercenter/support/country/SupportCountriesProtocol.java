/*
 * Requests the list of supported country ISO codes over the secured protocol and caches a
 * successful answer. sendRequestByJson sends a signed SupportCountriesParam. parseData turns
 * response text into mResult and, when the response reports success and carries a non-empty code
 * list, saveResults writes that list as JSON to shared preferences. getParserResult returns
 * whatever parseData last stored. Country is a separate parcelable value holding a name, a
 * language and a dialing prefix.
 */
package com.platform.usercenter.support.country;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.JsonUtils;

import java.util.List;
import java.util.regex.Pattern;

public class SupportCountriesProtocol extends SecurityProtocol<CommonResponse<SupportCountriesProtocol.SupportCountriesResult>> {

	/**
	 * Stays null until parseData receives non-empty text, and keeps its old value when later text
	 * is empty.
	 */
	private CommonResponse<SupportCountriesResult> mResult;

	public static class SupportCountriesResult{
		public List<String> isoCodes;

		/**
		 * Returns null for null or empty input and for malformed JSON, logging the parse error
		 * instead of throwing.
		 */
		public static SupportCountriesResult fromGson(String data) {
			if (TextUtils.isEmpty(data)) {
				return null;
			}
			try {
				Gson gson = new Gson();
				return gson.fromJson(data, SupportCountriesResult.class);
			} catch (JsonSyntaxException e) {
				UCLogUtil.e( "fromJson catch exception = " + e.getMessage());
				return null;
			}
		}

		/**
		 * Writes this object's fields through PlainJson; the gson and nameWriter arguments are not
		 * read.
		 */
		public void toJson$18(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
		}

		/**
		 * Fills this object's fields from the reader through PlainJson; gson and indexReader are
		 * not read.
		 */
		public void fromJson$18(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
			com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
		}
	}

	public static class Country implements Parcelable {
		public static final String PULS_SIGN = "+";
		public String name;
		public String language;
		public String mobilePrefix;

		/**
		 * A null source leaves every field null instead of throwing.
		 */
		public Country(Country country) {
			if (country == null) {
				return;
			}
			name = country.name;
			language = country.language;
			mobilePrefix = country.mobilePrefix;
		}

		/**
		 * Each non-empty argument is trimmed; null and empty values are stored as given.
		 */
		public Country(String name, String language, String mobilePrefix) {
			this.name = !TextUtils.isEmpty(name) ? name.trim() : name;
			this.language = !TextUtils.isEmpty(language) ? language.trim() : language;
			this.mobilePrefix = !TextUtils.isEmpty(mobilePrefix) ? mobilePrefix.trim() : mobilePrefix;
		}

		/**
		 * Parses name+prefix+language split on a literal plus, since Pattern.quote stops it acting
		 * as a regex quantifier. For "Name+86+en" the parts are Name, 86 and en, giving
		 * mobilePrefix "+86" and language "en". Any part count other than three returns null, and
		 * split drops trailing empty parts, so "Name+86+" yields two parts and null.
		 */
		public static Country format(String cm) {
			if (TextUtils.isEmpty(cm)) {
				return null;
			}
			String[] contents = cm.split(Pattern.quote(PULS_SIGN));
			if (contents.length != 3) {
				return null;
			}
			return new Country(contents[0], contents[2], PULS_SIGN + contents[1]);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Written as name, language, mobilePrefix; the Parcel constructor must read them back
			// in this same order.
			dest.writeString(this.name);
			dest.writeString(this.language);
			dest.writeString(this.mobilePrefix);
		}

		protected Country(Parcel in) {
			this.name = in.readString();
			this.language = in.readString();
			this.mobilePrefix = in.readString();
		}

		public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
			@Override
			public Country createFromParcel(Parcel source) {
				return new Country(source);
			}

			@Override
			public Country[] newArray(int size) {
				return new Country[size];
			}
		};

		@Override
		public String toString() {
			return "Country{" +
					"name='" + name + '\'' +
					", language='" + language + '\'' +
					", mobilePrefix='" + mobilePrefix + '\'' +
					'}';
		}
	}

	public void sendRequestByJson(int context) {
		super.sendRequestByJson(context, new SupportCountriesParam(), new INetResult<CommonResponse<SupportCountriesResult>>() {

			@Override
			public void onSuccess(CommonResponse<SupportCountriesResult> commonResponse) {

			}

			@Override
			public void onFail(int errorCode) {

			}
		});
	}

	/**
	 * Request body carrying a creation timestamp and an MD5 signature computed over the object.
	 */
	static class SupportCountriesParam extends INetParam {

		/**
		 * Field initializers run before the constructor body, so the timestamp is already set when
		 * the signature is computed.
		 */
		private long timestamp = System.currentTimeMillis();
		private String sign;

		public SupportCountriesParam() {
			// sign is still null when passed; the MD5 hex of the helper's ordered string becomes
			// its value.
			sign = MD5Util.md5Hex(UCSignHelper.signStrOrderByString(this, sign));
		}

		@Override
		public String getUrl() {
			// The URL is derived from the operation id returned below.
			return UCURLProvider.getMobileHttpsUrl(getOpID());
		}

		@Override
		public int getOpID() {
			return 3000022;
		}

	}

	@Override
	protected CommonResponse<SupportCountriesResult> getParserResult() {
		return mResult;
	}

	@Override
	public void parseData(String data) {
		if (!TextUtils.isEmpty(data)) {
			// The anonymous TypeToken subclass keeps the generic
			// CommonResponse<SupportCountriesResult> type at runtime for the parser.
			mResult = CommonResponse.fromJson(data, new TypeToken<CommonResponse<SupportCountriesResult>>() {
			}.getType());
			// Only a successful response is cached; a failed one still stays in mResult for
			// getParserResult.
			if (mResult!=null && mResult.isSuccess()){
				saveResults(mResult.data);
			}

		}
	}

	private void saveResults(SupportCountriesResult data) {
		// Skips caching when data or its code list is null or empty, so a previously cached list
		// is not overwritten.
		if (data ==null || Utilities.isNullOrEmpty(data.isoCodes)){
			return;
		}

		// Serializes mResult.data, the same object parseData passes in as data.
		UCSPHelper.putSupportCountries(BaseApp.mContext,JsonUtils.toJson(mResult.data));
	}
}
