/*
 * Bottom-sheet dialog that lets the user pick a home or company address and subscribe to a
 * matching set of scene IDs through SceneAbilityApi. Arguments supply both addresses and a
 * preselected choice, from which the radios, the confirm button's enabled state and its text
 * colour are derived in that order. Each address line carries a link that opens the system
 * location selector. Tapping a row flips the radios, and confirm subscribes for the checked
 * address, whose callback dismisses the dialog on the UI thread. Each click is logged as a
 * statistics event.
 */
package com.nearme.wallet.autoswitch;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.coloros.sceneservice.sceneprovider.api.CallResult;
import com.coloros.sceneservice.sceneprovider.api.SceneAbilityApi;
import com.coloros.sceneservice.setting.SettingConstant;
import com.coloros.sceneservice.setting.api.SettingAbilityApi;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.ui.NoDoubleClickSpan;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

public class TransitSceneSetAddressDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String PAGE_ID = "AddressSettingDialog";
    private static final String BACK_PAGE_ID = "TriggerDefaultCardsPage";
    private static final String EVENT_ID = "7201";
    private static final String APP_ID = "905000";
    private static final String TAG = "TransitSceneSetAddressDialogFragment";
    private View rootView;
    private ImageView closeIcon;
    private TextView homeAddressText;
    private TextView companyAddressText;
    private RadioButton homeRadio;
    private RadioButton companyRadio;
    private NearButton sureButton;
    private RelativeLayout companyLayout;
    private RelativeLayout homeLayout;
    /**
     * -1 means no explicit choice, 1 is home and 2 is company; it is set from arguments, the
     * address link and the dismiss listener.
     */
    private int selectedType = -1;
    String homeAddress;
    String companyAddress;
    /**
     * Holds the last subscribe or unsubscribe outcome reported by the scene callback.
     */
    private boolean subscribed = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        rootView = inflater.inflate(R.layout.fragment_transit_scene_set_address, container, false);
        closeIcon = rootView.findViewById(R.id.iv_close);
        homeAddressText = rootView.findViewById(R.id.tv_home_address_content);
        companyAddressText = rootView.findViewById(R.id.tv_company_address_content);
        homeRadio = rootView.findViewById(R.id.rb_choose_home_address);
        companyRadio = rootView.findViewById(R.id.rb_choose_company_address);
        companyLayout = rootView.findViewById(R.id.rl_choose_company_address);
        homeLayout = rootView.findViewById(R.id.rl_choose_home_address);
        sureButton = rootView.findViewById(R.id.sure_btn);
        Bundle bundle = getArguments();
        if (bundle != null) {
            homeAddress = bundle.getString("home_address");
            companyAddress = bundle.getString("company_address");
            // Bundle.getInt returns 0 when selected_type is absent, which matches no case in
            // updateRadioState, so the radios then keep their layout defaults.
            selectedType = bundle.getInt("selected_type");
            // updateRadioState sets the button's enabled state, which updateSureButtonColor then
            // reads, so this order matters; without arguments none of the three runs.
            updateAddressTexts();
            updateRadioState();
            updateSureButtonColor();
        }
        closeIcon.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        companyLayout.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        return rootView;
    }
    /**
     * Enables confirm only when the checked radio's address is non-empty; for example, company
     * checked with an empty company address disables it even if home is set.
     */
    private void updateSureButtonEnabled() {
        if ((homeRadio.isChecked() && !TextUtils.isEmpty(homeAddress))
                || (companyRadio.isChecked() && !TextUtils.isEmpty(companyAddress))) {
            sureButton.setEnabled(true);
        } else {
            sureButton.setEnabled(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().setCancelable(true);
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(R.drawable.bg_sel_switch);
                window.setWindowAnimations(R.style.bottomDialog);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = getResources().getDisplayMetrics().widthPixels;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
            }
        }

    }

    final void updateRadioState() {
        // With no explicit choice, home wins when it has an address, and company is picked when
        // only it has one. With neither, home is checked and confirm is disabled.
        if (selectedType == -1) {
            if (!TextUtils.isEmpty(homeAddress)) {
                homeRadio.setChecked(true);
                companyRadio.setChecked(false);
                sureButton.setEnabled(true);
            } else if (TextUtils.isEmpty(homeAddress) && !TextUtils.isEmpty(companyAddress)) {
                homeRadio.setChecked(false);
                companyRadio.setChecked(true);
                sureButton.setEnabled(true);
            } else if (TextUtils.isEmpty(homeAddress) && TextUtils.isEmpty(companyAddress)) {
                homeRadio.setChecked(true);
                companyRadio.setChecked(false);
                sureButton.setEnabled(false);
            }
        } else {
            // An explicit choice is honoured even if its address is empty, in which case confirm
            // is disabled.
            switch (selectedType) {
                case 1:
                    homeRadio.setChecked(true);
                    companyRadio.setChecked(false);
                    sureButton.setEnabled(!TextUtils.isEmpty(homeAddress));
                    break;
                case 2:
                    homeRadio.setChecked(false);
                    companyRadio.setChecked(true);
                    sureButton.setEnabled(!TextUtils.isEmpty(companyAddress));
                    break;
                default:
                    break;
            }
        }
    }

    final void updateSureButtonColor() {
        // Reflects only the current enabled state, so it must run after anything that changes it.
        if (sureButton.isEnabled()) {
            sureButton.setTextColor(getResources().getColor(R.color.white));
        } else {
            sureButton.setTextColor(getResources().getColor(R.color.color_BBC0CB_adapter_night));
        }
    }

    final void updateAddressTexts() {
        setAddressText(homeAddressText, homeAddress, 1);
        setAddressText(companyAddressText, companyAddress, 2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
            trackClick("CancelButton");
        } else if (id == R.id.sure_btn) {
            LogUtil.w(TAG, "click sure btn");
            // If the checked address is empty nothing is subscribed and the dialog stays open;
            // only the click is logged.
            if (homeRadio.isChecked() && !TextUtils.isEmpty(homeAddress)) {
                subscribeScene("30033,30035,30037");

            } else if (companyRadio.isChecked() && !TextUtils.isEmpty(companyAddress)) {
                subscribeScene("30034,30036,30038");
            }
            trackClick("UseThisAddressButton");
        } else if (id == R.id.rl_choose_home_address) {
            homeRadio.setChecked(true);
            companyRadio.setChecked(false);
            updateSureButtonEnabled();
            updateSureButtonColor();
            trackClick("HomeButton");
        } else if (id == R.id.rl_choose_company_address) {
            homeRadio.setChecked(false);
            companyRadio.setChecked(true);
            updateSureButtonEnabled();
            updateSureButtonColor();
            trackClick("CompanyButton");
        }
    }

    /**
     * Every event shares the same app, event and page IDs and differs only by event name; the map
     * carries the dialog and background page IDs.
     */
    private static void trackClick(String eventName) {
        Map<String, String> map = new HashMap<>();
        map.put("DialogId", PAGE_ID);
        map.put("backgroundPageid", BACK_PAGE_ID);
        BusStatistics.getInstance().onEvent(APP_ID, EVENT_ID, BACK_PAGE_ID, eventName, map);
    }

    private void subscribeScene(String subscribeString) {
        // onSubscribeSceneEnd reports the subscribe result and onUnSubscribeSceneEnd the unsubscribe result; both may arrive
        // off the main thread, hence the dismiss is posted to the UI thread.
        SceneAbilityApi.INSTANCE.subscribeScene(subscribeString, new com.coloros.sceneservice.sceneprovider.callback.SceneCallback() {
            @Override
            public void onSubscribeSceneEnd(CallResult callResult) {
                LogUtil.w(TAG, "onSubscribeSceneEnd_callResult=" + callResult);
                // Any result other than RESULT_SUCCESS counts as not subscribed; the dialog is
                // dismissed either way.
                if (CallResult.RESULT_SUCCESS.equals(callResult)) {
                    subscribed = true;
                } else {
                    subscribed = false;
                }
                BackgroundExecutor.runOnUiThread(() -> {
                    TransitSceneSetAddressDialogFragment.this.dismiss();
                });
            }

            @Override
            public void onUnSubscribeSceneEnd(CallResult callResult) {
                LogUtil.w(TAG, "onUnSubscribeSceneEnd_callResult=" + callResult);
                if (CallResult.RESULT_SUCCESS.equals(callResult)) {
                    // A failed unsubscribe leaves the flag unchanged.
                    subscribed = false;
                }
                BackgroundExecutor.runOnUiThread(() -> {
                    TransitSceneSetAddressDialogFragment.this.dismiss();
                });
            }
        });
    }

    /**
     * Builds the text as the address, or a not-set hint for type 1 or 2, followed by two spaces
     * and an action hint, then makes that hint a link. For home "A" with action hint "H", the text
     * is "A  H" and the span covers "  H" from index 1 to 4.
     */
    private void setAddressText(TextView textView, String address, final int type) {
        String subString;
        if (TextUtils.isEmpty(address)) {
            subString = getString(R.string.dialog_go_to_set_address_hint);
            // A type other than 1 or 2 keeps an empty address, so only the hint shows.
            if (type == 1) {
                address = getString(R.string.dialog_not_set_home_address_hint);
            } else if (type == 2) {
                address = getString(R.string.dialog_not_set_company_address_hint);
            }
        } else {
            subString = getString(R.string.dialog_change_address_hint);
        }
        subString = "  " + subString;
        String string = address + subString;
        SpannableString spannableString = new SpannableString(string);
        int start = string.indexOf(subString);
        int end = start + subString.length();
        spannableString.setSpan(new NoDoubleClickSpan() {
            @Override
            public void onNoDoubleClick(View view) {
                // Type 1 opens the selector for the home scene with request code 101; any other
                // type opens it for the company scene with 102.
                if (type == 1) {
                    SettingAbilityApi.INSTANCE.startLocationSelectorActivity(SettingConstant.Scene.Home, 101, TransitSceneSetAddressDialogFragment.this.getActivity());
                    trackClick("SetHomeAddressButton");
                } else {
                    SettingAbilityApi.INSTANCE.startLocationSelectorActivity(SettingConstant.Scene.Company, 102, TransitSceneSetAddressDialogFragment.this.getActivity());
                    trackClick("SetCompanyAddressButton");
                }
                // Remembers the checked radio in selectedType before leaving for the selector.
                if (homeRadio.isChecked()) {
                    selectedType = 1;
                } else {
                    selectedType = 2;
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(com.nearme.lib.common.R.color.text_blue_theme));
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // LinkMovementMethod routes taps on the text to its clickable spans; without it the link
        // does not react.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * In this class, only whether it is non-null matters: a set listener enables the custom
     * dismiss handling in onActivityCreated.
     */
    private OnBackSubscribeResultListener resultListener;

    public void setOnBackSubscribeResultListener(OnBackSubscribeResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface OnBackSubscribeResultListener {
    }

    /**
     * Replaces any dismiss listener installed earlier. The new one records the radio choice, then
     * forwards to the fragment's onDismiss so DialogFragment's own dismiss handling still runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getDialog() != null && resultListener != null) {
            getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (homeRadio.isChecked()) {
                        selectedType = 1;
                    } else {
                        selectedType = 2;
                    }
                    TransitSceneSetAddressDialogFragment.this.onDismiss(dialog);
                }
            });
        }
    }
}
