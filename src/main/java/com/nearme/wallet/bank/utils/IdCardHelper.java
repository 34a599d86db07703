/*
 * Masks identity-card numbers for display and shows a dialog that leads the user to appeal an
 * identity already in use. showAppealDialog shows name and idNo as given and formats tipsIdNo into
 * the guide text. Confirming the dialog encrypts name and idNo with a key from the device hash and
 * opens the appeal H5 page with both values as query parameters.
 */
package com.nearme.wallet.bank.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.dialog.NearCustomAlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.AesUtils;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.common.util.WalletH5Urls;
import com.nearme.wallet.utils.DeviceIdUtils;
import com.nearme.wallet.utils.Navigator;

import java.net.URLEncoder;

/**
 * <pre>
 * 身份证件帮助类
 * </pre>
 */
public final class IdCardHelper {
    /**
     * Keeps the first and last four characters and puts one asterisk in place of each character
     * between them, so the length is unchanged. For example, an 18-character number becomes 4
     * characters, 10 asterisks and 4 characters. Input shorter than 15 characters comes back
     * unmasked, and null or empty input gives an empty string.
     */
    public static String maskMiddle(String idNo) {
        if (TextUtils.isEmpty(idNo)) {
            return "";
        }
        String tipsIdNo;
        int len = idNo.length();
        if (len >= 15) {
            String head, tail;
            head = idNo.substring(0, 4);
            tail = idNo.substring(len - 4);
            StringBuilder temp = new StringBuilder();
            temp.append(head);
            // len is reused as the count of hidden characters, for example 7 for a 15-character
            // number.
            len = idNo.length() - 8;
            for (int i = 0; i < len; i++) {
                temp.append("*");
            }
            temp.append(tail);
            tipsIdNo = temp.toString();
        } else {
            tipsIdNo = idNo;
        }
        return tipsIdNo;
    }

    /**
     * 除后一位其余隐藏，校验位可见
     *
     * @param idVerifyCode 校验位
     */
    public static String maskAllButLast(String idVerifyCode) {
        // Produces length-1 asterisks followed by the last character, so "12345X" gives "*****X".
        // A one-character input comes back unchanged.
        if (TextUtils.isEmpty(idVerifyCode)) {
            return "";
        }
        int len = idVerifyCode.length() - 1;
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < len; i++) {
            temp.append("*");
        }
        temp.append(idVerifyCode.substring(idVerifyCode.length() - 1));

        return temp.toString();
    }

    /**
     * 展示申诉dialog
     */
    public static void showAppealDialog(final Context context, final String name, final String idNo,
                                         String tipsIdNo, final String source) {
        // The layout is inflated without a parent and is attached only after create2 has built the
        // dialog, through setView just before show.
        LinearLayout viewDialog = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.id_occupation_dialog, null);
        TextView tvName = viewDialog.findViewById(R.id.tvName);
        TextView tvIdCard = viewDialog.findViewById(R.id.tvIdCard);
        TextView tvOccupation = viewDialog.findViewById(R.id.tvGuide);// 引导说明

        tvName.setText(name);
        tvIdCard.setText(idNo);
        tvOccupation.setText(formatAppealTips(tipsIdNo));

        SecurityAlertDialog.Builder builder = new NearCustomAlertDialog.Builder(context).
                setTitle2(context.getString(R.string.id_has_appealled)).
                setPositiveText(context.getString(R.string.appeal)).
                setNegativeText(context.getString(com.nearme.wallet.R.string.cancel));
        builder.setShowCheckBox(false);
        SecurityAlertDialog appealDialog = builder.
                setOnSelectedListener(new SecurityAlertDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(DialogInterface dialog, int which, boolean checked) {
                        // Only the positive button opens the appeal page, but every button
                        // dismisses the dialog afterwards.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // 跳转申诉H5
                            String encryptName = "";
                            String encryptIdNo = "";
                            // Both values are AES-encrypted with the short device hash as key,
                            // then URL-encoded as UTF-8 so the cipher text can travel in a query
                            // string. If a step throws, the error is only logged and the link
                            // still opens, with an empty value for any parameter not yet set.
                            try {
                                encryptName = URLEncoder.encode(AesUtils.encrypt(name,
                                        DeviceIdUtils.getShortDeviceHash()), "UTF-8");
                                encryptIdNo = URLEncoder.encode(AesUtils.encrypt(idNo,
                                        DeviceIdUtils.getShortDeviceHash()), "UTF-8");
                            } catch (Exception e) {
                                LogUtil.w("ErrorCodeDispatcher", "encrypt error");
                            }
                            String linkUrl = WalletH5Urls.identityAppealUrl + "?source=" + source
                                    + "&name=" + encryptName + "&idNo=" + encryptIdNo;
                            Navigator.navigate(context, linkUrl);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).
                create2();
        appealDialog.getDialog().setView(viewDialog);
        appealDialog.show();
    }

    /**
     * Uses the application context, so it needs no Activity; String.format fills the resource's
     * format specifiers with tipsIdNo.
     */
    private static String formatAppealTips(String tipsIdNo) {
        String format = AppUtil.getAppContext().getString(R.string.id_info_appeal_tips);
        return String.format(format, tipsIdNo);
    }
}
