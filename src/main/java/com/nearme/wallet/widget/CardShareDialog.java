/*
 * A bottom-sheet dialog for sharing a card. It inflates dialog_card_share, exposes its views and
 * share data as public fields for callers to fill, and dismisses on any touch outside the sheet.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.nearme.customcompenents.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;

public class CardShareDialog extends NearBottomSheetDialog {

    public View contentView4;
    public NearButton shareButton;

    public CircleNetworkImageView shareImageView;
    public String shareCode;
    public String statExtra;

    public CardShareDialog(Context context) {

        super(context, R.style.NXDefaultBottomSheetDialog);
        // The inflated root is kept in contentView4. shareButton and shareImageView are public
        // fields, but this class does not assign them.
        setContentView(contentView4 = getLayoutInflater().inflate(R.layout.dialog_card_share, null));
        setOutSideViewTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(null != motionEvent
                        && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN){
                    // Dismissal happens on the down event, and the handler returns true so every
                    // outside touch is consumed.
                    dismiss();
                }

                return true;
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null){
                    if ( event.getAction() == KeyEvent.ACTION_UP){
                        // Setting cancelable on key-up before returning false lets the dialog's
                        // own back handling cancel it, even if setCancelable(false) was called
                        // earlier.
                        setCancelable(true);
                    }
                }
                return false;
            }
        });
    }
}
