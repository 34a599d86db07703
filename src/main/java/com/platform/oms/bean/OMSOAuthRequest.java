/*
 * Carries the parameters of one authorization request: response type, app identity and package
 * signature, scope, login prompt, display style, redirect URI, login type and two UI flags.
 * Callers fill the public fields, call available() to check them, and pass the object between
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same
 * fourteen-field order, or every later field is read into the wrong slot.
 */
package com.platform.oms.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OMSOAuthRequest implements Parcelable {

    /**
     * 授权类型
     */
    public static final String OAUTH_RESPONSE_TYPE_CODE = "code";
    public static final String OAUTH_RESPONSE_TYPE_TOKEN = "token";

    /**
     * 用户是否需要在授权过程中，看到登录页面或提示
     * page：无论用户是否已登录，登录页面一定会弹出，需要用户手动完成登录动作。
     * prompt：缺省参数，登录授权流程中能免密登录的时候，完成接入方client_id应用的登陆授权并获取授权码；如果遇到特例情况无法免密登录，会提示用户输入账号密码、手机验证码/邮箱验证码的情况下，则也可以完成登录授权流程：写入登录缓存，获取授权码。
     * 业务方可以通过本参数携带取值page，来明确指定用户无论如何均需要完成登陆后，才继续后续流程
     */
    public static final String LOGIN_TYPE_PAGE = "page";
    public static final String LOGIN_TYPE_PROMPT = "prompt";


    /**
     * 登录/注册页面样式
     * page：默认值，全屏样式。
     * touch：半屏样式
     * wap: 移动优先样式，和绝大部分h5登录类似
     * popup：弹层样式
     */
    public static final String DISPLAY_TYPE_PAGE = "page";
    public static final String DISPLAY_TYPE_TOUCH = "touch";
    public static final String DISPLAY_TYPE_WAP = "wap";
    public static final String DISPLAY_TYPE_POPUP = "popup";



    /**
     * Must be OAUTH_RESPONSE_TYPE_CODE or OAUTH_RESPONSE_TYPE_TOKEN, in any letter case, or
     * available() throws.
     */
    public String responseType;
    /**
     * 发起 openAuthorize 请求的请求id
     */
    public String requestTag;
    public String appId;
    public String token;

    //应用类型：不传，默认为native；h5/native
    public String appType;

    //包名 鉴权
    public String appPackage;
    //package sign 鉴权
    public String packageSign;

    // 授权 scope 业务方在OMS平台中配置了当前登录用户的相关信息，扩展字段包括昵称、用户名、手机、邮箱。
    // 通过参与oms 授权流程，接入方必须要求用户明确指定要获取用户的哪部分信息（扩展字段列表），确保在用户主动知悉的情况下，获取用户信息且不可抵赖
    // 范围有oms独立控制，因此oms授权页面会完成 业务方scope开启 和 oms平台端scope开启 之间的对齐过程。
    // 三种可能情况：1、oms未配置则不展示oms 对应的scope字段。2.业务方开启，oms未开启，弹出scope字段时剔除对应的scope字段。3.业务方和oms均开启了，则保持设置一致。
    public String scope;

    // 是否免密登录
    public String prompt;

    //页面展示样式: page/touch/wap/popup
    public String display;

    //android/ios平台 redirect_uri 如果发起openAuthorize鉴权的请求, 就不用传递该参数
    //web端需要传入
    public String redirect_uri;

    //1：SDK直接拉起主App的登录页面，2：先获取预登录链接在拉起主App的登录。3：小部分签名信息、客户端能力不支持的用户 进行webView方式的拉起登录

    public String loginType;


    // oms三方接入，是否是三方信任方；主要用于控制登录页面的展示风格，true：是，false：不是，默认false
    // 注意的是 appTrusted并不会用于后续的auth鉴权过程
    public String appTrusted = "false";


    // 授权页面是否展示协议，true,默认展示，false隐藏
    public String showProtocol = "true";

    /**
     * Leaves appTrusted as "false" and showProtocol as "true"; every other field starts null.
     */
    public OMSOAuthRequest() {
    }

    /**
     * Throws IllegalArgumentException when responseType is empty, or is neither "code" nor "token"
     * ignoring case, so "CODE" passes. Otherwise it returns true only when appId, scope, prompt
     * and display are all non-empty. For example, responseType "code" with appId "a1" and scope ""
     * returns false without throwing. requestTag, token, appType, the package fields,
     * redirect_uri, loginType and the two flags are not checked.
     */
    public boolean available() {
        if (TextUtils.isEmpty(responseType)) {
            throw new IllegalArgumentException("responseType can't be null");
        }

        if (!OAUTH_RESPONSE_TYPE_CODE.equalsIgnoreCase(responseType)
                && !OAUTH_RESPONSE_TYPE_TOKEN.equalsIgnoreCase(responseType)) {
            throw new IllegalArgumentException("responseType only set value as OMSOAuthRequest.OAUTH_TYPY_IMPLICIT and OMSOAuthRequest.OAUTH_TYPY_AUTHORIZATION_CODE");
        }

        // responseType is already known to be non-empty here, so the result turns on the other
        // four fields.
        boolean available = !TextUtils.isEmpty(responseType) &&
                !TextUtils.isEmpty(appId) &&
                !TextUtils.isEmpty(scope) &&
                !TextUtils.isEmpty(prompt) &&
                !TextUtils.isEmpty(display);
        return available;

    }

    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format; the Parcel constructor must read the same fields in the
     * same order. showProtocol is written last.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.responseType);
        dest.writeString(this.requestTag);
        dest.writeString(this.appId);
        dest.writeString(this.token);
        dest.writeString(this.appType);
        dest.writeString(this.appPackage);
        dest.writeString(this.packageSign);
        dest.writeString(this.scope);
        dest.writeString(this.prompt);
        dest.writeString(this.display);
        dest.writeString(this.redirect_uri);
        dest.writeString(this.loginType);
        dest.writeString(this.appTrusted);
        dest.writeString(this.showProtocol);
    }

    /**
     * Reads in writeToParcel order. appTrusted and showProtocol take whatever was written, so
     * their field defaults do not apply, and a null written for either comes back null.
     */
    protected OMSOAuthRequest(Parcel in) {
        this.responseType = in.readString();
        this.requestTag = in.readString();
        this.appId = in.readString();
        this.token = in.readString();
        this.appType = in.readString();
        this.appPackage = in.readString();
        this.packageSign = in.readString();
        this.scope = in.readString();
        this.prompt = in.readString();
        this.display = in.readString();
        this.redirect_uri = in.readString();
        this.loginType = in.readString();
        this.appTrusted = in.readString();
        this.showProtocol = in.readString();
    }

    /**
     * Used by Parcel and Bundle to rebuild requests; newArray only allocates an empty array of the
     * given size.
     */
    public static final Creator<OMSOAuthRequest> CREATOR = new Creator<OMSOAuthRequest>() {
        public OMSOAuthRequest createFromParcel(Parcel source) {
            return new OMSOAuthRequest(source);
        }

        public OMSOAuthRequest[] newArray(int size) {
            return new OMSOAuthRequest[size];
        }
    };
}
