/*
 * Stand-in for the wallet backend's bank and pay services (message center, balance account, bound cards,
 * pay settings), beside Backend. State is kept per run: message channels with their messages, the balance
 * account, the cards bound to it. Answers use CoreApi's envelope, computed from the request and this state.
 */
package standin.backend;

import com.nearme.wallet.bank.message.request.DeleteChannelMessageRequest;
import com.nearme.wallet.bank.message.request.DeleteSingleMessageRequest;
import com.nearme.wallet.bank.message.request.MessageChannelRequest;
import com.nearme.wallet.bank.message.request.MessageRequest;
import com.nearme.wallet.bank.net.GetOriginRealNameInfoReq;
import com.nearme.wallet.bank.net.KeyRequest;
import com.nearme.wallet.bank.net.PrefillMobileReq;
import com.nearme.wallet.bank.net.VerifyPSWReq;
import com.nearme.wallet.bank.net.PSWHasSetRequest;
import com.nearme.wallet.bank.balance.request.AccountStatusRequest;
import com.nearme.wallet.bank.balance.request.NewWalletBalanceRequest;
import com.nearme.wallet.bank.balance.request.WalletBalanceAboutRequest;
import com.nearme.wallet.bank.payment.net.BalanceBankCardListRequest;
import com.nearme.wallet.bank.payment.net.BankAccountStatusRequest;
import com.nearme.wallet.bank.payment.net.ServiceManagementRequest;
import com.nearme.wallet.bank.payment.net.UnionPayScanCheckDomainRequest;
import com.nearme.wallet.domain.req.KeyReqVo;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.rsp.AcctInfoManageRspVo;
import com.nearme.wallet.domain.rsp.BankAccountStatusRspVo;
import com.nearme.wallet.domain.rsp.CancelAcctStatusRspVO;
import com.nearme.wallet.domain.rsp.PreCancelAcctRspVO;
import com.nearme.wallet.domain.rsp.DomainNameCheckRsp;
import com.nearme.wallet.domain.rsp.KeyRspVo;
import com.nearme.wallet.main.domain.req.BizFilterReqVo;
import com.nearme.wallet.st.domain.rsp.EncRealNameRspVo;
import com.nearme.wallet.st.domain.rsp.PrefillMobileRspVO;
import com.nearme.wallet.main.domain.rsp.BizFilterRspVo;
import com.nearme.wallet.main.domain.rsp.SimpleChannelRspVo;
import com.nearme.wallet.main.domain.rsp.SimpleWalletTabInfoVo;
import com.nearme.wallet.domain.req.UserMessageInfoDeleteBatchReqVo;
import com.nearme.wallet.domain.req.UserMessageInfoQueryReqVo;
import com.nearme.wallet.domain.rsp.MessageTemplateOfCommonVo;
import com.nearme.wallet.domain.rsp.MessageVo;
import com.nearme.wallet.domain.rsp.MsgChannelInfoVo;
import com.nearme.wallet.domain.rsp.StBankCardListRspVo;
import com.nearme.wallet.domain.rsp.StBankCardRspVo;
import com.nearme.wallet.domain.rsp.NewMsgChannelQueryRspVo;
import com.nearme.wallet.domain.rsp.NewMsgChannelVo;
import com.nearme.wallet.domain.rsp.QueryBalanceInfoEncRsp;
import com.nearme.wallet.domain.rsp.UserMessageInfoQueryRspVo;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.UUID;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class BankApi {

    /** Messages a page of the message list holds. */
    static final int PAGE_SIZE = 10;

    private static final Map<String, String> CHANNEL_NAMES = new LinkedHashMap<>();
    private static final Map<String, List<MessageVo>> MESSAGES = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(1);
    /** The services the server offers: tab, bizId, name, and whether they need NFC. */
    private static final List<Object[]> SERVICES = new ArrayList<>();
    /** The hosts whose pay QR codes the server lets the app open, with the payment source they belong to. */
    private static final Map<String, String> TRUSTED_HOSTS = new LinkedHashMap<>();
    /** The user's real-name record (name, id number) and pay password; null until set. */
    static volatile String realName;
    static volatile String idNo;
    static volatile String payPassword;
    /** The balance account: null until opened, else its balance in fen. */
    static volatile Long balance;
    /** The bank cards bound to the balance account. */
    private static final List<StBankCardRspVo> BALANCE_CARDS = new ArrayList<>();
    /** Whether the user has turned tag pay on. */
    static volatile boolean tagPay;
    /** The mobile bound to the wallet account; null until bound. */
    static volatile String mobile;

    private BankApi() {
    }

    static void register(Backend b) {
        b.route("*", "/api/message/v1/channels", r -> CoreApi.ok(MessageChannelRequest.class, channels()));
        b.route("*", "/api/message/v1/list", BankApi::messages);
        b.route("*", "/api/biz/v1/filter", BankApi::services);
        b.route("*", "/api/key/v1/get", BankApi::keys);
        b.route("*", "/api/pin/v1/verify", BankApi::verifyPin);
        b.route("*", "/st/account/v1/status", r -> {
            BankAccountStatusRspVo rsp = new BankAccountStatusRspVo();
            rsp.setOpenAccount(balance != null);
            rsp.setOpenOppoPay(false);
            return CoreApi.ok(BankAccountStatusRequest.class, rsp);
        });
        b.route("*", "/st/account/v2/balance", r -> {
            if (balance == null) {
                return CoreApi.error(NewWalletBalanceRequest.class, "ACCOUNT_NOT_OPEN", "balance account not opened");
            }
            QueryBalanceInfoEncRsp rsp = new QueryBalanceInfoEncRsp();
            rsp.currency = "CNY";
            rsp.accAmt = balance;
            synchronized (BALANCE_CARDS) {
                rsp.bindDebitCard = !BALANCE_CARDS.isEmpty();
            }
            rsp.setTabs(new ArrayList<>());
            rsp.setStatus("NORMAL");
            return CoreApi.ok(NewWalletBalanceRequest.class, rsp);
        });
        b.route("*", "/st/account/v1/pre-cancel", BankApi::preCancel);
        b.route("*", "/st/account/v1/info", r -> {
            if (balance == null) {
                return CoreApi.error(WalletBalanceAboutRequest.class, "ACCOUNT_NOT_OPEN", "balance account not opened");
            }
            AcctInfoManageRspVo rsp = new AcctInfoManageRspVo();
            rsp.setRealName(realName == null ? "" : realName.substring(0, 1) + "**");
            rsp.setStAccountNo("ST" + Math.abs((realName + idNo).hashCode()));
            rsp.setAccountType("II");
            rsp.setStatusDesc("NORMAL");
            rsp.setMobileNo(mobile == null ? "" : mask(mobile));
            return CoreApi.ok(WalletBalanceAboutRequest.class, rsp);
        });
        b.route("*", "/st/bank/card/v1/balance-cards", r -> {
            StBankCardListRspVo rsp = new StBankCardListRspVo();
            synchronized (BALANCE_CARDS) {
                rsp.setBankCards(new ArrayList<>(BALANCE_CARDS));
            }
            return CoreApi.ok(BalanceBankCardListRequest.class, rsp);
        });
        b.route("*", "/api/auth/identity/v1/origin-real-name", r -> {
            EncRealNameRspVo rsp = new EncRealNameRspVo();
            rsp.setName(realName);
            rsp.setIdNo(idNo);
            return CoreApi.ok(GetOriginRealNameInfoReq.class, rsp);
        });
        b.route("*", "/api/user/v1/prefill-mobile", r -> {
            PrefillMobileRspVO rsp = new PrefillMobileRspVO();
            String phone = mobile;
            if (phone != null) {
                rsp.setMobile(phone);
                rsp.setMaskedMobile(mask(phone));
                rsp.setCountryCallingCode("+86");
            }
            return CoreApi.ok(PrefillMobileReq.class, rsp);
        });
        b.route("*", "/qp/scan/v1/check-domain", r -> {
            DomainNameCheckRsp rsp = new DomainNameCheckRsp();
            String source;
            synchronized (TRUSTED_HOSTS) {
                source = TRUSTED_HOSTS.get(r.query.getOrDefault("domainName", ""));
            }
            rsp.setPass(source != null);
            rsp.setSource(source);
            return CoreApi.ok(UnionPayScanCheckDomainRequest.class, rsp);
        });
        b.route("*", "/api/pin/v1/has-set", r -> CoreApi.ok(PSWHasSetRequest.class, payPassword != null));
        b.route("*", "/api/message/v1/delete-channel", r -> {
            UserMessageInfoDeleteBatchReqVo req = CoreApi.read(r, UserMessageInfoDeleteBatchReqVo.class);
            synchronized (MESSAGES) {
                return CoreApi.ok(DeleteChannelMessageRequest.class, MESSAGES.remove(req.getChannelNo()) != null);
            }
        });
        b.route("*", "/api/message/v1/delete", r -> {
            long id = Long.parseLong(r.query.getOrDefault("messageId", "0"));
            synchronized (MESSAGES) {
                boolean removed = false;
                for (List<MessageVo> list : MESSAGES.values()) {
                    removed |= list.removeIf(m -> m.getMessageTemplateOfCommonVo().getId() == id);
                }
                return CoreApi.ok(DeleteSingleMessageRequest.class, removed);
            }
        });
    }

    /** The server trusts pay QR codes of a host ("https://qr.example"), from a payment source ("UNION", ...). */
    public static void trustHost(String schemeAndHost, String source) {
        synchronized (TRUSTED_HOSTS) {
            TRUSTED_HOSTS.put(schemeAndHost, source);
        }
    }

    /** The user passes the real-name check (what the server records after the four-element check). */
    public static void setRealName(String name, String idNumber) {
        realName = name;
        idNo = idNumber;
    }

    /** The balance account is opened with a balance in fen (what the open-account flow ends with). */
    public static void openBalanceAccount(long fen) {
        balance = fen;
    }

    /** A bank card is bound to the balance account (what the four-element check and SMS code end with). */
    public static void bindBalanceCard(String bankName, String cardNo, String cardType) {
        StBankCardRspVo card = new StBankCardRspVo();
        card.setBankName(bankName);
        card.setCardLastDigits(cardNo.substring(cardNo.length() - 4));
        card.setCardType(cardType);
        card.setVirtualCardNo("VC" + IDS.getAndIncrement());
        card.setnFCPay(false);
        synchronized (BALANCE_CARDS) {
            BALANCE_CARDS.add(card);
        }
    }

    /** The user turns tag pay on or off. */
    public static void setTagPay(boolean on) {
        tagPay = on;
    }

    /** The user binds a mobile to the wallet account. */
    public static void bindMobile(String phone) {
        mobile = phone;
    }

    /** 13812345678 -> 138****5678. */
    static String mask(String phone) {
        return phone.length() < 8 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** The user's pay password as the server keeps it (null: none set). */
    public static void setPayPassword(String password) {
        payPassword = password;
    }

    /** PIN check: the digits come as a JSON array, one per digit, each as the keyboard encrypted it. */
    private static Backend.Response verifyPin(Backend.Request r) throws Exception {
        PinVerifyReq req = CoreApi.read(r, PinVerifyReq.class);
        StringBuilder pin = new StringBuilder();
        JSONArray digits = new JSONArray(req.getEncryptedPin());
        for (int i = 0; i < digits.length(); i++) {
            pin.append(digits.getString(i));
        }
        VerifyPinRsp rsp = new VerifyPinRsp();
        boolean correct = payPassword != null && payPassword.contentEquals(pin);
        rsp.setCorrect(correct);
        rsp.setLock(false);
        rsp.setToken(correct ? UUID.randomUUID().toString() : null);
        rsp.setMsg(correct ? "" : "wrong pay password");
        return CoreApi.ok(VerifyPSWReq.class, rsp);
    }

    /** Pre-cancel: what blocks closing the balance account (money left in it, cards bound to it). */
    private static Backend.Response preCancel(Backend.Request r) {
        List<CancelAcctStatusRspVO> blockers = new ArrayList<>();
        Long money = balance;
        if (money != null && money > 0) {
            blockers.add(blocker("Balance not empty", "Withdraw the " + money / 100 + "." + String.format("%02d", money % 100) + " left first"));
        }
        synchronized (BALANCE_CARDS) {
            for (StBankCardRspVo card : BALANCE_CARDS) {
                blockers.add(blocker("Card bound", card.getBankName() + " (" + card.getCardLastDigits() + ") is still bound"));
            }
        }
        PreCancelAcctRspVO rsp = new PreCancelAcctRspVO();
        rsp.setStatus("1");
        rsp.setCancelAccountStatus(money != null && blockers.isEmpty());
        rsp.setPreCancelAcctStatusList(blockers);
        return CoreApi.ok(AccountStatusRequest.class, rsp);
    }

    private static CancelAcctStatusRspVO blocker(String title, String contents) {
        CancelAcctStatusRspVO vo = new CancelAcctStatusRspVO();
        vo.setTitle(title);
        vo.setContents(contents);
        vo.setBtnType(0);
        return vo;
    }

    /** Key query: the user's flags that the asked keys name. */
    private static Backend.Response keys(Backend.Request r) throws Exception {
        KeyReqVo req = CoreApi.read(r, KeyReqVo.class);
        Map<String, Object> result = new LinkedHashMap<>();
        for (KeyReqVo.KeyDescriptor d : req.getKeyDescriptors() == null ? new ArrayList<KeyReqVo.KeyDescriptor>() : req.getKeyDescriptors()) {
            for (String key : d.getKeys()) {
                if ("has.real.name".equals(key)) {
                    result.put(key, realName != null);
                } else if ("has.pay.pwd".equals(key)) {
                    result.put(key, payPassword != null);
                } else if ("has.bank.card".equals(key)) {
                    synchronized (BALANCE_CARDS) {
                        result.put(key, !BALANCE_CARDS.isEmpty());
                    }
                } else if ("tag.pay.status".equals(key)) {
                    result.put(key, tagPay);
                }
            }
        }
        KeyRspVo rsp = new KeyRspVo();
        rsp.setResult(result);
        return CoreApi.ok(KeyRequest.class, rsp);
    }

    /** The server starts offering a service under a tab of the service management page. */
    public static void offerService(String tab, String bizId, String name, boolean needsNfc) {
        synchronized (SERVICES) {
            SERVICES.add(new Object[]{tab, bizId, name, needsNfc});
        }
    }

    /** BizFilter: the offered services the device can use (NFC ones only with NFC), grouped by tab. */
    private static Backend.Response services(Backend.Request r) throws Exception {
        BizFilterReqVo req = CoreApi.read(r, BizFilterReqVo.class);
        boolean nfc = Boolean.TRUE.equals(req.getNfcSupport());
        Map<String, List<SimpleChannelRspVo>> tabs = new LinkedHashMap<>();
        synchronized (SERVICES) {
            for (Object[] s : SERVICES) {
                if (nfc || !(Boolean) s[3]) {
                    SimpleChannelRspVo channel = new SimpleChannelRspVo();
                    channel.setBizId((String) s[1]);
                    channel.setName((String) s[2]);
                    channel.setShowName((String) s[2]);
                    channel.setHasChildrenShow(false);
                    tabs.computeIfAbsent((String) s[0], k -> new ArrayList<>()).add(channel);
                }
            }
        }
        List<SimpleWalletTabInfoVo> list = new ArrayList<>();
        for (Map.Entry<String, List<SimpleChannelRspVo>> t : tabs.entrySet()) {
            SimpleWalletTabInfoVo tab = new SimpleWalletTabInfoVo();
            tab.setName(t.getKey());
            tab.setSimpleChannelRspVoList(t.getValue());
            list.add(tab);
        }
        BizFilterRspVo rsp = new BizFilterRspVo();
        rsp.setWalletTabInfoVoList(list);
        return CoreApi.ok(ServiceManagementRequest.class, rsp);
    }

    /** What the server does when a service sends the user a message: a card message in a channel, newest first. */
    public static MessageVo postMessage(String channelNo, String channelName, String title, String name, String text) {
        MessageTemplateOfCommonVo card = new MessageTemplateOfCommonVo();
        card.setId(IDS.getAndIncrement());
        card.setTitle(title);
        card.setMainInfoName1(name);
        card.setMainInfoText1(text);
        card.setServiceName(channelName);
        MessageVo message = new MessageVo();
        message.setTemplateType("4");
        message.setTimeStamp(System.currentTimeMillis());
        message.setDisable(false);
        message.setMessageTemplateOfCommonVo(card);
        synchronized (MESSAGES) {
            CHANNEL_NAMES.put(channelNo, channelName);
            MESSAGES.computeIfAbsent(channelNo, k -> new ArrayList<>()).add(0, message);
        }
        return message;
    }

    private static NewMsgChannelQueryRspVo channels() {
        List<NewMsgChannelVo> channels = new ArrayList<>();
        synchronized (MESSAGES) {
            long id = 1;
            for (Map.Entry<String, String> c : CHANNEL_NAMES.entrySet()) {
                List<MessageVo> list = MESSAGES.get(c.getKey());
                MsgChannelInfoVo info = new MsgChannelInfoVo();
                info.setId(id++);
                info.setChannelNo(c.getKey());
                info.setChannelName(c.getValue());
                NewMsgChannelVo channel = new NewMsgChannelVo();
                channel.setMsgChannelInfo(info);
                channel.setExistMsgInChannel(list != null && !list.isEmpty());
                channel.setLatestMsg(list == null || list.isEmpty() ? null : list.get(0));
                channels.add(channel);
            }
        }
        NewMsgChannelQueryRspVo rsp = new NewMsgChannelQueryRspVo();
        rsp.setTopChannels(new ArrayList<>());
        rsp.setDownChannels(channels);
        return rsp;
    }

    private static Backend.Response messages(Backend.Request r) throws Exception {
        UserMessageInfoQueryReqVo req = CoreApi.read(r, UserMessageInfoQueryReqVo.class);
        int page = Math.max(1, req.getPageNum());
        List<MessageVo> list;
        synchronized (MESSAGES) {
            list = new ArrayList<>(MESSAGES.getOrDefault(req.getChannelNo(), new ArrayList<>()));
        }
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(list.size(), from + PAGE_SIZE);
        UserMessageInfoQueryRspVo rsp = new UserMessageInfoQueryRspVo();
        rsp.setMessageVos(new ArrayList<>(list.subList(from, to)));
        rsp.setPageNum(page);
        rsp.setExistNextPage(to < list.size());
        return CoreApi.ok(MessageRequest.class, rsp);
    }
}
