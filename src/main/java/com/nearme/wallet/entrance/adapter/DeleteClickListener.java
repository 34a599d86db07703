/*
 * Debounced click handler for the delete popup. It keeps the image path and grid position of the
 * theme that was long-pressed. On click it hands a DeleteThemeTask to a worker thread, unless the
 * path is empty.
 */
package com.nearme.wallet.entrance.adapter;

import android.text.TextUtils;
import android.view.View;

import com.nearme.wallet.widget.DebouncedClickListener;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

final class DeleteClickListener extends DebouncedClickListener {
    final String cardImagePath;
    final CardThemeGridAdapter adapter;
    final int position;

    DeleteClickListener(CardThemeGridAdapter adapter, String cardImagePath, int position) {
        this.adapter = adapter;
        this.cardImagePath = cardImagePath;
        this.position = position;
    }

    @Override
    public void onSafeClick(View v) {
        if (!TextUtils.isEmpty(cardImagePath)) {
            // The file deletion runs off the UI thread.
            BackgroundExecutor.runOnWorkThread(new DeleteThemeTask(adapter, cardImagePath));
        }
    }
}
