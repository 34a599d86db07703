package com.nearme.wallet.sdk.nfc.service;

import java.util.List;

/**
 * Result the transit and format services hand to calling apps as JSON: 0 for success, an error
 * code otherwise, and the data of the call.
 */
public class ReturnResult {

    public int resultCode;
    public String resultMsg;

    public ReturnResult() {
    }

    public ReturnResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public boolean checkSuc() {
        return resultCode == 0;
    }

    /**
     * A result carrying data.
     */
    public static class ReurnDataResult<T> extends ReturnResult {
        public T data;

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }

    /**
     * The error of a failed step of a format.
     */
    public static class InnerData {
        public String errorCode;
        public String errorMsg;
    }

    /**
     * A step of a format, reported to the caller while it runs.
     */
    public static class TaskProgress {
        public int step;
        public String desc;

        public TaskProgress(int step, String desc) {
            this.step = step;
            this.desc = desc;
        }
    }

    public static class CplcInfo {
        public String cplc;
        public String seid;
        public long walletVersionCode;
    }

    /**
     * A transit card as a caller asked for it: default flag, balance (fen), numbers, validity and
     * records, each only when asked.
     */
    public static class CardInfo {
        public boolean isDefault;
        public Integer balance;
        public String cardNo;
        public String logicCardNo;
        public String validateDate;
        public List<TransRecord> transRecords;

        public void setTransRecords(List<TransRecord> transRecords) {
            this.transRecords = transRecords;
        }
    }

    /**
     * A transaction of a card: amount (fen), date (yyyyMMddHHmmss) and type (11 purchase, 10 load).
     */
    public static class TransRecord {
        public int transAmount;
        public String transDate;
        public int transType;
    }
}
