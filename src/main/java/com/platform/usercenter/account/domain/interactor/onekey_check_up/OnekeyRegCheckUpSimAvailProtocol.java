/*
 * Request and response types for the SIM availability check with operation ID 3000086.
 * CheckUpSimParam carries the IMSIs, country code and business value, and stamps the current time
 * and an MD5 signature when it is constructed; getUrl derives the endpoint from the operation ID.
 * parseData turns the response JSON into mResult with Gson and, when the response reports success
 * with data, logs a statistics event for each IMSI entry whose number is "close". getParserResult
 * then returns that parsed result, so it reflects the most recent parseData call.
 */
package com.platform.usercenter.account.domain.interactor.onekey_check_up;

import com.google.gson.Gson;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.support.webview.StatisticsHelper;
import com.platform.usercenter.tools.MD5Util;

import java.util.List;

/**
 * 检测SIM卡可用性
 * 3000086
 */

public class OnekeyRegCheckUpSimAvailProtocol extends SecurityProtocol<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse> {

    public OnekeyRegCheckUpSimAvailProtocol() {
    }

    /**
     * Returns null until parseData has produced a result.
     */
    @Override
    protected CheckSimResultResponse getParserResult() {
        return mResult;
    }

    /**
     * Written only by parseData; an exception thrown by Gson leaves the previous value in place.
     */
    private CheckSimResultResponse mResult;

    @Override
    public void parseData(String dataJson) {
        try {
            mResult = new Gson().fromJson(dataJson, CheckSimResultResponse.class);
            // Only successful responses with a data block are scanned for entries.
            if (mResult != null && mResult.success && mResult.data != null) {
                List<CheckSimData.ImsiSupportedBean> imsiSupportedBeans = mResult.data.imsiSupported;
                // Reads the raw imsiSupported field, not the null-safe count from getImsiResult;
                // any exception in the loop is caught below.
                for (int i = 0; i < imsiSupportedBeans.size(); i++) {
                    CheckSimData.ImsiSupportedBean imsiSupportedBean = imsiSupportedBeans.get(i);
                    // Constant-first equals, so an entry with a null number is skipped rather than
                    // compared.
                    if ("close".equals(imsiSupportedBean.getNumber())) {
                        new StatisticsHelper.StatBuilder().logTag("101").eventId("10106000708")
                                .putInfo(StatisticsHelper.K_ERROR_IMEI_JSON, imsiSupportedBean.toString()).statistics();
                    }
                }
            }
        }catch (Exception e){}
    }

    public static class CheckSimResultResponse {
        public boolean success;
        public CheckUpSimError error;
        public CheckSimData data;
    }

    public static class CheckSimData {
        private ImsiSupportedBean imsiSupportedBean;
        private String randCode;
        private List<ImsiSupportedBean> imsiSupported;

        /**
         * Counts the supported IMSI entries and treats a missing list as zero, e.g. a list of
         * three entries gives 3 and null gives 0.
         */
        public int getImsiResult() {
            return imsiSupported == null ? 0 : imsiSupported.size();
        }

        /**
         * Holds a single chosen entry that is set through putResultBean, separate from the parsed
         * imsiSupported list.
         */
        public ImsiSupportedBean resultBean() {
            return imsiSupportedBean;
        }

        public void putResultBean(ImsiSupportedBean bean) {
            this.imsiSupportedBean = bean;
        }

        public String getRandCode() {
            return randCode;
        }

        public void setRandCode(String randCode) {
            this.randCode = randCode;
        }

        public List<ImsiSupportedBean> getImsiSupported() {
            return imsiSupported;
        }

        public void setImsiSupported(List<ImsiSupportedBean> imsiSupported) {
            this.imsiSupported = imsiSupported;
        }

        @Override
        public String toString() {
            return new Gson().toJson(this);
        }

        /**
         * One IMSI entry with its country calling code and number; a number of "close" triggers
         * the statistics event in parseData.
         */
        public static class ImsiSupportedBean {
            private String countryCallingCode;
            private String imsi;
            private String number;

            public String getCountryCallingCode() {
                return countryCallingCode;
            }

            public void setCountryCallingCode(String countryCallingCode) {
                this.countryCallingCode = countryCallingCode;
            }

            public String getImsi() {
                return imsi;
            }

            public void setImsi(String imsi) {
                this.imsi = imsi;
            }

            public String getNumber() {
                return number;
            }

            public void setNumber(String number) {
                this.number = number;
            }

            @Override
            public String toString() {
                return new Gson().toJson(this);
            }
        }
    }

    public static class CheckUpSimError extends CommonResponse.ErrorResp {
        private static final String ERROR_GUIDE_ACCOUNT_PWD_ERROR = "3008";
    }

    /**
     * Request body for operation 3000086; each field is set only by the constructor.
     */
    public static class CheckUpSimParam extends INetParam {
        @Override
        public int getOpID() {
            return 3000086;
        }

        private String imsis;
        private String countryCode;
        private String business;

        private long timestamp;
        @NoSign
        private String sign;

        /**
         * Signing happens last, so the signature is computed over a parameter object whose imsis,
         * country code, business and timestamp are already filled in.
         */
        public CheckUpSimParam(String imsis, String countryCode, String business) {
            this.imsis = imsis;
            this.countryCode = countryCode;
            this.business = business;
            // Timestamp is taken at construction, so each new instance gets a fresh value and a
            // fresh signature.
            timestamp = System.currentTimeMillis();
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        /**
         * Endpoint is built from the same operation ID that getOpID returns.
         */
        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }
    }
}
