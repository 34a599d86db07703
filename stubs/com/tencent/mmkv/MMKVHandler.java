// Stand-in for Tencent MMKV's callback interface (see MMKV.java); only the members the app implements.
package com.tencent.mmkv;

public interface MMKVHandler {

    MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID);

    MMKVRecoverStrategic onMMKVFileLengthError(String mmapID);

    boolean wantLogRedirecting();

    void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message);
}
