/*
 * Holds PreLoadUrlResponse, a result that carries a decision URI and a process session id, and the
 * BaseAuthResult interface that result types implement so that one Parcelable field can hold any
 * of them. A response is built from a JSON string by fromJson or rebuilt from a Parcel through
 * CREATOR. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.platform.oms.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.platform.oms.utils.OMSUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OMSAuthUrlRequest {

    /**
     * getClazz lets code that holds only a BaseAuthResult find the concrete result type it
     * carries.
     */
    public interface BaseAuthResult extends Parcelable{
        public Class<?> getClazz();
    }

    public static class PreLoadUrlResponse implements BaseAuthResult {
        public String decisionUri;
        public String processSessionId;

        public PreLoadUrlResponse(){

        }

        public PreLoadUrlResponse(String decisionUri, String processSessionId) {
            this.decisionUri = decisionUri;
            this.processSessionId = processSessionId;
        }

        /**
         * Returns null for null or empty input. It also returns null for text that is not a JSON
         * object, because the JSONObject constructor throws before an instance is created. How a
         * missing key is handled is left to OMSUtils.getjsonString.
         */
        static PreLoadUrlResponse fromJson(String json){
            if(TextUtils.isEmpty(json)){
                return null;
            }
            PreLoadUrlResponse preLoadUrlResponse = null;
            try {
                JSONObject object = new JSONObject(json);
                preLoadUrlResponse = new PreLoadUrlResponse();
                preLoadUrlResponse.decisionUri = OMSUtils.getjsonString(object,"decisionUri");
                preLoadUrlResponse.processSessionId = OMSUtils.getjsonString(object,"processSessionId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return preLoadUrlResponse;
        }

        @Override
        public Class<?> getClazz() {
            return PreLoadUrlResponse.class;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.decisionUri);
            dest.writeString(this.processSessionId);
        }

        protected PreLoadUrlResponse(Parcel in) {
            this.decisionUri = in.readString();
            this.processSessionId = in.readString();
        }

        public static final Parcelable.Creator<PreLoadUrlResponse> CREATOR = new Parcelable.Creator<PreLoadUrlResponse>() {
            @Override
            public PreLoadUrlResponse createFromParcel(Parcel source) {
                return new PreLoadUrlResponse(source);
            }

            @Override
            public PreLoadUrlResponse[] newArray(int size) {
                return new PreLoadUrlResponse[size];
            }
        };
    }
}
