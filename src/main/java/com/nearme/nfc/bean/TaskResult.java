package com.nearme.nfc.bean;

/**
 * Outcome of running a Content on the secure element or a tag: 9000 when every command passed its
 * check, another code otherwise, with the content whose commands now hold their responses.
 */
public class TaskResult {

    private int resultCode;
    private String resultMsg;
    private Content content;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "TaskResult{resultCode=" + resultCode + ", resultMsg='" + resultMsg + '\'' + ", content=" + content + '}';
    }
}
