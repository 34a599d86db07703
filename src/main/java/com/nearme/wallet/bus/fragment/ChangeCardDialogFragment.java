/*
 * Bottom-sheet dialog for changing cards, built with the NXDefaultBottomSheetDialog style. Its
 * next button and selection callback are supplied from outside. ChangeCardButtonClickListener
 * reads nextListener to deliver the selected cards, and setNextButtonEnabled switches the button
 * between its active and inactive look.
 */
package com.nearme.wallet.bus.fragment;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto;

import java.util.ArrayList;

public class ChangeCardDialogFragment extends NearBottomSheetDialog {

    /**
     * Assigned from outside the class; while it is null, setNextButtonEnabled has no effect.
     */
    public NearButton nextButton;

    /**
     * Package-private so ChangeCardButtonClickListener can call it directly; set through
     * setOnClickNextListener.
     */
    OnNextClickListener nextListener;

    public Context context;

    public ChangeCardDialogFragment(Context context) {
        super(context, R.style.NXDefaultBottomSheetDialog);
        this.context = context;
    }

    public final void setNextButtonEnabled(boolean enabled) {
        if (nextButton == null) {
            return;
        }
        // Clickable, enabled and the visual colours are changed together, so the button's look
        // always matches whether it responds. Enabled uses a color_007AFF fill with color_ffffff
        // text, and disabled uses a color_1AFFFFFF fill with color_BBC0CB text.
        if (enabled) {
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            nextButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(),R.color.color_007AFF));
            nextButton.setTextColor(ContextCompat.getColor(AppUtil.getAppContext(),R.color.color_ffffff));
        } else {
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
            nextButton.setButtonDrawableColor(ContextCompat.getColor(AppUtil.getAppContext(), R.color.color_1AFFFFFF));
            nextButton.setTextColor(context.getResources().getColor(R.color.color_BBC0CB));
        }

    }

    public void setOnClickNextListener(OnNextClickListener nextListener) {
        this.nextListener = nextListener;
    }


    public interface OnNextClickListener {
        void onCardsSelected(ArrayList<UserAllDeviceCardDto> cards);
    }
}
