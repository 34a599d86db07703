/* ARouter route table of the app (what arouter-compiler generates from @Route; written from the paths the code routes to). */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import java.util.Map;

/**
 * Route table of the "bank" group. ARouter calls loadInto the first time a path whose first
 * segment is bank is navigated to, and the atlas it fills maps each full path to the class to open
 * or the provider to create.
 */
public class ARouter$$Group$$bank implements com.alibaba.android.arouter.facade.template.IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The puts are in path order; lookup does not depend on that order because every key is
    // distinct.
    atlas.put("/bank/account", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.balance.activity.WalletBalanceActivity.class, "/bank/account", "bank", null, -1, -2147483648));
    atlas.put("/bank/authbankcard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.attachnfcpay.PayAttachEntranceActivity.class, "/bank/authbankcard", "bank", null, -1, -2147483648));
    atlas.put("/bank/bankcard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.BankCardListActivity.class, "/bank/bankcard", "bank", null, -1, -2147483648));
    atlas.put("/bank/emptyMessageDetail", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.message.EmptyMessageDetailActivity.class, "/bank/emptyMessageDetail", "bank", null, -1, -2147483648));
    atlas.put("/bank/guidepage", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.GuidePageActivity.class, "/bank/guidepage", "bank", null, -1, -2147483648));
    // /bank/login is a PROVIDER entry, so a lookup of it yields a DebugConfig instance rather than
    // starting an activity.
    atlas.put("/bank/login", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.routing.DebugConfig.class, "/bank/login", "bank", null, -1, -2147483648));
    atlas.put("/bank/messageCenter", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.message.MessageCenterActivity.class, "/bank/messageCenter", "bank", null, -1, -2147483648));
    atlas.put("/bank/messageDetail", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.message.MessageDetailActivity.class, "/bank/messageDetail", "bank", null, -1, -2147483648));
    // ARouter creates a provider like this on its first lookup, calls its init, and hands the same
    // cached instance to later lookups.
    atlas.put("/bank/onlinePay", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.bank.payment.checkout.OnlinePayServiceImpl.class, "/bank/onlinePay", "bank", null, -1, -2147483648));
    atlas.put("/bank/opencheck", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.openaccount.CheckCardBinActivity.class, "/bank/opencheck", "bank", null, -1, -2147483648));
    // /bank/pay opens an activity from the nfc package; the path alone ties it to this group, not
    // the package of its class.
    atlas.put("/bank/pay", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.nfc.ui.NfcConsumeActivity.class, "/bank/pay", "bank", null, -1, -2147483648));
    atlas.put("/bank/paycode", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.QrcodePayActivity.class, "/bank/paycode", "bank", null, -1, -2147483648));
    atlas.put("/bank/pro_living", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.balance.activity.ProLivingActivity.class, "/bank/pro_living", "bank", null, -1, -2147483648));
    atlas.put("/bank/proxy", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.proxy.BankProxyActivity.class, "/bank/proxy", "bank", null, -1, -2147483648));
    atlas.put("/bank/pswOnly", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.verifypsw.VerifyPswActivity.class, "/bank/pswOnly", "bank", null, -1, -2147483648));
    // This nested path still belongs to group bank, because only the first segment picks the
    // group; it is a separate key, not a child of /bank/pswOnly.
    atlas.put("/bank/pswOnly/single", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.verifypsw.SingleInstanceVerifyPswActivity.class, "/bank/pswOnly/single", "bank", null, -1, -2147483648));
    atlas.put("/bank/scanresult", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.ScanResultActivity.class, "/bank/scanresult", "bank", null, -1, -2147483648));
    atlas.put("/bank/scanresulttext", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.ScanResultTextActivity.class, "/bank/scanresulttext", "bank", null, -1, -2147483648));
    // Another provider; it is looked up, not launched.
    atlas.put("/bank/scanupservice", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.bank.payment.checkout.ScanResultServiceImpl.class, "/bank/scanupservice", "bank", null, -1, -2147483648));
    atlas.put("/bank/settingsecret", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.SettingSecretActivity.class, "/bank/settingsecret", "bank", null, -1, -2147483648));
    // The third provider in this group, also created once and then reused.
    atlas.put("/bank/snd", RouteMeta.build(RouteType.PROVIDER, com.nearme.wallet.routing.LogOutOperateImpl.class, "/bank/snd", "bank", null, -1, -2147483648));
    atlas.put("/bank/tagpay/error", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.tagpay.TagPayErrorActivity.class, "/bank/tagpay/error", "bank", null, -1, -2147483648));
    atlas.put("/bank/unionPayWeb", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.UnionPayWebActivity.class, "/bank/unionPayWeb", "bank", null, -1, -2147483648));
    // The only route here with a parameter map. It names each extra the activity takes by
    // @Autowired and gives an integer type code that ARouter uses to convert that extra when
    // injecting it.
    atlas.put("/bank/verifypsw", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.payment.WalletPaySettingActivity.class, "/bank/verifypsw", "bank", new java.util.HashMap<String, Integer>(){{put("stage", 3); put("needSettingSecret", 0); put("special_psw_setting", 0); put("nextPageUrl", 8);}}, -1, -2147483648));
    // The last route of the group; a new bank route needs its own put here with the same group
    // string.
    atlas.put("/bank/writecard", RouteMeta.build(RouteType.ACTIVITY, com.nearme.wallet.bank.attachnfcpay.CupLoadingActivity.class, "/bank/writecard", "bank", null, -1, -2147483648));
  }
}
