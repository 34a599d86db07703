package com.nearme.eid.core;

import com.ixlano.eidapi.SeIDIDCard;
import com.ixlano.eidapi.SeIDInfo;

public interface EidCardApi {
    void startScan(EidCallback eidScanCallback);

    void getSerialNumber(EidCallback<String> eidCallback);

    void getReaderCode(EidCallback<Integer> eidCallback);

    void getIdCard(EidCallback<SeIDIDCard> eidCallback);

    void getIdInfo(EidCallback<SeIDInfo> eidCallback);

    void checkStatus(EidCallback<Boolean> eidCallback);

    void verifyPin(EidCallback<Boolean> eidCallback);

    void readStringById(long id, EidCallback<String> eidCallback);

    void readLongByPath(String path, EidCallback<Long> eidCallback);

    void readStringByPath(String path, EidCallback<String> eidCallback);

    void writeStringByPath(String path, EidCallback<String> eidCallback);

    void checkFlagById(long id, EidCallback<Boolean> eidCallback);
}
