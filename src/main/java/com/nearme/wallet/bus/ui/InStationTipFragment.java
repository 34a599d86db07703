/*
 * Bottom-sheet dialog that shows a tip layout with one confirm button that dismisses it.
 * onCreateView inflates the layout and wires the button, and onStart makes the dialog
 * non-cancelable and pins its window to the bottom edge at full screen width.
 */
package com.nearme.wallet.bus.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.nearme.bus.R;

public class InStationTipFragment extends DialogFragment {
    private View dialogView;

    private Window dialogWindow;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // FEATURE_NO_TITLE removes the dialog's title bar. It must
        // be requested before the content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A null parent is passed because the dialog window supplies the layout container.
        this.dialogView = inflater.inflate(R.layout.dialog_in_station_tip, (ViewGroup) null);
        this.dialogView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InStationTipFragment.this.dismiss();
            }
        });
        return this.dialogView;
    }

    public void onStart() {
        super.onStart();
        // Back and outside touches are ignored, so the confirm button is the only way to close the
        // dialog.
        getDialog().setCancelable(false);
        this.dialogWindow = getDialog().getWindow();
        // The window can be null, in which case the default dialog styling is kept.
        if (this.dialogWindow != null) {
            this.dialogWindow.setBackgroundDrawableResource(R.drawable.bg_use_notice);
            this.dialogWindow.setWindowAnimations(R.style.bottomDialog);
            WindowManager.LayoutParams attr = this.dialogWindow.getAttributes();
            // The width is set to the full screen width, so the dialog sits as a bottom sheet.
            attr.gravity = Gravity.BOTTOM;
            attr.width = getResources().getDisplayMetrics().widthPixels;
            this.dialogWindow.setAttributes(attr);
        }
    }
}
