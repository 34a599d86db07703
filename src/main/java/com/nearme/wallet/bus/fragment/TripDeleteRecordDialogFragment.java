package com.nearme.wallet.bus.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.nearme.bus.R;

/**
 * Bottom dialog that confirms deleting trip records. It is built directly in onCreateView from the
 * dialog_trip_delete_record layout. The clear button calls the OnClearListener and then dismisses,
 * and cancel only dismisses. In onStart the dialog is made non-cancelable, so these two buttons
 * are the way to close it.
 */
public class TripDeleteRecordDialogFragment extends DialogFragment {

    private View rootView;
    private Window dialogWindow;
    OnClearListener clearListener;

    public static TripDeleteRecordDialogFragment newInstance() {
        return new TripDeleteRecordDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, so this comes
        // before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating without a parent drops the root layout params from the XML; the window width
        // is set in onStart instead.
        rootView = inflater.inflate(R.layout.dialog_trip_delete_record, null);
        View clearRecordView = rootView.findViewById(R.id.tv_clear_record);
        View cancelView = rootView.findViewById(R.id.tv_cancel);
        clearRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearListener is set through setOnClearListener and is null when the dialog has
                // been re-created by the system.
                if (clearListener != null) {
                    clearListener.onClear();
                }
                dismiss();

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        // Back presses and outside touches no longer close the dialog.
        getDialog().setCancelable(false);
        if ((dialogWindow = getDialog().getWindow()) != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.bg_use_notice);
            dialogWindow.setWindowAnimations(R.style.bottomDialog);
            WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
            attributes.gravity = Gravity.BOTTOM;
            // Only gravity and width are changed here; the height is left as the window attributes
            // already have it.
            attributes.width = getResources().getDisplayMetrics().widthPixels;
            dialogWindow.setAttributes(attributes);
        }
    }

    public void setOnClearListener(OnClearListener clearListener) {
        this.clearListener = clearListener;
    }

    public interface OnClearListener {
        void onClear();
    }
}
