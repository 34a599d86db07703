// Stand-in for Tencent MMKV's recovery choices (see MMKV.java).
package com.tencent.mmkv;

public enum MMKVRecoverStrategic {
    OnErrorRecover
}
