/*
 * Asks the server to send a verification code through a chosen method to a contact, under an
 * existing process token, and parses the JSON reply. The caller builds a signed
 * VerifyCodeSendParam and passes it to sendRequestByJson, which defers to SecurityProtocol.
 * parseData then maps the reply into mResult, and getParserResult returns it. A successful reply's
 * data holds sLength, the next step and a process token. A failed reply holds an error whose
 * errorData may carry captcha HTML.
 */
package com.platform.usercenter.account.domain.interactor.verifycode_send_check;

import com.google.gson.Gson;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.INetResult;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

public class VerifyCodeSendProtocol extends SecurityProtocol<VerifyCodeSendProtocol.VerifyCodeSendResponse> {
    /**
     * This is the last reply decoded by parseData, which getParserResult returns as is. It is null
     * until a parse completes.
     */
    private VerifyCodeSendResponse mResult;

    @Override
    public void sendRequestByJson(int seqId, INetParam netParam, INetResult<VerifyCodeSendResponse> netResult) {
        super.sendRequestByJson(seqId, netParam, netResult);
    }

    @Override
    protected VerifyCodeSendResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        try {
            // Gson matches JSON keys to Java field names, so the key for the length must be
            // exactly sLength. Keys that have no matching field are ignored.
            mResult = new Gson().fromJson(data, VerifyCodeSendResponse.class);
        } catch (Exception e) {

        }
    }

    public static class VerifyCodeSendResponse {
        public boolean success;
        public VerifyCodeSendError error;
        public VerifyCodeSendResult data;

        public boolean loginSuccess() {
            return success;
        }
    }

    public static class VerifyCodeSendError extends CommonResponse.ErrorResp {
        public static final String ERROR_CODE_15007 = "15007";
        public static final String ERROR_CODE_2310003 = "2310003";
        public VerifyCodeSendErrorData errorData;
    }

    public static class VerifyCodeSendErrorData {
        private String captchaHtml;

        public String getCaptchaHtml() {
            return captchaHtml;
        }

        public void setCaptchaHtml(String captchaHtml) {
            this.captchaHtml = captchaHtml;
        }
    }

    public static class VerifyCodeSendResult {
        private int sLength;
        private String nextStep;
        private String processToken;

        public int getsLength() {
            return sLength;
        }

        public void setsLength(int sLength) {
            this.sLength = sLength;
        }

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
    }

    public static class VerifyCodeSendParam extends INetParam {
        /**
         * This is initialized before the constructor body runs, so the timestamp is included when
         * the signature is built from the object's fields.
         */
        public long timestamp = System.currentTimeMillis();
        public String verificationMethodType;
        public String contactId;
        public String processToken;
        @NoSign
        public String sign;

        public VerifyCodeSendParam(String verificationMethodType, String contactId, String processToken) {
            this.verificationMethodType = verificationMethodType;
            this.contactId = contactId;
            this.processToken = processToken;
            // All three arguments are assigned before signing, so they feed the signature string
            // together with timestamp, and sign itself is marked @NoSign. The string is MD5-hashed
            // into hex, and any later change to a field leaves sign out of date.
            String signStr = UCSignHelper.signWithAnnotation(this);
            this.sign = MD5Util.md5Hex(signStr);
        }

        @Override
        public String getUrl() {
            // This URL depends only on getOpID, so the send and check requests differ here only by
            // their op ID.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000024;
        }
    }
}
