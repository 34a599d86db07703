/*
 * String and int constants for the OAuth module, grouped in nested interfaces: method names,
 * prompt values, app types, scopes, response types, display types and fixed minimum version data.
 * OAuthBizRequestFactory copies SdkInfo into every BizRequest it builds. OAuthAuthorizer sets
 * responseType to AuthType.AUTH_TYPE_CODE or AUTH_TYPE_TOKEN according to its boolean argument,
 * and sets loginType to AuthShowType.AUTH_SHOW_TYPE_PAGE on every request.
 */
package com.heytap.msp.oauth;

/**
 * 常量类
 */
public interface OAuthConstants {

    /**
     * 请求方法
     */
    interface MethodName {
        /**
         * 请求授权码(AuthorizationCode)
         */
        String REQ_OAUTH_CODE = "OAuthCode";
        /**
         * 请求授权Token(AccessToken or ID_Token)
         */
        String REQ_OAUTH_TOKEN = "OAuthToken";
    }

    /**
     * 前台展示信息
     */
    interface Prompt{
        /**
         * 确认登陆
         */
        String NONE = "none";
        /**
         * 登陆并确认登陆
         */
        String LOGIN = "login";
        /**
         * 登陆并确认授权
         */
        String CONSENT = "consent";
        /**
         * 选择登陆帐号
         */
        String SELECT_ACCOUNT = "select_account";
    }

    /**
     * 应用类型
     */
    interface AuthAppType {
        /**
         * OAuthAuthorizer does not check appType against these values; it copies it straight from
         * OAuthRequest.getAppType() into the OMS request.
         */
        String H5 ="H5";//网页
        String APP ="APP";//第三方应用
        String FAST = "FAST";//快应用
    }

    /**
     * 授权范围
     */
    interface AuthScope {
        /**
         * PPNO(用户匿名id)
         */
        String AUTH_SCOPE_OPENID = "openid";

        /**
         * 用户手机号
         */
        String AUTH_SCOPE_PHONE = "phone";

        /**
         * 用户基本信息（昵称，头像）
         */
        String AUTH_SCOPE_PROFILE = "profile";

        /**
         * 用户识别码
         */
        String AUTH_SCOPE_SSOID = "ssoid";

        /**
         * 用户实名信息（姓名，身份证号码）
         */
        String AUTH_SCOPE_REALNAME = "realname";

    }

    /**
     * 认证方式 登陆授权码 openToken
     */
    interface AuthType {
        /**
         * 授权码code
         */

        String AUTH_TYPE_CODE="code";
        /**
         * 授权token
         */
        String AUTH_TYPE_TOKEN="token";
    }

    /**
     * 认证显示类型
     */
    interface AuthShowType {

        String AUTH_SHOW_TYPE_POPUP="popup";

        /**
         * The value OAuthAuthorizer writes into OMSOAuthRequest.loginType on every call.
         */
        String AUTH_SHOW_TYPE_PAGE="page";
    }

    /**
     * oauth的MSP BizRequest固定信息
     */
    interface SdkInfo {
        /**
         * sdk对接OAuth biz no
         */
        String BIZ_NO = "1000002";
        /**
         * oauth的最小模块版本
         */
        String MODULE_MIN_VERSION = "1.0.1";

        /**
         * oauth的最小模块Code
         */
        int MODULE_MIN_CODE = 1;


        /**
         * oauth的最小app版本
         */
        String APP_MIN_VERSION = "1.3.0";

        /**
         * oauth的最小app Code
         */
        int APP_MIN_CODE = 208;
    }

}
