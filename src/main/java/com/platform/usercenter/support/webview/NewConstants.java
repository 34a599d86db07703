/*
 * Shared string constants: intent actions for opening the usercenter's screens and guide fragment,
 * broadcast actions for account login, logout, name change and avatar change, and the extra keys
 * for the data those broadcasts and results carry. Login, logout and name change each have two
 * action strings, a plain one and a component-safe one, so a sender and its receiver must use the
 * same one of the pair. The class only holds values, and its private constructor keeps it from
 * being instantiated.
 */
package com.platform.usercenter.support.webview;

/**
 * Actions, broadcasts and extras the usercenter screens and receivers exchange.
 */
public class NewConstants {
    public static final String ACTION_USERCENTER_VIP_LOGIN_ACTIVITY = "com.usercenter.action.activity.vip.login";
    public static final String ACTION_USERCENTER_FUC_ACTIVITY = "com.usercenter.action.activity.fuc";
    public static final String ACTION_DIALOG_USERCENTER_OPEN_CONTAINER_ACTIVITY = "com.usercenter.action.activity.open.interface";
    public static final String ACTION_FRAGMENT_PAGE_GUIDE = "com.usercenter.action.fragment.page.guide";

    /**
     * A receiver registered for only one action of a pair does not get broadcasts sent under the
     * other action, because the two are separate strings.
     */
    public static final String BROADCAST_USERCENTER_ACCOUNT_LOGIN = "com.usercenter.action.receiver.account_login";
    public static final String BROADCAST_USERCENTER_ACCOUNT_LOGIN_COMPONENT_SAFE = "com.usercenter.action.receiver.component_safe_account_login";
    public static final String BROADCAST_USERCENTER_ACCOUNT_LOGOUT = "com.usercenter.action.receiver.account_logout";
    public static final String BROADCAST_USERCENTER_ACCOUNT_LOGOUT_COMPONENT_SAFE = "com.usercenter.action.receiver.component_safe_account_logout";
    public static final String BROADCAST_USERCENTER_ACCOUNT_MODIFY_NAME = "com.usercenter.action.receiver.account_modify_name";
    public static final String BROADCAST_USERCENTER_ACCOUNT_MODIFY_NAME_COMPONENT_SAFE = "com.usercenter.action.receiver.component_safe_account_modify_name";
    public static final String BROADCAST_USERCENTER_CHANGE_AVATAR = "com.usercenter.action.receiver.change_avatar";

    public static final String EXTRA_BROADCAST_USERCENTER_AESCODER_KEY = "extra_broadcast_usercenter_aescoder_key";
    public static final String EXTRA_BROADCAST_USERCENTER_CHANGE_AVATAR = "extra_broadcast_usercenter_change_avatar";
    public static final String EXTRA_BROADCAST_USERCENTER_CLEAN_DATA = "extra_broadcast_usercenter_clean_data";
    public static final String EXTRA_BROADCAST_USERCENTER_LOGIN_DATA = "extra_broadcast_usercenter_login_data";
    public static final String EXTRA_REQUSTCODE_QUICK_REGISTER_KEY = "extra_requstcode_quick_register_key";
    public static final String EXTRA_RESULT_USERCENTER_QUICK_REGISTER = "extra_result_usercenter_quick_register";

    private NewConstants() {
    }
}
