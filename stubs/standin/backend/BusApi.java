/*
 * Stand-in for the wallet backend's transit-card (bus) endpoints, beside Backend: the city catalogue of transit
 * cards and the state the bus jobs read and change. Answers are computed from the request and this state, in the
 * app's own request/answer classes (CoreApi's envelope).
 */
package standin.backend;

import com.nearme.nfc.domain.transit.req.ListCityReq;
import com.nearme.nfc.domain.transit.rsp.CityCardDTO;
import com.nearme.nfc.domain.transit.rsp.CityList;
import com.nearme.nfc.domain.transit.req.CardDetailReqVo;
import com.nearme.nfc.domain.transit.req.CardDeleteReasonReq;
import com.nearme.nfc.domain.transit.req.CardInfoReq;
import com.nearme.nfc.domain.transit.req.DeleteCardRefundDetailReq;
import com.nearme.nfc.domain.transit.req.PayAmountReq;
import com.nearme.nfc.domain.transit.req.QueryQrCodeInfoReq;
import com.nearme.nfc.domain.transit.req.SysGuideCardListReq;
import com.nearme.nfc.domain.transit.req.TicketNotifyReq;
import com.nearme.nfc.domain.transit.req.UploadTraRecReq;
import com.nearme.nfc.domain.transit.req.UploadQrCodeInfoReq;
import com.nearme.nfc.domain.transit.req.GetCardStatusReq;
import com.nearme.nfc.domain.transit.req.TransitCardThemeCoverReqVO;
import com.nearme.nfc.domain.transit.req.TransitSettingCardThemeReqVO;
import com.nearme.nfc.domain.transit.rsp.CardDetailRspVo;
import com.nearme.nfc.domain.transit.rsp.CardDeleteAdd;
import com.nearme.nfc.domain.transit.rsp.CardDeleteData;
import com.nearme.nfc.domain.transit.rsp.CardDeleteReson;
import com.nearme.nfc.domain.transit.rsp.CardInfoRsp;
import com.nearme.nfc.domain.transit.rsp.CardThemeGroupVO;
import com.nearme.nfc.domain.transit.rsp.CardThemeRsp;
import com.nearme.nfc.domain.transit.rsp.CardThemeSettingRsp;
import com.nearme.nfc.domain.transit.rsp.CardThemeVO;
import com.nearme.nfc.domain.transit.rsp.DeleteCardRefundDetailRsp;
import com.nearme.nfc.domain.transit.rsp.GetCardStatusRsp;
import com.nearme.nfc.domain.transit.rsp.QueryQrCodeInfoRsp;
import com.nearme.nfc.domain.transit.rsp.QrCodeCardInfo;
import com.nearme.nfc.domain.transit.rsp.RechargeAmountListRsp;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListRsp;
import com.nearme.nfc.domain.transit.rsp.UpdateQrCodeInfoRsp;
import com.nearme.nfc.domain.transit.req.CollectPhoneReq;
import com.nearme.nfc.domain.transit.req.QueryUserPhoneReq;
import com.nearme.nfc.domain.transit.req.RechargeReq;
import com.nearme.nfc.domain.transit.req.TransitCouponListReq;
import com.nearme.nfc.domain.transit.rsp.QueryUserPhoneApiResp;
import com.nearme.nfc.domain.transit.rsp.RechargeRsp;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListItemDto;
import com.nearme.nfc.domain.transit.rsp.TransitCouponListRsp;
import com.nearme.wallet.bus.net.CollectPhoneRequest;
import com.nearme.wallet.bus.net.QueryUserPhoneRequest;
import com.nearme.wallet.bus.net.RechargeRequest;
import com.nearme.wallet.bus.net.ReqTransitCouponListRequest;
import com.nearme.wallet.bus.net.CardInfoRequest;
import com.nearme.wallet.bus.net.DeletelRefundCardRequest;
import com.nearme.wallet.bus.net.GetCardStatusRequest;
import com.nearme.wallet.bus.net.ReqAddBusDeletelCardRequest;
import com.nearme.wallet.bus.net.ReqGetBusDeletelCardRequest;
import com.nearme.wallet.bus.net.ReqGetNFCCardThemeRequest;
import com.nearme.wallet.bus.net.ReqGetPayAmountListRequest;
import com.nearme.wallet.bus.net.ReqGetNFCCardThemeSettingRequest;
import com.nearme.wallet.bus.net.SearchCityRequest;
import com.nearme.wallet.bus.net.SysGuideCardListRequest;
import com.nearme.wallet.bus.net.TicketNotifyRequest;
import com.nearme.wallet.bus.net.TransitQueryMigrateVoucherStatusRequest;
import com.nearme.wallet.bus.net.TransitUpdateShiftQrCodeInfoRequest;
import com.nearme.wallet.bus.net.UploadRecordsRequest;
import com.nearme.wallet.tagcard.net.CardDetailRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class BusApi {

    private BusApi() {
    }

    /** The cities that issue transit cards: city code to {name, app codes of its cards (comma separated)}. */
    private static final Map<String, String[]> CITIES = new ConcurrentHashMap<>();
    /** Bumped on each catalogue change; the app sends the version it holds and gets the list only when it differs. */
    private static volatile long cityVersion = 1;

    /** A transit card the server has issued, as it keeps it (balance in fen). */
    public static final class Card {
        public final String cardId;
        public final String appCode;
        public final String aid;
        public final String cardName;
        public volatile String cplc;
        public volatile String orderNo;
        public volatile int balance;
        /** SUC (on a phone), DEL (deleted), SHIFT_OUT (moved out, not yet moved in elsewhere). */
        public volatile String status = "SUC";
        public volatile String shiftOutDevice;
        public volatile Long shiftOutTime;
        public volatile Date deleteTime;
        public volatile Date refundedTime;
        public volatile int refundAmount;
        public volatile int couponAmount;

        Card(String cardId, String appCode, String aid, String cardName) {
            this.cardId = cardId;
            this.appCode = appCode;
            this.aid = aid;
            this.cardName = cardName;
        }
    }

    private static final AtomicLong IDS = new AtomicLong(1000);
    /** Issued cards by card id, and each order (card opening, top-up, migration) by order number. */
    private static final Map<String, Card> CARDS = new ConcurrentHashMap<>();
    private static final Map<String, Card> ORDERS = new ConcurrentHashMap<>();
    /** Card faces on offer by app code (group name to theme ids), theme images by id, and each phone's choice. */
    private static final Map<String, Map<String, List<Long>>> THEME_GROUPS = new ConcurrentHashMap<>();
    private static final Map<Long, String> THEME_IMAGES = new ConcurrentHashMap<>();
    private static final Map<String, Long> CHOSEN_THEMES = new ConcurrentHashMap<>();
    /** What the operator says about each card (app code to {name, description, partner app name, its package}). */
    private static final Map<String, String[]> DESCRIPTIONS = new ConcurrentHashMap<>();
    /** Physical cards the server can top up over the reader, by card AID: {name, image, recharge status (1 open, 2 maintaining)}. */
    private static final Map<String, String[]> PHYSICAL_CARDS = new ConcurrentHashMap<>();
    /** Reasons the user may give for deleting a card (id to text), and each card's given reasons by card number. */
    private static final Map<Integer, String> DELETE_REASONS = new java.util.TreeMap<>();
    private static final Map<String, CardDeleteReasonReq> GIVEN_REASONS = new ConcurrentHashMap<>();
    /** Top-up amounts (fen) the operator offers per card (app code), with the service charge of each. */
    private static final Map<String, int[][]> TOPUP_TIERS = new ConcurrentHashMap<>();
    /** Migration QR vouchers: voucher to {phone CPLC that shows it, status INIT / USED / EXPIRED}; each phone's latest. */
    private static final Map<String, String[]> VOUCHERS = new ConcurrentHashMap<>();
    private static final Map<String, String> LATEST_VOUCHER = new ConcurrentHashMap<>();
    /** Each voucher's cards to move: {CPLC of the phone holding them, the cards (UserAllDeviceCardDto)}. */
    private static final Map<String, Object[]> VOUCHER_CARDS = new ConcurrentHashMap<>();
    /** Trade records phones uploaded, by CPLC. */
    private static final Map<String, List<Object>> TRADE_RECORDS = new ConcurrentHashMap<>();
    /** Excess-fare notices the server was asked to send (by SMS/push) for a card left in a station, by AID. */
    private static final Map<String, List<Long>> FARE_NOTICES = new ConcurrentHashMap<>();
    /** Mobiles the user gave for a card (app code to number), and the user's coupons by app code. */
    private static final Map<String, String> PHONES = new ConcurrentHashMap<>();
    private static final Map<String, List<TransitCouponListItemDto>> COUPONS = new ConcurrentHashMap<>();
    /** Days the operator takes to refund a deleted card's balance. */
    static final int REFUND_TERM_DAYS = 7;

    static {
        // the operator's top-up amounts for the cards on sale (NfcApi's), until it publishes others; each card's
        // city and two card faces; the reasons to pick when deleting a card
        long theme = 0;
        for (NfcApi.Product product : NfcApi.PRODUCTS.values()) {
            publishTopupTiers(product.appCode, new int[]{1000, 3000, 5000}, new int[]{0, 0, 0});
            String[] city = CITIES.get(product.cityCode);
            publishCity(product.cityCode, product.cityName, city == null ? product.appCode : city[1] + "," + product.appCode);
            publishThemes(product.appCode, "Classic", theme += 10, theme + 1);
        }
        publishDeleteReason(1, "Rarely used");
        publishDeleteReason(2, "Changing phones");
        publishDeleteReason(3, "Other");
    }

    static void register(Backend backend) {
        backend.route("*", "/nfc/transit/v1/city-list", BusApi::cityList);
        backend.route("*", "/nfc/transit/theme/v1/card-cover", BusApi::cardCover);
        backend.route("*", "/nfc/transit/theme/v1/personal-setting", BusApi::chooseTheme);
        backend.route("*", "/nfc/transit/order/v1/get-card-status", BusApi::cardStatus);
        backend.route("*", "/nfc/transit/order/v1/get-refund-work-info", BusApi::refundInfo);
        backend.route("*", "/nfc/transit/card/v1/get-card-desc", BusApi::cardDescription);
        backend.route("*", "/nfc/transit/entity/card/v1/card-detail", BusApi::physicalCardDetail);
        backend.route("*", "/nfc/display/listDeleteReason", BusApi::deleteReasons);
        backend.route("*", "/nfc/transit/pay/v1/list-pay-amount", BusApi::topupTiers);
        backend.route("*", "/nfc/transit/card/v1/upload-shift-qrcode-info", BusApi::migrateQrCode);
        backend.route("*", "/nfc/transit/v1/list-boot-the-wizard", BusApi::guideCards);
        backend.route("*", "/nfc/transit/order/v1/upload-trade-record", BusApi::uploadTradeRecords);
        backend.route("*", "/nfc/transit/notify/v1/ticket-notify", BusApi::ticketNotify);
        backend.route("*", "/nfc/transit/card/v1/query-shift-qrcode-info", BusApi::migrateVoucherStatus);
        backend.route("*", "/nfc/transit/card/v1/add-delete-reason", BusApi::giveDeleteReason);
        backend.route("*", "/nfc/transit/card/v1/query-user-phone", BusApi::userPhone);
        backend.route("*", "/nfc/transit/card/v1/collect-phone", BusApi::collectPhone);
        backend.route("*", "/nfc/transit/order/v1/list-user-coupon", BusApi::userCoupons);
        backend.route("*", "/nfc/transit/order/v2/recharge", BusApi::recharge);
        backend.route("*", "/nfc/transit/card/v1/judge-add-card", BusApi::judgeAddCard);
        backend.route("*", "/nfc/transit/entity/card/v1/list-recharge-amount", BusApi::physicalAmounts);
        backend.route("*", "/nfc/transit/entity/card/v1/list-pay-channel", BusApi::physicalPayChannels);
        backend.route("*", "/nfc/transit/entity/card/v1/get-pay-order", BusApi::physicalPayOrder);
        backend.route("*", "/nfc/transit/entity/card/v1/init-script", BusApi::physicalScriptInit);
        backend.route("*", "/nfc/transit/entity/card/v1/request-script", BusApi::physicalScriptFollow);
        backend.route("*", "/nfc/transit/entity/card/v1/list-order-page", BusApi::physicalOrders);
        backend.route("*", "/nfc/transit/entity/card/v1/order-detail", BusApi::physicalOrderDetail);
    }

    /** Issues a card to the phone of the given CPLC (what a paid opening order does) and returns its order. */
    public static String issueCard(String appCode, String aid, String cardName, String cplc, int balance) {
        Card card = new Card("C" + IDS.incrementAndGet(), appCode, aid, cardName);
        card.cplc = cplc;
        card.balance = balance;
        CARDS.put(card.cardId, card);
        String orderNo = "O" + IDS.incrementAndGet();
        card.orderNo = orderNo;
        ORDERS.put(orderNo, card);
        return orderNo;
    }

    public static Card order(String orderNo) {
        return ORDERS.get(orderNo);
    }

    /** Moves the card of an order out of its phone (the device's name is kept for the one that takes it in). */
    public static void shiftOut(String orderNo, String deviceName) {
        Card card = ORDERS.get(orderNo);
        card.status = "SHIFT_OUT";
        card.shiftOutDevice = deviceName;
        card.shiftOutTime = System.currentTimeMillis();
        card.cplc = null;
    }

    /** The card of an order was deleted from its phone; its balance waits to be refunded. */
    public static void deleted(String orderNo) {
        Card card = ORDERS.get(orderNo);
        card.status = "DEL";
        card.deleteTime = new Date();
        card.refundAmount = card.balance;
        card.cplc = null;
    }

    /** The operator publishes card faces for a card: one group of the given theme ids (the first is the default). */
    public static void publishThemes(String appCode, String groupName, long... themeIds) {
        List<Long> ids = new ArrayList<>();
        for (long id : themeIds) {
            ids.add(id);
            THEME_IMAGES.put(id, "https://img.example/theme/" + id + ".png");
        }
        THEME_GROUPS.computeIfAbsent(appCode, k -> new java.util.LinkedHashMap<>()).put(groupName, ids);
    }

    public static Long chosenTheme(String cplc, String appCode) {
        return CHOSEN_THEMES.get(cplc + "/" + appCode);
    }

    private static CardThemeVO theme(long id, Long chosen) {
        CardThemeVO vo = new CardThemeVO();
        vo.setCardThemeId(id);
        vo.setCardImg(THEME_IMAGES.get(id));
        vo.setSelected(chosen != null && chosen == id ? 1 : 0);
        return vo;
    }

    private static Backend.Response cardCover(Backend.Request request) throws Exception {
        TransitCardThemeCoverReqVO req = CoreApi.read(request, TransitCardThemeCoverReqVO.class);
        Map<String, List<Long>> groups = THEME_GROUPS.get(req.getAppCode());
        if (groups == null || groups.isEmpty()) {
            return CoreApi.error(ReqGetNFCCardThemeRequest.class, "404", "no card faces for " + req.getAppCode());
        }
        Long chosen = CHOSEN_THEMES.get(req.getMainCardNo() + "/" + req.getAppCode());
        if (chosen == null) {
            chosen = groups.values().iterator().next().get(0);
        }
        CardThemeRsp rsp = new CardThemeRsp();
        rsp.setCurrentTheme(theme(chosen, chosen));
        List<CardThemeGroupVO> out = new ArrayList<>();
        for (Map.Entry<String, List<Long>> group : groups.entrySet()) {
            CardThemeGroupVO vo = new CardThemeGroupVO();
            vo.setGroupName(group.getKey());
            List<CardThemeVO> themes = new ArrayList<>();
            for (Long id : group.getValue()) {
                themes.add(theme(id, chosen));
            }
            vo.setCardThemes(themes);
            out.add(vo);
        }
        rsp.setCardGroups(out);
        return CoreApi.ok(ReqGetNFCCardThemeRequest.class, rsp);
    }

    private static Backend.Response chooseTheme(Backend.Request request) throws Exception {
        TransitSettingCardThemeReqVO req = CoreApi.read(request, TransitSettingCardThemeReqVO.class);
        Map<String, List<Long>> groups = THEME_GROUPS.get(req.getAppCode());
        boolean offered = false;
        for (List<Long> ids : groups == null ? List.<List<Long>>of() : groups.values()) {
            offered |= ids.contains(req.getCardThemeId());
        }
        if (!offered || req.getMainCardNo() == null) {
            return CoreApi.error(ReqGetNFCCardThemeSettingRequest.class, "400", "no such card face");
        }
        CHOSEN_THEMES.put(req.getMainCardNo() + "/" + req.getAppCode(), req.getCardThemeId());
        CardThemeSettingRsp rsp = new CardThemeSettingRsp();
        rsp.setBoolean(true);
        return CoreApi.ok(ReqGetNFCCardThemeSettingRequest.class, rsp);
    }

    private static Backend.Response cardStatus(Backend.Request request) throws Exception {
        GetCardStatusReq req = CoreApi.read(request, GetCardStatusReq.class);
        Card card = req.getOrderNo() == null ? null : ORDERS.get(req.getOrderNo());
        if (card == null) {
            return CoreApi.error(GetCardStatusRequest.class, "404", "no such order");
        }
        GetCardStatusRsp rsp = new GetCardStatusRsp();
        rsp.setCardStatus(card.status);
        rsp.setCardName(card.cardName);
        rsp.setAppCode(card.appCode);
        rsp.setAid(card.aid);
        rsp.setBalance(card.balance);
        if (card.shiftOutDevice != null) {
            rsp.setShiftOutDeviceName(card.shiftOutDevice);
            rsp.setShiftOutTime(card.shiftOutTime);
            rsp.setCurrentState("SHIFT_OUT".equals(card.status) ? "unShiftIn" : "shiftIn");
        }
        return CoreApi.ok(GetCardStatusRequest.class, rsp);
    }

    /** The operator's top-up amounts for a card (fen) and the service charge of each. */
    public static void publishTopupTiers(String appCode, int[] amounts, int[] serviceCharges) {
        TOPUP_TIERS.put(appCode, new int[][]{amounts, serviceCharges});
    }

    private static Backend.Response topupTiers(Backend.Request request) throws Exception {
        PayAmountReq req = CoreApi.read(request, PayAmountReq.class);
        int[][] tiers = req.getAppCode() == null ? null : TOPUP_TIERS.get(req.getAppCode());
        if (tiers == null || req.getCplc() == null) {
            return CoreApi.error(ReqGetPayAmountListRequest.class, "404", "no top-up for this card");
        }
        RechargeAmountListRsp rsp = new RechargeAmountListRsp();
        List<Integer> normal = new ArrayList<>();
        List<Integer> charges = new ArrayList<>();
        for (int i = 0; i < tiers[0].length; i++) {
            normal.add(tiers[0][i]);
            charges.add(tiers[1][i]);
        }
        rsp.setNormalTopupFee(normal);
        rsp.setServiceCharge(charges);
        rsp.setRecommendFeeIdx(0);
        rsp.setPromotion(false);
        NfcApi.Product product = NfcApi.product(req.getAppCode());
        if (req.getTransType() == 3 && product != null) {
            // an opening: the card's fee, and first (recommended) the card opened without a top-up
            rsp.setNormalCardFee(product.issueFee);
            normal.add(0, 0);
            charges.add(0, 0);
        }
        return CoreApi.ok(ReqGetPayAmountListRequest.class, rsp);
    }

    /** The cards each account (the requests' X-Token) moved out of a phone: its phones' CPLC by app code. */
    private static final Map<String, Map<String, String>> MOVED_OUT = new ConcurrentHashMap<>();

    /** The account moved the card out of the phone (its move-out script was asked for). */
    public static void movedOut(String token, String cplc, String appCode) {
        if (token != null && cplc != null) {
            MOVED_OUT.computeIfAbsent(token, t -> new ConcurrentHashMap<>()).put(appCode, cplc);
        }
    }

    /**
     * The system NFC guide's cards for a phone (the app sends its CPLC in the request's first field): every card
     * product (NfcApi's), with the phone's state of it; without a CPLC, the cards the signed-in account moved out of
     * a phone. A card moved out may be moved in: SHIFT_IN. Open type 1 for a card issued free, 2 for a paid one; and
     * the address of the move-in guide page.
     */
    private static Backend.Response guideCards(Backend.Request request) throws Exception {
        String cplc = CoreApi.read(request, SysGuideCardListReq.class).getAppCode();
        Map<String, String> moved = MOVED_OUT.getOrDefault(String.valueOf(request.header("X-Token")), Map.of());
        List<SysGuideCardListDto> cards = new ArrayList<>();
        for (NfcApi.Product product : NfcApi.PRODUCTS.values()) {
            SysGuideCardListDto dto = new SysGuideCardListDto();
            dto.setAppCode(product.appCode);
            dto.setAid(product.aid);
            dto.setCardName(product.name);
            NfcApi.Card card = cplc != null && !cplc.isEmpty() ? NfcApi.card(cplc, product)
                    : moved.containsKey(product.appCode) ? NfcApi.card(moved.get(product.appCode), product) : null;
            dto.setStatus(card == null ? "ALLOW_OPEN" : "SHIFT_OUT".equals(card.status) ? "SHIFT_IN" : card.status);
            dto.setOrderNo(card == null ? null : card.orderNo);
            dto.setOpenType(product.issueFee == 0 ? "1" : "2");
            cards.add(dto);
        }
        SysGuideCardListRsp rsp = new SysGuideCardListRsp();
        rsp.setCardList(cards);
        rsp.setShiftCardUrl(com.nearme.wallet.common.util.WalletH5Urls.getHostUrl() + "static/html/shiftCardGuide.html");
        return CoreApi.ok(SysGuideCardListRequest.class, rsp);
    }

    /** The station-entry times for which a card's excess-fare notice was sent. */
    public static List<Long> fareNotices(String aid) {
        return FARE_NOTICES.getOrDefault(aid, List.of());
    }

    private static Backend.Response ticketNotify(Backend.Request request) throws Exception {
        TicketNotifyReq req = CoreApi.read(request, TicketNotifyReq.class);
        if (req.getAid() == null) {
            return CoreApi.error(TicketNotifyRequest.class, "400", "aid is required");
        }
        FARE_NOTICES.computeIfAbsent(req.getAid(), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(req.getRemindTime());
        return CoreApi.ok(TicketNotifyRequest.class, Boolean.TRUE);
    }

    /** The trade records the phone of this CPLC has uploaded so far. */
    public static List<Object> tradeRecords(String cplc) {
        return TRADE_RECORDS.getOrDefault(cplc, List.of());
    }

    private static Backend.Response uploadTradeRecords(Backend.Request request) throws Exception {
        UploadTraRecReq req = CoreApi.read(request, UploadTraRecReq.class);
        if (req.getCplc() == null || req.getReq() == null) {
            return CoreApi.error(UploadRecordsRequest.class, "400", "cplc and records are required");
        }
        TRADE_RECORDS.computeIfAbsent(req.getCplc(), k -> new java.util.concurrent.CopyOnWriteArrayList<>()).addAll(req.getReq());
        return CoreApi.ok(UploadRecordsRequest.class, Boolean.TRUE);
    }

    /**
     * The other phone (one not run here) scanned the migration QR code the phone of this CPLC shows, and moved the
     * voucher's cards out of it (what its batch move-out does).
     */
    public static void scanMigrateQrCode(String cplc) {
        String voucher = LATEST_VOUCHER.get(cplc);
        VOUCHERS.get(voucher)[1] = "USED";
        Object[] cards = VOUCHER_CARDS.get(voucher);
        for (Object card : (List<?>) cards[1]) {
            NfcApi.card((String) cards[0], NfcApi.product(((com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto) card).getAppCode())).status = "SHIFT_OUT";
        }
    }

    /**
     * The phone of the CPLC shows a QR code to move in the cards the phone of sourceCplc holds (a new voucher); returns
     * the code's content: the wallet's batch move-out route with the voucher, which the scanning wallet opens.
     */
    public static String showMigrateQrCode(String cplc, String sourceCplc, List<?> cards) {
        String voucher = "V" + IDS.incrementAndGet();
        VOUCHERS.put(voucher, new String[]{cplc, "INIT"});
        LATEST_VOUCHER.put(cplc, voucher);
        VOUCHER_CARDS.put(voucher, new Object[]{sourceCplc != null ? sourceCplc : cplc, new ArrayList<>(cards)});
        return com.nearme.router.Router.ROUTE_PREFIX + "/nfc/batchMigrateOut?voucherExtra=" + voucher + "&cardType=1";
    }

    private static Backend.Response migrateQrCode(Backend.Request request) throws Exception {
        UploadQrCodeInfoReq req = CoreApi.read(request, UploadQrCodeInfoReq.class);
        if (req.getCplc() == null || req.getCards() == null || req.getCards().isEmpty()) {
            return CoreApi.error(TransitUpdateShiftQrCodeInfoRequest.class, "400", "no cards to move");
        }
        UpdateQrCodeInfoRsp rsp = new UpdateQrCodeInfoRsp();
        rsp.setQrCodeShiftUrl(showMigrateQrCode(req.getCplc(), req.getSourceCplc(), req.getCards()));
        return CoreApi.ok(TransitUpdateShiftQrCodeInfoRequest.class, rsp);
    }

    private static Backend.Response migrateVoucherStatus(Backend.Request request) throws Exception {
        QueryQrCodeInfoReq req = CoreApi.read(request, QueryQrCodeInfoReq.class);
        String voucher = req.getVoucher() != null ? req.getVoucher() : LATEST_VOUCHER.get(String.valueOf(req.getCplc()));
        String[] state = voucher == null ? null : VOUCHERS.get(voucher);
        if (state == null) {
            return CoreApi.error(TransitQueryMigrateVoucherStatusRequest.class, "404", "no such voucher");
        }
        // the voucher is used when another phone (of another CPLC, or none) asks for it: the one that scanned it
        if ("INIT".equals(state[1]) && req.getVoucher() != null && !state[0].equals(req.getCplc())) {
            state[1] = "USED";
        }
        QueryQrCodeInfoRsp rsp = new QueryQrCodeInfoRsp();
        rsp.setVouchStatus(state[1]);
        // once the voucher is used, its cards with their state on the phone that holds them (NfcApi's)
        Object[] cards = VOUCHER_CARDS.get(voucher);
        if ("USED".equals(state[1]) && cards != null) {
            List<QrCodeCardInfo> list = new ArrayList<>();
            for (Object o : (List<?>) cards[1]) {
                com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto dto = (com.nearme.nfc.domain.transit.rsp.UserAllDeviceCardDto) o;
                QrCodeCardInfo info = new QrCodeCardInfo();
                info.setAid(dto.getAid());
                info.setAppCode(dto.getAppCode());
                info.setCardName(dto.getCardName());
                info.setCardType(dto.getCardType() != null ? dto.getCardType() : (byte) 1);
                NfcApi.Product product = NfcApi.product(dto.getAppCode());
                if (product != null) {
                    info.setCardStatus(NfcApi.card((String) cards[0], product).status);
                }
                list.add(info);
            }
            rsp.setQrCodeCardInfoList(list);
        }
        return CoreApi.ok(TransitQueryMigrateVoucherStatusRequest.class, rsp);
    }

    /** The operator offers a reason to pick when deleting a card. */
    public static synchronized void publishDeleteReason(int id, String text) {
        DELETE_REASONS.put(id, text);
    }

    /** The reasons (ids, comma separated), mobile and detail given for deleting the card of that number, or null. */
    public static CardDeleteReasonReq givenReason(String cardNo) {
        return GIVEN_REASONS.get(cardNo);
    }

    private static synchronized Backend.Response deleteReasons(Backend.Request request) {
        CardDeleteReson rsp = new CardDeleteReson();
        List<CardDeleteData> list = new ArrayList<>();
        for (Map.Entry<Integer, String> reason : DELETE_REASONS.entrySet()) {
            CardDeleteData data = new CardDeleteData();
            data.setReasonId(reason.getKey());
            data.setReason(reason.getValue());
            list.add(data);
        }
        rsp.setCardDeleteReasonDTOList(list);
        return CoreApi.ok(ReqGetBusDeletelCardRequest.class, rsp);
    }

    private static Backend.Response giveDeleteReason(Backend.Request request) throws Exception {
        CardDeleteReasonReq req = CoreApi.read(request, CardDeleteReasonReq.class);
        if (req.getCardNo() == null || req.getMobile() == null || req.getMobile().isEmpty()) {
            return CoreApi.error(ReqAddBusDeletelCardRequest.class, "400", "card number and mobile are required");
        }
        GIVEN_REASONS.put(req.getCardNo(), req);
        CardDeleteAdd rsp = new CardDeleteAdd();
        rsp.setSuccess(true);
        return CoreApi.ok(ReqAddBusDeletelCardRequest.class, rsp);
    }

    /** The operator supports a physical card (by its AID) for reading and top-up over the phone's reader. */
    public static void publishPhysicalCard(String aid, String name, String rechargeStatus) {
        PHYSICAL_CARDS.put(aid, new String[]{name, "https://img.example/entity/" + aid + ".png", rechargeStatus});
    }

    private static Backend.Response physicalCardDetail(Backend.Request request) throws Exception {
        CardDetailReqVo req = CoreApi.read(request, CardDetailReqVo.class);
        String[] card = req.getAid() == null ? null : PHYSICAL_CARDS.get(req.getAid());
        if (card == null) {
            return CoreApi.error(CardDetailRequest.class, "404", "card not supported");
        }
        CardDetailRspVo rsp = new CardDetailRspVo();
        rsp.setCardName(card[0]);
        rsp.setCardImg(card[1]);
        rsp.setRechargeStatus(card[2]);
        return CoreApi.ok(CardDetailRequest.class, rsp);
    }

    /** The operator describes a card and names its partner app (both may be null). */
    public static void describeCard(String appCode, String name, String description, String appName, String pkgName) {
        DESCRIPTIONS.put(appCode, new String[]{name, description, appName, pkgName});
    }

    private static Backend.Response cardDescription(Backend.Request request) throws Exception {
        CardInfoReq req = CoreApi.read(request, CardInfoReq.class);
        String[] d = req.getAppCode() == null ? null : DESCRIPTIONS.get(req.getAppCode());
        if (d == null) {
            return CoreApi.error(CardInfoRequest.class, "404", "no such card " + req.getAppCode());
        }
        CardInfoRsp rsp = new CardInfoRsp();
        rsp.setCardName(d[0]);
        rsp.setCardDes(d[1]);
        rsp.setAppName(d[2]);
        rsp.setPkgName(d[3]);
        return CoreApi.ok(CardInfoRequest.class, rsp);
    }

    private static Backend.Response refundInfo(Backend.Request request) throws Exception {
        DeleteCardRefundDetailReq req = CoreApi.read(request, DeleteCardRefundDetailReq.class);
        Card card = req.getCardId() == null ? null : CARDS.get(req.getCardId());
        if (card == null || card.deleteTime == null) {
            return CoreApi.error(DeletelRefundCardRequest.class, "404", "no deleted card " + req.getCardId());
        }
        DeleteCardRefundDetailRsp rsp = new DeleteCardRefundDetailRsp();
        rsp.setDeleteTime(card.deleteTime);
        rsp.setRefundedTime(card.refundedTime);
        // work status 7: the refund is paid out
        rsp.setWorkStatus(card.refundedTime != null ? 7 : 1);
        rsp.setTransitRefundTerm(REFUND_TERM_DAYS);
        rsp.setRefundAmount(card.refundAmount);
        rsp.setCouponAmount(card.couponAmount);
        return CoreApi.ok(DeletelRefundCardRequest.class, rsp);
    }

    /** The operator publishes a city and the cards (app codes) it issues. */
    public static void publishCity(String cityCode, String cityName, String appCodes) {
        CITIES.put(cityCode, new String[]{cityName, appCodes});
        cityVersion++;
    }

    private static Backend.Response cityList(Backend.Request request) throws Exception {
        ListCityReq req = CoreApi.read(request, ListCityReq.class);
        CityList rsp = new CityList();
        rsp.setVersion(cityVersion);
        List<CityCardDTO> list = new ArrayList<>();
        if (req.getVersion() != cityVersion) {
            for (Map.Entry<String, String[]> city : CITIES.entrySet()) {
                CityCardDTO dto = new CityCardDTO();
                dto.setCityCode(city.getKey());
                dto.setCityName(city.getValue()[0]);
                dto.setRecommendAppCode(city.getValue()[1]);
                list.add(dto);
            }
        }
        rsp.setList(list);
        return CoreApi.ok(SearchCityRequest.class, rsp);
    }

    private static Backend.Response userPhone(Backend.Request request) throws Exception {
        QueryUserPhoneReq req = CoreApi.read(request, QueryUserPhoneReq.class);
        QueryUserPhoneApiResp rsp = new QueryUserPhoneApiResp();
        String phone = req.getAppCode() == null ? null : PHONES.get(req.getAppCode());
        rsp.setPhoneCollected(phone != null);
        rsp.setPhone(phone);
        return CoreApi.ok(QueryUserPhoneRequest.class, rsp);
    }

    /** The mobile comes AES-encrypted with a key and IV cut from the phone's CPLC (the request's public key). */
    private static Backend.Response collectPhone(Backend.Request request) throws Exception {
        CollectPhoneReq req = CoreApi.read(request, CollectPhoneReq.class);
        String cplc = req.getPublicKey();
        String phone = null;
        if (cplc != null && cplc.length() >= 68 && req.getPhone() != null && !req.getPhone().isEmpty()) {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(cplc.substring(20, 36).getBytes("UTF-8"), "AES"),
                    new javax.crypto.spec.IvParameterSpec(cplc.substring(52, 68).getBytes("UTF-8")));
            phone = new String(cipher.doFinal(standin.se.SecureElementDevice.hex(req.getPhone())), "UTF-8");
        }
        if (phone == null || !phone.matches("1\\d{10}") || req.getExtra() == null) {
            return CoreApi.error(CollectPhoneRequest.class, "400", "a mobile number and the card are required");
        }
        PHONES.put(req.getExtra(), phone);
        return CoreApi.ok(CollectPhoneRequest.class, Boolean.TRUE);
    }

    /** Gives the user a coupon for a card: type 1 deducts from a top-up of at least minConsume, type 3 is experience gold (fen). */
    public static TransitCouponListItemDto giveCoupon(String appCode, int type, int value, int minConsume) {
        TransitCouponListItemDto coupon = new TransitCouponListItemDto();
        coupon.setCouponAttach("CP" + IDS.incrementAndGet());
        coupon.setCouponType(type);
        coupon.setCouponName(value / 100 + " yuan off");
        coupon.setCouponValue(java.math.BigDecimal.valueOf(value));
        coupon.setMinConsumeAmount(java.math.BigDecimal.valueOf(minConsume));
        coupon.setCouponStatus(0);
        COUPONS.computeIfAbsent(appCode, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(coupon);
        return coupon;
    }

    private static Backend.Response userCoupons(Backend.Request request) throws Exception {
        TransitCouponListReq req = CoreApi.read(request, TransitCouponListReq.class);
        TransitCouponListRsp rsp = new TransitCouponListRsp();
        List<TransitCouponListItemDto> coupons = new ArrayList<>();
        for (TransitCouponListItemDto coupon : COUPONS.getOrDefault(String.valueOf(req.getAppCode()), List.of())) {
            if (req.getCouponStatusList() == null || req.getCouponStatusList().contains(String.valueOf(coupon.getCouponType()))) {
                coupons.add(coupon);
            }
        }
        rsp.setUserCouponList(coupons);
        return CoreApi.ok(ReqTransitCouponListRequest.class, rsp);
    }

    /**
     * Places the order of a top-up (or another card operation by its trans type) with NfcApi: what is due is the
     * tier's price, service charge and an opening's card fee less the deduction coupons given; an order with nothing
     * due is paid at once.
     */
    private static Backend.Response recharge(Backend.Request request) throws Exception {
        RechargeReq req = CoreApi.read(request, RechargeReq.class);
        String appCode = (String) field(req, "appCode");
        String cplc = (String) field(req, "cplc");
        String kind = com.nearme.wallet.CommandTypeMapper.toCommandType((Integer) field(req, "transType"));
        int amount = (Integer) field(req, "amount");
        // a move order (shift out / in) carries no amount
        if (appCode == null || cplc == null || kind.isEmpty() || (amount <= 0 && kind.toLowerCase().contains("topup"))) {
            return CoreApi.error(RechargeRequest.class, "400", "card, operation and amount are required");
        }
        // the tier's price (no promotions here) and, for an opening, the card's fee
        NfcApi.Product product = NfcApi.product(appCode);
        int due = (Integer) field(req, "selectedNormalFee") + (Integer) field(req, "serviceCharge")
                + (kind.startsWith("issue") && product != null ? product.issueFee : 0);
        @SuppressWarnings("unchecked")
        List<String> attaches = (List<String>) field(req, "couponAttaches");
        List<TransitCouponListItemDto> used = new ArrayList<>();
        for (TransitCouponListItemDto coupon : COUPONS.getOrDefault(appCode, List.of())) {
            if (attaches != null && attaches.contains(coupon.getCouponAttach()) && coupon.getCouponStatus() == 0) {
                if (coupon.getMinConsumeAmount().intValue() > amount) {
                    return CoreApi.error(RechargeRequest.class, "400", "coupon not usable for this amount");
                }
                used.add(coupon);
                due -= coupon.getCouponType() == 1 ? coupon.getCouponValue().intValue() : 0;
            }
        }
        NfcApi.Order order = NfcApi.order(cplc, appCode, kind, amount);
        for (TransitCouponListItemDto coupon : used) {
            coupon.setCouponStatus(1);
        }
        if (due <= 0) {
            NfcApi.pay(order.orderNo);
        }
        RechargeRsp rsp = new RechargeRsp();
        rsp.setOrderNo(order.orderNo);
        // UnionPay's checkout takes the order number alone (the app hands it on as orderNo)
        rsp.setSignedData(due <= 0 ? null : "UNIONPAY".equals(field(req, "payChannel")) ? order.orderNo
                : "orderNo=" + order.orderNo + "&amount=" + due + "&channel=" + field(req, "payChannel"));
        return CoreApi.ok(RechargeRequest.class, rsp);
    }

    /**
     * Whether the phone may add the card: not while it holds it (the app sends its CPLC as cardNo, the app code as
     * bankCardId; the other-phones list sends no CPLC).
     */
    private static Backend.Response judgeAddCard(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.JudgeAddCardReq req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.JudgeAddCardReq.class);
        NfcApi.Product product = req.getBankCardId() == null ? null : NfcApi.product(req.getBankCardId());
        if (product == null) {
            return CoreApi.error(com.nearme.wallet.bus.net.ReqJudgeAddCardRequest.class, "404", "card not offered");
        }
        if (req.getCardNo() != null && "SUC".equals(NfcApi.card(req.getCardNo(), product).status)) {
            return CoreApi.error(com.nearme.wallet.bus.net.ReqJudgeAddCardRequest.class, "70001", "the card is already on this phone");
        }
        return CoreApi.ok(com.nearme.wallet.bus.net.ReqJudgeAddCardRequest.class, "OK");
    }

    /** A top-up order of a physical card: {aid, card number, amount (fen), paid ("1"/"0"), status WAIT_PAY / PAID / SUC, created, pay channel}. */
    private static final Map<String, String[]> PHYSICAL_ORDERS = new ConcurrentHashMap<>();
    /** Physical-card script sessions: session to {order number, step}. */
    private static final Map<String, String[]> PHYSICAL_SESSIONS = new ConcurrentHashMap<>();

    /** The payment of the card's waiting top-up orders went through (the channel's notice; only tests call it). */
    public static void payPhysicalOrders(String cardNo) {
        for (String[] order : PHYSICAL_ORDERS.values()) {
            if (order[1].equals(cardNo) && "WAIT_PAY".equals(order[4])) {
                order[3] = "1";
                order[4] = "PAID";
            }
        }
    }

    private static Backend.Response physicalAmounts(Backend.Request request) throws Exception {
        String aid = (String) field(CoreApi.read(request, com.nearme.nfc.domain.transit.req.RechargeAmountReqVo.class), "aid");
        String[] card = aid == null ? null : PHYSICAL_CARDS.get(aid);
        if (card == null || !"1".equals(card[2])) {
            return CoreApi.error(com.nearme.wallet.tagcard.net.RechargeAmountRequest.class, "404", "no top-up for this card");
        }
        com.nearme.nfc.domain.transit.rsp.RechargeAmountRspVo rsp = new com.nearme.nfc.domain.transit.rsp.RechargeAmountRspVo();
        rsp.setPayAmountList(new ArrayList<>(List.of(1000, 2000, 5000)));
        return CoreApi.ok(com.nearme.wallet.tagcard.net.RechargeAmountRequest.class, rsp);
    }

    private static Backend.Response physicalPayChannels(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.rsp.PayChannelVo alipay = new com.nearme.nfc.domain.transit.rsp.PayChannelVo();
        alipay.setChannelType(2);
        alipay.setShowName("Alipay");
        com.nearme.nfc.domain.transit.rsp.PayChannelRspVo rsp = new com.nearme.nfc.domain.transit.rsp.PayChannelRspVo();
        rsp.setPayChannelVoList(new ArrayList<>(List.of(alipay)));
        return CoreApi.ok(com.nearme.wallet.tagcard.net.PayChannelRequest.class, rsp);
    }

    private static Backend.Response physicalPayOrder(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.PayOrderNoReqVo req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.PayOrderNoReqVo.class);
        if (req.getAid() == null || !PHYSICAL_CARDS.containsKey(req.getAid()) || req.getCardNo() == null || req.getRechargeAmount() <= 0) {
            return CoreApi.error(com.nearme.wallet.tagcard.net.PayOrderNoRequest.class, "400", "card and amount are required");
        }
        String orderNo = "E" + IDS.incrementAndGet();
        PHYSICAL_ORDERS.put(orderNo, new String[]{req.getAid(), req.getCardNo(), String.valueOf(req.getRechargeAmount()), "0", "WAIT_PAY",
                java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(java.time.LocalDateTime.now()), req.getPayChannel()});
        com.nearme.nfc.domain.transit.rsp.PayOrderRspVo rsp = new com.nearme.nfc.domain.transit.rsp.PayOrderRspVo();
        rsp.setOrderNo(orderNo);
        rsp.setSignedData("orderNo=" + orderNo + "&amount=" + req.getRechargeAmount() + "&channel=" + req.getPayChannel());
        return CoreApi.ok(com.nearme.wallet.tagcard.net.PayOrderNoRequest.class, rsp);
    }

    /** The card's top-up orders, newest first, one page (from 1) of the asked size; status 1 unpaid, 2 paid, 3 loaded onto the card. */
    private static Backend.Response physicalOrders(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.ListOrderReqVo req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.ListOrderReqVo.class);
        if (req.getCardNo() == null || req.getCurrentPage() == null || req.getCurrentPage() < 1 || req.getPageSize() == null || req.getPageSize() < 1) {
            return CoreApi.error(com.nearme.wallet.tagcard.net.ListOrderRequest.class, "400", "card and page are required");
        }
        List<String> orderNos = new ArrayList<>();
        for (Map.Entry<String, String[]> order : PHYSICAL_ORDERS.entrySet()) {
            if (order.getValue()[0].equals(req.getAid()) && order.getValue()[1].equals(req.getCardNo())) {
                orderNos.add(order.getKey());
            }
        }
        orderNos.sort(java.util.Comparator.comparingLong((String no) -> Long.parseLong(no.substring(1))).reversed());
        List<com.nearme.nfc.domain.transit.rsp.ListOrderVo> page = new ArrayList<>();
        for (int i = (req.getCurrentPage() - 1) * req.getPageSize(); i < Math.min(orderNos.size(), req.getCurrentPage() * req.getPageSize()); i++) {
            String[] order = PHYSICAL_ORDERS.get(orderNos.get(i));
            com.nearme.nfc.domain.transit.rsp.ListOrderVo vo = new com.nearme.nfc.domain.transit.rsp.ListOrderVo();
            vo.setOrderNo(orderNos.get(i));
            vo.setCreateTime(order[5]);
            vo.setPayChannel(order[6]);
            vo.setOrderAmount(Integer.parseInt(order[2]));
            vo.setOrderStatus("SUC".equals(order[4]) ? "3" : "PAID".equals(order[4]) ? "2" : "1");
            page.add(vo);
        }
        com.nearme.nfc.domain.transit.rsp.ListOrderRspVo rsp = new com.nearme.nfc.domain.transit.rsp.ListOrderRspVo();
        rsp.setPages((orderNos.size() + req.getPageSize() - 1) / req.getPageSize());
        rsp.setOrderVoList(page);
        return CoreApi.ok(com.nearme.wallet.tagcard.net.ListOrderRequest.class, rsp);
    }

    /** One top-up order of the card, with the status codes of the list; the payee is the card's issuer as published. */
    private static Backend.Response physicalOrderDetail(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.OrderDetailReqVo req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.OrderDetailReqVo.class);
        String[] order = req.getOrderNo() == null ? null : PHYSICAL_ORDERS.get(req.getOrderNo());
        if (order == null || !order[0].equals(req.getAid()) || !order[1].equals(req.getCardNo())) {
            return CoreApi.error(com.nearme.wallet.tagcard.net.OrderDetailRequest.class, "404", "no such order");
        }
        com.nearme.nfc.domain.transit.rsp.OrderDetailRspVo rsp = new com.nearme.nfc.domain.transit.rsp.OrderDetailRspVo();
        rsp.setOrderNo(req.getOrderNo());
        rsp.setOrderStatus("SUC".equals(order[4]) ? "3" : "PAID".equals(order[4]) ? "2" : "1");
        rsp.setOrderAmount(Integer.parseInt(order[2]));
        rsp.setPayAmount(Integer.parseInt(order[2]));
        rsp.setPayChannel(order[6]);
        rsp.setOrderCreateTime(order[5]);
        rsp.setPayee(PHYSICAL_CARDS.get(order[0])[0]);
        return CoreApi.ok(com.nearme.wallet.tagcard.net.OrderDetailRequest.class, rsp);
    }

    /** The top-up script of a paid order: INITIALIZE FOR LOAD in the card's purse (ADF3, which the app reads), then CREDIT FOR LOAD. */
    private static Backend.Response physicalScriptInit(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.EntityInitRequestReqVo req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.EntityInitRequestReqVo.class);
        String[] order = req.getOrderNo() == null ? null : PHYSICAL_ORDERS.get(req.getOrderNo());
        if (order == null || !order[1].equals(req.getCardNo())) {
            return CoreApi.error(com.nearme.wallet.tagcard.net.FirstScriptRequest.class, "404", "no such order");
        }
        if (!"1".equals(order[3])) {
            return CoreApi.error(com.nearme.wallet.tagcard.net.FirstScriptRequest.class, "9001003", "order not paid");
        }
        String session = java.util.UUID.randomUUID().toString();
        PHYSICAL_SESSIONS.put(session, new String[]{req.getOrderNo(), "load"});
        return CoreApi.ok(com.nearme.wallet.tagcard.net.FirstScriptRequest.class, physicalStep(session, "load", "00A4000002ADF3",
                String.format("805000020B01%08X%s10", Integer.parseInt(order[2]), "112233445566")));
    }

    private static Backend.Response physicalScriptFollow(Backend.Request request) throws Exception {
        com.nearme.nfc.domain.transit.req.EntityRequestScriptReqVo req = CoreApi.read(request, com.nearme.nfc.domain.transit.req.EntityRequestScriptReqVo.class);
        String[] session = req.getSession() == null ? null : PHYSICAL_SESSIONS.get(req.getSession());
        if (session == null || !session[1].equals(req.getCurrentStep()) || req.getCommandResultsVO() == null
                || req.getCommandResultsVO().getResults() == null || req.getCommandResultsVO().getResults().isEmpty()) {
            return CoreApi.error(com.nearme.wallet.tagcard.net.FollowScriptRequest.class, "400", "no such script session");
        }
        String last = req.getCommandResultsVO().getResults().get(req.getCommandResultsVO().getResults().size() - 1).getResult();
        if (last == null || !last.toUpperCase().endsWith("9000")) {
            PHYSICAL_SESSIONS.remove(req.getSession());
            return CoreApi.error(com.nearme.wallet.tagcard.net.FollowScriptRequest.class, "9001007", "card operation failed at " + session[1]);
        }
        if (session[1].equals("load")) {
            session[1] = "credit";
            return CoreApi.ok(com.nearme.wallet.tagcard.net.FollowScriptRequest.class, physicalStep(req.getSession(), "credit",
                    "805200000B" + java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss").format(java.time.LocalDateTime.now()) + "00000000"));
        }
        PHYSICAL_SESSIONS.remove(req.getSession());
        PHYSICAL_ORDERS.get(session[0])[4] = "SUC";
        return CoreApi.ok(com.nearme.wallet.tagcard.net.FollowScriptRequest.class,
                new com.nearme.nfc.domain.common.CommandRspVO(req.getSession(), "EOF", new ArrayList<>()));
    }

    private static com.nearme.nfc.domain.common.CommandRspVO physicalStep(String session, String step, String... apdus) {
        List<com.nearme.nfc.domain.common.CommandObject> commands = new ArrayList<>();
        for (int i = 0; i < apdus.length; i++) {
            com.nearme.nfc.domain.common.CommandObject command = new com.nearme.nfc.domain.common.CommandObject();
            command.setIndex(String.valueOf(i + 1));
            command.setCommand(apdus[i]);
            command.setChecker(".*9000$");
            commands.add(command);
        }
        return new com.nearme.nfc.domain.common.CommandRspVO(session, step, commands);
    }

    private static Object field(Object target, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
