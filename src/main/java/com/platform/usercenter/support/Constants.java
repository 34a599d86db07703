/*
 * Shared constants: intent and extra keys, broadcast actions, request, result and handler codes,
 * and precompiled patterns that validate single characters and form fields. A few fields are
 * non-final statics that any code can reassign. A map is filled in the static initializer from a
 * string-array resource, so BaseApp.mContext must already be set when the class initializes.
 * Loading the patterns or the map triggers that initializer, but reading inlined compile-time
 * constants does not.
 */
package com.platform.usercenter.support;

import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.Maps;
import com.platform.usercenter.data.R;

import java.util.Map;
import java.util.regex.Pattern;

public class Constants {

    /** log tag */
    public static final String LOG_TAG = "UserCenter";

    /**
     * Result code 452. It is distinct from the other result codes here, 352 and 100–102.
     */
    public static final int RESULT_CODE_FIND_FREEUSER_PWD = 452;

    /**
     * Extra key. FGT_PWD_COME_FROME_USERCENTER and FGT_PWD_COME_FROME_MANAGE_PASSWORD are the
     * values defined for it here.
     */
    public static final String FGT_PWD_COME_FROME = "fgt.pwd.come.from";

    public static final String FGT_PWD_COME_FROME_USERCENTER = "usercenter";
    public static final String FGT_PWD_COME_FROME_MANAGE_PASSWORD = "managepwd";

    /**
     * broadcast for switching region
     */
    public static final String BROADCAST_REGION_SWITCHED = "android.settings.OPPO_REGION_CHANGED";


    /**
     * 用户中心上报的code
     */
    public static final int UserCenter_Statistic_Code = 3000;

    /**
     * log tag
     */
    public static final String TAG = "UserCenter";

    /**
     * login reg type
     */
    public static final String LOGIN_REG_TYPE = "user.login.reg.type";

    /**
     * switch main account
     */
    public static final int SWITCH_MAIN_ACCOUNT = 0;

    /**
     * query all login account
     */
    public static final int QUERY_ALL_LOGIN_ACCOUNT = 0;


    /**
     * add for from
     */
    public static final int FROM_DEFAULT = 0;
    public static final int FROM_USERCENTER = 1;
    public static final int FROM_MARKET = 2;
    public static final int FROM_READER = 3;
    public static final int FROM_MUSIC = 4;

    /**
     * 100 sits well apart from the FROM_ values 0–4, so it cannot collide with them.
     */
    public static final int FROM_NEARME_SERVICE = 100;
    /**
     * from pkg name
     */
    public static final String KEY_FROM_PKG = "KEY_FROM_PKG";
    public static final String KEY_APP_CODE = "APP_CODE";

    /**
     * PRODUCT_CODE
     */
    public static final int PRODUCT_CODE_MARKET = 1;
    public static final int PRODUCT_CODE_READER = 2;
    public static final int PRODUCT_CODE_MUSIC = 3;


    public static final String INSTALL_UCSERVICE_APK = "UserService_12025_20130105_test_1.1.apk";

    /**
     * These are file names ending in .apk, not Android package names, even where the field is
     * called packageName. They are not final, so they can be changed at runtime.
     */
    public static String packageNameUc = "NearMeService.apk";
    public static String packageName = "NearMeAccount.apk";
    public static String packageRoute = ".NearMeAccount";
    public static String packageUCService = "com.oppo.service.account";

    /**
     * Non-final version number, 110, that any caller can reassign.
     */
    public static int UC_SERVICE_VERSION_CODE = 110;


    public static final String MSG_KEY_NEXT_PAGE_URL = "msg_key_next_page_url";

    public static final int MSG_WHAT_JUMP_NEXT_PAGE = 1;
    public static final int MSG_WHAT_REQ_LOGIN = 3;

    public static final String KEY_TYPE = "type";

    // 手机号头像尺寸大小
    public static int ICON_SIZE = 200;

