/*
 * Pairs each TAM outcome with a numeric code and a message, which TamManager forwards through
 * notifyResult to the caller's download callback. Several outcomes share one number.
 */
package com.nearme.tam;

/**
 * @Desc Tam错误码
 */
public enum ResultCode {
    /**
     * Tam错误码
     */
    CODE_IS_LAST_VERSION(0,"已经是最新版本"),
    CODE_DOWNLOAD_SUCCESS(0,"下载完成"),
    CODE_GET_VERSION_FAIL(4,"获取版本失败"),
    CODE_DOWNLOAD_URL_NULL(5,"下载地址为空"),
    CODE_DOWNLOAD_TA_FAIL(6,"下载TA失败"),
    CODE_DOWNLOAD_TA_NOT_FULL(7,"下载不完整"),
    CODE_DOWNLOAD_VERSION_INFO_NULL(8,"下载版本信息为空"),
    CODE_SERVICE_VERSION_ERROR(8,"服务器对应的版本不对"),
    CODE_DOWNLOAD_PARAMS_ERROR(9,"下载参数异常"),
    CODE_DOWNLOAD_RESPONSE_NULL(10,"下载返回为空"),
    CODE_DOWNLOAD_NET_ERROR(11,"下载网络异常"),
    CODE_DOWNLOAD_FILE_NULL(12,"文件为空"),
    CODE_RPMB_FAIL(13,"传输失败");

    private int code;
    private String msg;

    ResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Scans constants in declaration order and returns the first match, so 0 gives
     * CODE_IS_LAST_VERSION, 8 gives CODE_DOWNLOAD_VERSION_INFO_NULL, and an unlisted code gives
     * null.
     */
    public ResultCode get(int code) {
        for (ResultCode resultCode : ResultCode.values()) {
            if (code == resultCode.getCode()) {
                return resultCode;
            }
        }
        return null;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
