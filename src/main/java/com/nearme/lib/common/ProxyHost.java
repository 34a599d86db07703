/*
 * Lets a proxy handler finish its host activity and reach its context.
 */
package com.nearme.lib.common;

import android.content.Context;

public interface ProxyHost {
    void finishHost();

    Context getHostContext();
}
