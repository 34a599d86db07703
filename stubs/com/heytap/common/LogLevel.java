// Stand-in for the heytap common library's log level (com.heytap.common), used by the cloud-config
// client; levels from most to least verbose.
package com.heytap.common;

public enum LogLevel {
    LEVEL_VERBOSE, LEVEL_DEBUG, LEVEL_INFO, LEVEL_WARNING, LEVEL_NONE
}
