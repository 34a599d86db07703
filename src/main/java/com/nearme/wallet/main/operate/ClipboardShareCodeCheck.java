/*
 * Reads the first clipboard item as text. When that text holds a share code of the accepted card
 * type and is not in the saved share-card list, it shows a card share dialog, clears the clipboard
 * and sends a page statistic. It runs as a Runnable with the given activity as its context, so the
 * caller decides when it runs.
 */
package com.nearme.wallet.main.operate;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.BaseActivity;
import com.nearme.customcompenents.R;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.statistic.ComponentStatisticManager;
import com.nearme.wallet.utils.WalletStringUtils;
import com.nearme.wallet.widget.CardShareDialog;
import com.nearme.wallet.widget.ShareButtonClickListener;

import java.util.Set;

public final class ClipboardShareCodeCheck implements Runnable {
    final CardTypeNotifier notifier;
    final BaseActivity activity;
    public ClipboardShareCodeCheck(CardTypeNotifier cardTypeNotifier, BaseActivity baseActivity) {
        notifier = cardTypeNotifier;
        activity = baseActivity;
    }

    @Override
    public final void run() {
        CharSequence text;

        Context context = activity;
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        String str = null;
        // A missing clipboard, an empty clip or a null first item leaves str null, and the check
        // then does nothing.
        if (clipboard != null) {
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ClipData.Item item = clipData.getItemAt(0);
                if (item != null) {
                    text = item.coerceToText(context);
                } else {
                    text = null;
                }
                if (text != null) {
                    str = text.toString();
                }
            }
        }
        if (!TextUtils.isEmpty(str)) {

            boolean isHasShown;
            if (!TextUtils.isEmpty(str)) {
                // Text already in the saved share-card list is skipped. A null list counts as not
                // shown.
                Set<String> shareList = WalletPrefs.getShareCardList();

                if (shareList != null) {
                    isHasShown = shareList.contains(str);
                } else {
                    isHasShown = false;
                }
            } else {
                isHasShown = true;
            }
            if (!isHasShown) {
                // All three parts are cut from the same clipboard text by
                // WalletStringUtils.substringBetween, using different delimiters and indexes.
                String shareCode = WalletStringUtils.substringBetween("", "$", str, 1);
                String shareFlag = WalletStringUtils.substringBetween("", "", str, 2);
                String cardTypeCode = WalletStringUtils.substringBetween("", "", str, 1);

                // The dialog opens only when the share code and the card type code are both
                // present, the card type code is exactly "3", and the flag part matches the
                // literal given.
                if (!TextUtils.isEmpty(shareCode)
                        && !TextUtils.isEmpty(cardTypeCode)
                        && "3".equals(cardTypeCode)
                        && "".equals(shareFlag)) {
                    CardShareDialog dialog = new CardShareDialog(activity);
                    dialog.shareCode = shareCode;
                    dialog.statExtra = "7001";
                    // The icon and confirm button are looked up in the dialog's contentView4
                    // before show, and a confirm click goes to a ShareButtonClickListener over
                    // this dialog.
                    dialog.shareImageView = (CircleNetworkImageView) dialog.contentView4.findViewById(R.id.ivIcon);
                    dialog.shareButton = (NearButton) dialog.contentView4.findViewById(R.id.btnConfirm);
                    dialog.shareButton.setOnClickListener(new ShareButtonClickListener(dialog));
                    dialog.show();
                    ClipboardManager clipboard2 = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    //处理剪切板为空
                    if (null != clipboard2) {
                        try {
                            // Sets the clip again, then replaces it with a new plain-text clip.
                            // Any exception is printed and ignored, so the dialog stays open and
                            // the statistic is still sent.
                            clipboard2.setPrimaryClip(clipboard2.getPrimaryClip());
                            clipboard2.setPrimaryClip(ClipData.newPlainText("", ""));
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // The same "7001" value is given here as was set on the dialog's statExtra.
                    ComponentStatisticManager.getInstance().onPageStat("", "7002", "GetShareCardPage", "7001", null);
                }
            }
        }
    }
}
