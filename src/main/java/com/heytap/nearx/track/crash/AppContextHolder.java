/*
 * Static application Context that the cache store and statistics reporter read.
 */
package com.heytap.nearx.track.crash;

import android.content.Context;

/**
 * 应用程序 Context
 *
 */
public final class AppContextHolder {
  public static Context appContext = null;
}
