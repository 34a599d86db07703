/*
 * Runs on a worker thread to delete a custom card-face image file. On success it posts a
 * CardDeleteEvent of type "REVISE_CARD_DETAIL" and then a CardThemeDeletedEvent on the default
 * EventBus, so subscribers can refresh. It then dismisses the adapter's delete popup. On failure
 * it shows the delete-failed toast instead.
 */
package com.nearme.wallet.entrance.adapter;

import com.nearme.common.util.FileUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.entrance.utils.event.CardThemeDeletedEvent;

import org.greenrobot.eventbus.EventBus;

final class DeleteThemeTask implements Runnable {
    final String cardImagePath;
    final CardThemeGridAdapter adapter;

    DeleteThemeTask(CardThemeGridAdapter adapter, String cardImagePath) {
        this.adapter = adapter;
        this.cardImagePath = cardImagePath;
    }

    @Override
    public void run() {
        if (FileUtil.deleteFile(cardImagePath)) {
            CardDeleteEvent cardDeleteEvent = new CardDeleteEvent();
            cardDeleteEvent.type = "REVISE_CARD_DETAIL";
            EventBus.getDefault().post(cardDeleteEvent);
            EventBus.getDefault().post(new CardThemeDeletedEvent());

            // run executes on the worker thread, so the popup is dismissed by posting to the
            // activity's UI thread.
            adapter.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.deletePopup.dismiss();
                }
            });
        } else {
            ToastUtil.getInstance(adapter.activity).showShort(R.string.delete_applet_failed);
        }
    }
}
