package com.nearme.wallet.nfc.interfaces;

/**
 * 数据加载回调
 *
 */
public interface DataCallback<T> {

    /**
     * load data
     *
     * @param t cardlistInfo
     */
    void onLoaded(T t);

    /**
     * update data
     *
     * @param t cardlistInfo
     */
    void onUpdated(T t);

    /**
     * progress
     * @param transactionType 执行的事务类型
     */
    void onProgress(int transactionType);
}
