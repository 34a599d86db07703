/*
 * Describes a POST to the check-status endpoint that carries a CheckStatusReq as a ProtoBody and
 * reads the reply as CheckStatusRsp. The class also defines the access type, sub-action and result
 * code constants. The constructor does not set the listener; it is attached afterwards through
 * setTransactionListener.
 */
package com.nearme.wallet.bus.net;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.nfc.domain.transit.req.CheckStatusReq;
import com.nearme.nfc.domain.transit.rsp.CheckStatusRsp;
import com.nearme.transaction.TransactionListener;

@ModuleBinding(value = CheckStatusRsp.class)
public class CheckStatusRequest extends WalletPostRequest {
    /**
     * 读取已装卡信息
     */
    public static final int ACCESS_TYPE_READ_DATA = 0;
    /**
     * 预装卡
     */
    public static final int ACCESS_TYPE_PRE_INSTALL = 1;
    /**
     * 发卡
     */
    public static final int ACCESS_TYPE_ISSUE = 2;
    /**
     * 充值
     */
    public static final int ACCESS_TYPE_TOPUP = 3;
    /**
     * 卡删除
     */
    public static final int ACCESS_TYPE_DEL = 4;
    /**
     * 迁出
     */
    public static final int ACCESS_TYPE_MIGRATE_OUT = 5;
    /**
     * 迁入
     */
    public static final int ACCESS_TYPE_MIGRATE_IN = 6;
    /**
     * 使用规则罩子
     */
    public static final int ACCESS_TYPE_ISSUE_CONDITION = 7;

    /**
     * 校验服务器是否可用
     */
    public static final int ACCESS_TYPE_CHECK_SVR_ENABLE=8;

    /**
     * Access types run from 0 to 10 with no gaps; isAccessTypeAvaliable accepts exactly these
     * values.
     */
    public static final int ACCESS_TYPE_CHECK_FORMAT_ENABLE=9;

    public static final int ACCESS_TYPE_TRANSMIT = 10;
    /*
     * TopUp :充值 IssueCard:发行 DeleteApp:删除
     */
    public static final String SUBACTION_TYPE_TOTUP = "TOPUP";

    /**
     * Sub-action values are upper-case action words: issue and delete here, and top-up in the
     * constant above.
     */
    public static final String SUBACTION_TYPE_ISSUE = "ISSUECARD";

    public static final String SUBACTION_TYPE_DEL = "DELETEAPP";

    /**
     * Numeric result codes kept as fixed ints; isAccessTypeAvaliable does not use them.
     */
    public static final int ERROR_HAS_INSTALL=91001123;
    public static final int ERROR_INSTALL_OLD=91001127;
    public static final int ERROR_LOW_APK_VERSION=91001125;
    public static final int ERROR_OPENING=91001128;
    public static final int ERROR_NOT_CONFIG_APP_CODE=91001126;

    /*
     * 绑卡达到上限
     */
    public static final int ERROR_ADD_CARD_UPPER_LIMIT = 91001002;

    /**
     * 维护中
     */
    public static final int ERROR_MAINTAINING = 91003002;

    /**
     * Two distinct codes share the account auth failure name and differ by the _2 suffix.
     */
    public static final int KEY_ACCOUNT_AUTH_FAIL_2 = 999101;

    public static final int KEY_ACCOUNT_AUTH_FAIL = 9001005;

    /**
     * Pins the serialization version used if this request is serialized.
     */
    private static final long serialVersionUID = 1640585329181305098L;

    private CheckStatusReq checkStatusReq;

    /**
     * Null until setTransactionListener is called; the constructor does not set it.
     */
    private TransactionListener mTransactionListener;

    public CheckStatusRequest(CheckStatusReq checkStatusReq) {
        this.checkStatusReq = checkStatusReq;
    }

    @Override
    public String getUrl() {
        return WalletUrlBuilder.buildUrl("nfc/transit/v1/check-status");
    }

    @Override
    public Class<?> getResponseDtoClass() {
        return CheckStatusRsp.class;
    }

    @Override
    public NetRequestBody getRequestBody() {
        return new ProtoBody(checkStatusReq);
    }

    public TransactionListener getTransactionListener() {
        return mTransactionListener;
    }

    public void setTransactionListener(final TransactionListener mTransactionListener) {
        this.mTransactionListener = mTransactionListener;
    }

    /**
     * True only for the eleven ACCESS_TYPE values 0 to 10; for example, 7 passes while 11 or -1
     * fail. A newly added access type has to be listed here or it is reported as unavailable.
     */
    public static boolean isAccessTypeAvaliable(int type) {
        return ACCESS_TYPE_READ_DATA == type || ACCESS_TYPE_PRE_INSTALL == type || ACCESS_TYPE_ISSUE == type
                || ACCESS_TYPE_TOPUP == type || ACCESS_TYPE_DEL == type || ACCESS_TYPE_MIGRATE_OUT == type
                || ACCESS_TYPE_MIGRATE_IN == type || ACCESS_TYPE_ISSUE_CONDITION == type
                || ACCESS_TYPE_CHECK_SVR_ENABLE == type || ACCESS_TYPE_CHECK_FORMAT_ENABLE == type || ACCESS_TYPE_TRANSMIT == type;
    }
}