    /**
     * Boxed, mutable and static, so its value is shared by everything in the process.
     */
    public static Boolean isFinished = false;


    /** 跳转目标 activity */
    public static String INTENT_APP_JUMP_TARGET = "JumpToTarget";
    /** 跳转目标 activity 携带的账号信息 */
    public static String INTENT_APP_ACCOUNT_NAME = "AccountName";
    /** 如果需要切换至对应的俺一个账号 ，账号的intent信息记录 */
    public static String SWITCH_ACCOUNT_NAME = "";

    /** 忘记手机号绑定目标帐号,点击下一步预留 */
    public static final String KEY_FINDPWD_2_LOGOUT = "FINDPWD_2_LOGOUT";

    /**
     * 意外注销，忘记手机密码 finish 后 requestCode 标识
     */
    public static final int REQUEST_CODE_FIND_PWD_2_LOGOUT = 652;
    /**
     * 拍照
     */
    public static final int PHOTO_PICKED_WITH_DATA = 3021;

    /**
     * 选取地区
     */

    public static final int REGION_SELECT = 3022;
    /**
     * 选取出生日期
     */
    public static final int BIRTHDAY_SELECT = 3023;
    /**
     * 修剪相片
     */
    public static final int CROP_PHOTO__WITH_DATA = 3024;

    /**
     * 相册
     */
    public static final int CROP_PHOTO__FROM_ALBUM = 3025;

    /**
     * 恢复系统头像广播
     */
    public static final String RECOVER_DEFAULT_AVATAR = "com.oppo.usercenter.recover.default.avatar";

    /**
     * 验证身份
     */
    public static final int VALIDATE_PWD = 3020;

    /**
     * These request codes share the 30xx range with the photo, region and birthday codes above.
     * All ten values from 3020 to 3034 are distinct, so onActivityResult can tell them apart.
     */
    public static final int REBIND_MOBILE = 3032;
    public static final int SET_SAFETY_QUESTION = 3031;
    public static final int BIND_EMAIL = 3034;
    public static final int BIND_MOBILE = 3033;

    /**
     * session login
     */
    public static final int SESSION_LOGIN = 1002;

    /**
     * Together with SESSION_REGISTER 1001 and SESSION_SAFETY_STATUS 1003 further down, the session
     * codes cover 1001 to 1005.
     */
    public static final int SESSION_MODIFY_USERDATA = 1004;

    public static final int SESSION_USER_DETAILS = 1005;

    public static final int RESULT_CANCEL = 102;
    /**
     * Package-private, unlike its neighbours, so it is visible only inside
     * com.platform.usercenter.support.
     */
    static final int RESULT_CODE_CHANGE_PSW_SUCCEED = 352;

    // Broadcast_Intent

    public static final String BROADCAST_INTENT_RESULT_COUNTRY = "RECEIVE_DEFAULT_COUNTRY";
    public static final String BROADCAST_INTENT_RESULT_CANCELED = "RESULT_CANCELED";

    //关闭所有个人activity
    public static final String BROADCAST_USERCENTER_ACTIVITY_CLOSE = "com.oppo.usercenter.activity";

    //关闭usercenter activity
    public static final String BROADCAST_APP_CLOSE = "com.oppo.usercenter.intent.close";

    /** result */
    public static final int RESULT_SUCCESS = 100;
    /**
     * RESULT_SUCCESS 100, RESULT_FAIL 101 and RESULT_CANCEL 102 form one run of result values.
     */
    public static final int RESULT_FAIL = 101;

    /** key 业务区域 */
    public static final String KEY_BUZ_REGION = "KEY_BUZ_REGION";

    public static final int START_INSIDE_RECHARE_FOR_RESULT = 1;


    /**
     * 检测更新的提示框
     */
    public static final int NOTIFY_UPGRADE = 10000;


    /**
     * 单个字符输入校验
     */

