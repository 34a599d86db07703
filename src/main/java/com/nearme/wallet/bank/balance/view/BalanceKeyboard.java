/*
 * Builds a styled UnionPay safety keyboard for balance entry. The constructor passes the input tag
 * to the parent, then applies a fixed layout and look. Every size is given in dp and converted to
 * pixels through the application context, so spacing scales with screen density. The settings that
 * use drawables and a parsed color run inside a try block, so a failure there is printed and any
 * setting after the failing one is skipped.
 */
package com.nearme.wallet.bank.balance.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.RemoteException;

import com.nearme.common.util.AppUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.utils.ScreenUtils;
import com.unionpay.tsmservice.widget.UPSaftyKeyboard;

public final class BalanceKeyboard extends UPSaftyKeyboard {

    /**
     * Instantiates a new balance keyboard.
     *
     * @param context  the context
     * @param inputTag the input tag
     * @throws RemoteException the remote exception
     */
    public BalanceKeyboard(final Context context, final int inputTag) throws RemoteException {
        // The third parent argument is passed as null, and styling runs only after the parent has
        // been constructed.
        super(context, inputTag, null);
        configureKeyboard();
    }

    public final void configureKeyboard() {
        // Padding uses four dp values, 12, 20, 12 and 9, each converted separately; their order
        // follows the parent method's parameter order.
        this.setKeyboardPadding(ScreenUtils.dpToPx(AppUtil.getAppContext(), 12f),
                ScreenUtils.dpToPx(AppUtil.getAppContext(), 20f),
                ScreenUtils.dpToPx(AppUtil.getAppContext(), 12f),
                ScreenUtils.dpToPx(AppUtil.getAppContext(), 9f));
        //数字按钮间的间距
        this.setNumKeyMargin(ScreenUtils.dpToPx(AppUtil.getAppContext(), 6f), ScreenUtils.dpToPx(AppUtil.getAppContext(), 5.33f));
        //数字按钮的size
        this.setNumberKeySize(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20f));
        //数字按钮的color
        this.setNumberKeyColor(Color.WHITE);
        //设置确定按钮位置
        this.setDoneKeyRightMode(false);
        //设置Done键是否可用
        this.setDoneKeyEnable(true);

        // Color parsing and resource loading can throw; catching here keeps construction from
        // failing, but drawables after the failing call are not applied.
        try {
            // 设置键盘的颜色
            this.setKeyboardBackground(new ColorDrawable(Color.parseColor("#333333")));
            // 设置数字按键的背景图片
            this.setNumKeyBackgroud(AppUtil.getAppContext().getResources().getDrawable(R.drawable.bg_key_normal));
            // 设置确认按键的背景图片
            this.setDoneKeyDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.bg_done_normal));
            // 设置删除按键的背景图片
            this.setDelKeyDrawable(AppUtil.getAppContext().getResources().getDrawable(R.drawable.bg_close_normal));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
