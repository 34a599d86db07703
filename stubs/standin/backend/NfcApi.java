/*
 * Stand-in for the wallet backend's transit-card (NFC) service, beside Backend: the card products it sells, the
 * cards each phone (by CPLC) holds, the orders, and the server APDU scripts that issue, top up, move and delete a
 * card on the phone's secure element (script-init, then script-request with the responses of each step, until
 * the step EOF). Scripts are standard GlobalPlatform / PBOC commands, built from the order and the card; each step
 * reads the responses of the one before. Orders start unpaid: only a test's own call (pay) marks one paid.
 */
package standin.backend;

import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.nfc.domain.common.CommandRspVO;
import com.nearme.nfc.domain.transit.req.CardDetailReq;
import com.nearme.nfc.domain.transit.req.CheckStatusReq;
import com.nearme.nfc.domain.transit.req.GetOrderDetailReq;
import com.nearme.nfc.domain.transit.req.UserCardReq;
import com.nearme.nfc.domain.transit.req.InitScriptReq;
import com.nearme.nfc.domain.transit.req.ScriptRequestReq;
import com.nearme.nfc.domain.transit.rsp.CardDetailRsp;
import com.nearme.nfc.domain.transit.rsp.CheckStatusRsp;
import com.nearme.nfc.domain.transit.rsp.GetRechargeDetailRsp;
import com.nearme.nfc.domain.transit.rsp.UserCardDTO;
import com.nearme.nfc.domain.transit.rsp.UserCardListRsp;
import com.nearme.wallet.bus.net.CheckStatusRequest;
import com.nearme.wallet.bus.net.FirstScriptRequest;
import com.nearme.wallet.bus.net.FollowScriptRequest;
import com.nearme.wallet.bus.net.ReqGetCardDetailRequest;
import com.nearme.wallet.bus.net.ReqGetCardListRequest;
import com.nearme.wallet.bus.net.RealNameAuthRequest;
import com.nearme.wallet.bus.net.ReqGetRechargeDetailRequest;
import com.nearme.wallet.bus.net.SendAuthCaptchaRequest;
import com.nearme.nfc.domain.transit.req.RealNameAuthReq;
import com.nearme.nfc.domain.transit.req.SendAuthCaptchaReq;
import com.nearme.wallet.nfc.unlock.ReqUnlockFirstRequest;
import com.nearme.wallet.nfc.unlock.ReqUnlockFollowRequest;
import com.nearme.wallet.nfc.unlock.UnlockAidRequest;
import com.nearme.wallet.nfc.unlock.UnlockSdInitReq;
import com.nearme.wallet.nfc.unlock.UnlockSdRequestReq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class NfcApi {

    private static final String ISD = "A000000151000000";

    /** A transit card product. */
    public static final class Product {
        public final String appCode;
        public final String aid;
        public final String name;
        public final String cityCode;
        public final String cityName;
        public final int issueFee;
        /** The name other apps give the card's issuer through the transit SDK (issuerID). */
        public final String issuerId;
        /** What the card's detail tells the user before opening (lines apart by "\n"). */
        public final String description;

        Product(String appCode, String aid, String name, String cityCode, String cityName, int issueFee, String issuerId,
                String description) {
            this.appCode = appCode;
            this.aid = aid;
            this.name = name;
            this.cityCode = cityCode;
            this.cityName = cityName;
            this.issueFee = issueFee;
            this.issuerId = issuerId;
            this.description = description;
        }
    }

    /** A card of a phone: OPENING while its issue runs, SUC once issued, SHIFT_OUT after a move out. */
    public static final class Card {
        public final Product product;
        public String status = "ALLOW_OPEN";
        public String cardNo;
        public String orderNo;
        public int balance;

        Card(Product product) {
            this.product = product;
        }
    }

    /** An order: the card, its kind (issuecard, topup, issueTopup), the amount, paid or not, its state. */
    public static final class Order {
        public final String orderNo;
        public final String cplc;
        public final String appCode;
        public final String kind;
        public final int amount;
        public volatile boolean paid;
        public volatile String status = "WAIT_PAY";
        public final String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());

        Order(String orderNo, String cplc, String appCode, String kind, int amount) {
            this.orderNo = orderNo;
            this.cplc = cplc;
            this.appCode = appCode;
            this.kind = kind;
            this.amount = amount;
        }
    }

    /** A script session: the operation, its order and card, and the step it waits at. */
    static final class Session {
        final String id = UUID.randomUUID().toString();
        final String cplc;
        final String appCode;
        final String action;
        final Order order;
        String step;
        int pendingAmount;
        /** A move in's card, as it was moved out of another phone of the account. */
        Card from;

        Session(String cplc, String appCode, String action, Order order) {
            this.cplc = cplc;
            this.appCode = appCode;
            this.action = action;
            this.order = order;
        }
    }

    static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
    static final Map<String, Map<String, Card>> CARDS = new ConcurrentHashMap<>();
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();
    /** The text messages sent, by mobile (the last one), and the real names verified, by CPLC. */
    static final Map<String, String> SMS = new ConcurrentHashMap<>();
    static final Map<String, com.alibaba.fastjson.JSONObject> REAL_NAMES = new ConcurrentHashMap<>();
    /** Each account's phones (the requests' X-Token): CPLC to the phone's name, as its card operations named it. */
    static final Map<String, Map<String, String>> PHONES = new ConcurrentHashMap<>();
    /** Applets the service locked on phones (lost or disputed cards) and will unlock on a repair. */
    static final java.util.Set<String> LOCKED = new java.util.concurrent.CopyOnWriteArraySet<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis() % 100000000L);

    static {
        product(new Product("SZT", "A0000006320101050113581058000000", "Shenzhen Tong", "440300", "Shenzhen", 0, "kw_shenzhen_union",
                "Rides Shenzhen's buses and metro.\nThe balance stays with the card when it moves to another phone."));
        product(new Product("BJT", "A00000063201010510009156000014A1", "Beijing Transit", "110100", "Beijing", 2000, "9005",
                "Rides Beijing's buses and subway.\nOpening costs a fee of 20 yuan, not refunded."));
        product(new Product("LNT", "A0000006320101055800022058100000", "Lingnan Pass", "440100", "Guangzhou", 0, null,
                "Rides the buses and metro of Guangzhou and Foshan.\nOpening is free."));
    }

    private NfcApi() {
    }

    private static void product(Product product) {
        PRODUCTS.put(product.appCode, product);
    }

    static void register(Backend backend) {
        backend.route("*", "/nfc/transit/card/v2/get-card-detail", NfcApi::cardDetail);
        backend.route("*", "/nfc/transit/card/v2/script-init", NfcApi::scriptInit);
        backend.route("*", "/nfc/transit/card/v2/script-request", NfcApi::scriptFollow);
        backend.route("*", "/nfc/transit/order/v1/get-order-detail", NfcApi::orderDetail);
        backend.route("*", "/nfc/transit/v1/check-status", NfcApi::checkStatus);
        backend.route("*", "/nfc/transit/v1/user-card-list", NfcApi::userCards);
        backend.route("*", "/nfc/transit/v1/query-user-all-device-card", NfcApi::allDeviceCards);
        backend.route("*", "/nfc/tsm/unlock/v1/get-unlock-aid", request -> CoreApi.ok(UnlockAidRequest.class,
                LOCKED.isEmpty() ? "" : LOCKED.iterator().next()));
        backend.route("*", "/nfc/tsm/unlock/v1/script-init", NfcApi::unlockInit);
        backend.route("*", "/nfc/transit/v1/send-auth-captcha", NfcApi::sendCaptcha);
        backend.route("*", "/nfc/transit/v3/available-card-list", NfcApi::availableCards);
        backend.route("*", "/nfc/transit/v1/real-name-auth", NfcApi::realNameAuth);
        backend.route("*", "/nfc/tsm/unlock/v1/script-request", NfcApi::unlockFollow);
        backend.route("*", "/nfc/transit/pay/v1/list-pay-channel", NfcApi::payChannels);
        backend.route("*", "/nfc/tsm/format/v1/exist-white", NfcApi::existWhite);
        backend.route("*", "/nfc/tsm/format/v1/delete-white", NfcApi::deleteWhite);
        backend.route("*", "/nfc/tsm/format/v1/script-init", NfcApi::formatInit);
        backend.route("*", "/nfc/tsm/format/v1/script-request", NfcApi::formatFollow);
    }

    // ---- state that tests and other handlers use ----

    public static Product product(String appCodeOrAid) {
        for (Product product : PRODUCTS.values()) {
            if (product.appCode.equalsIgnoreCase(appCodeOrAid) || product.aid.equalsIgnoreCase(appCodeOrAid)
                    || (product.issuerId != null && product.issuerId.equals(appCodeOrAid))) {
                return product;
            }
        }
        return null;
    }

    /** The card of a phone, made on first use. */
    public static Card card(String cplc, Product product) {
        return CARDS.computeIfAbsent(cplc, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(product.appCode, k -> new Card(product));
    }

    /** Places an order (unpaid). */
    public static Order order(String cplc, String appCode, String kind, int amount) {
        String orderNo = "NT" + SEQUENCE.incrementAndGet();
        Order order = new Order(orderNo, cplc, appCode, kind, amount);
        ORDERS.put(orderNo, order);
        return order;
    }

    /** The payment of an order went through (what the payment channel's notice does; only tests call it). */
    public static void pay(String orderNo) {
        Order order = ORDERS.get(orderNo);
        order.paid = true;
        order.status = "PAY_SUC";
    }

    /** The oldest paid order of the card and kind that has not been carried out yet. */
    static Order pendingOrder(String cplc, String appCode, String kind) {
        Order found = null;
        for (Order order : ORDERS.values()) {
            if (order.cplc.equals(cplc) && order.appCode.equals(appCode) && order.kind.equals(kind)
                    && order.paid && !"SUC".equals(order.status)
                    && (found == null || order.orderNo.compareTo(found.orderNo) < 0)) {
                found = order;
            }
        }
        return found;
    }

    /** A phone of the account (its token) and the phone's name (brand and model). */
    public static void phoneOf(String token, String cplc, String deviceName) {
        if (token != null && !token.isEmpty() && cplc != null) {
            PHONES.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).put(cplc, deviceName);
        }
    }

    /**
     * The transit cards on the account's other phones (card type 1), each phone with the cards it holds; a card
     * may be moved in unless the asking phone holds it too.
     */
    private static Backend.Response allDeviceCards(Backend.Request request) throws Exception {
        UserCardReq req = CoreApi.read(request, UserCardReq.class);
        if (req.getCplc() == null) {
            return CoreApi.error(com.nearme.wallet.bus.net.ReqChangeCardRequest.class, "400", "cplc is required");
        }
        List<com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListDto> devices = new ArrayList<>();
        int movable = 0;
        for (Map.Entry<String, String> phone : PHONES.getOrDefault(String.valueOf(request.header("X-Token")), Map.of()).entrySet()) {
            ArrayList<com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto> cards = new ArrayList<>();
            for (Card card : CARDS.getOrDefault(phone.getKey(), Map.of()).values()) {
                if ("SUC".equals(card.status) && !phone.getKey().equals(req.getCplc()) && !Byte.valueOf((byte) 2).equals(req.getCardType())) {
                    com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto dto = new com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto();
                    dto.setCardName(card.product.name);
                    dto.setAppCode(card.product.appCode);
                    dto.setAid(card.product.aid);
                    dto.setCardType((byte) 1);
                    dto.setAbf("11");
                    dto.setNeedCollectPhone(false);
                    dto.setCardShiftDesc(String.format("%.2f", card.balance / 100f));
                    dto.setAllowedShiftIn(!"SUC".equals(card(req.getCplc(), card.product).status));
                    movable += dto.isAllowedShiftIn() ? 1 : 0;
                    cards.add(dto);
                }
            }
            if (!cards.isEmpty()) {
                com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListDto device = new com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListDto();
                device.setDeviceName(phone.getValue());
                java.lang.reflect.Field cplc = device.getClass().getDeclaredField("cplc");
                cplc.setAccessible(true);
                cplc.set(device, phone.getKey());
                device.setUseCardList(cards);
                devices.add(device);
            }
        }
        com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListRsp rsp = new com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardListRsp();
        rsp.setShiftInCardNum(movable);
        rsp.setUserAllDeviceCardListDtoList(devices);
        return CoreApi.ok(com.nearme.wallet.bus.net.ReqChangeCardRequest.class, rsp);
    }

    /** The card of the product the account (its token) moved out of another of its phones than this CPLC's, or null. */
    private static Card movedOut(String token, String cplc, Product product) {
        for (String phone : PHONES.getOrDefault(String.valueOf(token), Map.of()).keySet()) {
            Card card = CARDS.getOrDefault(phone, Map.of()).get(product.appCode);
            if (!phone.equals(cplc) && card != null && "SHIFT_OUT".equals(card.status)) {
                return card;
            }
        }
        return null;
    }

    /** The service locked an applet on the phones (its lock script is the SET STATUS 83 the test sends). */
    public static void locked(String aid) {
        LOCKED.add(aid);
    }

    /** The cards on sale, each with its state on the asking phone (ALLOW_OPEN, OPENING, SUC, SHIFT_OUT). */
    private static Backend.Response availableCards(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.CardIndexV3Req req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.CardIndexV3Req.class);
        if (req.getCplc() == null) {
            return CoreApi.error(com.nearme.wallet.bus.net.CardIndexRequest.class, "400", "cplc is required");
        }
        List<com.nearme.nfc.domain.transit.rsp.CardIndexRsp.CardDTO> list = new ArrayList<>();
        for (Product product : PRODUCTS.values()) {
            com.nearme.nfc.domain.transit.rsp.CardIndexRsp.CardDTO dto = new com.nearme.nfc.domain.transit.rsp.CardIndexRsp.CardDTO();
            dto.cardName = product.name;
            dto.appCode = product.appCode;
            dto.aid = product.aid;
            dto.cardLabel = product.cityName;
            dto.status = card(req.getCplc(), product).status;
            dto.abf = "11";
            list.add(dto);
        }
        com.nearme.nfc.domain.transit.rsp.CardIndexRsp rsp = new com.nearme.nfc.domain.transit.rsp.CardIndexRsp();
        rsp.setCardList(list);
        return CoreApi.ok(com.nearme.wallet.bus.net.CardIndexRequest.class, rsp);
    }

    /** The last text message sent to a mobile (what the user reads on the phone), or null. */
    public static String sms(String mobile) {
        return SMS.get(mobile);
    }

    /** The real-name record verified for a phone: name, certNo, mobile; or null. */
    public static com.alibaba.fastjson.JSONObject realName(String cplc) {
        return REAL_NAMES.get(cplc);
    }

    /** The phone's sealed fields: AES/CBC with the key and IV the CPLC gives (characters 20-36, 52-68), hex. */
    private static com.alibaba.fastjson.JSONObject unseal(String cplc, String hex) throws Exception {
        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                new javax.crypto.spec.SecretKeySpec(cplc.substring(20, 36).getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"),
                new javax.crypto.spec.IvParameterSpec(cplc.substring(52, 68).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return com.alibaba.fastjson.JSONObject.parseObject(new String(cipher.doFinal(data), java.nio.charset.StandardCharsets.UTF_8));
    }

    private static Backend.Response sendCaptcha(Backend.Request request) throws Exception {
        SendAuthCaptchaReq req = CoreApi.read(request, SendAuthCaptchaReq.class);
        String mobile = req.getCplc() == null || req.getMobile() == null ? null
                : unseal(req.getCplc(), req.getMobile()).getString("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return CoreApi.error(SendAuthCaptchaRequest.class, "9001010", "invalid mobile");
        }
        SMS.put(mobile, String.format("%06d", new java.security.SecureRandom().nextInt(1000000)));
        return CoreApi.ok(SendAuthCaptchaRequest.class, true);
    }

    private static Backend.Response realNameAuth(Backend.Request request) throws Exception {
        RealNameAuthReq req = CoreApi.read(request, RealNameAuthReq.class);
        com.alibaba.fastjson.JSONObject info = req.getCplc() == null || req.getCert() == null ? null : unseal(req.getCplc(), req.getCert());
        if (info == null || info.getString("mobile") == null || !SMS.containsKey(info.getString("mobile"))) {
            return CoreApi.error(RealNameAuthRequest.class, "9001011", "no code was sent to this mobile");
        }
        if (!SMS.get(info.getString("mobile")).equals(info.getString("captcha"))) {
            return CoreApi.error(RealNameAuthRequest.class, "9001012", "wrong verification code");
        }
        String certNo = info.getString("certNo");
        boolean valid = certNo != null && certNo.matches("\\d{17}[0-9Xx]") && info.getString("name") != null
                && !info.getString("name").isEmpty();
        if (valid) {
            SMS.remove(info.getString("mobile"));
            REAL_NAMES.put(req.getCplc(), info);
        }
        return CoreApi.ok(RealNameAuthRequest.class, valid);
    }

    // ---- handlers ----

    /** The pay channels a transit card's top-up (deposit) takes: UnionPay (1), Alipay (2), WeChat (3). */
    static final String[][] CHANNELS = {{"1", "UnionPay"}, {"2", "Alipay"}, {"3", "WeChat Pay"}};

    /**
     * The channels for a phone's card of a product: a CPLC and a product on sale are required; UnionPay comes first
     * and is the recommended one.
     */
    private static Backend.Response payChannels(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.PayChannelReq req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.PayChannelReq.class);
        Class<?> type = com.nearme.wallet.bus.net.PayChannelRequest.class;
        if (req.getCplc() == null || req.getCplc().isEmpty()) {
            return CoreApi.error(type, "400", "cplc is required");
        }
        Product product = req.getAppCode() == null ? null : product(req.getAppCode());
        if (product == null) {
            return CoreApi.error(type, "9001003", "card not on sale: " + req.getAppCode());
        }
        List<com.nearme.nfc.domain.transit.rsp.PayChannelDTO> list = new ArrayList<>();
        for (String[] channel : CHANNELS) {
            com.nearme.nfc.domain.transit.rsp.PayChannelDTO dto = new com.nearme.nfc.domain.transit.rsp.PayChannelDTO();
            dto.setChannelType(Integer.parseInt(channel[0]));
            dto.setShowName(channel[1]);
            if (list.isEmpty()) {
                dto.setCommendText("Recommended");
            }
            list.add(dto);
        }
        com.nearme.nfc.domain.transit.rsp.PayChannelRsp rsp = new com.nearme.nfc.domain.transit.rsp.PayChannelRsp();
        rsp.setPayChannelDTOList(list);
        return CoreApi.ok(type, rsp);
    }

    /**
     * Phones (CPLCs) the service allows to format their SE (a service agent puts a phone on the list for a
     * customer; tests call formatAllowed). A format checks the list first and takes the phone off at its end.
     */
    static final java.util.Set<String> FORMAT_WHITE_LIST = ConcurrentHashMap.newKeySet();

    /** The service put a phone on the format white list. */
    public static void formatAllowed(String cplc) {
        FORMAT_WHITE_LIST.add(cplc);
    }

    /** Whether a phone is on the format white list. */
    public static boolean formatAllowedFor(String cplc) {
        return FORMAT_WHITE_LIST.contains(cplc);
    }

    /** Whether a phone is on the format white list; the request carries the CPLC as its first field. */
    private static Backend.Response existWhite(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.FormatSeRequestReq req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.FormatSeRequestReq.class);
        if (req.getSession() == null || req.getSession().isEmpty()) {
            return CoreApi.error(com.nearme.wallet.bus.net.FormatSeDealWhiteRequest.class, "400", "cplc is required");
        }
        return CoreApi.ok(com.nearme.wallet.bus.net.FormatSeDealWhiteRequest.class, FORMAT_WHITE_LIST.contains(req.getSession()));
    }

    /** Takes a phone off the format white list: true when it was on it. */
    private static Backend.Response deleteWhite(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.FormatSeRequestReq req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.FormatSeRequestReq.class);
        if (req.getSession() == null || req.getSession().isEmpty()) {
            return CoreApi.error(com.nearme.wallet.bus.net.FormatSeDealWhiteRequest.class, "400", "cplc is required");
        }
        return CoreApi.ok(com.nearme.wallet.bus.net.FormatSeDealWhiteRequest.class, FORMAT_WHITE_LIST.remove(req.getSession()));
    }

    /**
     * The format script of a white-listed phone: DELETE (through the issuer domain) of the applet of every
     * transit card the service issued to it; a phone without cards gets the end (EOF) at once.
     */
    private static Backend.Response formatInit(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.FormatSeInitReq req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.FormatSeInitReq.class);
        Class<?> type = com.nearme.wallet.bus.net.FormatSeFirstScriptRequest.class;
        if (req.getCplc() == null || !FORMAT_WHITE_LIST.contains(req.getCplc())) {
            return CoreApi.error(type, "9001020", "phone not allowed to format");
        }
        Session session = new Session(req.getCplc(), null, "format", null);
        List<String> apdus = new ArrayList<>();
        for (Card card : CARDS.getOrDefault(req.getCplc(), Map.of()).values()) {
            if (!"ALLOW_OPEN".equals(card.status) && !"SHIFT_OUT".equals(card.status)) {
                apdus.add("80E40000" + lv("4F" + lv(card.product.aid)));
            }
        }
        if (apdus.isEmpty()) {
            return CoreApi.ok(type, new CommandRspVO(session.id, "EOF", new ArrayList<>()));
        }
        SESSIONS.put(session.id, session);
        apdus.add(0, select(ISD));
        return step(type, session, "format", apdus.toArray(new String[0]));
    }

    /** The format's answers: each deleted applet's card is off the phone (its balance kept for a later issue). */
    private static Backend.Response formatFollow(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.FormatSeRequestReq req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.FormatSeRequestReq.class);
        Class<?> type = com.nearme.wallet.bus.net.FormatSeFollowScriptRequest.class;
        Session session = req.getSession() == null ? null : SESSIONS.remove(req.getSession());
        if (session == null || !"format".equals(session.action) || !session.step.equals(req.getSecurityDomain())) {
            return CoreApi.error(type, "400", "no such format session");
        }
        List<CommandObject> results = req.getCommandResultsVO() == null ? null : req.getCommandResultsVO().getResults();
        if (results == null || !Boolean.TRUE.equals(req.getCommandResultsVO().getSucceed())) {
            return CoreApi.error(type, "9001007", "format failed");
        }
        for (CommandObject result : results) {
            for (Card card : CARDS.getOrDefault(session.cplc, Map.of()).values()) {
                if (result.getCommand() != null && result.getCommand().startsWith("80E4")
                        && result.getCommand().endsWith(card.product.aid)) {
                    card.status = "ALLOW_OPEN";
                }
            }
        }
        return CoreApi.ok(type, new CommandRspVO(session.id, "EOF", new ArrayList<>()));
    }

    /** Unlock of an applet the service locked: SET STATUS (selectable) through the issuer domain. */
    private static Backend.Response unlockInit(Backend.Request request) throws Exception {
        UnlockSdInitReq req = CoreApi.read(request, UnlockSdInitReq.class);
        if (req.getCplc() == null || req.getSdAid() == null || !LOCKED.contains(req.getSdAid())) {
            return CoreApi.error(ReqUnlockFirstRequest.class, "9001002", "nothing to unlock");
        }
        Session session = new Session(req.getCplc(), req.getSdAid(), "unlock", null);
        SESSIONS.put(session.id, session);
        return step(ReqUnlockFirstRequest.class, session, "unlock", select(ISD), "80F04007" + lv(req.getSdAid()));
    }

    private static Backend.Response unlockFollow(Backend.Request request) throws Exception {
        UnlockSdRequestReq req = CoreApi.read(request, UnlockSdRequestReq.class);
        Session session = req.getSession() == null ? null : SESSIONS.remove(req.getSession());
        if (session == null || req.getCommandResults() == null || !Boolean.TRUE.equals(req.getCommandResults().getSucceed())) {
            return CoreApi.error(ReqUnlockFollowRequest.class, "9001007", "unlock failed");
        }
        LOCKED.remove(session.appCode);
        return CoreApi.ok(ReqUnlockFollowRequest.class, new CommandRspVO(session.id, "EOF", new ArrayList<>()));
    }

    /**
     * Whether the service may be used for the caller: a signed request of a known phone; for a card, its state
     * (0 not on the phone, 1 issued, 2 being issued, 3 moved out).
     */
    private static Backend.Response checkStatus(Backend.Request request) throws Exception {
        CheckStatusReq req = CoreApi.read(request, CheckStatusReq.class);
        CheckStatusRsp rsp = new CheckStatusRsp();
        boolean signed = req.getCplc() != null && req.getCplc().length() >= 68 && req.getSignData() != null
                && !req.getSignData().isEmpty() && Math.abs(System.currentTimeMillis() - req.getTimestamp()) < 600000L;
        rsp.setPrepare(signed);
        Product product = req.getAppCode() == null ? null : product(req.getAppCode());
        if (signed && product != null) {
            Card card = card(req.getCplc(), product);
            rsp.setAid(product.aid);
            rsp.setStatus("SUC".equals(card.status) ? 1 : "OPENING".equals(card.status) ? 2
                    : "SHIFT_OUT".equals(card.status) ? 3 : 0);
        }
        rsp.setDelayTime(0);
        return CoreApi.ok(CheckStatusRequest.class, rsp);
    }

    /** The phone's issued transit cards as the pay card list gives them (card type "5", the balance in fen). */
    public static List<com.nearme.wallet.qp.domain.rsp.PayCardInfo> payCards(String cplc) {
        List<com.nearme.wallet.qp.domain.rsp.PayCardInfo> list = new ArrayList<>();
        for (Card card : cplc == null ? new ArrayList<Card>() : CARDS.getOrDefault(cplc, Map.of()).values()) {
            if ("SUC".equals(card.status)) {
                com.nearme.wallet.qp.domain.rsp.PayCardInfo info = new com.nearme.wallet.qp.domain.rsp.PayCardInfo();
                info.setDisplayName(card.product.name);
                info.setAid(card.product.aid);
                info.setBizId(card.product.aid);
                info.setAppCode(card.product.appCode);
                info.setCardType("5");
                info.setCardStatus(card.status);
                info.setAcctAmount((long) card.balance);
                list.add(info);
            }
        }
        return list;
    }

    /** The cards of a phone that are issued, being issued or moved. */
    private static Backend.Response userCards(Backend.Request request) throws Exception {
        UserCardReq req = CoreApi.read(request, UserCardReq.class);
        if (req.getCplc() == null) {
            return CoreApi.error(ReqGetCardListRequest.class, "400", "cplc is required");
        }
        List<UserCardDTO> list = new ArrayList<>();
        for (Card card : CARDS.getOrDefault(req.getCplc(), new ConcurrentHashMap<>()).values()) {
            if (!"ALLOW_OPEN".equals(card.status)) {
                UserCardDTO dto = new UserCardDTO();
                dto.setCardName(card.product.name);
                dto.setAppCode(card.product.appCode);
                dto.setAid(card.product.aid);
                dto.setStatus(card.status);
                dto.setOrderNo(card.orderNo);
                dto.setAbf("11");
                list.add(dto);
            }
        }
        UserCardListRsp rsp = new UserCardListRsp();
        rsp.setMyCardList(list);
        return CoreApi.ok(ReqGetCardListRequest.class, rsp);
    }

    private static Backend.Response orderDetail(Backend.Request request) throws Exception {
        GetOrderDetailReq req = CoreApi.read(request, GetOrderDetailReq.class);
        Order order = req.getOrderNo() == null ? null : ORDERS.get(req.getOrderNo());
        if (order == null || !order.cplc.equals(req.getCplc())) {
            return CoreApi.error(ReqGetRechargeDetailRequest.class, "9001002", "no such order");
        }
        Product product = PRODUCTS.get(order.appCode);
        GetRechargeDetailRsp rsp = new GetRechargeDetailRsp();
        rsp.setOrderNo(order.orderNo);
        rsp.setAppCode(order.appCode);
        rsp.setOrderStatus(order.status);
        rsp.setOrderType(order.kind.equals("issuecard") ? 1 : order.kind.equals("topup") ? 2 : 3);
        int fee = order.kind.equals("topup") ? 0 : product.issueFee;
        rsp.setOpenCardAmount(fee);
        rsp.setTopupAmount(order.amount - fee);
        rsp.setActualCardTopupAmount("SUC".equals(order.status) ? order.amount - fee : 0);
        rsp.setOrderAmount(order.amount);
        rsp.setOrderRealAmount(order.amount);
        rsp.setProductName(product.name);
        rsp.setPaymentChannel(order.paid ? "wallet" : null);
        rsp.setOrderTime(order.time);
        rsp.setUpdateTime(order.time);
        return CoreApi.ok(ReqGetRechargeDetailRequest.class, rsp);
    }

    private static Backend.Response cardDetail(Backend.Request request) throws Exception {
        CardDetailReq req = CoreApi.read(request, CardDetailReq.class);
        Product product = product(req.getAppCode() != null ? req.getAppCode() : req.getAid());
        if (product == null || req.getCplc() == null) {
            return CoreApi.error(ReqGetCardDetailRequest.class, "400", "unknown card");
        }
        Card card = card(req.getCplc(), product);
        CardDetailRsp rsp = new CardDetailRsp();
        rsp.setAid(product.aid);
        rsp.setAppCode(product.appCode);
        rsp.setCardName(product.name);
        rsp.setCardDesc(product.description);
        rsp.setStatus(card.status);
        rsp.setOrderNo(card.orderNo);
        rsp.setAllowDeleted("SUC".equals(card.status));
        rsp.setMaintaining(false);
        rsp.setAbf("11");
        rsp.setCountThemes(1); // one card face per product: no theme menu
        // the detail's records menu marks new top-ups: a top-up of this card that went through
        rsp.setShowRedPoint(ORDERS.values().stream().anyMatch(o -> o.cplc.equals(req.getCplc())
                && o.appCode.equals(product.appCode) && o.kind.toLowerCase().contains("topup") && "SUC".equals(o.status)));
        return CoreApi.ok(ReqGetCardDetailRequest.class, rsp);
    }

    private static Backend.Response scriptInit(Backend.Request request) throws Exception {
        InitScriptReq req = CoreApi.read(request, InitScriptReq.class);
        Product product = req.getCardId() != null ? product(req.getCardId()) : CARDS.getOrDefault(String.valueOf(req.getCplc()), Map.of()).values().stream().filter(c -> c.cardNo != null && c.cardNo.equals(req.getCardNo())).map(c -> c.product).findFirst().orElse(null);
        if (product == null || req.getCplc() == null || req.getActionType() == null) {
            return CoreApi.error(FirstScriptRequest.class, "400", "unknown card or operation");
        }
        // the transit SDK's operations for other apps: pre-issue (install), issue (personalize), top up, delete
        String action = Map.of("THIRD_ISSUER", "third_issue", "THIRD_TOPUP", "topup", "THIRD_DELETE", "deleteapp")
                .getOrDefault(req.getActionType(), req.getActionType());
        Order order = req.getOrderNo() == null ? pendingOrder(req.getCplc(), product.appCode, action) : ORDERS.get(req.getOrderNo());
        if (action.equals("issuecard") || action.equals("issueTopup") || action.equals("topup") || action.equals("third_issue")) {
            if (order == null || !order.appCode.equals(product.appCode)) {
                return CoreApi.error(FirstScriptRequest.class, "9001002", "no such order");
            }
            if (!order.paid) {
                return CoreApi.error(FirstScriptRequest.class, "9001003", "order not paid");
            }
        }
        Session session = new Session(req.getCplc(), product.appCode, action, order);
        SESSIONS.put(session.id, session);
        String[] device = java.net.URLDecoder.decode(String.valueOf(request.header("ocs")), "UTF-8").split("/");
        phoneOf(request.header("X-Token"), req.getCplc(), device.length > 1 ? device[0] + " " + device[1] : device[0]);
        Card card = card(req.getCplc(), product);
        if (action.equals("shiftin") && !"SHIFT_OUT".equals(card.status)) {
            // a card the account moved out of another of its phones comes in with its number and balance
            session.from = movedOut(request.header("X-Token"), req.getCplc(), product);
            card.cardNo = session.from == null ? card.cardNo : session.from.cardNo;
            card.balance = session.from == null ? card.balance : session.from.balance;
        }
        switch (action) {
            case "issuecard":
            case "issueTopup":
            case "shiftin":
            case "third_install":
                card.status = "OPENING";
                // an instance left on the phone by an earlier issue is deleted first
                return step(FirstScriptRequest.class, session, "install", select(ISD), "80E40000" + lv("4F" + lv(product.aid)),
                        "80E60C00" + lv("00" + "00" + lv(product.aid) + "01" + "00" + "02C900" + "00"));
            case "topup": {
                // an issue order's amount holds the card fee and the top-up: only the top-up is loaded
                int amount = order.amount - (order.kind.equals("topup") ? 0 : product.issueFee);
                return amount > 0 ? topUp(FirstScriptRequest.class, session, amount) : done(session, card, 0);
            }
            case "third_issue":
                // the applet a pre-issue installed gets its card data (a phone without it fails the SELECT)
                return personalize(FirstScriptRequest.class, session, card);
            case "shiftout":
            case "deleteapp":
                if (action.equals("shiftout")) BusApi.movedOut(request.header("X-Token"), req.getCplc(), product.appCode);
                // the balance read from the card before it leaves (the move-out request carries it as its type)
                card.balance = req.getBalance() != null ? req.getBalance() : req.getType() != null ? req.getType() : card.balance;
                return step(FirstScriptRequest.class, session, "delete", select(ISD), "80E40000" + lv("4F" + lv(product.aid)));
            default:
                return CoreApi.error(FirstScriptRequest.class, "400", "unknown operation " + action);
        }
    }

    private static Backend.Response scriptFollow(Backend.Request request) throws Exception {
        ScriptRequestReq req = CoreApi.read(request, ScriptRequestReq.class);
        Session session = req.getUnionPayNo() == null ? null : SESSIONS.get(req.getUnionPayNo());
        if (session == null || !session.step.equals(req.getAfterCommand())) {
            return CoreApi.error(FollowScriptRequest.class, "400", "no such script session");
        }
        List<CommandObject> results = req.getCommandResultsVO() == null ? null : req.getCommandResultsVO().getResults();
        Product product = PRODUCTS.get(session.appCode);
        Card card = card(session.cplc, product);
        if (!"true".equals(req.getConfirmStatus()) || results == null || results.isEmpty()) {
            SESSIONS.remove(session.id);
            if ("OPENING".equals(card.status)) {
                card.status = "ALLOW_OPEN";
            }
            return CoreApi.error(FollowScriptRequest.class, "9001007", "card operation failed at " + session.step);
        }
        String last = results.get(results.size() - 1).getResult();
        switch (session.step) {
            case "install":
                if (session.action.equals("third_install")) {
                    return done(session, card, 0);
                }
                return personalize(FollowScriptRequest.class, session, card);
            case "personalize": {
                int amount = 0;
                if ((session.action.equals("issueTopup") || session.action.equals("third_issue")) && session.order != null) {
                    amount = session.order.amount - product.issueFee;
                } else if (session.action.equals("shiftin")) {
                    amount = card.balance;
                }
                if (amount > 0) {
                    return topUp(FollowScriptRequest.class, session, amount);
                }
                return done(session, card, 0);
            }
            case "load": {
                // INITIALIZE FOR LOAD answered: old balance (4), online serial (2), key version, algorithm,
                // random (4), MAC1 (4); the credit carries the terminal's date and time and MAC2
                if (last == null || last.length() < 36) {
                    return CoreApi.error(FollowScriptRequest.class, "9001007", "bad INITIALIZE FOR LOAD answer");
                }
                String mac2 = last.substring(24, 32);
                return step(FollowScriptRequest.class, session, "credit", select(product.aid),
                        "805200000B" + java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")
                                .format(java.time.LocalDateTime.now()) + mac2 + "04");
            }
            case "credit":
                return done(session, card, session.pendingAmount);
            case "delete":
                return done(session, card, 0);
            default:
                return CoreApi.error(FollowScriptRequest.class, "400", "unknown step " + session.step);
        }
    }

    private static Backend.Response personalize(Class<?> requestClass, Session session, Card card) {
        card.cardNo = card.cardNo != null ? card.cardNo : String.format("31%014d", SEQUENCE.incrementAndGet());
        // file 15: the card number (where the wallet's card readers take it, its first 8 bytes), type and
        // version, the application serial number (PBOC's place), start and end dates, reserved
        String info = padRight(card.cardNo, 16) + "0101" + padRight(card.cardNo, 20) + "20260101" + "20361231" + "0000";
        return step(requestClass, session, "personalize", select(card.product.aid), "00D69500" + lv(info));
    }

    private static Backend.Response topUp(Class<?> requestClass, Session session, int amount) {
        Product product = PRODUCTS.get(session.appCode);
        session.pendingAmount = amount;
        return step(requestClass, session, "load", select(product.aid),
                String.format("805000020B01%08X%s10", amount, "112233445566"));
    }

    private static Backend.Response done(Session session, Card card, int loaded) {
        SESSIONS.remove(session.id);
        switch (session.action) {
            case "shiftout":
            case "deleteapp":
                card.status = session.action.equals("shiftout") ? "SHIFT_OUT" : "ALLOW_OPEN";
                break;
            case "topup":
                card.balance += loaded;
                break;
            case "third_install":
                // installed, waiting for the issue
                break;
            case "shiftin":
                if (session.from != null) {
                    session.from.status = "ALLOW_OPEN"; // it left the phone it was moved out of
                }
                // and is on this one
            default:
                card.status = "SUC";
                card.balance = loaded;
                card.orderNo = session.order == null ? card.orderNo : session.order.orderNo;
        }
        if (session.order != null) {
            session.order.status = "SUC";
        }
        CommandRspVO rsp = new CommandRspVO(session.id, "EOF", new ArrayList<>());
        return CoreApi.ok(FollowScriptRequest.class, rsp);
    }

    private static Backend.Response step(Class<?> requestClass, Session session, String step, String... apdus) {
        session.step = step;
        List<CommandObject> commands = new ArrayList<>();
        for (int i = 0; i < apdus.length; i++) {
            CommandObject command = new CommandObject();
            command.setIndex(String.valueOf(i + 1));
            command.setCommand(apdus[i]);
            command.setChecker(apdus[i].startsWith("80E4") ? ".*(9000|6A88)$" : ".*9000$");
            commands.add(command);
        }
        return CoreApi.ok(requestClass, new CommandRspVO(session.id, step, commands));
    }

    private static String select(String aid) {
        return "00A40400" + lv(aid);
    }

    /** Length (one byte) and value, of a hex string. */
    private static String lv(String hex) {
        return String.format("%02X", hex.length() / 2) + hex;
    }

    private static String padRight(String digits, int length) {
        StringBuilder sb = new StringBuilder(digits);
        while (sb.length() < length) {
            sb.append('F');
        }
        return sb.substring(0, length);
    }
}
