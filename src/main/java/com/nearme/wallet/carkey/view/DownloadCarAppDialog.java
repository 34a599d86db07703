/*
 * A bottom sheet that inflates dialog_download and exposes its views and car brand as public
 * fields for callers to fill in. A press outside the sheet dismisses it. The back key uses a
 * two-step guard: the first release shows a toast and springs the sheet back without closing it,
 * and a second release within two seconds lets the dialog cancel normally. Both the touch and key
 * handlers are installed in the constructor.
 */
package com.nearme.wallet.carkey.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.door.rsp.CarBrandModel;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.utils.ToastUtils;

public class DownloadCarAppDialog extends NearBottomSheetDialog {
    public CarBrandModel carBrand;
    public CircleNetworkImageView carImage;
    public NearButton downloadButton;
    public TextView hintText;
    /**
     * Time of the last back release that showed the toast. Starting at 0 makes the first press
     * always fall outside the two-second window.
     */
    private long lastBackTime = 0;
    public TextView messageText;
    public View contentView;
    public TextView subtitleText;
    public TextView titleText;

    public DownloadCarAppDialog(Context context) {
        super(context, R.style.NXDefaultBottomSheetDialog);
        this.contentView = getLayoutInflater().inflate(R.layout.dialog_download, null);
        setContentView(this.contentView);
        this.lastBackTime = 0;
        setOutSideViewTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch outside the sheet dismisses it on press, and the touch
                // is always consumed.
                if (motionEvent != null && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // The dialog closes on the initial press, not on release, so a drag that
                    // starts outside the sheet still dismisses it.
                    DownloadCarAppDialog.this.dismiss();
                }
                return true;
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override // android.content.DialogInterface.OnKeyListener
            public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Acts only on the release of the back key. Every other key
                // event passes through untouched.
                if (i != KeyEvent.KEYCODE_BACK || keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    return false;
                }
                // a second back press within two seconds lets the dialog be cancelled
                if (System.currentTimeMillis() - DownloadCarAppDialog.this.lastBackTime > 2000) {
                    // Making the dialog non-cancelable before returning false stops the default
                    // back handling from closing it on this press.
                    DownloadCarAppDialog.this.setCancelable(false);
                    // Posted to the content view, so the settle animation runs on the UI thread
                    // after the key event has been handled.
                    DownloadCarAppDialog.this.contentView.post(new Runnable() {
                        @Override // java.lang.Runnable
                        public final void run() {
                            DownloadCarAppDialog.this.startSpringSettle();
                        }
                    });
                    AppUtil.getAppContext();
                    ToastUtils.showToast(AppUtil.getAppContext().getResources().getString(R.string.ack_back));
                    // Example: a release at t shows the toast and stores t. A second release at
                    // t+1500 has a gap of 1500, which is not above 2000, so it takes the else
                    // branch. A release at t+2500 shows the toast again and stores the new time.
                    DownloadCarAppDialog.this.lastBackTime = System.currentTimeMillis();
                } else {
                    // Returning false afterwards lets the dialog's default back handling cancel it
                    // now that it is cancelable.
                    DownloadCarAppDialog.this.setCancelable(true);
                }
                return false;
            }
        });
    }
}
