/*
 * Builds and signs a request that submits a verification code together with a process token, and
 * turns the JSON reply into typed objects. A VerifyCodeCheckParam is handed to sendRequestByJson,
 * which passes it straight on to SecurityProtocol. The reply text arrives in parseData, which Gson
 * maps into mResult, and getParserResult hands back that same object. The response carries a
 * success flag and an error whose errorData may hold captcha HTML; on success, data holds a next
 * step and a process token.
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

public class VerifyCodeCheckProtocol extends SecurityProtocol<VerifyCodeCheckProtocol.VerifyCodeCheckResponse> {
    /**
     * Shared by parseData and getParserResult: it holds the last parsed reply and stays null until
     * a parse completes.
     */
    private VerifyCodeCheckResponse mResult;

    @Override
    public void sendRequestByJson(int seqId, INetParam netParam, INetResult<VerifyCodeCheckResponse> netResult) {
        super.sendRequestByJson(seqId, netParam, netResult);
    }

    @Override
    protected VerifyCodeCheckResponse getParserResult() {
        return mResult;
    }

    @Override
    public void parseData(String data) {
        try {
            // A new Gson is made per call and fills fields by their Java names, so JSON keys must
            // match success, error, data and the nested field names exactly.
            mResult = new Gson().fromJson(data, VerifyCodeCheckResponse.class);
        } catch (Exception e) {

        }
    }

    public static class VerifyCodeCheckResponse {
        public boolean success;
        public VerifyCodeCheckError error;
        public VerifyCodeCheckResult data;

        public boolean loginSuccess() {
            return success;
        }
    }

    public static class VerifyCodeCheckError extends CommonResponse.ErrorResp {
        public static final String ERROR_CODE_15007 = "15007";
        public static final String ERROR_CODE_2310003 = "2310003";
        public VerifyCodeCheckErrorData errorData;
    }

    public static class VerifyCodeCheckErrorData {
        private String captchaHtml;

        public String getCaptchaHtml() {
            return captchaHtml;
        }

        public void setCaptchaHtml(String captchaHtml) {
            this.captchaHtml = captchaHtml;
        }
    }

    public static class VerifyCodeCheckResult {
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
    }

    public static class VerifyCodeCheckParam extends INetParam {
        /**
         * Field initializers run before the constructor body, so the time is already set when the
         * signature below is computed.
         */
        public long timestamp = System.currentTimeMillis();
        public String processToken;
        public String verifacationCode;
        @NoSign
        public String sign;

        public VerifyCodeCheckParam(String processToken, String verifacationCode) {
            this.processToken = processToken;
            this.verifacationCode = verifacationCode;
            // Signing happens only after both arguments are stored, so the signature string
            // reflects timestamp, processToken and the code; it is then MD5-hashed to hex for
            // sign. Changing a field afterwards leaves sign stale.
            String signStr = UCSignHelper.signWithAnnotation(this);
            this.sign = MD5Util.md5Hex(signStr);
        }

        @Override
        public String getUrl() {
            // The URL is derived from getOpID, so changing the op ID alone also changes the target
            // URL.
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000025;
        }
    }
}
