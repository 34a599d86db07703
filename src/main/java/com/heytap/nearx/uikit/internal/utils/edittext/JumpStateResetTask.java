/*
 * Runnable that clears the jump-state flag on the edit text owned by the given
 * NearEditTextDeleteUtil.
 */
package com.heytap.nearx.uikit.internal.utils.edittext;

public final class JumpStateResetTask implements Runnable {

    final NearEditTextDeleteUtil util;

    public JumpStateResetTask(NearEditTextDeleteUtil util) {
        this.util = util;
    }

    public final void run() {
        this.util.editText.setJumpStateChanged(false);
    }
}
