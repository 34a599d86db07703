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
import com.nearme.wallet.bank.net.LockCardsCheckReq;
import com.nearme.wallet.bank.net.OnlinePaySignVerifyReq;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.bank.net.OnlinePaymentQrVerifyReq;
import com.nearme.wallet.bank.net.PrefillMobileReq;
import com.nearme.wallet.bank.net.TsmPayStatusRequest;
import com.nearme.wallet.bank.net.VerifyPSWReq;
import com.nearme.wallet.bank.net.PSWHasSetRequest;
import com.nearme.wallet.bank.balance.request.AccountStatusRequest;
import com.nearme.wallet.bank.balance.request.NewWalletBalanceRequest;
import com.nearme.wallet.bank.balance.request.WalletBalanceAboutRequest;
import com.nearme.wallet.bank.balance.request.WalletChargeRequest;
import com.nearme.wallet.bank.balance.request.WalletLimitAmountRequest;
import com.nearme.wallet.bank.balance.request.WalletPreChargeRequest;
import com.nearme.wallet.bank.balance.request.WalletPreWithdrawRequest;
import com.nearme.wallet.bank.balance.request.WalletWithdrawRequest;
import com.nearme.wallet.bank.openaccount.mvp.OpenAccountCheckCardBinImpl;
import com.nearme.wallet.bank.payment.net.BalanceBankCardListRequest;
import com.nearme.wallet.bank.payment.net.BalanceCardConfigRequest;
import com.nearme.wallet.bank.payment.net.BankCardLimitRequest;
import com.nearme.wallet.bank.payment.net.BankAccountStatusRequest;
import com.nearme.wallet.bank.payment.net.ServiceManagementRequest;
import com.nearme.wallet.bank.payment.net.UnionPayScanCheckDomainRequest;
import com.nearme.wallet.domain.req.KeyReqVo;
import com.nearme.wallet.domain.req.PinVerifyReq;
import com.nearme.wallet.domain.req.TopUpTokenReq;
import com.nearme.wallet.domain.req.WithdrawTagReq;
import com.nearme.wallet.domain.req.WithdrawTokenReq;
import com.nearme.wallet.domain.rsp.AccLimitRspVo;
import com.nearme.wallet.domain.rsp.AcctInfoManageRspVo;
import com.nearme.wallet.domain.rsp.BankAccountStatusRspVo;
import com.nearme.wallet.domain.rsp.CancelAcctStatusRspVO;
import com.nearme.wallet.domain.rsp.PreCancelAcctRspVO;
import com.nearme.wallet.domain.rsp.DomainNameCheckRsp;
import com.nearme.wallet.domain.rsp.KeyRspVo;
import com.nearme.wallet.main.domain.req.BizFilterReqVo;
import com.nearme.wallet.domain.rsp.BankCardLimitRspVo;
import com.nearme.wallet.qp.domain.req.PayCardListReqVo;
import com.nearme.wallet.qp.domain.rsp.OnLinePaymentVerifyRsp;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.qp.domain.rsp.OnlinePaymentQrVerifyRsp;
import com.nearme.wallet.qp.domain.rsp.PayStatusRsp;
import com.nearme.wallet.st.domain.req.CGBCardBinCheckEncReqVO;
import com.nearme.wallet.st.domain.rsp.CGBCardBinCheckRspVO;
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
import com.nearme.wallet.domain.rsp.TopUpRspVo;
import com.nearme.wallet.domain.rsp.NewMsgChannelQueryRspVo;
import com.nearme.wallet.domain.rsp.NewMsgChannelVo;
import com.nearme.wallet.domain.rsp.PreTradeInfoRspVo;
import com.nearme.wallet.domain.rsp.QueryBalanceInfoEncRsp;
import com.nearme.wallet.domain.rsp.UserMessageInfoQueryRspVo;
import com.nearme.wallet.domain.rsp.VerifyPinRsp;
import com.nearme.wallet.domain.rsp.WithdrawRspVo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.UUID;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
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
    /** The card ranges the server knows: BIN prefix to bank name and card type (DEBIT/CREDIT). */
    private static final Map<String, String[]> BINS = new LinkedHashMap<>();
    /** The most one withdrawal may take, in fen. */
    static final long WITHDRAW_LIMIT = 5000000;
    /** Withdrawals the pre step accepted, by trade token: card, amount; and the tokens of passed PIN checks. */
    private static final Map<String, Object[]> TRADES = new ConcurrentHashMap<>();
    private static final Set<String> PIN_TOKENS = ConcurrentHashMap.newKeySet();
    /** The server's order-signing key: its number, and the secret it signs with (made per run). */
    static final String SIGN_KEY_NO = "01";
    private static final String SIGN_SECRET = UUID.randomUUID().toString();
    /** The most cards a user may have open for NFC pay. */
    static final int MAX_NFC_PAY_CARDS = 10;
    /** The full numbers of the balance account's cards, by virtual card number. */
    private static final Map<String, String> CARD_NUMBERS = new ConcurrentHashMap<>();
    /** The bank cards bound to the balance account. */
    private static final List<StBankCardRspVo> BALANCE_CARDS = new ArrayList<>();
    /** The bank cards enrolled for tap-to-pay, by the CPLC of the phone's secure element they were written to. */
    private static final Map<String, List<PayCardInfo>> NFC_PAY_CARDS = new LinkedHashMap<>();
    /** The professions the account opening offers, by group: code and name. */
    private static final Map<String, List<String[]>> PROFESSIONS = new LinkedHashMap<>();
    /** Whether the user has turned tag pay on. */
    static volatile boolean tagPay;
    /** The mobile bound to the wallet account; null until bound. */
    static volatile String mobile;

    static {
        issueBin("621700", "Construction Bank", "DEBIT");
        issueBin("622588", "Merchants Bank", "CREDIT");
        // the professions an account opening chooses from
        offerProfession("Employed", "E01", "Office worker");
        offerProfession("Employed", "E02", "Teacher");
        offerProfession("Other", "O01", "Student");
        offerProfession("Other", "O02", "Retired");
        // the services the user may switch off (the home screen's)
        offerService("出行", "101", "交通卡", true);
        offerService("出行", "102", "门卡", true);
        offerService("支付", "103", "银行卡", false);
        offerService("支付", "104", "余额", false);
    }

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
            rsp.currency = "156";
            rsp.accAmt = balance;
            synchronized (BALANCE_CARDS) {
                rsp.bindDebitCard = !BALANCE_CARDS.isEmpty();
            }
            rsp.setTabs(new ArrayList<>());
            rsp.setStatus("NORMAL");
            return CoreApi.ok(NewWalletBalanceRequest.class, rsp);
        });
        b.route("*", "/st/account/v1/pre-cancel", BankApi::preCancel);
        b.route("*", "/st/bank/card/v1/limit", r -> {
            StBankCardRspVo card = balanceCard(r.query.get("cardNo"));
            if (card == null) {
                return CoreApi.error(BankCardLimitRequest.class, "400107", "card not bound");
            }
            BankCardLimitRspVo rsp = new BankCardLimitRspVo();
            rsp.setDisplayName(card.getBankName());
            rsp.setCardLastDigits(card.getCardLastDigits());
            rsp.setVirtualCardNum(card.getVirtualCardNo());
            rsp.setOnceLimit(WITHDRAW_LIMIT);
            rsp.setDayLimit(WITHDRAW_LIMIT * 2);
            rsp.setSupportSanPay(false);
            return CoreApi.ok(BankCardLimitRequest.class, rsp);
        });
        b.route("*", "/st/bank/card/v1/config", r -> {
            StBankCardRspVo card = balanceCard(r.query.get("cardNo"));
            if (card == null) {
                return CoreApi.error(BalanceCardConfigRequest.class, "400107", "card not bound");
            }
            synchronized (BALANCE_CARDS) {
                BALANCE_CARDS.remove(card);
            }
            return CoreApi.ok(BalanceCardConfigRequest.class, card.getBankName() + " (" + card.getCardLastDigits() + ") unbound");
        });
        b.route("*", "/qp/online/v1/sign-verify", r -> {
            if (!PIN_TOKENS.remove(r.query.getOrDefault("token", ""))) {
                return CoreApi.error(OnlinePaySignVerifyReq.class, "PIN_TOKEN_INVALID", "pay password check invalid");
            }
            OnLinePaymentVerifyRsp rsp = new OnLinePaymentVerifyRsp();
            rsp.setOrderNo(r.query.get("orderNo"));
            rsp.setAid(r.query.get("aid"));
            rsp.setVerifyModel(r.query.get("verifyMethod"));
            rsp.setPubKeyNo(SIGN_KEY_NO);
            rsp.setSign(sign(r.query.get("orderNo") + "|" + r.query.get("aid") + "|" + r.query.get("cplc")));
            return CoreApi.ok(OnlinePaySignVerifyReq.class, rsp);
        });
        b.route("*", "/qp/online/v1/qr-verify", r -> {
            if (!PIN_TOKENS.remove(r.query.getOrDefault("token", ""))) {
                return CoreApi.error(OnlinePaymentQrVerifyReq.class, "PIN_TOKEN_INVALID", "pay password check invalid");
            }
            OnlinePaymentQrVerifyRsp rsp = new OnlinePaymentQrVerifyRsp();
            rsp.setPubKeyNo(SIGN_KEY_NO);
            rsp.setSign(sign(r.query.get("orderNo") + "|" + r.query.get("aid")));
            return CoreApi.ok(OnlinePaymentQrVerifyReq.class, rsp);
        });
        // The phone's (CPLC) active tap-to-pay cards.
        b.route("*", "/qp/nfc/v1/pay-status", r -> {
            int active = 0;
            synchronized (NFC_PAY_CARDS) {
                for (PayCardInfo card : NFC_PAY_CARDS.getOrDefault(r.query.getOrDefault("cplc", ""), new ArrayList<>())) {
                    active += "ACTIVE".equals(card.getCardStatus()) ? 1 : 0;
                }
            }
            PayStatusRsp rsp = new PayStatusRsp();
            rsp.setActiveCardNum(active);
            rsp.setReachedMaxCardNum(active >= MAX_NFC_PAY_CARDS);
            return CoreApi.ok(TsmPayStatusRequest.class, rsp);
        });
        b.route("*", "/qp/pay/v1/card-list", BankApi::payCardList);
        // Cards of another user on this phone (which binding must wipe first): this server keeps one user's cards.
        b.route("*", "/qp/nfc/v1/lock-others-check", r -> CoreApi.ok(com.nearme.wallet.bank.net.LockOthersCheckReq.class, false));
        // Whether the phone (CPLC) holds a tap-to-pay card left half set up (no PIN yet, or being deleted).
        b.route("*", "/api/bankcard/v1/exception-query", r -> {
            // The body is QueryExceptionBankCardReq's CplcReq (field 1: cplc), read through a class with the same field 1.
            String cplc = CoreApi.read(r, com.nearme.wallet.qp.domain.req.CardBinCheckReqVoV2.class).getCplc();
            boolean abnormal = false;
            synchronized (NFC_PAY_CARDS) {
                for (PayCardInfo card : NFC_PAY_CARDS.getOrDefault(cplc == null ? "" : cplc, new ArrayList<>())) {
                    abnormal |= "NO_PIN".equals(card.getCardStatus()) || "DELETING".equals(card.getCardStatus());
                }
            }
            return CoreApi.ok(com.nearme.wallet.request.QueryExceptionBankCardReq.class, abnormal);
        });
        // Card-bin check of binding a card for pay: the bank and type of the card number UnionPay's TSM enciphered.
        b.route("*", "/qp/nfc/v2/card-bin-check", BankApi::payCardBin);
        b.route("*", "/qp/nfc/v1/carded-enroll", BankApi::cardedEnroll);
        b.route("*", "/qp/nfc/v1/event-result", BankApi::eventResult);
        // The user's cards a binding can start from: the cards bound to the balance account, with the account's mobile.
        b.route("*", "/st/bank/card/v1/list", r -> {
            List<com.nearme.wallet.domain.rsp.UserBankCardShardVO> shards = new ArrayList<>();
            String phone = mobile;
            synchronized (BALANCE_CARDS) {
                for (StBankCardRspVo card : BALANCE_CARDS) {
                    com.nearme.wallet.domain.rsp.UserBankCardShardVO shard = new com.nearme.wallet.domain.rsp.UserBankCardShardVO();
                    shard.setBankName(card.getBankName());
                    shard.setCardType("CREDIT".equals(card.getCardType()) ? "2" : "1");
                    shard.setLastDigits(card.getCardLastDigits());
                    shard.setVirtualCardNo(card.getVirtualCardNo());
                    shard.setSupport(true);
                    if (phone != null) {
                        shard.setMobile(phone);
                        shard.setMaskMobile(mask(phone));
                    }
                    shards.add(shard);
                }
            }
            com.nearme.wallet.domain.rsp.UserBankCardShardRspVO rsp = new com.nearme.wallet.domain.rsp.UserBankCardShardRspVO();
            rsp.setUserBankCardShards(shards);
            return CoreApi.ok(com.nearme.wallet.bank.net.BankCardListReq.class, rsp);
        });
        b.route("*", "/qp/nfc/v1/enroll/otp-send", BankApi::otpSend);
        b.route("*", "/qp/nfc/v1/enroll/otp-verify", BankApi::otpVerify);
        // The bank's reserved mobile of an enrolled card (the SMS page shows it masked).
        b.route("*", "/qp/nfc/v1/phone-num", r -> {
            String phone = ENROLL_PHONES.get(r.query.getOrDefault("virtualCardRefId", ""));
            return phone == null ? CoreApi.error(com.nearme.wallet.bank.net.QueryPhoneNumReq.class, "400103", "card not enrolled")
                    : CoreApi.ok(com.nearme.wallet.bank.net.QueryPhoneNumReq.class, phone);
        });
        b.route("*", "/qp/nfc/no-auth/v1/event-result", BankApi::eventResult);
        // Whether the TSM session of a card's event has run (the app polls after executing it).
        // (a WIPEOUT names the phone, by its CPLC)
        Backend.Handler done = r -> CoreApi.ok(com.nearme.wallet.bank.attachnfcpay.DeviceStatusChangeFetchTask.DeviceStatusChangeFetchReq.class,
                DONE_EVENTS.contains(r.query.getOrDefault("virtualCardRefId", "").isEmpty() ? r.query.getOrDefault("cplc", "") + "|WIPEOUT"
                        : r.query.get("virtualCardRefId") + "|" + r.query.getOrDefault("event", "")));
        b.route("*", "/qp/nfc/v1/del-result", done);
        b.route("*", "/qp/nfc/no-auth/v1/del-result", done);
        b.route("*", "/st/account/v1/professions", r -> {
            List<com.nearme.wallet.st.domain.rsp.ProfessionGroup> groups = new ArrayList<>();
            synchronized (PROFESSIONS) {
                for (Map.Entry<String, List<String[]>> g : PROFESSIONS.entrySet()) {
                    List<com.nearme.wallet.st.domain.rsp.ProfessionInfo> infos = new ArrayList<>();
                    for (String[] p : g.getValue()) {
                        com.nearme.wallet.st.domain.rsp.ProfessionInfo info = new com.nearme.wallet.st.domain.rsp.ProfessionInfo();
                        info.setCode(p[0]);
                        info.setName(p[1]);
                        infos.add(info);
                    }
                    groups.add(new com.nearme.wallet.st.domain.rsp.ProfessionGroup(g.getKey(), infos));
                }
            }
            return CoreApi.ok(com.nearme.wallet.bank.net.GDBJobFetchReq.class,
                    new com.nearme.wallet.st.domain.rsp.ProfessionInfosRspVo(groups));
        });
        // Before the SE is formatted: whether the phone (CPLC) holds bank cards that must be wiped first.
        b.route("*", "/qp/nfc/v1/lock-cards-check", r -> {
            synchronized (NFC_PAY_CARDS) {
                List<PayCardInfo> cards = NFC_PAY_CARDS.get(r.query.getOrDefault("cplc", ""));
                return CoreApi.ok(LockCardsCheckReq.class, cards != null && !cards.isEmpty());
            }
        });
        // Sign-out locks the tap-to-pay cards of the phone (CPLC), the next sign-in unlocks them: each answers whether
        // the phone had cards to lock or locked cards to unlock.
        b.route("*", "/qp/nfc/v1/lock-all", r -> {
            String cplc = String.valueOf(CoreApi.read(r, com.nearme.wallet.qp.domain.req.CplcReqVo.class).getCplc());
            boolean has;
            synchronized (NFC_PAY_CARDS) {
                has = !NFC_PAY_CARDS.getOrDefault(cplc, new ArrayList<>()).isEmpty();
            }
            if (has) {
                LOCKED_PHONES.add(cplc);
            }
            return CoreApi.ok(com.nearme.wallet.bank.net.BankCardLockAllRequest.class, has);
        });
        b.route("*", "/qp/nfc/v1/unlock-all", r -> CoreApi.ok(com.nearme.wallet.bank.net.BankCardUnlockAllRequest.class,
                LOCKED_PHONES.remove(String.valueOf(CoreApi.read(r, com.nearme.wallet.qp.domain.req.CplcReqVo.class).getCplc()))));
        // The pay code of an active tap-to-pay card of the phone: a UnionPay payment code ("62" and 17 digits) issued
        // for the card, with its source and issue time.
        b.route("*", "/qp/qr/v2/code", r -> {
            com.nearme.wallet.qp.domain.req.QrCodeReqVoV2 req = CoreApi.read(r, com.nearme.wallet.qp.domain.req.QrCodeReqVoV2.class);
            PayCardInfo card = nfcPayCard(String.valueOf(req.getCplc()), String.valueOf(req.getVirtualCardRefId()));
            Class<?> type = com.nearme.wallet.bank.payment.net.NewQrcodeRequest.class;
            if (card == null || !"ACTIVE".equals(card.getCardStatus())) {
                return CoreApi.error(type, "400106", "card cannot pay by code");
            }
            StringBuilder code = new StringBuilder("62");
            java.security.SecureRandom random = new java.security.SecureRandom();
            while (code.length() < 19) {
                code.append(random.nextInt(10));
            }
            com.nearme.wallet.qp.domain.rsp.QrCodeRspVo rsp = new com.nearme.wallet.qp.domain.rsp.QrCodeRspVo();
            rsp.setQrCode(code.toString());
            rsp.setQrFrom("UNIONPAY");
            rsp.setQrGetTime(String.valueOf(System.currentTimeMillis()));
            CODE_ISSUES.put(code.toString(), new String[] {card.getQrTokenId(), rsp.getQrGetTime(), card.getVirtualCardRefId()});
            return CoreApi.ok(type, rsp);
        });
        // Whether the code issued for the QR token at that time has been paid with: the card token the payment is
        // recorded under (answered once), or nothing while it is unpaid.
        b.route("*", "/qp/qr/v1/consume-token", r -> {
            String paid = null;
            for (Map.Entry<String, String[]> e : CODE_ISSUES.entrySet()) {
                String[] issue = e.getValue();
                if (issue[0].equals(r.query.get("tokenId")) && issue[1].equals(r.query.get("qrGetTime"))
                        && PAID_CODES.remove(e.getKey())) {
                    paid = issue[2];
                }
            }
            return CoreApi.ok(com.nearme.wallet.bank.payment.net.ConsumeTokenRequest.class, paid);
        });
        b.route("*", "/st/trade/v1/withdraw/pre", BankApi::preWithdraw);
        b.route("*", "/st/trade/v1/withdraw", BankApi::withdraw);
        b.route("*", "/st/trade/v1/top-up/pre", BankApi::preTopUp);
        b.route("*", "/st/trade/v1/top-up", BankApi::topUp);
        b.route("*", "/st/account/v1/limit", r -> {
            AccLimitRspVo rsp = new AccLimitRspVo();
            rsp.setSubAcctp("S");
            rsp.setLimitAmt(WITHDRAW_LIMIT);
            rsp.setTotalLimitAmt(WITHDRAW_LIMIT * 10);
            return CoreApi.ok(WalletLimitAmountRequest.class, rsp);
        });
        b.route("*", "/st/bank/card/v4/check", BankApi::checkCardBin);
        // The four-element check of opening a balance account posts to the wallet host itself.
        b.route("*", "/", BankApi::fourElements);
        b.route("*", "/st/account/v1/need-face-detect", r -> OPENINGS.values().stream().anyMatch(o -> o[6].equals(r.query.get("accountUniqueId")))
                ? CoreApi.ok(com.nearme.wallet.bank.net.QueryNeedFaceDetectReq.class, "1")
                : CoreApi.error(com.nearme.wallet.bank.net.QueryNeedFaceDetectReq.class, "400204", "check your card again"));
        b.route("*", "/api/pin/v1/otp-send", r -> {
            com.nearme.wallet.domain.req.SendOtpReqVO req = CoreApi.read(r, com.nearme.wallet.domain.req.SendOtpReqVO.class);
            String phone = req.getMobileNo() == null || req.getMobileNo().isEmpty() ? mobile : req.getMobileNo();
            if (phone == null || !phone.matches("1[0-9]{10}")) {
                return CoreApi.error(com.nearme.wallet.bank.net.SendOtpRequest.class, "400205", "phone number invalid");
            }
            com.nearme.wallet.st.domain.rsp.SendOtpCodeRspVO rsp = new com.nearme.wallet.st.domain.rsp.SendOtpCodeRspVO();
            rsp.setOtpSerialNo(UUID.randomUUID().toString());
            rsp.setMobileNo(mask(phone));
            String code = String.format(java.util.Locale.ROOT, "%06d", new java.security.SecureRandom().nextInt(1000000));
            SERIAL_CODES.put(rsp.getOtpSerialNo(), phone + "|" + code);
            SMS_INBOX.put(phone, code);
            return CoreApi.ok(com.nearme.wallet.bank.net.SendOtpRequest.class, rsp);
        });
        // The SMS code typed for a serial: the one sent to that phone verifies the phone, any other is wrong.
        b.route("*", "/api/pin/v1/otp-verify", r -> {
            com.nearme.wallet.domain.req.VerifyOtpReqVo req = CoreApi.read(r, com.nearme.wallet.domain.req.VerifyOtpReqVo.class);
            String sent = SERIAL_CODES.get(String.valueOf(req.getOtpSerialNo()));
            com.nearme.wallet.domain.rsp.VerifyOtpRspVO rsp = new com.nearme.wallet.domain.rsp.VerifyOtpRspVO();
            rsp.setResult(sent != null && sent.endsWith("|" + req.getVerifyCode()));
            if (rsp.getResult()) {
                SERIAL_CODES.remove(req.getOtpSerialNo());
                VERIFIED_PHONES.add(sent.split("\\|")[0]);
                rsp.setOtpToken(UUID.randomUUID().toString());
            } else {
                rsp.setErrorMsg("wrong SMS code");
            }
            return CoreApi.ok(com.nearme.wallet.bank.net.VerifyOtpReq.class, rsp);
        });
        b.route("*", "/api/pin/v1/check", r -> {
            java.lang.reflect.Field sent = com.nearme.wallet.domain.PinRuleCheckReq.class.getDeclaredField("encryptedPin");
            sent.setAccessible(true);
            String broken = EidApi.pinRuleBroken(pin((String) sent.get(CoreApi.read(r, com.nearme.wallet.domain.PinRuleCheckReq.class))));
            com.nearme.wallet.domain.PinRuleCheckRsp rsp = new com.nearme.wallet.domain.PinRuleCheckRsp();
            rsp.setAvailable(broken == null);
            rsp.setMsg(broken == null ? "" : broken);
            return CoreApi.ok(com.nearme.wallet.bank.payment.WalletPaySettingActivity.CheckPSWRuleRequest.class, rsp);
        });
        b.route("*", "/api/pin/v2/set", r -> {
            com.nearme.wallet.domain.PinSetReqV2 req = CoreApi.read(r, com.nearme.wallet.domain.PinSetReqV2.class);
            String pin = pin(req.getEncryptedPin());
            Class<?> type = com.nearme.wallet.bank.payment.WalletPaySettingActivity.SetPSWReq.class;
            if (EidApi.pinRuleBroken(pin) != null) {
                return CoreApi.error(type, "400206", EidApi.pinRuleBroken(pin));
            }
            payPassword = pin;
            return CoreApi.ok(type, req.getUniqueId());
        });
        b.route("*", "/st/account/v1/open", BankApi::openAccount);
        b.route("*", "/st/account/v1/id-image-upload", BankApi::idImageUpload);
        // The OCR of one side of an ID card: a picture is read (this stand-in reads no print, so no field is
        // filled); what is not a picture is refused.
        b.route("*", "/api/ocr/v1/id-card", r -> {
            com.nearme.wallet.domain.req.OcrIdCardReqVO req = CoreApi.read(r, com.nearme.wallet.domain.req.OcrIdCardReqVO.class);
            String img = req.getFigureImg() != null ? req.getFigureImg() : String.valueOf(req.getNationalImg());
            byte[] bytes;
            try {
                bytes = java.util.Base64.getMimeDecoder().decode(img);
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            return javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes)) == null
                    ? CoreApi.error(com.nearme.wallet.request.FacePPOcrDetectReq.class, "400209", "no ID card in the picture")
                    : CoreApi.ok(com.nearme.wallet.request.FacePPOcrDetectReq.class, new com.nearme.wallet.domain.rsp.OcrIdCardRspVO());
        });
        // The real number and reserved mobile of the balance account's card (type "3"), to bind it for pay.
        b.route("*", "/st/bank/card/v1/real-info", r -> {
            List<StBankCardRspVo> cards = balanceCards();
            String vc = r.query.getOrDefault("virtualCardNo", "");
            StBankCardRspVo card = vc.isEmpty() ? (cards.isEmpty() ? null : cards.get(0)) : balanceCard(vc);
            if (card == null || mobile == null) {
                return CoreApi.error(com.nearme.wallet.bank.net.BankCardGetRealReq.class, "400107", "card not bound");
            }
            com.nearme.wallet.domain.rsp.RealBindCardInfoRspVo rsp = new com.nearme.wallet.domain.rsp.RealBindCardInfoRspVo();
            rsp.setCardNo(CARD_NUMBERS.get(card.getVirtualCardNo()));
            rsp.setMobileNo(mobile);
            return CoreApi.ok(com.nearme.wallet.bank.net.BankCardGetRealReq.class, rsp);
        });
        // The user auth code UnionPay's payment page takes for a scanned code: for a signed-in, real-named user.
        b.route("*", "/qp/scan/v1/user-auth-code", r -> String.valueOf(r.header("X-Token")).matches("|null") || realName == null
                ? CoreApi.error(com.nearme.wallet.bank.payment.net.UserAuthCodeRequest.class, "400301", "real-name authentication required")
                : CoreApi.ok(com.nearme.wallet.bank.payment.net.UserAuthCodeRequest.class, UUID.randomUUID().toString().replace("-", "")));
        // A tap-to-pay card's detail, by its virtual card reference or QR token.
        b.route("*", "/qp/nfc/v1/card-detail", r -> {
            com.nearme.wallet.qp.domain.req.CardDetailReqVo req = CoreApi.read(r, com.nearme.wallet.qp.domain.req.CardDetailReqVo.class);
            PayCardInfo card = null;
            synchronized (NFC_PAY_CARDS) {
                for (List<PayCardInfo> cards : NFC_PAY_CARDS.values()) {
                    for (PayCardInfo c : cards) {
                        card = c.getVirtualCardRefId().equals(req.getVirtualCardRefId()) || c.getQrTokenId().equals(req.getQrTokenId()) ? c : card;
                    }
                }
            }
            if (card == null) {
                return CoreApi.error(com.nearme.wallet.bank.net.NfcBankCardDetailRequest.class, "400103", "card not enrolled");
            }
            com.nearme.wallet.qp.domain.rsp.CardDetailRspVo rsp = new com.nearme.wallet.qp.domain.rsp.CardDetailRspVo();
            rsp.setDisplayName(card.getDisplayName());
            rsp.setLastDigits(card.getLastDigest());
            rsp.setStatus("ACTIVE".equals(card.getCardStatus()) ? "1" : "0");
            rsp.setDeviceCardNum(card.getVirtualCardRefId());
            return CoreApi.ok(com.nearme.wallet.bank.net.NfcBankCardDetailRequest.class, rsp);
        });
        // Removing a card of the phone: it waits for its DELETE command to run (true: a command follows).
        b.route("*", "/qp/nfc/v1/delete-card", r -> {
            com.nearme.wallet.qp.domain.req.NfcReqVo req = CoreApi.read(r, com.nearme.wallet.qp.domain.req.NfcReqVo.class);
            PayCardInfo card = nfcPayCard(String.valueOf(req.getCplc()), String.valueOf(req.getVirtualCardRefId()));
            if (card == null) {
                return CoreApi.error(com.nearme.wallet.bank.net.BankCardDeleteCardReq.class, "400103", "card not enrolled on this phone");
            }
            card.setCardStatus("DELETING");
            return CoreApi.ok(com.nearme.wallet.bank.net.BankCardDeleteCardReq.class, true);
        });
        // Wiping all the phone's cards: each waits for the phone's WIPEOUT command; the answer is the time asked.
        b.route("*", "/qp/nfc/v1/wipe-out", r -> {
            String cplc = String.valueOf(CoreApi.read(r, com.nearme.wallet.qp.domain.req.CplcReqVo.class).getCplc());
            if (!cplc.matches("[0-9A-Fa-f]{20,}")) {
                return CoreApi.error(com.nearme.wallet.bank.net.BankCardWipeReq.class, "400108", "phone unknown");
            }
            synchronized (NFC_PAY_CARDS) {
                NFC_PAY_CARDS.getOrDefault(cplc, new ArrayList<>()).forEach(card -> card.setCardStatus("DELETING"));
            }
            return CoreApi.ok(com.nearme.wallet.bank.net.BankCardWipeReq.class, String.valueOf(System.currentTimeMillis()));
        });
        // After the account is opened: the result page (node "0"; "1" would return to the caller, "2" bind the card for pay).
        b.route("*", "/api/flow/v1/after-op-acc", r -> {
            com.nearme.wallet.domain.rsp.flow.AccountOpenFlowRsp rsp = new com.nearme.wallet.domain.rsp.flow.AccountOpenFlowRsp();
            rsp.setNode("0");
            return CoreApi.ok(com.nearme.wallet.bank.payment.WalletPaySettingActivity.JudgeJumpToAccountOpenResultReq.class, rsp);
        });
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
        // Fingerprint pay (Soter): the phone model's support, its attestation key (ASK) per CPLC, the pay scene's auth
        // key (signed by the ASK, with a passed PIN check), challenges, and signed challenges answered with a token.
        b.route("*", "/api/finger/pay/v1/support", r -> CoreApi.ok(com.nearme.wallet.soter.net.SoterSupportRequest.class,
                SOTER_MODELS.contains(String.valueOf(CoreApi.read(r, com.nearme.wallet.soter.net.SoterGetSupportReq.class).modelKey))));
        b.route("*", "/api/finger/pay/v1/up-ask", r -> {
            com.nearme.wallet.soter.net.UploadKeyReq req = CoreApi.read(r, com.nearme.wallet.soter.net.UploadKeyReq.class);
            String key = new org.json.JSONObject(req.reqJson).optString("pub_key");
            boolean valid = verifies(key, req.reqJson, req.signature);
            if (valid) {
                SOTER_ASKS.put(String.valueOf(req.cplc), key);
            }
            return CoreApi.ok(com.nearme.wallet.soter.net.SoterUploadASKRequest.class, valid);
        });
        b.route("*", "/api/finger/pay/v1/up-ak", r -> {
            com.nearme.wallet.soter.net.SoterUploadAuthKeyReq req = CoreApi.read(r, com.nearme.wallet.soter.net.SoterUploadAuthKeyReq.class);
            Class<?> type = com.nearme.wallet.soter.net.SoterUploadAuthKeyRequest.class;
            if (!PIN_TOKENS.remove(String.valueOf(req.pinToken))) {
                return CoreApi.error(type, "PIN_TOKEN_INVALID", "pay password check invalid");
            }
            boolean valid = verifies(SOTER_ASKS.get(String.valueOf(req.cplc)), req.reqJson, req.signature);
            if (valid) {
                SOTER_AUTH_KEYS.put(req.scene, new org.json.JSONObject(req.reqJson).optString("pub_key"));
            }
            return CoreApi.ok(type, valid);
        });
        b.route("*", "/api/finger/pay/v1/g-nonce", r -> {
            com.nearme.wallet.soter.net.FingerSignNonceRspVO rsp = new com.nearme.wallet.soter.net.FingerSignNonceRspVO();
            rsp.setNonce(UUID.randomUUID().toString());
            SOTER_NONCES.add(rsp.getNonce());
            return CoreApi.ok(com.nearme.wallet.soter.net.SoterChallengeRequest.class, rsp);
        });
        b.route("*", "/api/finger/pay/v1/verify", r -> {
            com.nearme.wallet.soter.net.SoterUploadSignatureReq req = CoreApi.read(r, com.nearme.wallet.soter.net.SoterUploadSignatureReq.class);
            Class<?> type = com.nearme.wallet.soter.net.SoterUploadSignatureRequest.class;
            if (!SOTER_NONCES.remove(new org.json.JSONObject(req.reqJson).optString("challenge"))
                    || !verifies(SOTER_AUTH_KEYS.get(req.scene), req.reqJson, req.signature)) {
                return CoreApi.error(type, "FINGER_VERIFY_FAILED", "fingerprint signature invalid");
            }
            return CoreApi.ok(type, UUID.randomUUID().toString());
        });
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

    /** Each issued pay code's QR token, issue time and card; the codes paid with and not yet reported to the phone. */
    private static final Map<String, String[]> CODE_ISSUES = new ConcurrentHashMap<>();
    private static final Set<String> PAID_CODES = ConcurrentHashMap.newKeySet();

    /**
     * A merchant's terminal takes a pay code for an amount (yuan, as text): a code the server issued is paid, and
     * UnionPay records the purchase under the card's token. Answers whether the code was one the server issued.
     */
    public static boolean merchantTakes(String code, String amount, String merchant) {
        String[] issue = CODE_ISSUES.get(code);
        if (issue == null) {
            return false;
        }
        com.unionpay.tsmservice.UPTsmAddon.recordTransaction(issue[2], merchant, amount,
                new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date()), "PURCHASE");
        PAID_CODES.add(code);
        return true;
    }

    /** The phones (CPLC) whose tap-to-pay cards are locked (after a sign-out). */
    private static final Set<String> LOCKED_PHONES = ConcurrentHashMap.newKeySet();

    /** Whether the tap-to-pay cards of the phone are locked. */
    public static boolean cardsLocked(String cplc) {
        return LOCKED_PHONES.contains(cplc);
    }

    /** The phone models the server knows Soter works on; the ASK of each phone (CPLC) and the auth key of each scene. */
    private static final Set<String> SOTER_MODELS = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> SOTER_ASKS = new ConcurrentHashMap<>();
    private static final Map<String, String> SOTER_AUTH_KEYS = new ConcurrentHashMap<>();
    private static final Set<String> SOTER_NONCES = ConcurrentHashMap.newKeySet();

    /** The server learns that Soter works on a phone model (Build.MODEL). */
    public static void supportSoter(String model) {
        SOTER_MODELS.add(model);
    }

    /** Whether the text's SHA256withRSA signature (Base64) verifies with the public key (Base64 X.509). */
    private static boolean verifies(String publicKey, String text, String signature) {
        try {
            java.security.Signature check = java.security.Signature.getInstance("SHA256withRSA");
            check.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(
                    new java.security.spec.X509EncodedKeySpec(java.util.Base64.getDecoder().decode(publicKey))));
            check.update(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return check.verify(java.util.Base64.getDecoder().decode(signature));
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            return false;
        }
    }

    /** A fresh server: no user data, messages, services, cards or trades. */
    public static void reset() {
        synchronized (MESSAGES) {
            MESSAGES.clear();
            CHANNEL_NAMES.clear();
        }
        synchronized (SERVICES) {
            SERVICES.clear();
        }
        synchronized (BALANCE_CARDS) {
            BALANCE_CARDS.clear();
        }
        synchronized (NFC_PAY_CARDS) {
            NFC_PAY_CARDS.clear();
        }
        TRADES.clear();
        PIN_TOKENS.clear();
        OPENINGS.clear();
        ID_IMAGES.clear();
        VERIFIED_PHONES.clear();
        SERIAL_CODES.clear();
        SMS_INBOX.clear();
        LOCKED_PHONES.clear();
        realName = null;
        idNo = null;
        payPassword = null;
        mobile = null;
        balance = null;
        tagPay = false;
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

    /** The balance account's balance in fen (null: not opened). */
    public static Long balance() {
        return balance;
    }

    /** A bank card is bound to the balance account (what the four-element check and SMS code end with). */
    public static void bindBalanceCard(String bankName, String cardNo, String cardType) {
        StBankCardRspVo card = new StBankCardRspVo();
        card.setBankName(bankName);
        card.setCardLastDigits(cardNo.substring(cardNo.length() - 4));
        card.setCardType(cardType);
        card.setVirtualCardNo("VC" + IDS.getAndIncrement());
        card.setnFCPay(false);
        CARD_NUMBERS.put(card.getVirtualCardNo(), cardNo);
        synchronized (BALANCE_CARDS) {
            BALANCE_CARDS.add(card);
        }
    }

    /**
     * A bank card is enrolled for tap-to-pay on the phone with this CPLC (what the UnionPay enroll, download
     * and personalisation steps end with): its card is written to the SE under the given AID and is ACTIVE.
     * cardType is the wallet's bank card type ("1".."4").
     */
    public static PayCardInfo enrollNfcPayCard(String cplc, String bankName, String cardNo, String cardType, String aid) {
        PayCardInfo card = new PayCardInfo();
        card.setDisplayName(bankName);
        card.setLastDigest(cardNo.substring(cardNo.length() - 4));
        card.setCardStatus("ACTIVE");
        card.setCardType(cardType);
        card.setAid(aid);
        card.setVirtualCardRefId("VR" + IDS.getAndIncrement());
        card.setBizId(card.getVirtualCardRefId());
        card.setQrTokenId("QT" + card.getVirtualCardRefId());
        card.setBindPay("1");
        synchronized (NFC_PAY_CARDS) {
            NFC_PAY_CARDS.computeIfAbsent(cplc, k -> new ArrayList<>()).add(card);
        }
        return card;
    }

    /**
     * Pay card list (PayBankCardListRequest): the bank cards enrolled for tap-to-pay on the asking phone's
     * CPLC, its door cards and its issued transit cards. A door-only stage ("6") gets none, the transit stage ("7")
     * only the transit cards; a phone without NFC has none.
     */
    private static Backend.Response payCardList(Backend.Request r) throws Exception {
        PayCardListReqVo req = CoreApi.read(r, PayCardListReqVo.class);
        List<PayCardInfo> list = new ArrayList<>();
        String stage = req.getStage() == null ? "" : req.getStage();
        if (req.getCplc() != null && !req.getCplc().isEmpty() && !Boolean.FALSE.equals(req.getNfcSupport())
                && !"6".equals(stage) && !"7".equals(stage)) {
            synchronized (NFC_PAY_CARDS) {
                for (PayCardInfo card : NFC_PAY_CARDS.getOrDefault(req.getCplc(), new ArrayList<>())) {
                    list.add(card.copy());
                }
            }
            list.addAll(EntranceApi.payCards(req.getCplc()));
        }
        if (req.getCplc() != null && !Boolean.FALSE.equals(req.getNfcSupport()) && !"6".equals(stage)) {
            list.addAll(NfcApi.payCards(req.getCplc()));
        }
        PayCardListRspVo rsp = new PayCardListRspVo();
        rsp.setPayCardList(list);
        return CoreApi.ok(PayBankCardListRequest.class, rsp);
    }

    /**
     * Pay card-bin check: the card number comes enciphered by the UnionPay TSM (its stand-in: Base64 of the text);
     * a number of a known range gets its bank and type (1 debit, 2 credit), else the card is not supported.
     */
    private static Backend.Response payCardBin(Backend.Request r) throws Exception {
        com.nearme.wallet.qp.domain.req.CardBinCheckReqVoV2 req = CoreApi.read(r, com.nearme.wallet.qp.domain.req.CardBinCheckReqVoV2.class);
        String cardNo;
        try {
            cardNo = new String(java.util.Base64.getDecoder().decode(req.getCipheredPan() == null ? "" : req.getCipheredPan().trim()),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            cardNo = "";
        }
        Class<?> type = com.nearme.wallet.bank.net.CUPCheckCardBinReq.class;
        synchronized (BINS) {
            for (Map.Entry<String, String[]> bin : BINS.entrySet()) {
                if (cardNo.length() >= 16 && cardNo.startsWith(bin.getKey())) {
                    com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2 rsp = new com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2();
                    rsp.setBankName(bin.getValue()[0]);
                    rsp.setIssuerId(bin.getKey());
                    rsp.setCardType((byte) ("CREDIT".equals(bin.getValue()[1]) ? 2 : 1));
                    return CoreApi.ok(type, rsp);
                }
            }
        }
        return CoreApi.error(type, "400101", "card not supported");
    }

    /**
     * Enrolment of a card for tap-to-pay: the card data UnionPay's TSM enciphered ("number|expiry|phone"), the card
     * type and CVN2/PIN. A card of a known range is enrolled on the phone (CPLC) as DOWNLOADING, waiting for its
     * virtual card to be written; the answer is its virtual card reference.
     */
    private static Backend.Response cardedEnroll(Backend.Request r) throws Exception {
        com.nearme.wallet.qp.domain.req.CardedEnrollReqVo req = CoreApi.read(r, com.nearme.wallet.qp.domain.req.CardedEnrollReqVo.class);
        Class<?> type = com.nearme.wallet.bank.net.CardedEnrollRequest.class;
        String data;
        try {
            data = new String(java.util.Base64.getDecoder().decode(req.getCardInfo() == null ? "" : req.getCardInfo().trim()),
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            data = "";
        }
        String cardNo = data.split("\\|", -1)[0];
        String[] bin = null;
        synchronized (BINS) {
            for (Map.Entry<String, String[]> b : BINS.entrySet()) {
                if (cardNo.length() >= 16 && cardNo.startsWith(b.getKey())) {
                    bin = b.getValue();
                }
            }
        }
        if (bin == null || req.getCplc() == null || req.getCplc().isEmpty()) {
            return CoreApi.error(type, "400101", "card not supported");
        }
        if ("CREDIT".equals(bin[1]) && (req.getPinOrCvn2() == null || req.getPinOrCvn2().isEmpty())) {
            return CoreApi.error(type, "400102", "CVN2 required");
        }
        PayCardInfo card = enrollNfcPayCard(req.getCplc(), bin[0], cardNo, "CREDIT".equals(bin[1]) ? "2" : "1", null);
        card.setCardStatus("DOWNLOADING");
        // The bank's reserved mobile is the last field of the card data.
        String[] fields = data.split("\\|", -1);
        ENROLL_PHONES.put(card.getVirtualCardRefId(), fields[fields.length - 1]);
        return CoreApi.ok(type, card.getVirtualCardRefId());
    }

    /** The bank's reserved mobile of each enrolled card, by virtual card reference. */
    private static final Map<String, String> ENROLL_PHONES = new ConcurrentHashMap<>();
    /** The SMS codes the banks sent: virtual card reference to code; and the last code each mobile received. */
    private static final Map<String, String> OTP_CODES = new ConcurrentHashMap<>();
    private static final Map<String, String> SMS_INBOX = new ConcurrentHashMap<>();

    /** The last SMS code a mobile received from a bank (what the user reads on the phone). */
    public static String sms(String mobile) {
        return SMS_INBOX.get(mobile);
    }

    /** The bank sends an SMS code to the reserved mobile of a written (PERSONALIZED) card of the phone. */
    private static Backend.Response otpSend(Backend.Request r) throws Exception {
        com.nearme.wallet.qp.domain.req.OtpReqVo req = CoreApi.read(r, com.nearme.wallet.qp.domain.req.OtpReqVo.class);
        Class<?> type = com.nearme.wallet.bank.net.CardEnrollFetchCodeReq.class;
        PayCardInfo card = nfcPayCard(req.getCplc() == null ? "" : req.getCplc(), String.valueOf(req.getVirtualCardRefId()));
        String phone = card == null ? null : ENROLL_PHONES.get(card.getVirtualCardRefId());
        if (phone == null || !"PERSONALIZED".equals(card.getCardStatus())) {
            return CoreApi.error(type, "400104", "card not waiting for an SMS check");
        }
        String code = String.format(java.util.Locale.ROOT, "%06d", new java.security.SecureRandom().nextInt(1000000));
        OTP_CODES.put(card.getVirtualCardRefId(), code);
        SMS_INBOX.put(phone, code);
        return CoreApi.ok(type, "60");
    }

    /** The SMS code typed for a card: the one sent activates the card; any other is refused. */
    private static Backend.Response otpVerify(Backend.Request r) throws Exception {
        com.nearme.wallet.qp.domain.req.OtpVerifyReqVo req = CoreApi.read(r, com.nearme.wallet.qp.domain.req.OtpVerifyReqVo.class);
        Class<?> type = com.nearme.wallet.bank.net.CardEnrollVerifyReq.class;
        PayCardInfo card = nfcPayCard(req.getCplc() == null ? "" : req.getCplc(), String.valueOf(req.getVirtualCardRefId()));
        String code = card == null ? null : OTP_CODES.get(card.getVirtualCardRefId());
        if (code == null || !code.equals(req.getOtpValue())) {
            return CoreApi.error(type, "400105", "wrong SMS code");
        }
        OTP_CODES.remove(card.getVirtualCardRefId());
        card.setCardStatus("ACTIVE");
        return CoreApi.ok(type, true);
    }

    /** The TSM sessions the server opened: session id to {virtual card reference, event}. */
    private static final Map<String, String[]> TSM_SESSIONS = new ConcurrentHashMap<>();

    /**
     * The TSM command of an event (DOWNLOAD, ...) for an enrolled card of the phone: a session id for UnionPay's
     * TSM and the server's signature of it; unknown cards get none.
     */
    private static Backend.Response eventResult(Backend.Request r) {
        String ref = r.query.getOrDefault("virtualCardRefId", "");
        String cplc = r.query.getOrDefault("cplc", "");
        String event = r.query.getOrDefault("event", "");
        Class<?> type = com.nearme.wallet.bank.attachnfcpay.FetchCommandTask.FetchCommandReq.class;
        PayCardInfo card = nfcPayCard(cplc, ref);
        if (card == null && !("WIPEOUT".equals(event) && !cplc.isEmpty())) {
            return CoreApi.error(type, "400103", "card not enrolled on this phone");
        }
        com.nearme.wallet.qp.domain.rsp.EventResultRspVo rsp = new com.nearme.wallet.qp.domain.rsp.EventResultRspVo();
        String ssid = UUID.randomUUID().toString();
        TSM_SESSIONS.put(ssid, new String[]{ref.isEmpty() ? cplc : ref, event});
        rsp.setSsid(ssid);
        rsp.setSign(sign(ssid + "|" + event));
        rsp.setEvent(event);
        return CoreApi.ok(type, rsp);
    }

    /** The events (virtual card reference|event) whose TSM session has run on the phone. */
    private static final Set<String> DONE_EVENTS = ConcurrentHashMap.newKeySet();

    /**
     * UnionPay's TSM ran a session on the phone's SE and reports it (what UnionPay tells the server): a session this
     * server opened and signed completes its event; DOWNLOAD leaves the card written (PERSONALIZED), waiting for the
     * bank's SMS check. Returns whether the session was this server's.
     */
    public static boolean tsmSessionRan(String ssid, String signature) {
        String[] session = ssid == null ? null : TSM_SESSIONS.get(ssid);
        if (session == null || !sign(ssid + "|" + session[1]).equals(signature)) {
            return false;
        }
        TSM_SESSIONS.remove(ssid);
        DONE_EVENTS.add(session[0] + "|" + session[1]);
        synchronized (NFC_PAY_CARDS) {
            if ("WIPEOUT".equals(session[1])) {
                NFC_PAY_CARDS.remove(session[0]);
            }
            for (List<PayCardInfo> cards : NFC_PAY_CARDS.values()) {
                cards.removeIf(card -> card.getVirtualCardRefId().equals(session[0]) && "DELETE".equals(session[1]));
                for (PayCardInfo card : cards) {
                    if (card.getVirtualCardRefId().equals(session[0]) && "DOWNLOAD".equals(session[1])) {
                        card.setCardStatus("PERSONALIZED");
                    }
                }
            }
        }
        return true;
    }

    /** The tap-to-pay card of the phone with the virtual card reference, or null. */
    static PayCardInfo nfcPayCard(String cplc, String ref) {
        synchronized (NFC_PAY_CARDS) {
            for (PayCardInfo card : NFC_PAY_CARDS.getOrDefault(cplc, new ArrayList<>())) {
                if (card.getVirtualCardRefId().equals(ref)) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The account opening offers a profession under a group. */
    public static void offerProfession(String group, String code, String name) {
        synchronized (PROFESSIONS) {
            PROFESSIONS.computeIfAbsent(group, k -> new ArrayList<>()).add(new String[]{code, name});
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

    /** A PIN as the keyboard sends it: a JSON array, one per digit, each as the keyboard encrypted it. */
    static String pin(String sent) throws Exception {
        StringBuilder pin = new StringBuilder();
        if (sent != null && sent.startsWith("[")) {
            JSONArray digits = new JSONArray(sent);
            for (int i = 0; i < digits.length(); i++) {
                pin.append(digits.getString(i));
            }
        } else if (sent != null) {
            pin.append(sent);
        }
        return pin.toString();
    }

    /** PIN check: the digits come as the keyboard sends them. */
    private static Backend.Response verifyPin(Backend.Request r) throws Exception {
        PinVerifyReq req = CoreApi.read(r, PinVerifyReq.class);
        String pin = pin(req.getEncryptedPin());
        VerifyPinRsp rsp = new VerifyPinRsp();
        boolean correct = payPassword != null && payPassword.contentEquals(pin);
        rsp.setCorrect(correct);
        rsp.setLock(false);
        rsp.setToken(correct ? UUID.randomUUID().toString() : null);
        if (correct) {
            PIN_TOKENS.add(rsp.getToken());
        }
        rsp.setMsg(correct ? "" : "wrong pay password");
        return CoreApi.ok(VerifyPSWReq.class, rsp);
    }

    /** A bank's card range becomes known to the server. */
    public static void issueBin(String prefix, String bankName, String cardType) {
        synchronized (BINS) {
            BINS.put(prefix, new String[]{bankName, cardType});
        }
    }

    /** Card-bin check of the open-account flow: the bank and type of the typed card number, by its range. */
    private static Backend.Response checkCardBin(Backend.Request r) throws Exception {
        CGBCardBinCheckEncReqVO req = CoreApi.read(r, CGBCardBinCheckEncReqVO.class);
        String cardNo = req.getCardNo() == null ? "" : req.getCardNo();
        synchronized (BINS) {
            for (Map.Entry<String, String[]> bin : BINS.entrySet()) {
                if (cardNo.length() >= 16 && cardNo.startsWith(bin.getKey())) {
                    CGBCardBinCheckRspVO rsp = new CGBCardBinCheckRspVO();
                    rsp.setBankName(bin.getValue()[0]);
                    rsp.setBankCode(bin.getKey());
                    rsp.setCardType(bin.getValue()[1]);
                    rsp.setSupportAppendPay(true);
                    return CoreApi.ok(OpenAccountCheckCardBinImpl.CheckCardBinRequest.class, rsp);
                }
            }
        }
        return CoreApi.error(OpenAccountCheckCardBinImpl.CheckCardBinRequest.class, "CARD_NOT_SUPPORTED", "card not supported");
    }

    /** The account openings the four-element check passed, by open token: name, ID, mobile, card, bank, type, unique id. */
    private static final Map<String, String[]> OPENINGS = new ConcurrentHashMap<>();
    /** The SMS codes sent for opening, by serial ("phone|code"), and the phones whose code was verified. */
    private static final Map<String, String> SERIAL_CODES = new ConcurrentHashMap<>();
    private static final Set<String> VERIFIED_PHONES = ConcurrentHashMap.newKeySet();

    /**
     * The four-element check: a card of a known range, a valid ID number with a name (the real-name record's when the
     * user has one and sends none; a typed pair must match it) and a mobile number. Passed, it names the opening.
     */
    private static Backend.Response fourElements(Backend.Request r) throws Exception {
        com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO req = CoreApi.read(r, com.nearme.wallet.st.domain.req.FourEleVerifyEncReqVO.class);
        Class<?> type = com.nearme.wallet.bank.openaccount.BankCardInfoCheckActivity.BankCardInfoCheckReq.class;
        String cardNo = String.valueOf(req.getBankCardNo());
        String name = req.getRealName() == null || req.getRealName().isEmpty() ? realName : req.getRealName();
        String id = req.getIdNo() == null || req.getIdNo().isEmpty() ? idNo : req.getIdNo().toUpperCase(java.util.Locale.ROOT);
        String phone = String.valueOf(req.getPhoneNo());
        String[] bin = bin(cardNo);
        if (bin == null) {
            return CoreApi.error(type, "400101", "card not supported");
        }
        if (name == null || id == null || !validId(id)) {
            return CoreApi.error(type, "400201", "ID number invalid");
        }
        if (realName != null && !(realName.equals(name) && idNo.equals(id))) {
            return CoreApi.error(type, "400202", "name and ID number differ from your real-name record");
        }
        if (!phone.matches("1[0-9]{10}")) {
            return CoreApi.error(type, "400205", "phone number invalid");
        }
        com.nearme.wallet.st.domain.rsp.FourEleVerifyRspVO rsp = new com.nearme.wallet.st.domain.rsp.FourEleVerifyRspVO();
        rsp.setOpenAccToken(UUID.randomUUID().toString());
        rsp.setUniqueId(UUID.randomUUID().toString());
        rsp.setNeedFaceRecognition(false);
        OPENINGS.put(rsp.getOpenAccToken(), new String[]{name, id, phone, cardNo, bin[0], bin[1], rsp.getUniqueId()});
        return CoreApi.ok(type, rsp);
    }

    /** A resident ID number: 17 digits and the check character their weighted sum gives. */
    static boolean validId(String id) {
        if (!id.matches("[0-9]{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    /** Opening the account: a passed four-element check whose phone verified its SMS code, with a pay password set. */
    private static Backend.Response openAccount(Backend.Request r) throws Exception {
        com.nearme.wallet.st.domain.req.OpenAccountReqVO req = CoreApi.read(r, com.nearme.wallet.st.domain.req.OpenAccountReqVO.class);
        String[] opening = OPENINGS.get(String.valueOf(req.getOpenAccToken()));
        com.nearme.wallet.st.domain.rsp.OpenAccountRspVO rsp = new com.nearme.wallet.st.domain.rsp.OpenAccountRspVO();
        if (opening == null || !VERIFIED_PHONES.contains(opening[2]) || payPassword == null) {
            rsp.setStatus("FAIL");
            rsp.setFailCode(opening == null ? "400203" : "400207");
            rsp.setErrMsg(opening == null ? "check your card again" : "phone or pay password not verified");
            return CoreApi.ok(com.nearme.wallet.bank.payment.net.OpenAccountRequest.class, rsp);
        }
        OPENINGS.remove(req.getOpenAccToken());
        setRealName(opening[0], opening[1]);
        if (mobile == null) {
            mobile = opening[2];
        }
        if (balance == null) {
            balance = 0L;
        }
        bindBalanceCard(opening[4], opening[3], opening[5]);
        rsp.setStatus("SUCCESS");
        return CoreApi.ok(com.nearme.wallet.bank.payment.net.OpenAccountRequest.class, rsp);
    }

    /** The ID card pictures of openings, by the opening's unique id: portrait side, emblem side, image number. */
    private static final Map<String, String[]> ID_IMAGES = new ConcurrentHashMap<>();

    /** The two sides of the ID card for an opening the four-element check passed: kept for it, under an image number. */
    private static Backend.Response idImageUpload(Backend.Request r) throws Exception {
        com.nearme.wallet.st.domain.req.OpenAccImgUploadReqVO req = CoreApi.read(r, com.nearme.wallet.st.domain.req.OpenAccImgUploadReqVO.class);
        Class<?> type = com.nearme.wallet.bank.net.CGBUploadIdCardNoReq.class;
        if (OPENINGS.values().stream().noneMatch(o -> o[6].equals(req.getUniqueId()))) {
            return CoreApi.error(type, "400204", "check your card again");
        }
        com.nearme.wallet.st.domain.rsp.IdImageUploadRspVO rsp = new com.nearme.wallet.st.domain.rsp.IdImageUploadRspVO();
        rsp.setUniqueId(req.getUniqueId());
        rsp.setImageNo(UUID.randomUUID().toString());
        ID_IMAGES.put(req.getUniqueId(), new String[]{req.getFigureImg(), req.getNationalImg(), rsp.getImageNo()});
        return CoreApi.ok(type, rsp);
    }

    /** The ID card pictures kept for an opening (portrait side, emblem side, image number), or null. */
    public static String[] idImages(String uniqueId) {
        return ID_IMAGES.get(uniqueId);
    }

    /** The bank and type of a card number's range, or null. */
    private static String[] bin(String cardNo) {
        synchronized (BINS) {
            for (Map.Entry<String, String[]> bin : BINS.entrySet()) {
                if (cardNo.length() >= 16 && cardNo.startsWith(bin.getKey())) {
                    return bin.getValue();
                }
            }
        }
        return null;
    }

    /** Pre-withdraw: an amount within the balance and the single limit gets a trade token. */
    private static Backend.Response preWithdraw(Backend.Request r) throws Exception {
        WithdrawTagReq req = CoreApi.read(r, WithdrawTagReq.class);
        long amount = req.getPayAmount() == null ? 0 : req.getPayAmount();
        Long money = balance;
        PreTradeInfoRspVo rsp = new PreTradeInfoRspVo();
        rsp.setOnceLimit(WITHDRAW_LIMIT);
        if (money == null || amount <= 0 || amount > money) {
            return CoreApi.error(WalletPreWithdrawRequest.class, "BALANCE_NOT_ENOUGH", "balance not enough");
        }
        rsp.setTradeStatus(amount <= WITHDRAW_LIMIT);
        if (amount <= WITHDRAW_LIMIT) {
            rsp.setTradeToken(UUID.randomUUID().toString());
            TRADES.put(rsp.getTradeToken(), new Object[]{req.getRecAccount(), amount, req.getCurrencyType()});
        }
        return CoreApi.ok(WalletPreWithdrawRequest.class, rsp);
    }

    /** Withdraw: a pre-checked trade with a passed PIN check moves the money to the card. */
    private static Backend.Response withdraw(Backend.Request r) throws Exception {
        WithdrawTokenReq req = CoreApi.read(r, WithdrawTokenReq.class);
        Object[] trade = req.getTradeToken() == null ? null : TRADES.remove(req.getTradeToken());
        if (trade == null || req.getPinToken() == null || !PIN_TOKENS.remove(req.getPinToken())) {
            return CoreApi.error(WalletWithdrawRequest.class, "TRADE_INVALID", "trade or pay password check invalid");
        }
        long amount = (Long) trade[1];
        synchronized (BankApi.class) {
            if (balance == null || balance < amount) {
                return CoreApi.error(WalletWithdrawRequest.class, "BALANCE_NOT_ENOUGH", "balance not enough");
            }
            balance = balance - amount;
        }
        WithdrawRspVo rsp = new WithdrawRspVo();
        rsp.setSeqNo(UUID.randomUUID().toString());
        rsp.setStatus("SUCCESS");
        rsp.setTxAmount(amount);
        rsp.setCurrency((String) trade[2]);
        rsp.setTradeTime(System.currentTimeMillis());
        rsp.setArrivedTime(System.currentTimeMillis());
        synchronized (BALANCE_CARDS) {
            for (StBankCardRspVo card : BALANCE_CARDS) {
                if (card.getVirtualCardNo().equals(trade[0])) {
                    rsp.setBankName(card.getBankName());
                    rsp.setLastDigestNum(card.getCardLastDigits());
                }
            }
        }
        return CoreApi.ok(WalletWithdrawRequest.class, rsp);
    }

    /** Pre-top-up: an amount within the single limit from a bound card gets a trade token. */
    private static Backend.Response preTopUp(Backend.Request r) {
        long amount = Long.parseLong(r.query.getOrDefault("payAmount", "0"));
        String card = r.query.get("payAccount");
        if (balance == null || amount <= 0) {
            return CoreApi.error(WalletPreChargeRequest.class, "AMOUNT_INVALID", "amount invalid");
        }
        PreTradeInfoRspVo rsp = new PreTradeInfoRspVo();
        rsp.setOnceLimit(WITHDRAW_LIMIT);
        rsp.setTradeStatus(amount <= WITHDRAW_LIMIT);
        if (amount <= WITHDRAW_LIMIT) {
            rsp.setTradeToken(UUID.randomUUID().toString());
            TRADES.put(rsp.getTradeToken(), new Object[]{card, amount, r.query.get("currency")});
        }
        return CoreApi.ok(WalletPreChargeRequest.class, rsp);
    }

    /** Top-up: a pre-checked trade with a passed PIN check adds the money to the balance. */
    private static Backend.Response topUp(Backend.Request r) throws Exception {
        TopUpTokenReq req = CoreApi.read(r, TopUpTokenReq.class);
        Object[] trade = req.getTradeToken() == null ? null : TRADES.remove(req.getTradeToken());
        if (trade == null || req.getPinToken() == null || !PIN_TOKENS.remove(req.getPinToken())) {
            return CoreApi.error(WalletChargeRequest.class, "TRADE_INVALID", "trade or pay password check invalid");
        }
        long amount = (Long) trade[1];
        synchronized (BankApi.class) {
            balance = balance + amount;
        }
        TopUpRspVo rsp = new TopUpRspVo();
        StBankCardRspVo card = balanceCard((String) trade[0]);
        if (card != null) {
            rsp.setBankName(card.getBankName());
            rsp.setLastDigestNum(card.getCardLastDigits());
        }
        rsp.setSeqNo(UUID.randomUUID().toString());
        rsp.setStatus("SUCCESS");
        rsp.setPayAmount(amount);
        rsp.setCurrency((String) trade[2]);
        rsp.setTradeTime(System.currentTimeMillis());
        rsp.setArrivedTime(System.currentTimeMillis());
        return CoreApi.ok(WalletChargeRequest.class, rsp);
    }

    /** The bound balance card of a virtual card number, or null. */
    static StBankCardRspVo balanceCard(String virtualCardNo) {
        synchronized (BALANCE_CARDS) {
            for (StBankCardRspVo card : BALANCE_CARDS) {
                if (card.getVirtualCardNo().equals(virtualCardNo)) {
                    return card;
                }
            }
        }
        return null;
    }

    /** The cards bound to the balance account, as the server lists them. */
    public static List<StBankCardRspVo> balanceCards() {
        synchronized (BALANCE_CARDS) {
            return new ArrayList<>(BALANCE_CARDS);
        }
    }

    /** HMAC-SHA256 of the order data with the server's key, hex. */
    static String sign(String data) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(SIGN_SECRET.getBytes(java.nio.charset.StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
