/*
 * Bottom dialog that asks the user to confirm removing a collected trip. It reads a BusLineDetail
 * from its arguments and reuses the dialog_trip_delete_record layout with different confirm text.
 * Confirming sends RESULT_OK, with the detail attached when present, to the target fragment
 * through onActivityResult. Cancelling only dismisses.
 */
package com.nearme.wallet.bus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.BaseDialogFragment;
import com.nearme.wallet.bus.model.BusLineDetail;

public class TripCancelCollectDialogFragment extends BaseDialogFragment {

    private TextView clearRecordText;
    private TextView cancelText;
    private BusLineDetail busLineDetail;
    private Window dialogWindow;

    @Override
    public int getLayoutResource() {
        return R.layout.dialog_trip_delete_record;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog, so the window styling is
        // skipped.
        if (getDialog() == null) {
            return;
        }
        if ((dialogWindow = getDialog().getWindow()) != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.bg_use_notice);
            dialogWindow.setWindowAnimations(R.style.bottomDialog);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            // Anchors the window to the bottom at the full display width in pixels, with height
            // wrapping its content.
            attributes.gravity = Gravity.BOTTOM;
            attributes.width = getResources().getDisplayMetrics().widthPixels;
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(attributes);
        }
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects the caller to have stored a Serializable BusLineDetail under
            // "busLineDetail"; if there are no arguments, the field stays null.
            busLineDetail = (BusLineDetail) bundle.getSerializable("busLineDetail");
        }
    }

    @Override
    public void findViewById(View rootView) {
        clearRecordText = rootView.findViewById(R.id.tv_clear_record);
        cancelText = rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    public void setViews() {
        // The layout is shared with TripDeleteRecordDialogFragment, so the confirm label is
        // replaced with the remove-collection string.
        clearRecordText.setText(getString(R.string.bus_trip_collect_remove));
    }

    @Override
    public void setListener() {
        setOnclickListenerNonDouble(clearRecordText);
        setOnclickListenerNonDouble(cancelText);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (view.getId() == R.id.tv_clear_record) {
            // The dialog is dismissed before the result is sent. If there is no target fragment,
            // confirming just closes the dialog and no one is told.
            dismiss();
            if (getTargetFragment() != null) {
                Intent intent = new Intent();
                // A null detail leaves the extra out, so the receiver must handle an Intent that
                // lacks "busLineDetail".
                if (busLineDetail != null) {
                    intent.putExtra("busLineDetail", busLineDetail);
                }
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        }
    }
}
