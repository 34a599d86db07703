/*
 * Shows a dialog anchored to the bottom of the screen, as wide as the screen and no taller than
 * 66% of its height. onCreateView inflates the content and wires the close button. onStart styles
 * the window and adds a one-time layout listener that caps the height once the window has been
 * measured.
 */
package com.nearme.wallet.tagcard;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.nearme.bus.R;

public class SearchDialogFragment extends TagcardSearchDialogFragmentAbs {

    private View dialogView;
    private View searchFailView;
    private Window dialogWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before any content is set, which is why it comes
        // before inflating and returning the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = inflater.inflate(R.layout.dialog_typecard_search, null);

        searchFailView = dialogView.findViewById(R.id.search_fail);
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the close button dismiss the dialog even after the host
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }

        getDialog().setCancelable(true);

        dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setBackgroundDrawableResource(R.drawable.bg_use_notice);
            dialogWindow.setWindowAnimations(R.style.bottomDialog);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            dialogWindow.setAttributes(lp);

            // Example: a 2400-pixel-tall display gives 2400 * 0.66 = 1584 pixels; the cast drops
            // any fraction.
            final int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.66);
            final View decorView = dialogWindow.getDecorView();
            if (decorView != null && decorView.getViewTreeObserver() != null) {
                decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int windowHeight = decorView.getMeasuredHeight();
                        WindowManager.LayoutParams attr = dialogWindow.getAttributes();
                        // A window measured at 1800 pixels is cut to 1584; shorter windows keep
                        // their own height.
                        if (windowHeight > maxHeight) {
                            attr.height = maxHeight;
                            dialogWindow.setAttributes(attr);
                        }
                        // Removing itself makes the cap apply only to the first layout pass after
                        // each onStart, so later growth of the content is not checked again.
                        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }
        }
    }

}
