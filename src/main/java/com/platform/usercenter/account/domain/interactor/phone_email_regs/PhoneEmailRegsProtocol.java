/*
 * Sends the phone-or-email registration step and decodes its reply. PhoneEmailRegsParam gathers
 * the email or mobile, calling code, captcha ticket, birthday and country. Its constructor stamps
 * the current time and device context, then signs the object, so any field meant to count toward
 * the signature must be set before construction ends. The protocol posts that param, parseData
 * turns the JSON body into a PhoneEmailRegsResponse held in mResult, and getParserResult hands
 * that object back to the base class. A successful reply carries a next step and a process token;
 * a failed one carries an error code and possibly captcha HTML.
 */
package com.platform.usercenter.account.domain.interactor.phone_email_regs;

import com.google.gson.Gson;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;
import com.platform.usercenter.utils.DeviceContext;

public class PhoneEmailRegsProtocol extends SecurityProtocol<PhoneEmailRegsProtocol.PhoneEmailRegsResponse> {
    private PhoneEmailRegsResponse mResult;

    /**
     * Forwards unchanged to SecurityProtocol; the override adds no behaviour of its own.
     */
    @Override
    public void sendRequestByJson(int requestCode, INetParam netParam, INetResult<PhoneEmailRegsResponse> iNetResult) {
        super.sendRequestByJson(requestCode, netParam, iNetResult);
    }

    /**
     * Returns whatever the last parseData call stored. This is null before any parse, and it is
     * also null or stale after a parse that failed.
     */
    @Override
    protected PhoneEmailRegsResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String s) {
        // Any exception from Gson is swallowed here, so mResult keeps its earlier value (null on a
        // fresh instance), and callers must null-check the parsed result.
        try{
            mResult = new Gson().fromJson(s, PhoneEmailRegsResponse.class);
        }catch (Exception e){
        }
    }

    /**
     * Extra payload attached to a failed reply, holding only the captcha HTML string sent by the
     * server.
     */
    public static class PhoneEmailRegsErrorData {
        private String captchaHtml;

        public String getCaptchaHtml() {
            return captchaHtml;
        }

        public void setCaptchaHtml(String captchaHtml) {
            this.captchaHtml = captchaHtml;
        }

        /**
         * Delegates to PlainJson using only the writer; the Gson instance and name writer passed
         * in are ignored, as in every toJson and fromJson pair below.
         */
        public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    public static class PhoneEmailRegsError extends CommonResponse.ErrorResp {
        /**
         * Compare these against the code field inherited from ErrorResp to pick the failure case.
         */
        public static final String ERROR_CODE_15007 = "15007";// 验证码错误
        public static final String ERROR_CODE_2310003 = "2310003";
        /**
         * Null when the reply has no errorData object.
         */
        public PhoneEmailRegsErrorData errorData;

        public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    /**
     * Payload of a successful reply. Its processToken is the kind of token that
     * CommonSendSMSCodeParam and CommonSMSValidateParam take for later steps.
     */
    public static class PhoneEmailRegsResult {
        private String nextStep;
        private String processToken;

        public String getNextStep() {
            return nextStep;
        }

        public void setNextStep(String nextStep) {
            this.nextStep = nextStep;
        }

        public String getProcessToken() {
            return processToken;
        }

        public void setProcessToken(String processToken) {
            this.processToken = processToken;
        }

        public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    /**
     * Top-level reply: the success flag decides whether data or error is the part worth reading.
     */
    public static class PhoneEmailRegsResponse {
        public boolean success;
        public PhoneEmailRegsError error;
        public PhoneEmailRegsResult data;

        /**
         * Despite its name, this only reports the registration call's success flag.
         */
        public boolean loginSuccess() {
            return success;
        }

        public void toJson(com.google.gson.Gson gson, com.google.gson.stream.JsonWriter writer, app.gson.adapter.NameWriter nameWriter) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.write(writer, this);
        }

        public void fromJson(com.google.gson.Gson gson, com.google.gson.stream.JsonReader reader, app.gson.adapter.IndexReader indexReader) throws java.io.IOException {
            com.platform.usercenter.common.lib.utils.PlainJson.readInto(reader, this);
        }
    }

    /**
     * Request body for op 3000070; getUrl builds the HTTPS address from that op ID through
     * UCURLProvider.
     */
    public static class PhoneEmailRegsParam extends INetParam {
        public String captchaTicket; // 验证码
        public String countryCallingCode; // 国家地区编号
        public String birthday;
        public String mobile;
        public String email;
        public String country;
        /**
         * The constructor does not set this field, so it stays null unless a caller assigns it.
         */
        public String processToken; // 处理标识

        @NoSign
        public String sign;
        public long timestamp;
        @NoSign
        public DeviceContext context;// 补充节点信息

        public PhoneEmailRegsParam(String email, String mobile, String countryCallingCode, String captchaTicket,  String birthday, String country) {
            // The timestamp is assigned before signing, so the signing call sees it.
            timestamp = System.currentTimeMillis();
            context = DeviceContext.getInstance(BaseApp.mContext);
            this.email = email;
            this.mobile = mobile;
            this.countryCallingCode = countryCallingCode;
            this.captchaTicket = captchaTicket;
            this.birthday = birthday;
            this.country = country;
            // This must stay the last step. signWithAnnotation is given the whole object, so it
            // only sees fields assigned above it. sign then becomes the MD5 hex digest of the
            // string it returns.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000070;
        }
    }
}
