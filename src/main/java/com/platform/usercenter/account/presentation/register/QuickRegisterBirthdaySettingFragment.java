/*
 * Lets the user pick a birth date and checks it against the legal age for the current country from
 * the cached registration configuration. A date saved earlier, in "yyyy-MM-dd" form, is passed in
 * as an argument and preloads the picker. When the date passes, the birthday is posted on the
 * EventBus as a RegBirthdaySettingEvent. Under sIsExp it is posted at once; otherwise it is posted
 * when the info dialog is confirmed. A future date or an age below the requirement shows a
 * rejection dialog instead.
 */
package com.platform.usercenter.account.presentation.register;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.nearx.uikit.widget.picker.NearDatePicker;
import com.platform.usercenter.account.R;
import com.platform.usercenter.app.UCRuntimeEnvironment;
import com.platform.usercenter.common.helper.TimeInfoHelper;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.data.net.RegisterConfigurationsProtocol;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.ui.BaseCommonFragment;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class QuickRegisterBirthdaySettingFragment extends BaseCommonFragment {

    private static final String KEY_BIRTHDAY_LAST_SET = "BIRTHDAY_LAST_SET";

    public static QuickRegisterBirthdaySettingFragment newInstance(String birthdayLastSet) {
        Bundle args = new Bundle();
        args.putString(KEY_BIRTHDAY_LAST_SET, birthdayLastSet);
        QuickRegisterBirthdaySettingFragment fragment = new QuickRegisterBirthdaySettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle bundle) {
        // Inflates through the container's context, so a null container throws.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_quick_register_birthday_setting, container, false);
        View tipsView = Views.findViewById(view, R.id.register_code_tips);
        // INVISIBLE hides the tips but keeps their space in the layout.
        if (UCRuntimeEnvironment.sIsExp) {
            tipsView.setVisibility(View.INVISIBLE);
        } else {
            tipsView.setVisibility(View.VISIBLE);
        }

        final NearDatePicker datePicker = (NearDatePicker) Views.findViewById(view, R.id.date_picker);
        // Today is the latest date the picker allows.
        datePicker.setMaxDate(System.currentTimeMillis());

        String birthdayLastSet = getArguments().getString(KEY_BIRTHDAY_LAST_SET);
        if (!TextUtils.isEmpty(birthdayLastSet)) {
            long date2Mills = TimeInfoHelper.date2Mills(birthdayLastSet, "yyyy-MM-dd");
            // Only a positive parse result is used; an unparseable string or a date at or before
            // the epoch leaves the picker on its default date.
            if (date2Mills > 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date2Mills);
                // Calendar.MONTH is zero-based, the same as the picker's month.
                datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
            }
        }

        Views.setViewClickListener(view, R.id.activity_reg_birthday_setting_next, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectCalendar = Calendar.getInstance();
                // Only the date fields are set; the time of day stays at the current time from
                // getInstance.
                selectCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(System.currentTimeMillis());
                int age = TimeInfoHelper.getAge(now, selectCalendar);

                RegisterConfigurationsProtocol.RegisterConfigResult configResult = RegisterConfigurationsProtocol.getRegisterConfig();
                // Stays -1 when no configuration is cached, so any non-negative age passes and
                // only a future date is rejected.
                int mAgeRequired = -1;
                if (configResult != null) {
                    mAgeRequired = configResult.getLegalAge(SDKAccountConfig.getCountry());
                }

                // With a legal age of 18, a date giving age 17 shows the rejection dialog and
                // nothing is posted.
                if (selectCalendar.after(now) || (age < mAgeRequired)) {
                    showAgeUnAvailableDialog(mAgeRequired);
                    return;
                }

                // The birthday is formatted in the same pattern used to parse the saved value.
                final String birthday = DateFormat.format("yyyy-MM-dd", selectCalendar.getTimeInMillis()).toString();
                if (UCRuntimeEnvironment.sIsExp) {
                    RegBirthdaySettingEvent event = new RegBirthdaySettingEvent();
                    event.birthday = birthday;
                    EventBus.getDefault().post(event);
                } else {
                    showAgeAvailableDialog(mAgeRequired, birthday);
                }


            }
        });

        return view;
    }


    /**
     * age is the required legal age shown in the title; only the confirm button posts the event.
     */
    private void showAgeAvailableDialog(int age, final String birthday){
        String msgTitle = getString(R.string.quick_register_title_birthday_available,String.valueOf(age));
        String msgDetail = getString(R.string.quick_register_msg_birthday_available);
        String confirmText = getString(R.string.i_know);
        Dialog dialog = DialogCreator.createSupportMessageDialog(getActivity(),
                true, false, null, msgTitle, msgDetail, confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        RegBirthdaySettingEvent event = new RegBirthdaySettingEvent();
                        event.birthday = birthday;
                        EventBus.getDefault().post(event);
                    }
                }, null, null, null);
        dialog.show();
    }

    /**
     * Under sIsExp the title omits the age and the detail is empty; otherwise both strings include
     * the required age.
     */
    private void showAgeUnAvailableDialog(int age){
        String msgTitle = getString(R.string.quick_register_title_birthday_unavailable,String.valueOf(age));
        String confirmText = getString(R.string.i_know);
        if (UCRuntimeEnvironment.sIsExp) {
            msgTitle = getString(R.string.quick_register_msg_birthday_unavailable_1);
            Dialog dialog = DialogCreator.createSupportMessageDialog(getActivity(),
                    true, false, null, msgTitle, "", confirmText, null, null, null, null);
            dialog.show();
        } else {
            String msgDetail = getString(R.string.quick_register_msg_birthday_unavailable, String.valueOf(age));

            Dialog dialog = DialogCreator.createSupportMessageDialog(getActivity(),
                    true, false, null, msgTitle, msgDetail, confirmText, null, null, null, null);
            dialog.show();
        }
    }

    @Override
    public String currentPageId() {
        return null;
    }

    /**
     * Carries the chosen birthday as a "yyyy-MM-dd" string to EventBus subscribers.
     */
    public static class RegBirthdaySettingEvent {
        public String birthday;
    }

}
