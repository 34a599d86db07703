/*
 * Declares the callback set an NFC card flow reports through: start, data and keyed data,
 * consumption results, errors and messages, stop and release. Every member is abstract, so each
 * subclass must supply every step.
 */
package com.nearme.wallet.nfc.interfaces;

import com.nearme.wallet.nfc.bean.BusinessCardConsume;

/**
 * 上刷卡或者其他流程统一的处理接口
 *
 */
public abstract class NfcActionHandler<T> {

    /**
     * 数据初始化
     */
    public abstract void onStart();

    /**
     * 得到最后的处理结果
     */
    public abstract void onData(T t);

    /**
     * 请求得到一个消耗的结果
     */
    public abstract void onConsume(BusinessCardConsume businessCard);

    /**
     * 处理过程中错误
     */
    public abstract void onError(String str);

    /**
     * 关闭处理
     */
    public abstract void onStop();

    /**
     * 其他方面的处理
     */
    public abstract void onMessage(String str);

    /**
     * 关键环节出出错
     */
    public abstract void onKeyedMessage(String keyed, String str);

    /**
     * 关键环节处理结果
     */
    public abstract void onKeyedData(String keyed, T t);

    /**
     * 释放资源
     */
    public abstract void onRelease();

    /**
     * Takes DataCallback without a type argument, so the data it reports for load, update and
     * progress need not match T.
     */
    public abstract void setDataCallback(DataCallback mDataCallback);


}
