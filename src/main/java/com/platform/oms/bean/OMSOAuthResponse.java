/*
 * Builds the outcome of an authorization and delivers it to a Messenger: a success flag, an error
 * code and message, the request tag and an optional result object. sendAuthFailCallback and
 * sendAuthSuccessCallback fill a new response and hand it to sendMessage. sendMessage puts it in
 * the Message's data Bundle under KEY_OAUTH_RESULT_DATA, with what set to OAUTH_RESULT_MSG_WHAT,
 * and the receiver reads it back through CREATOR. The nested OMSAuthCodeResult and
 * OMSAuthTokenResult are the code and token result types; each is parsed from JSON by fromJson and
 * carried in authResult as a BaseAuthResult.
 */
package com.platform.oms.bean;

import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.platform.oms.oauth.AuthError;
import com.platform.oms.utils.OMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OMSOAuthResponse implements Parcelable {
    /**
     * The Bundle key and the Message.what value that sendMessage sets; a receiver must match both
     * to find the response.
     */
    public static final String KEY_OAUTH_RESULT_DATA = "OAUTH_RESULT_DATA";
    public static final  int OAUTH_RESULT_MSG_WHAT = 0x1E7;

    public String reuquestTag;
    // 授权是否成功
    public boolean success;
    // 授权的错误码
    public String errorCode;
    // 授权的错误信息
    public String errorMsg;


    // 授权结果
    public OMSAuthUrlRequest.BaseAuthResult authResult;


    @Override
    public String toString() {
        return "OMSOAuthResponse{\n" +
                "reuquestTag='" + reuquestTag + "'\n" +
                ", success=" + success + "\n" +
                ", errorCode='" + errorCode + "'\n" +
                ", errorMsg='" + errorMsg + "'\n" +
                ", authResult='" + authResult + "'\n" +
                '}';
    }

    /**
     * Sends a failure response with authResult left null; the code and message are passed through
     * as given.
     */
    public static void sendAuthFailCallback(String errorCode,String errorMsg, String requestTag, Messenger callbackMessenger){
        OMSOAuthResponse oAuthResponse = new OMSOAuthResponse();
        oAuthResponse.success = false;
        oAuthResponse.errorCode = errorCode;
        oAuthResponse.errorMsg = errorMsg;
        oAuthResponse.reuquestTag = requestTag;
        sendMessage(callbackMessenger,oAuthResponse);
    }

    /**
     * Sends a success response whose errorCode comes from AuthError.ERROR_AUTH_SUCESS and whose
     * errorMsg is "success". authResult is whichever result type the caller built, and its class
     * name travels with it so the receiver can rebuild that concrete type.
     */
    public static void sendAuthSuccessCallback(OMSAuthUrlRequest.BaseAuthResult authResult, String requestTag, Messenger callbackMessenger){
        OMSOAuthResponse oAuthResponse = new OMSOAuthResponse();
        oAuthResponse.success = true;
        oAuthResponse.errorCode = AuthError.ERROR_AUTH_SUCESS.getErrorCode();
        oAuthResponse.errorMsg = "success";
        oAuthResponse.reuquestTag = requestTag;
        oAuthResponse.authResult = authResult;
        sendMessage(callbackMessenger,oAuthResponse);
    }

    /**
     * Message.obtain takes a Message from the global pool, and getData creates its Bundle on
     * demand. A RemoteException, raised when the receiving process has died, is printed and
     * swallowed, so the caller gets no sign that the response was lost.
     */
    private static void sendMessage(Messenger callbackMessenger, OMSOAuthResponse oAuthResponse) {
        Message msg = Message.obtain();
        msg.what = OMSOAuthResponse.OAUTH_RESULT_MSG_WHAT;
        msg.getData().putParcelable(OMSOAuthResponse.KEY_OAUTH_RESULT_DATA,oAuthResponse);
        try {
            callbackMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    public static class OMSAuthCodeResult implements Parcelable, OMSAuthUrlRequest.BaseAuthResult {
        public String code;
        public String redirect_uri;

        /**
         * Returns null for empty input or for text that is not a JSON object; otherwise it reads
         * code and redirect_uri through OMSUtils.getjsonString.
         */
        public static OMSAuthCodeResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            OMSAuthCodeResult result = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                result = new OMSAuthCodeResult();
                result.code = OMSUtils.getjsonString(jsonObject, "code");
                result.redirect_uri = OMSUtils.getjsonString(jsonObject, "redirect_uri");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public String toString() {
            return "OMSAuthCodeResult{\n" +
                    "code='" + code + "'\n" +
                    ", redirect_uri='" + redirect_uri + "'\n" +
                    '}';
        }

        /**
         * Lets a receiver that holds only a BaseAuthResult tell a code result from a token result
         * before casting.
         */
        @Override
        public Class<?> getClazz() {
            return OMSAuthCodeResult.class;
        }

        public OMSAuthCodeResult() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.redirect_uri);
        }

        protected OMSAuthCodeResult(Parcel in) {
            this.code = in.readString();
            this.redirect_uri = in.readString();
        }

        public static final Creator<OMSAuthCodeResult> CREATOR = new Creator<OMSAuthCodeResult>() {
            @Override
            public OMSAuthCodeResult createFromParcel(Parcel source) {
                return new OMSAuthCodeResult(source);
            }

            @Override
            public OMSAuthCodeResult[] newArray(int size) {
                return new OMSAuthCodeResult[size];
            }
        };
    }

    public static class OMSAuthTokenResult implements Parcelable, OMSAuthUrlRequest.BaseAuthResult {
        public String access_token;
        public String token_type;
        public long expires_in;
        public String scope;
        public String redirect_uri;
        public String id_token;

        /**
         * Follows the same parsing rules as OMSAuthCodeResult.fromJson. expires_in is read as a
         * long through OMSUtils.getjsonLong, and the other five keys are read as strings.
         */
        public static OMSAuthTokenResult fromJson(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            OMSAuthTokenResult result = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                result = new OMSAuthTokenResult();
                result.access_token = OMSUtils.getjsonString(jsonObject,"access_token");
                result.token_type = OMSUtils.getjsonString(jsonObject,"token_type");
                result.expires_in = OMSUtils.getjsonLong(jsonObject,"expires_in");
                result.scope = OMSUtils.getjsonString(jsonObject,"scope");
                result.redirect_uri =  OMSUtils.getjsonString(jsonObject,"redirect_uri");
                result.id_token = OMSUtils.getjsonString(jsonObject,"id_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public String toString() {
            return "OMSAuthTokenResult{\n" +
                    "access_token='" + access_token + "'\n" +
                    ", token_type='" + token_type + "'\n" +
                    ", expires_in=" + expires_in + "\n" +
                    ", scope='" + scope + "'\n" +
                    ", redirect_uri='" + redirect_uri + "'\n" +
                    ", id_token='" + id_token + "'\n" +
                    '}';
        }

        @Override
        public Class<?> getClazz() {
            return OMSAuthTokenResult.class;
        }


        public OMSAuthTokenResult() {
        }




        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * expires_in is written with writeLong between token_type and scope, so the Parcel
         * constructor must read it with readLong at that same position.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.access_token);
            dest.writeString(this.token_type);
            dest.writeLong(this.expires_in);
            dest.writeString(this.scope);
            dest.writeString(this.redirect_uri);
            dest.writeString(this.id_token);
        }

        protected OMSAuthTokenResult(Parcel in) {
            this.access_token = in.readString();
            this.token_type = in.readString();
            this.expires_in = in.readLong();
            this.scope = in.readString();
            this.redirect_uri = in.readString();
            this.id_token = in.readString();
        }

        public static final Creator<OMSAuthTokenResult> CREATOR = new Creator<OMSAuthTokenResult>() {
            @Override
            public OMSAuthTokenResult createFromParcel(Parcel source) {
                return new OMSAuthTokenResult(source);
            }

            @Override
            public OMSAuthTokenResult[] newArray(int size) {
                return new OMSAuthTokenResult[size];
            }
        };
    }

    public OMSOAuthResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * success goes over the wire as a single byte, 1 for true and 0 for false, and the Parcel
     * constructor treats any non-zero byte as true. authResult is written last, together with its
     * class name, so the concrete result type can be restored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.reuquestTag);
        dest.writeByte(this.success ? (byte) 1 : (byte) 0);
        dest.writeString(this.errorCode);
        dest.writeString(this.errorMsg);
        dest.writeParcelable(this.authResult, flags);
    }

    protected OMSOAuthResponse(Parcel in) {
        this.reuquestTag = in.readString();
        this.success = in.readByte() != 0;
        this.errorCode = in.readString();
        this.errorMsg = in.readString();
        // readParcelable looks up the written class name with the class loader of BaseAuthResult,
        // which must be able to load the concrete result class. A null written by writeToParcel
        // reads back as null.
        this.authResult = in.readParcelable(OMSAuthUrlRequest.BaseAuthResult.class.getClassLoader());
    }

    /**
     * Called when the receiver reads KEY_OAUTH_RESULT_DATA from the Bundle; it rebuilds the
     * response field by field from the Parcel.
     */
    public static final Creator<OMSOAuthResponse> CREATOR = new Creator<OMSOAuthResponse>() {
        @Override
        public OMSOAuthResponse createFromParcel(Parcel source) {
            return new OMSOAuthResponse(source);
        }

        @Override
        public OMSOAuthResponse[] newArray(int size) {
            return new OMSOAuthResponse[size];
        }
    };
}