    public static final Pattern INPUT_PATTERN_NO = Pattern.compile("^[0-9]{1}$");
    /**
     * Each INPUT_PATTERN is anchored and matches exactly one character, so "a" matches
     * INPUT_PATTERN_EN but "ab" matches none of them. INPUT_PATTERN_CN accepts one character in
     * U+4E00–U+9FA5.
     */
    public static final Pattern INPUT_PATTERN_EN = Pattern.compile("^[a-zA-Z]{1}$");
    public static final Pattern INPUT_PATTERN_CN = Pattern.compile("^[\\u4e00-\\u9fa5]{1}$");
    /**
     * The backslash makes the dot literal. Without it, the pattern would match any single
     * character.
     */
    public static final Pattern INPUT_PATTERN_DOT = Pattern.compile("^\\.$");//“.”成立
    public static final Pattern INPUT_PATTERN_AT = Pattern.compile("^\\@$");//“@”成立
    public static final Pattern INPUT_PATTERN_UL = Pattern.compile("^\\_$");
    public static final Pattern INPUT_PATTERN_MS = Pattern.compile("^\\-$");

    /**
     * Exactly 15 ASCII letters or digits, with no separators allowed.
     */
    public static final Pattern EXCHANGE_PATTERN_NO = Pattern.compile("^[a-zA-Z0-9]{15}$");
    /**
     * 1 to 20 letters, digits or CJK characters. Spaces and punctuation fail, and so does an empty
     * answer.
     */
    public static final Pattern SECURITY_ANSWER = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]{1,20}$");
    /**
     * 验证码
     */
    public static final Pattern SMSCODE_PATTERN = Pattern.compile("^[0-9]{4,6}$");
    //老密码，设置密码。账户密码
    public static final Pattern PWD_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_]{6,16}$");
    /**
     * 登录密码
     */
    public static final Pattern LOGIN_PWD_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_]{6,16}$");
    /**
     * 支付密码
     */
    public static final Pattern PAY_PWD_PATTERN = Pattern.compile("^[0-9]{6}$");
    /**
     * 出生日期
     */
    public static final Pattern DATE_FORMAT_PATTERN = Pattern.compile("^[0-9\\-]{0,32}$");

    /**
     * uid
     */
    public static final Pattern UID_PATTERN = Pattern.compile("^[0-9]{1,32}$");

    /**
     * 1 to 12 digits with no sign. Leading zeros pass, so "007" matches.
     */
    public static final Pattern PURE_NUMBER_PATTERN = Pattern.compile("^[0-9]{1,12}$");

    /**
     * 用于输入的 账号信息的正则表达式
     */
    public static final Pattern ACCOUNTS_PATTERN = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5\\_]{2,18}$");
    /**
     * ACCOUNTS_PATTERN takes 2 to 18 characters from letters, digits, CJK and underscore. This CN
     * variant allows only 1 to 6 CJK characters or underscores.
     */
    public static final Pattern ACCOUNTS_PATTERN_CN = Pattern.compile("^[\\u4e00-\\u9fa5\\_]{1,6}$");
    /**
     * 邮箱
     */
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("^[a-zA-Z0-9]{1}[a-zA-Z0-9\\+\\_\\-\\*\\~\\!\\#\\$\\\\%\\^\\&\\.]{0,39}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,39}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,39})+$");
    public static final Pattern SSO_PATTERN = Pattern.compile("^(\\w+[-.])*\\w\\w+([-.]\\w+)*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$");
    //手机号码
    public static final Pattern MOBILEPHONE_PATTERN = Pattern.compile("^[1]{1}[0-9]{10}$");
    /**
     * 职业
     */
    public static final Pattern PROFESSION_PATTERN = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5\\ ]{0,32}$");

    /**
     * The count may be zero, so an empty string matches. Digits are rejected.
     */
    public static final Pattern REALNAME_PATTERN = Pattern.compile("^[a-zA-Z\\u4e00-\\u9fa5\\ ]{0,20}$");

    /**
     * 银行账号
     */
    public static final Pattern BANK_ACCOUNTS_PATTERN = Pattern.compile("^[0-9]{16,19}$");
    /**
     * 金额
     */
    public static final Pattern BANK_AMOUNT_PATTERN = Pattern.compile("^[1-9]{1}[0-9]{0,4}$");
    //充值卡
    public static final Pattern CARD_PATTERN_NO = Pattern.compile("^[0-9]{15}$");
    /**
     * Exactly 9 uppercase letters or digits. A lowercase password fails CARD_PATTERN_PWD.
     */
    public static final Pattern CARD_PATTERN_PWD = Pattern.compile("^[A-Z0-9]{9}$");

    /**
     * 游戏充值卡
     */
    public static final Pattern CHARGECARD_PATTERN_NO = Pattern.compile("^[a-zA-Z0-9]{10,20}$");
    /**
     * Passwords are 8 to 21 characters and numbers 10 to 20, both letters of either case or
     * digits.
     */
    public static final Pattern CHARGECARD_PATTERN_PWD = Pattern.compile("^[a-zA-Z0-9]{8,21}$");

    /**
     * 评论
     */
    public static final Pattern COMMENT_PATTERN = Pattern.compile("^[0-9a-zA-Z\u4e00-\u9fa5\\~@#$%&*/:;；‘’{}【】<>《》、.，,。？！!\"\"“” ]{0,32}$");

    /**
     * Each script calls the page function only if window defines it, so pages without that
     * function do not raise a script error.
     */
    public static final String JS_H5_PAGE_REFRESH = "javascript:if(window.onRefresh){onRefresh()}";
    public static final String JS_H5_NEXT_BTN_PRESS = "javascript:if(window.next){next()}";

    /** webview **/
    public static final String PAY_RECOMMEND_URL = "document/currencydetails.htm";
    /**
     * Keys are hours as strings starting at "9": array element 0 becomes "9" and element 3 becomes
     * "12". The map is a HashMap, so iterating it does not follow hour order.
     */
    public static final Map<String, String> mWorkDayTimeMap = Maps.newHashMap();
    static {// key 为从 9 开始的小时数
        String[] mWorkDayTimes = BaseApp.mContext.getResources().getStringArray(R.array.work_day_times);
        for (int i = 0; i < mWorkDayTimes.length; i++) {
            mWorkDayTimeMap.put(String.valueOf(i + 9), mWorkDayTimes[i]);
        }
    }

    public static final String USERCENTER_TAG = "hyriAFoQRxaWCF19tyH9OD6XRni2ljbDZZD9ux3LoDchN5NN3LVv6W3g1JaOqKIIfdrOhTEtHdkOJTWSuSYqsCQQDwkSF2W2aqgnQBTqm1UmQoomh7kOCpCVQBLx5W4NngW6+JTxyZbWRcCEAH+clCy8rMEkcwYv9XbhDAF3paRwMEgWAOXKjlmCwa/gXFgIVLxoYqxuSTcqVoMQsUV/NBF6wQo";

    /**
     * Constant short for handler.sendMessage().
     */

    public static final int COMMAND_SHOWORHIDE_ACTIONBAR = 603;


    /**
     * Handler message codes 603, 604 and 946. They do not overlap the other handler values here.
     */
    public static final int COMMAND_SET_STATUSBAR_COLOR = 604;

    public static final int COMMAND_START_SELECT_COUNTRYCODE = 946;

    public static final int METHOD_VERSIONCODE = 1;

    public static final String NEEDREGISTER = "needRegister";

    /** 验证流程 */
    public static final int SESSION_REGISTER = 1001;
    public static final int SESSION_SAFETY_STATUS = 1003;
    public static final String DEFAULT_USERNAME = "anonymous";
    public static final String DEFAULT_PASSWORD = "oppo";

    /** key */
    public static final int TYPE_CREDIT_MARKEY_PRIVACY = 1;
}
