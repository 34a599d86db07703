package com.nearme.wallet.widget;

/**
 * A click listener that ignores a second click within half a second of the first: the
 * usercenter's NoDoubleClickListener under the wallet widgets' name.
 */
public abstract class NoDoubleClickListener extends com.platform.usercenter.common.lib.utils.NoDoubleClickListener {
}
