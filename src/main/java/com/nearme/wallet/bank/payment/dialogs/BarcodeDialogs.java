/*
 * Builds the full-screen barcode and QR code dialogs for a payment code, and the overflow popup
 * menu for a message item. Each create method inflates a layout and shows an AlertDialog, then
 * turns its window into a white, full-brightness, screen-filling FLAG_SECURE surface holding that
 * layout, dismissed by tapping the background. updateDialogCodes later swaps new images and digits
 * into an already showing dialog by looking up the same view ids, so it only has an effect on
 * dialogs built from those layouts. showPopupMenu reports the chosen row's position to a
 * PopupItemListener.
 */
package com.nearme.wallet.bank.payment.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.internal.widget.popupwindow.PopupItem;
import com.heytap.nearx.uikit.widget.PopupListWindow;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.util.AppUtil;
import com.nearme.utils.DarkModeUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.widget.DebouncedItemClickListener;
import com.nearme.wallet.bank.widget.VerticalTextView;
import com.nearme.wallet.common.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public final class BarcodeDialogs {
    /**
     * Receives the zero-based position of the tapped popup row.
     */
    public interface PopupItemListener {
        void onItemSelected(int itemId);
    }

    /**
     * Refreshes a showing dialog in place; a null or dismissed dialog is ignored, and each view or
     * bitmap that is missing or recycled is skipped so its old content stays.
     */
    public static void updateDialogCodes(Dialog dialog, Bitmap userBarcode, Bitmap userQrcode,
                                         String displayBarcode) {
        if ((dialog == null) || (!dialog.isShowing())) {
            return;
        }
        ImageView barcodeImageView = dialog.findViewById(R.id.image_big_barcode);
        ImageView qrcodeImageView = dialog.findViewById(R.id.image_big_qrcode);
        TextView numberText = dialog.findViewById(R.id.tv_code_number);
        // 替换行条码图片
        if (barcodeImageView != null && userBarcode != null && !userBarcode.isRecycled()) {
            // The barcode is rotated 90 degrees into a new bitmap, matching how
            // createBigBarcodeDialog draws it; a 600x150 source becomes 150x600.
            Matrix m = new Matrix();
            m.setRotate(90);
            Bitmap bitmap = Bitmap.createBitmap(userBarcode, 0, 0, userBarcode.getWidth(),
                    userBarcode.getHeight(), m, true);
            barcodeImageView.setImageBitmap(bitmap);
        }

        // 替换QR 二维码图片
        if (qrcodeImageView != null && userQrcode != null && !userQrcode.isRecycled()) {
            qrcodeImageView.setImageBitmap(userQrcode);
        }

        // 替换条形码数字
        if (numberText != null) {
            // The number text is replaced whenever the view exists, without any check on
            // displayBarcode.
            numberText.setText(displayBarcode);
        }
    }

    public static Dialog createBigBarcodeDialog(Context context, Bitmap userBarcode,
                                                String displayBarcode, boolean showTips) {
        // Inflated with a null parent because the view becomes the dialog window's content further
        // down.
        View barView = LayoutInflater.from(context).inflate(R.layout.layout_big_barcode, null);
        DarkModeUtil.forceViewDarkMode(barView);
        final ImageView barcodeImageView = barView.findViewById(R.id.image_big_barcode);
        RelativeLayout barcodeLayout = barView.findViewById(R.id.li_bg);
        if (userBarcode != null && !userBarcode.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.setRotate(90);
            Bitmap bitmapRotate = Bitmap.createBitmap(userBarcode, 0, 0, userBarcode.getWidth(), userBarcode.getHeight(), matrix, true);

            barcodeImageView.setImageBitmap(bitmapRotate);
        }
        VerticalTextView numberText = barView.findViewById(R.id.tv_code_number);
        LinearLayout barcodeTip = barView.findViewById(R.id.ll_code_tips);
        numberText.setText(displayBarcode);
        if (!showTips) {
            // INVISIBLE rather than GONE, so the hidden tips row still takes up its space in the
            // layout.
            barcodeTip.setVisibility(View.INVISIBLE);
        }
        // The dialog is shown first and its window adjusted afterwards: full width and height,
        // brightness forced to 1.0, the inflated view as content, a white background, and
        // FLAG_SECURE so the code is kept out of screenshots and screen recordings.
        AlertDialog alertDialog = new AlertDialog.AlertDialogBuilder(context).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        final Window window = alertDialog.getWindow();
        StatusBarUtil.configureWindow(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.screenBrightness = 1.0f;
        window.setAttributes(lp);
        window.setContentView(barView);
        window.setBackgroundDrawableResource(R.color.white);
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Tapping the background layout dismisses the dialog, which is returned so callers can
        // later pass it to updateDialogCodes.
        barcodeLayout.setOnClickListener(view -> alertDialog.dismiss());
        return alertDialog;
    }

    /**
     * Create big qrcode dialog.
     *
     * @param context context
     * @param userQrcode qrcode bitmap to show
     * @param payCodeHint hint text, the default warning is shown when empty
     * @return dialog of qrcode
     */
    public static Dialog createBigQrcodeDialog(Context context, Bitmap userQrcode, String payCodeHint) {
        View qrView = LayoutInflater.from(context).inflate(R.layout.layout_big_qrcode, null);
        DarkModeUtil.forceViewDarkMode(qrView);
        final ImageView qrcodeImageView = qrView.findViewById(R.id.image_big_qrcode);
        TextView tvBigQrcodeHint = qrView.findViewById(R.id.tv_big_qrcode_hint);
        RelativeLayout relaBg = qrView.findViewById(R.id.rela_bg);

        if (userQrcode != null && !userQrcode.isRecycled()) {
            qrcodeImageView.setImageBitmap(userQrcode);
        }

        // A null or empty hint falls back to the paycode_warning string.
        if (!TextUtils.isEmpty(payCodeHint)) {
            tvBigQrcodeHint.setText(payCodeHint);
        } else {
            tvBigQrcodeHint.setText(AppUtil.getAppContext().getResources().getString(R.string.paycode_warning));
        }

        // Same show-then-configure window setup as the barcode dialog, with the QR layout as
        // content.
        AlertDialog alertDialog = new AlertDialog.AlertDialogBuilder(context).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        final Window window = alertDialog.getWindow();
        StatusBarUtil.configureWindow(window);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.screenBrightness = 1.0f;
        window.setAttributes(lp);
        window.setContentView(qrView);
        window.setBackgroundDrawableResource(R.color.white);
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        relaBg.setOnClickListener(view -> alertDialog.dismiss());
        return alertDialog;
    }

    /**
     * When we click the three point,it shows show a pop up window.
     *
     * @param anchorView             the view we click
     * @param context                context
     * @param popupItemListener the actions listener for the popupitems
     */
    public static void showPopupMenu(final View anchorView, Context context, int type, final PopupItemListener
            popupItemListener, int marginBottom) {
        // Row 0 is always delete; only type 1 adds mark-as-read at position 1, so the listener can
        // receive 1 only in that case.
        List<PopupItem> mList = new ArrayList<>();
        mList.add(new PopupItem(context.getString(R.string.delete_message), true));
        if (type == 1) {
            mList.add(new PopupItem(context.getString(R.string.sign_readed), true));
        }
        final PopupListWindow popupWindow = new PopupListWindow(context);
        popupWindow.setItems(mList);
        popupWindow.enableTouchInteraction();
        // The debounced listener forwards the tapped position and then dismisses the popup.
        popupWindow.setOnItemClickListener(new DebouncedItemClickListener() {
            @Override
            public void onDebouncedItemClick(int position) {
                popupItemListener.onItemSelected(position);
                popupWindow.dismiss();
            }
        });
        popupWindow.setBottomMargin(marginBottom);
        popupWindow.show(anchorView);
    }

}
