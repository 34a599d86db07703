/*
 * Writes JSON property names chosen by integer index from one fixed table, as the inverse of
 * NameIndexReader. The 188 names here appear in the same order as that class's map. So
 * writeName(out, i) emits exactly the name that readIndex maps back to i.
 */
package app.gson.adapter;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class IndexedNameWriter implements NameWriter {
  /**
   * Position i holds the name for index i, from 0 ("profileAbsent") to 187 ("primaryKey"); for
   * example, names[82] is "this$0", matching the reader's entry for 82. Adding, removing or
   * reordering an entry here without the same change in NameIndexReader breaks the round trip. A
   * written name would then read back as a different index, or as -1.
   */
  private final static String[] names =
      {"profileAbsent", "Address", "ERROR_GUIDE_ACCOUNT_PWD_ERROR", "registered", "deviceId",
          "number", "MAX_EMAIL_COUNT", "countryCallingCode", "CREATOR", "Picture", "mAccountList",
          "provice", "dialogSize", "nameModified", "action", "USER_NOT_EXIT", "logTag",
          "minorRestrictionMap", "areaname", "mFavorites", "registerTime", "avatarUrl",
          "ERROR_CODE_NO_UPLINK_MSG", "profile", "cityname", "captchaHtmlEntity", "priority",
          "_status", "version", "loginEntities", "accountEntities", "isDefault",
          "ERROR_GUIDE_GOOGLE_BIRTHDAY_NOT_SET", "operateResult", "verifyOperateType", "domain",
          "force", "status", "showUserName", "lastName", "ERROR_GUIDE_GOOGLE_INFOS_NOT_SET",
          "GOOGLE_BIND_ERROR_UNTIED", "city", "Authority", "apiDomain", "authToken",
          "loginPackageName", "latitude", "Sex", "dialogHeight", "imsi", "errorData",
          "imsiSupportedBean", "YearofBirth", "accountStatus", "KEY_OPERATE_TYPE_VERIFY_SYSTEM",
          "countryCode", "pkgName", "NEED_SECORD_VERIFY", "loginAppCode", "email", "countryCodeCall",
          "flagshipVersion", "codeLength", "address", "scanDomains", "necessary", "randCode",
          "avatar", "EndDate", "url", "Nationality", "ERROR_GUIDE_GOOGLE_EMAIL_EXIT", "token",
          "timeStamp", "nearmeName", "userToken", "KEY_OPERATE_TYPE_LOGIN_VERIFY", "keBi",
          "KEY_OPERATE_NEED_LOGOUT", "isNeedBind", "ERROR_GUIDE_ACCOUNT_FREE_PWD", "this$0",
          "ERROR_CODE_HAS_LOGIN_RECORD", "channelName", "isNeed2Bind", "TAG", "captchaHtml",
          "CONSTANT_TOKEN_TIMEOUT", "creditDesc", "msg", "country", "NEW",
          "KEY_OPERATE_TYPE_EMERGENCY_REBINDMOBILE", "ERROR_CODE_EMAIL_HAD_LOGIN_RECORD",
          "redirectUrl", "loginUsername", "data", "operateValidationMethodType", "activityVersion",
          "KEY_OPERATE_TYPE_FINDPWD2LOGOUT", "sign", "ERROR_CODE_2310003", "ERROR_CODE_15007",
          "Name", "MonthofBirth", "StartDate", "GOOGLE_PHONE_NEED_IMAGE_CODE",
          "autoTokenExpirationTime", "ticketNo", "adCode", "mData", "ERROR_CODE_HAD_REGISTER_GUIDE",
          "creditLimit", "html", "DETACHED", "redirectType", "radius",
          "ERROR_CODE_MOBILE_HAD_REGISTER_GUIDE", "bValid", "commonVersion", "REMOVED",
          "MAX_INTEGRATION_COUNT", "longitude", "eventId", "KEY_REDIRECTTYPE_BROWSER", "operateType",
          "ERROR_CODE_FREEPWD_GUIDE", "domains", "dialogWidth",
          "ERROR_CODE_VALIDATE_FAIL", "LOGN_TIME_NOT_ACTION", "firstName", "buttonDesc",
          "isNameModified", "success", "isoCodes", "district", "nextStep",
          "KEY_OPERATE_NEED_REGISTER", "instructionsCountryList", "unbindAccount", "DayofBirth",
          "next", "_nearmeid", "code", "string", "accountName", "KEY_REDIRECTTYPE_WEBVIEW",
          "cityCode", "boundMobile", "error", "remindCount", "dayRateDesc", "tagInfo",
          "imsiSupported", "KEY_OPERATE_TYPE_NEEDREGISTER", "ERROR_DATE_OUT_OF_RANGE", "extra",
          "isCommon", "dayRate", "showLauncherRemind", "ERROR_CODE_EMAIL_HAD_REGISTER_GUIDE",
          "operateSuccess", "degrade", "channelCode", "KEY_OPERATE_NEED_RESCAN", "direction",
          "ssoid", "MAX_COUNT", "sLength", "upLoadNow", "mobile", "coorType", "MANAGED", "userName",
          "message", "MAX_MOBILE_COUNT", "ERROR_GUIDE_ACCOUNT_NOT_EXIST", "logMap", "realName",
          "CardNo", "KEY_OPERATE_TYPE_BINDEMAIL", "dbtype", "processToken", "boundEmail",
          "ERROR_CODE_VALIDATE_UPLINKMSG_FAIL", "primaryKey"};

  /**
   * Precondition: index must be 0 to 187. A negative index, including the -1 that NameIndexReader
   * returns for an unknown name, throws ArrayIndexOutOfBoundsException before anything is written,
   * and so does any index above 187. JsonWriter.name also requires the writer to be inside an
   * object and waiting for a name.
   */
  @Override
  public final void writeName(JsonWriter out, int index) throws IOException {
    out.name(names[index]);
  }
}
