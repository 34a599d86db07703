/*
 * Turns the next JSON property name into an integer index using a fixed name-to-index table, and
 * returns -1 for names outside it. The table holds the same 188 names at the same positions as
 * IndexedNameWriter's array, so a name written there for index i reads back here as i. readIndex
 * consumes only the name token. Whatever the result, the value that follows is still unread in the
 * reader when it returns.
 */
package app.gson.adapter;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class NameIndexReader implements IndexReader {
  /**
   * Lookup table shared by all instances. It is filled once by the static initializer below during
   * class initialization, and nothing in this class writes to it afterward, so readIndex only ever
   * reads it. Keys are exact, case-sensitive property names: "Address" (1) and "address" (64) are
   * separate entries, while "sex" has no entry and reads as -1 even though "Sex" (48) does.
   */
  private final static Map<String, Integer> indexByName = new HashMap<>();

  static {
    // Indexes run from 0 to 187 with no gaps or repeats, and each equals the name's position in
    // IndexedNameWriter.names. HashMap.put replaces an earlier value, so a repeated key here would
    // keep only its later index.
    indexByName.put("profileAbsent", 0);
    indexByName.put("Address", 1);
    indexByName.put("ERROR_GUIDE_ACCOUNT_PWD_ERROR", 2);
    indexByName.put("registered", 3);
    indexByName.put("deviceId", 4);
    indexByName.put("number", 5);
    indexByName.put("MAX_EMAIL_COUNT", 6);
    indexByName.put("countryCallingCode", 7);
    indexByName.put("CREATOR", 8);
    indexByName.put("Picture", 9);
    indexByName.put("mAccountList", 10);
    indexByName.put("provice", 11);
    indexByName.put("dialogSize", 12);
    indexByName.put("nameModified", 13);
    indexByName.put("action", 14);
    indexByName.put("USER_NOT_EXIT", 15);
    indexByName.put("logTag", 16);
    indexByName.put("minorRestrictionMap", 17);
    indexByName.put("areaname", 18);
    indexByName.put("mFavorites", 19);
    indexByName.put("registerTime", 20);
    indexByName.put("avatarUrl", 21);
    indexByName.put("ERROR_CODE_NO_UPLINK_MSG", 22);
    indexByName.put("profile", 23);
    indexByName.put("cityname", 24);
    indexByName.put("captchaHtmlEntity", 25);
    indexByName.put("priority", 26);
    indexByName.put("_status", 27);
    indexByName.put("version", 28);
    indexByName.put("loginEntities", 29);
    indexByName.put("accountEntities", 30);
    indexByName.put("isDefault", 31);
    indexByName.put("ERROR_GUIDE_GOOGLE_BIRTHDAY_NOT_SET", 32);
    indexByName.put("operateResult", 33);
    indexByName.put("verifyOperateType", 34);
    indexByName.put("domain", 35);
    indexByName.put("force", 36);
    indexByName.put("status", 37);
    indexByName.put("showUserName", 38);
    indexByName.put("lastName", 39);
    indexByName.put("ERROR_GUIDE_GOOGLE_INFOS_NOT_SET", 40);
    indexByName.put("GOOGLE_BIND_ERROR_UNTIED", 41);
    indexByName.put("city", 42);
    indexByName.put("Authority", 43);
    indexByName.put("apiDomain", 44);
    indexByName.put("authToken", 45);
    indexByName.put("loginPackageName", 46);
    indexByName.put("latitude", 47);
    indexByName.put("Sex", 48);
    indexByName.put("dialogHeight", 49);
    indexByName.put("imsi", 50);
    indexByName.put("errorData", 51);
    indexByName.put("imsiSupportedBean", 52);
    indexByName.put("YearofBirth", 53);
    indexByName.put("accountStatus", 54);
    indexByName.put("KEY_OPERATE_TYPE_VERIFY_SYSTEM", 55);
    indexByName.put("countryCode", 56);
    indexByName.put("pkgName", 57);
    indexByName.put("NEED_SECORD_VERIFY", 58);
    indexByName.put("loginAppCode", 59);
    indexByName.put("email", 60);
    indexByName.put("countryCodeCall", 61);
    indexByName.put("flagshipVersion", 62);
    indexByName.put("codeLength", 63);
    indexByName.put("address", 64);
    indexByName.put("scanDomains", 65);
    indexByName.put("necessary", 66);
    indexByName.put("randCode", 67);
    indexByName.put("avatar", 68);
    indexByName.put("EndDate", 69);
    indexByName.put("url", 70);
    indexByName.put("Nationality", 71);
    indexByName.put("ERROR_GUIDE_GOOGLE_EMAIL_EXIT", 72);
    indexByName.put("token", 73);
    indexByName.put("timeStamp", 74);
    indexByName.put("nearmeName", 75);
    indexByName.put("userToken", 76);
    indexByName.put("KEY_OPERATE_TYPE_LOGIN_VERIFY", 77);
    indexByName.put("keBi", 78);
    indexByName.put("KEY_OPERATE_NEED_LOGOUT", 79);
    indexByName.put("isNeedBind", 80);
    indexByName.put("ERROR_GUIDE_ACCOUNT_FREE_PWD", 81);
    // Keys are compared as plain strings, so a '$' needs no escaping: a JSON name "this$0" reads
    // as 82.
    indexByName.put("this$0", 82);
    indexByName.put("ERROR_CODE_HAS_LOGIN_RECORD", 83);
    indexByName.put("channelName", 84);
    indexByName.put("isNeed2Bind", 85);
    indexByName.put("TAG", 86);
    indexByName.put("captchaHtml", 87);
    indexByName.put("CONSTANT_TOKEN_TIMEOUT", 88);
    indexByName.put("creditDesc", 89);
    indexByName.put("msg", 90);
    indexByName.put("country", 91);
    indexByName.put("NEW", 92);
    indexByName.put("KEY_OPERATE_TYPE_EMERGENCY_REBINDMOBILE", 93);
    indexByName.put("ERROR_CODE_EMAIL_HAD_LOGIN_RECORD", 94);
    indexByName.put("redirectUrl", 95);
    indexByName.put("loginUsername", 96);
    indexByName.put("data", 97);
    indexByName.put("operateValidationMethodType", 98);
    indexByName.put("activityVersion", 99);
    indexByName.put("KEY_OPERATE_TYPE_FINDPWD2LOGOUT", 100);
    indexByName.put("sign", 101);
    indexByName.put("ERROR_CODE_2310003", 102);
    indexByName.put("ERROR_CODE_15007", 103);
    indexByName.put("Name", 104);
    indexByName.put("MonthofBirth", 105);
    indexByName.put("StartDate", 106);
    indexByName.put("GOOGLE_PHONE_NEED_IMAGE_CODE", 107);
    indexByName.put("autoTokenExpirationTime", 108);
    indexByName.put("ticketNo", 109);
    indexByName.put("adCode", 110);
    indexByName.put("mData", 111);
    indexByName.put("ERROR_CODE_HAD_REGISTER_GUIDE", 112);
    indexByName.put("creditLimit", 113);
    indexByName.put("html", 114);
    indexByName.put("DETACHED", 115);
    indexByName.put("redirectType", 116);
    indexByName.put("radius", 117);
    indexByName.put("ERROR_CODE_MOBILE_HAD_REGISTER_GUIDE", 118);
    indexByName.put("bValid", 119);
    indexByName.put("commonVersion", 120);
    indexByName.put("REMOVED", 121);
    indexByName.put("MAX_INTEGRATION_COUNT", 122);
    indexByName.put("longitude", 123);
    indexByName.put("eventId", 124);
    indexByName.put("KEY_REDIRECTTYPE_BROWSER", 125);
    indexByName.put("operateType", 126);
    indexByName.put("ERROR_CODE_FREEPWD_GUIDE", 127);
    indexByName.put("domains", 128);
    indexByName.put("dialogWidth", 129);
    indexByName.put("ERROR_CODE_VALIDATE_FAIL", 130);
    indexByName.put("LOGN_TIME_NOT_ACTION", 131);
    indexByName.put("firstName", 132);
    indexByName.put("buttonDesc", 133);
    indexByName.put("isNameModified", 134);
    indexByName.put("success", 135);
    indexByName.put("isoCodes", 136);
    indexByName.put("district", 137);
    indexByName.put("nextStep", 138);
    indexByName.put("KEY_OPERATE_NEED_REGISTER", 139);
    indexByName.put("instructionsCountryList", 140);
    indexByName.put("unbindAccount", 141);
    indexByName.put("DayofBirth", 142);
    indexByName.put("next", 143);
    indexByName.put("_nearmeid", 144);
    indexByName.put("code", 145);
    indexByName.put("string", 146);
    indexByName.put("accountName", 147);
    indexByName.put("KEY_REDIRECTTYPE_WEBVIEW", 148);
    indexByName.put("cityCode", 149);
    indexByName.put("boundMobile", 150);
    indexByName.put("error", 151);
    indexByName.put("remindCount", 152);
    indexByName.put("dayRateDesc", 153);
    indexByName.put("tagInfo", 154);
    indexByName.put("imsiSupported", 155);
    indexByName.put("KEY_OPERATE_TYPE_NEEDREGISTER", 156);
    indexByName.put("ERROR_DATE_OUT_OF_RANGE", 157);
    indexByName.put("extra", 158);
    indexByName.put("isCommon", 159);
    indexByName.put("dayRate", 160);
    indexByName.put("showLauncherRemind", 161);
    indexByName.put("ERROR_CODE_EMAIL_HAD_REGISTER_GUIDE", 162);
    indexByName.put("operateSuccess", 163);
    indexByName.put("degrade", 164);
    indexByName.put("channelCode", 165);
    indexByName.put("KEY_OPERATE_NEED_RESCAN", 166);
    indexByName.put("direction", 167);
    indexByName.put("ssoid", 168);
    indexByName.put("MAX_COUNT", 169);
    indexByName.put("sLength", 170);
    indexByName.put("upLoadNow", 171);
    indexByName.put("mobile", 172);
    indexByName.put("coorType", 173);
    indexByName.put("MANAGED", 174);
    indexByName.put("userName", 175);
    indexByName.put("message", 176);
    indexByName.put("MAX_MOBILE_COUNT", 177);
    indexByName.put("ERROR_GUIDE_ACCOUNT_NOT_EXIST", 178);
    indexByName.put("logMap", 179);
    indexByName.put("realName", 180);
    indexByName.put("CardNo", 181);
    indexByName.put("KEY_OPERATE_TYPE_BINDEMAIL", 182);
    indexByName.put("dbtype", 183);
    indexByName.put("processToken", 184);
    indexByName.put("boundEmail", 185);
    indexByName.put("ERROR_CODE_VALIDATE_UPLINKMSG_FAIL", 186);
    // The last entry fixes the table size at 188. A new name must take the next index, 188, and
    // must also be appended at the end of IndexedNameWriter.names, or the two sides disagree.
    indexByName.put("primaryKey", 187);
  }

  /**
   * Holds no state besides the shared table, so one instance can serve any number of reads.
   */
  @Override
  public final int readIndex(JsonReader in) throws IOException {
    // nextName consumes the name token. It throws IllegalStateException if the next token is not a
    // property name, for example at END_OBJECT, so hasNext has to be checked before calling this.
    String name = in.nextName();
    // Example: "email" yields 60, while "Email" is not a key and get returns null.
    Integer index = indexByName.get(name);
    // The null check avoids unboxing a missing entry, which would throw NullPointerException. -1
    // lies outside 0 to 187, so an unknown name is distinguishable from every real index. In that
    // case the value is still pending in the reader and has to be read or skipped to stay in
    // position.
    return index == null ? -1 : index;
  }
}
