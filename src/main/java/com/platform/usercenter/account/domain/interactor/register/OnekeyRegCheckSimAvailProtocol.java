/*
 * Asks the server which SIM slots can be used for one-key registration. A CheckSimParam carries
 * the IMSI string, a construction-time timestamp and an MD5 signature, and builds its URL from its
 * fixed op ID. The protocol parses the reply JSON into a CommonResponse holding a CheckSimResult,
 * which getParserResult hands back. The result then reports each slot's availability separately.
 */
package com.platform.usercenter.account.domain.interactor.register;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.platform.usercenter.annotation.NoSign;
import com.platform.usercenter.common.util.UCSignHelper;
import com.platform.usercenter.support.net.CommonResponse;
import com.platform.usercenter.support.network.UCURLProvider;
import com.platform.usercenter.support.network.proto.INetParam;
import com.platform.usercenter.support.network.proto.SecurityProtocol;
import com.platform.usercenter.tools.MD5Util;

public final class OnekeyRegCheckSimAvailProtocol extends SecurityProtocol<CommonResponse<OnekeyRegCheckSimAvailProtocol.CheckSimResult>> {

    /**
     * Set only by parseData and replaced on each call; null before the first reply is parsed.
     */
    private CommonResponse<CheckSimResult> mResult;

    @Override
    protected final CommonResponse<CheckSimResult> getParserResult() {
        return mResult;
    }

    @Override
    public final void parseData(String data) {
        mResult = CommonResponse.fromJson(data,
                new TypeToken<CommonResponse<CheckSimResult>>() {
                }.getType());
    }

    public static class CheckSimParam extends INetParam {

        private String imsis;
        private long timestamp;
        @NoSign
        private String sign;

        public CheckSimParam(String imsis) {
            this.imsis = imsis;
            this.timestamp = System.currentTimeMillis();
            // Signed last, after imsis and timestamp are set, so the digest covers their final
            // values; changing a field after construction would leave sign stale.
            sign = MD5Util.md5Hex(UCSignHelper.signWithAnnotation(this));
        }

        @Override
        public String getUrl() {
            return UCURLProvider.getMobileHttpsUrl(getOpID());
        }

        @Override
        public int getOpID() {
            return 3000042;
        }
    }

    public static class CheckSimResult {

        public String imsi1;
        public String imsi2;
        public String randCode;

        /**
         * A slot counts as available only when its value is non-empty and is not "close" in any
         * letter case. For example, null, "" and "CLOSE" all give false.
         */
        public boolean imsi1Avail() {
            return !TextUtils.isEmpty(imsi1) && !"close".equalsIgnoreCase(imsi1);
        }

        public boolean imsi2Avail() {
            return !TextUtils.isEmpty(imsi2) && !"close".equalsIgnoreCase(imsi2);
        }

        @Override
        public String toString() {
            return "CheckSimResult{" +
                    "imsi1='" + imsi1 + '\'' +
                    ", imsi2='" + imsi2 + '\'' +
                    ", randCode='" + randCode + '\'' +
                    '}';
        }
    }
}
