/*
 * Builds and shows a low-balance notification for a transit card on the recharge notification
 * channel. The tap bundle carries the card's app code, its aid and a scheme path to the recharge
 * page.
 */
package com.nearme.wallet.bus.present;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.bus.R;
import com.nearme.wallet.nfc.receiver.NotificationBroadcastReceiver;
import com.nearme.wallet.nfc.utils.NotificationHelper;

import java.util.Locale;

public final class ConsumeReminder {
  public static String consumeTag = "ConsumeReceiver";

  public static String getPageCode() {
    return "Wallet_001001" + " 031 ";
  }

  /**
   * balance is in hundredths and is divided by 100 before formatting, so 1234 shows as "12.34".
   * The default locale may use a comma as the decimal separator. A null or empty cardName becomes
   * "" in the title.
   */
  public static void showLowBalanceNotice(Context context, String appCode, String aid, String cardName, float balance) {
    cardName = TextUtils.isEmpty(cardName)?"":cardName;
    String balanceString = String.format(Locale.getDefault(), "%.2f", balance/100f);
    final String title = context.getString(R.string.nfc_consume_money_low_title,cardName);
    final String text = context.getString(R.string.nfc_consume_money_low_content,balanceString);
    final Bundle bundle = new Bundle();
    bundle.putString("APP_CODE", appCode);
    bundle.putString("APP_AID", aid);
    bundle.putString("SCHEME_URL", "/nfc/recharge");
    NotificationHelper.showNotificationOnChannel(context,title,text,bundle,
        R.string.notificaiton_channel_recharge,
        "Wallet_channel_recharge",
        NotificationBroadcastReceiver.TYPE_SCHEME);
  }
}
