// Stand-in for Tencent MMKV's log levels (see MMKV.java): the type of MMKVHandler.mmkvLog's level. The
// SharedPreferences stand-in writes no native log, so no level is ever passed and none is named here.
package com.tencent.mmkv;

public enum MMKVLogLevel {
}
