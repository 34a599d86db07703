package com.nearme.common.lib.push;

/**
 * 获取regid回调
 */
public interface RegisterCallback {
    /**
     * 当注册成功时候，会回调此方法
     *
     * @param id 返回regID
     */
    void onSuccess(String id);

    /**
     * 当注册失败时候，会回调此方法
     *
     * @param code 状态码
     * @param msg 失败原因
     */
    void onFail(int code, String msg);
}
