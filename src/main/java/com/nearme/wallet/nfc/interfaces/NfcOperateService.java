package com.nearme.wallet.nfc.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.nearme.nfc.callback.BaseActiveTask;

/**
 * 各业务接口封装实现
 *
 */
public interface NfcOperateService extends IProvider {


    /**
     * 业务上卡实现
     */
    BaseActiveTask newOperate();

}
