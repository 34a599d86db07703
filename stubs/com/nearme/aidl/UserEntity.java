// Stand-in for the account app's AIDL contract (com.nearme.aidl), which the account SDK and the account
// service share; part of the account sign-in stand-in (see com.heytap.usercenter.accountsdk).
package com.nearme.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * The account service's answer to a sign-in or token request: a result code (30001001 success,
 * other 3000100x failures), its message, the user name and the auth token.
 */
public class UserEntity implements Parcelable {
    private int result;
    private String resultMsg;
    private String username;
    private String authToken;

    public UserEntity() {
    }

    public UserEntity(int result, String resultMsg, String username, String authToken) {
        this.result = result;
        this.resultMsg = resultMsg;
        this.username = username;
        this.authToken = authToken;
    }

    protected UserEntity(Parcel in) {
        this(in.readInt(), in.readString(), in.readString(), in.readString());
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthToken() {
        return authToken;
    }

    public static String toJson(UserEntity entity) {
        return new Gson().toJson(entity);
    }

    public static UserEntity fromGson(String json) {
        try {
            return new Gson().fromJson(json, UserEntity.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(result);
        dest.writeString(resultMsg);
        dest.writeString(username);
        dest.writeString(authToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserEntity> CREATOR = new Creator<UserEntity>() {
        @Override
        public UserEntity createFromParcel(Parcel in) {
            return new UserEntity(in);
        }

        @Override
        public UserEntity[] newArray(int size) {
            return new UserEntity[size];
        }
    };

    @Override
    public String toString() {
        return "UserEntity{result=" + result + ", resultMsg='" + resultMsg + "', username='" + username + "'}";
    }
}
