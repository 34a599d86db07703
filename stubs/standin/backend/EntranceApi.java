/*
 * Stand-in for the wallet backend's door-card (entrance) endpoints (beside Backend): the door cards the server has
 * installed on each phone, by the phone's CPLC (renamed, or a blank card marked written, by edit-door-card), the kinds of door card the server offers,
 * in groups, the car keys bound in the car apps (their detail) and the user's Bluetooth key settings, the card scripts
 * (two steps: select the issuer domain, then the action's commands), the share codes of door cards and the orders of
 * the cards taken by share codes; whether the user is verified by real name (BankApi keeps that record); and the card
 * package of a phone (its door cards: group type "3", card type "6"); the blank cards the server sets aside for a phone
 * to issue (list-available-card), issued by an "issuecard" script (or "SHARECARD" for a shared card's order), whose
 * INSTALL puts the applet on the SE; a blank card stays pending ("OPENING") until it is written, a copied physical
 * card (its data in the request) is done; whether the user may copy encrypted cards (query-card-white-list); the
 * community-key service: its cities and communities (list-ql-city, list-location's provinces and their cities,
 * list-community by city and name; applications a community's property reviews wait under an order, listed in the
 * card package as card type "10", until deleted or, approved, issued), SMS codes sent
 * to a mobile number, and applications (name, mobile, code, community) that get
 * the community's key card set aside for the phone under an order; the car brands offering car keys; the user's
 * auth status (account hashes, for the auto card switching); who took each share code (the taker's masked real name,
 * when, the card issued for it), listed to the sharing phone until it cancels the share, which makes the card issued
 * for it invalid; whether a card may be deleted (the phone has it); the cover themes offered for door cards, in groups,
 * the one set on a card becoming its image.
 */
package standin.backend;

import com.alibaba.fastjson.JSONObject;
import com.nearme.nfc.domain.door.req.ApplyQlCardReq;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.req.CommunityReq;
import com.nearme.nfc.domain.door.req.PlaceReq;
import com.nearme.nfc.domain.door.req.DeleteApplyReq;
import com.nearme.nfc.domain.door.request.DeleteQLApplyRequest;
import com.nearme.nfc.domain.door.request.GetPlaceRequest;
import com.nearme.nfc.domain.door.rsp.Place;
import com.nearme.nfc.domain.door.rsp.PlaceRsp;
import com.nearme.nfc.domain.door.request.GetCityRequest;
import com.nearme.nfc.domain.door.request.GetCommunityRequest;
import com.nearme.nfc.domain.door.rsp.Community;
import com.nearme.nfc.domain.door.rsp.CommunityRsp;
import com.nearme.nfc.domain.door.rsp.QLCityInfoDoorRsp;
import com.nearme.nfc.domain.door.rsp.QLCityInfoLetterDoorRsp;
import com.nearme.nfc.domain.door.rsp.QlCityDoorDto;
import com.nearme.nfc.domain.door.req.EditCardReq;
import com.nearme.nfc.domain.door.request.ReqEditEntranceCardRequest;
import com.nearme.nfc.domain.door.req.AddBleKeyReq;
import com.nearme.nfc.domain.door.req.DeleteBleKeyReq;
import com.nearme.nfc.domain.door.request.DeleteBleKeyRequest;
import com.nearme.nfc.domain.door.req.GetBleKeyDetailReq;
import com.nearme.nfc.domain.door.request.GetBleKeyDetailRequest;
import com.nearme.nfc.domain.door.request.UpdateUserBleConfigRequest;
import com.nearme.nfc.domain.door.rsp.GetBleKeyDetailRsp;
import com.nearme.nfc.domain.door.rsp.UserBleConfigDto;
import com.nearme.nfc.domain.door.request.AddBleKeyRequest;
import com.nearme.nfc.domain.door.request.CarBrandListRequest;
import com.nearme.nfc.domain.door.rsp.CarBrandListRsp;
import com.nearme.nfc.domain.door.rsp.CarBrandModel;
import com.nearme.wallet.db.BleKeyDetail;
import com.nearme.nfc.domain.door.req.SendAuthCaptchaReq;
import com.nearme.nfc.domain.door.request.ReqApplyQLCardRequest;
import com.nearme.nfc.domain.door.request.ReqGetQLCaptchaRequest;
import com.nearme.nfc.domain.door.rsp.ApplyQlCardRsp;
import com.nearme.nfc.domain.door.req.CommandResultsVO;
import com.nearme.nfc.domain.door.req.ListAvailableDoorCardReq;
import com.nearme.nfc.domain.door.request.CheckConditionRequest;
import com.nearme.nfc.domain.door.request.ReqGetAvailableCardListRequest;
import com.nearme.nfc.domain.door.request.ReqGetCardForWhiteListRequest;
import com.nearme.nfc.domain.door.rsp.AvailableDoorCardRsp;
import com.nearme.nfc.domain.door.rsp.ConditionRsp;
import com.nearme.nfc.domain.door.rsp.ListAvailableDoorCardRsp;
import com.nearme.nfc.domain.door.req.GetShareCardInfoReq;
import com.nearme.nfc.domain.door.req.GetShareCodeReq;
import com.nearme.nfc.domain.door.req.InitScriptReq;
import com.nearme.nfc.domain.door.req.ScriptRequestReq;
import com.nearme.nfc.domain.door.request.GetShareCardInfoRequest;
import com.nearme.nfc.domain.door.request.GetShareCodeRequest;
import com.nearme.nfc.domain.door.request.GetShareListRequest;
import com.nearme.nfc.domain.door.req.DoorCardThemeCoverReq;
import com.nearme.nfc.domain.door.req.DoorSettingCardThemeReq;
import com.nearme.nfc.domain.door.request.ReqGetCardCoverRequest;
import com.nearme.nfc.domain.door.request.ReqSetCardCoverRequest;
import com.nearme.nfc.domain.door.rsp.CardTheme;
import com.nearme.nfc.domain.door.rsp.CardThemeCoverRsp;
import com.nearme.nfc.domain.door.rsp.CardThemeGroup;
import com.nearme.nfc.domain.door.request.CancelShareCardRequest;
import com.nearme.nfc.domain.door.request.CheckDeleteConditionRequest;
import com.nearme.nfc.domain.door.rsp.GetShareListRsp;
import com.nearme.nfc.domain.door.rsp.ShareCardDto;
import com.nearme.nfc.domain.door.rsp.UserInfo;
import com.nearme.nfc.domain.door.request.ReqGetFollowScriptRequest;
import com.nearme.nfc.domain.door.request.ReqGetScriptInitRequest;
import com.nearme.nfc.domain.door.rsp.CommandObject;
import com.nearme.nfc.domain.door.rsp.CommandRspVO;
import com.nearme.nfc.domain.door.rsp.GetShareCodeRsp;
import com.nearme.nfc.domain.door.rsp.ShareCardInfoRsp;
import com.nearme.nfc.domain.door.req.GetCardDetailReq;
import com.nearme.nfc.domain.door.req.GetCategoryListReq;
import com.nearme.nfc.domain.door.req.InstallCardReq;
import com.nearme.nfc.domain.door.request.CardCategoryRequest;
import com.nearme.nfc.domain.door.request.ReqGetCardDetailRequest;
import com.nearme.nfc.domain.door.request.ReqGetInstallCardRequest;
import com.nearme.nfc.domain.door.rsp.CardDisplayEntity;
import com.nearme.nfc.domain.door.rsp.CardDisplayListRsp;
import com.nearme.nfc.domain.door.rsp.CardDisplayRsp;
import com.nearme.nfc.domain.door.rsp.GetCardDetailRsp;
import com.nearme.nfc.domain.door.rsp.ListInstalledCardRsp;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.qp.domain.rsp.CardPackageListRspVo;
import com.nearme.wallet.qp.domain.rsp.CardPackageRspVo;
import com.nearme.wallet.qp.domain.rsp.PayCardInfo;
import com.nearme.wallet.request.CardPackageListReq;
import com.nearme.wallet.bank.payment.net.RealNameAuthenticationRequest;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.domain.rsp.UserAuthStatusRspVo;
import com.nearme.wallet.domain.ReqWalletRealNameRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class EntranceApi {

    /** The door cards installed on each phone: CPLC to (AID to card). */
    private static final Map<String, Map<String, EntranceCard>> INSTALLED = new ConcurrentHashMap<>();

    /** The kinds of door card offered to phones, by group name (in the order they were offered). */
    private static final Map<String, List<CardDisplayEntity>> OFFERED = new LinkedHashMap<>();

    private static final String ISD = "A000000151000000";
    private static final AtomicInteger SEQUENCE = new AtomicInteger();
    /** Running scripts: session to {cplc, appCode, action, orderNo}. */
    private static final Map<String, String[]> SESSIONS = new ConcurrentHashMap<>();
    /** Share codes handed out: code to the shared card. */
    private static final Map<String, EntranceCard> SHARED = new ConcurrentHashMap<>();
    /** Orders of cards taken by share code: order number to the shared card. */
    private static final Map<String, EntranceCard> SHARE_ORDERS = new ConcurrentHashMap<>();

    /** Blank cards set aside for a phone to issue: cplc and appCode to the card. */
    private static final Map<String, EntranceCard> AVAILABLE = new ConcurrentHashMap<>();
    /** Whether the user may copy encrypted access cards (the server's white list). */
    private static volatile boolean encryptedCopies;
    /** The car brands whose car apps make car keys, in the order they were offered. */
    private static final List<CarBrandModel> CAR_BRANDS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The Bluetooth car keys the wallet reported bound: car id to the key. */
    private static final Map<String, BleKeyDetail> CAR_KEYS = new ConcurrentHashMap<>();
    /** The user's Bluetooth key settings (unlock switch, unlock type, distance). */
    private static final UserBleConfigDto BLE_CONFIG = new UserBleConfigDto();
    /** Communities whose property reviews key applications first: community id to its review page. */
    private static final Map<String, String> REVIEWED = new ConcurrentHashMap<>();
    /** Community-key applications under review: order number to {cplc, appCode, community name, status}. */
    private static final Map<String, String[]> APPLICATIONS = new ConcurrentHashMap<>();
    /** Communities the community-key service serves, in the order added: {id, name, city code, city, province, index letter}. */
    private static final List<String[]> COMMUNITIES = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** SMS codes sent for community keys: mobile number to the code. */
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    /** Share codes taken (use-share-card): code to who took it, when, its order and the card issued for it. */
    private static final Map<String, Taken> TAKEN = new ConcurrentHashMap<>();
    /** Cover themes offered for door cards, in the order offered: {group, id, image URL}. */
    private static final List<String[]> THEMES = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Cards being issued by a running script: session to the card. */
    private static final Map<String, EntranceCard> ISSUING = new ConcurrentHashMap<>();

    static {
        // what the server offers before any user comes: three kinds of door card, the communities of two cities,
        // two car brands and a group of cover themes
        offer("Door cards", kind(1, 0, "Copy a door card", "door-copy", "Copy a physical access card to the phone",
                "https://h5.example/static/html/doorCopy.html"));
        offer("Door cards", kind(1, 1, "Blank door card", "door-blank", "A blank card the property writes at the door",
                "https://h5.example/static/html/doorBlank.html"));
        offer("Door keys", kind(2, 2, "Community key", "ql", null, null));
        community(2001, "North Garden", "110100", "Beijing", "Beijing", "B");
        community(2002, "Lake View", "110100", "Beijing", "Beijing", "B");
        community(2101, "Pearl River Court", "440100", "Guangzhou", "Guangdong", "G");
        offerCarBrand(carBrand("Orbit Motors", "com.example.carlink.orbit", "orbitcar://carkey/add"));
        offerCarBrand(carBrand("Harbor Auto", "com.example.carlink.harbor", "harborauto://carkey/add"));
        offerTheme("Plain", 101, "https://img.example/theme/door-blue.png");
        offerTheme("Plain", 102, "https://img.example/theme/door-green.png");
    }

    private static CardDisplayEntity kind(int style, int type, String title, String appCode, String content, String linkUrl) {
        CardDisplayEntity kind = new CardDisplayEntity();
        kind.setStyle(style);
        kind.setType(type);
        kind.setTitle(title);
        kind.setAppCode(appCode);
        kind.setContent(content);
        kind.setLinkUrl(linkUrl);
        kind.setUserRight("https://h5.example/static/html/doorAgreement.html");
        return kind;
    }

    private static CarBrandModel carBrand(String title, String pkg, String link) {
        CarBrandModel brand = new CarBrandModel();
        brand.setTitle(title);
        brand.setPkgName(pkg);
        brand.setLinkUrl(link);
        brand.setDownloadContent("Install the " + title + " app first");
        brand.setCreateContent("Add the key in the " + title + " app");
        return brand;
    }

    private EntranceApi() {
    }

    /** The server offers a kind of door card under the group name. */
    public static synchronized void offer(String group, CardDisplayEntity kind) {
        OFFERED.computeIfAbsent(group, g -> new ArrayList<>()).add(kind);
    }

    /** The server puts the user on (or takes them off) the white list for copying encrypted cards. */
    public static void allowEncryptedCopies(boolean allowed) {
        encryptedCopies = allowed;
    }

    /** Whether the server keeps the reported car key of this car. */
    public static boolean hasCarKey(String carId) {
        return CAR_KEYS.containsKey(carId);
    }

    /** The server offers car keys of a brand (its car app's package, deep link and texts). */
    public static void offerCarBrand(CarBrandModel brand) {
        CAR_BRANDS.add(brand);
    }

    /** The community-key service serves a community of a city (listed under the city's index letter). */
    public static void community(long id, String name, String cityCode, String city, String province, String letter) {
        COMMUNITIES.removeIf(c -> c[0].equals(String.valueOf(id)));
        COMMUNITIES.add(new String[] {String.valueOf(id), name, cityCode, city, province, letter});
    }

    /** The community's property reviews key applications on its page at url before its keys are issued. */
    public static void reviewedAt(long communityId, String url) {
        REVIEWED.put(String.valueOf(communityId), url);
    }

    /** The community's property decides a waiting application: approved ("5"), its key is set aside for the phone; refused ("6"). */
    public static void review(String orderNo, boolean approved) {
        String[] application = APPLICATIONS.get(orderNo);
        application[3] = approved ? "5" : "6";
        if (approved) {
            AVAILABLE.put(application[0] + " " + application[1], card(String.format("A00000063203%04X", SEQUENCE.incrementAndGet()),
                    application[1], application[2]));
        }
    }

    private static String communityName(String id) {
        for (String[] c : COMMUNITIES) {
            if (c[0].equals(id)) {
                return c[1];
            }
        }
        return "门禁卡";
    }

    /** The SMS code the community-key service last sent to this mobile number (the user reads it), or null. */
    public static String smsCode(String mobile) {
        return CAPTCHAS.get(mobile);
    }

    /** The server records a door card installed on the phone with this CPLC. */
    public static void installed(String cplc, EntranceCard card) {
        INSTALLED.computeIfAbsent(cplc, c -> new ConcurrentHashMap<>()).put(card.getAid(), card);
    }

    static void register(Backend backend) {
        registerShares(backend);
        registerThemes(backend);
        backend.route("*", "/nfc/door/v1/list-installed-card", request -> {
            String cplc = CoreApi.read(request, InstallCardReq.class).getCplc();
            ListInstalledCardRsp rsp = new ListInstalledCardRsp();
            Map<String, EntranceCard> cards = cplc == null ? null : INSTALLED.get(cplc);
            rsp.setInstalledCardList(cards == null ? new ArrayList<>() : new ArrayList<>(cards.values()));
            return CoreApi.ok(ReqGetInstallCardRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/v2/get-card-detail", request -> {
            GetCardDetailReq req = CoreApi.read(request, GetCardDetailReq.class);
            EntranceCard card = installedCard(req.getCplc(), req.getAppCode(), req.getAid());
            if (card == null) {
                return CoreApi.error(ReqGetCardDetailRequest.class, "404", "no such door card on this phone");
            }
            GetCardDetailRsp rsp = new GetCardDetailRsp();
            rsp.setAid(card.getAid());
            rsp.setCardName(card.getCardName());
            rsp.setCardUrl(card.getCardImgUrl());
            rsp.setStatus(card.getStatus());
            rsp.setSupportShare(true);
            return CoreApi.ok(ReqGetCardDetailRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/v2/script-init", request -> {
            InitScriptReq req = CoreApi.read(request, InitScriptReq.class);
            boolean noOrder = req.getOrderNo() == null || req.getOrderNo().isEmpty();
            // a shared card's order gives the receiving phone its own card (the one set aside for it) of the shared door
            EntranceCard shared = "SHARECARD".equals(req.getActionType()) ? SHARE_ORDERS.get(String.valueOf(req.getOrderNo())) : null;
            EntranceCard issued = shared != null || "issuecard".equals(req.getActionType())
                    ? AVAILABLE.remove(req.getCplc() + " " + req.getAppCode()) : null;
            if (issued != null && shared != null) {
                issued = card(issued.getAid(), issued.getAppCode(), shared.getCardName());
            }
            if (issued == null && installedCard(req.getCplc(), req.getAppCode(), null) == null) {
                return CoreApi.error(ReqGetScriptInitRequest.class, "3", "no such door card on this phone");
            }
            String session = "door-" + SEQUENCE.incrementAndGet();
            String orderNo = noOrder ? session : req.getOrderNo();
            if (issued != null && !noOrder) {
                APPLICATIONS.remove(req.getOrderNo()); // an approved application's key is on the phone now
            }
            if (issued != null) {
                EntranceCard card = card(issued.getAid(), req.getAppCode(), issued.getCardName());
                // a blank card (no order, no card data) stays pending until written; a copied card brings its data
                boolean blank = noOrder && (req.getExtraInfo() == null || req.getExtraInfo().isEmpty());
                card.setStatus(blank ? "OPENING" : "SUC");
                ISSUING.put(session, card);
                for (Taken taken : shared == null ? new ArrayList<Taken>() : TAKEN.values()) {
                    if (taken.orderNo.equals(req.getOrderNo())) {
                        taken.card = card;
                    }
                }
            }
            SESSIONS.put(session, new String[] {req.getCplc(), req.getAppCode(), req.getActionType(), orderNo});
            String select = String.format("00A40400%02X", ISD.length() / 2) + ISD;
            return CoreApi.ok(ReqGetScriptInitRequest.class, script(session, req.getAppCode(), orderNo, false, select));
        });
        backend.route("*", "/nfc/door/v2/script-request", request -> {
            ScriptRequestReq req = CoreApi.read(request, ScriptRequestReq.class);
            String[] run = req.getSession() == null ? null : SESSIONS.remove(req.getSession());
            EntranceCard issued = run == null ? null : ISSUING.remove(req.getSession());
            EntranceCard card = run == null ? null : issued != null ? issued : installedCard(run[0], run[1], null);
            if (card == null || !succeeded(req.getCommandResults())) {
                return CoreApi.error(ReqGetFollowScriptRequest.class, "-3", "script failed");
            }
            String aid = String.format("4F%02X", card.getAid().length() / 2) + card.getAid();
            String select = String.format("00A40400%02X", ISD.length() / 2) + ISD;
            String[] commands;
            if (issued != null) {
                // INSTALL [for install and make selectable]: no load file or module, the card's AID, privileges, parameters
                String data = "0000" + aid.substring(2) + "0100" + "02C900" + "00";
                commands = new String[] {select, String.format("80E60C00%02X", data.length() / 2) + data};
                installed(run[0], issued);
            } else if ("deleteapp".equals(run[2]) || "backup".equals(run[2])) {
                commands = new String[] {select, String.format("80E40000%02X", aid.length() / 2) + aid};
                INSTALLED.get(run[0]).remove(card.getAid());
            } else {
                commands = new String[] {String.format("00A40400%02X", card.getAid().length() / 2) + card.getAid()};
            }
            return CoreApi.ok(ReqGetFollowScriptRequest.class, script(req.getSession(), run[1], run[3], true, commands));
        });
        backend.route("*", "/nfc/door/v1/check-condition", request -> {
            CheckConditionReq req = CoreApi.read(request, CheckConditionReq.class);
            ConditionRsp rsp = new ConditionRsp();
            Map<String, EntranceCard> cards = req.getCplc() == null ? null : INSTALLED.get(req.getCplc());
            for (EntranceCard card : cards == null ? new ArrayList<EntranceCard>() : cards.values()) {
                if ("OPENING".equals(card.getStatus())) {
                    rsp.setWhiteCardAppCode(card.getAppCode());
                    rsp.setWhiteCardAid(card.getAid());
                }
            }
            return CoreApi.ok(CheckConditionRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/v1/edit-door-card", request -> {
            EditCardReq req = CoreApi.read(request, EditCardReq.class);
            EntranceCard card = installedCard(req.getCplc(), req.getAppCode(), req.getAid());
            if (card == null) {
                return CoreApi.error(ReqEditEntranceCardRequest.class, "3", "no such door card on this phone");
            }
            if (req.getCardName() != null && !req.getCardName().isEmpty()) {
                card.setCardName(req.getCardName());
            }
            if (Boolean.TRUE.equals(req.getFinish())) {
                card.setStatus("SUC"); // the blank card was written at the door
            }
            return CoreApi.ok(ReqEditEntranceCardRequest.class, Boolean.TRUE);
        });
        backend.route("*", "/api/auth/v1/status", request -> {
            // the hashes of the account that holds the request's token, and the real-name record; an unknown token is refused
            String ssoid = AccountApi.ssoidOf(request.header("X-Token"));
            if (ssoid == null) {
                return CoreApi.error(RealNameAuthenticationRequest.class, "9001005", "token invalid");
            }
            UserAuthStatusRspVo rsp = new UserAuthStatusRspVo();
            rsp.setSsoIdHash(Integer.toHexString(("sso" + ssoid).hashCode()));
            rsp.setUserIdHash(Integer.toHexString(("user" + ssoid).hashCode()));
            rsp.setRealName(BankApi.realName);
            return CoreApi.ok(RealNameAuthenticationRequest.class, rsp);
        });
        backend.route("*", "/nfc/car-key/notify/v1/notify-ble-car-key", request -> {
            // a car key bound in a car app the server offers (by its package) is kept
            AddBleKeyReq req = CoreApi.read(request, AddBleKeyReq.class);
            BleKeyDetail key = req.getCarExtraInfo();
            boolean offered = CAR_BRANDS.stream().anyMatch(brand -> brand.getPkgName().equals(req.getPkgName()));
            if (key == null || key.getCarId() == null || !offered) {
                return CoreApi.error(AddBleKeyRequest.class, "3", "no car key of an offered car app");
            }
            CAR_KEYS.put(key.getCarId(), key);
            return CoreApi.ok(AddBleKeyRequest.class, Boolean.TRUE);
        });
        backend.route("*", "/nfc/car-key/notify/v1/delete-ble-car-key", request -> {
            DeleteBleKeyReq req = CoreApi.read(request, DeleteBleKeyReq.class);
            for (String carId : req.getCarIds() == null ? new ArrayList<String>() : req.getCarIds()) {
                CAR_KEYS.computeIfPresent(carId, (id, key) -> String.valueOf(key.getAppId()).equals(req.getAppId()) ? null : key);
            }
            return CoreApi.ok(DeleteBleKeyRequest.class, Boolean.TRUE);
        });
        backend.route("*", "/nfc/car-key/info/v1/get-ble-car-key-detail", request -> {
            BleKeyDetail key = CAR_KEYS.get(String.valueOf(CoreApi.read(request, GetBleKeyDetailReq.class).getCarId()));
            if (key == null) {
                return CoreApi.error(GetBleKeyDetailRequest.class, "3", "no such car key");
            }
            GetBleKeyDetailRsp rsp = new GetBleKeyDetailRsp();
            rsp.setAid(key.getAppId());
            rsp.setPkg(key.getPkgName());
            rsp.setCardName(key.getCarName());
            rsp.setCardUrl(key.getCarImg());
            rsp.setDefaultSupportUnlockType("1"); // the car apps' keys: unlock on confirmation first
            rsp.setSupportUnlockType("0,1,2");
            rsp.setUserBleConfigDto(BLE_CONFIG);
            return CoreApi.ok(GetBleKeyDetailRequest.class, rsp);
        });
        backend.route("*", "/nfc/car-key/info/v1/update-ble-config", request -> {
            UserBleConfigDto update = CoreApi.read(request, UserBleConfigDto.class);
            synchronized (BLE_CONFIG) { // only the fields sent change
                if (update.isBleUnlockSwitch() != null) {
                    BLE_CONFIG.setBleUnlockSwitch(update.isBleUnlockSwitch());
                }
                if (update.getUnlockType() != null) {
                    BLE_CONFIG.setUnlockType(update.getUnlockType());
                }
                if (update.getUnlockDistance() != null) {
                    BLE_CONFIG.setUnlockDistance(update.getUnlockDistance());
                }
            }
            return CoreApi.ok(UpdateUserBleConfigRequest.class, Boolean.TRUE);
        });
        backend.route("*", "/nfc/car-key/info/v1/list_key_display", request -> {
            CarBrandListRsp rsp = new CarBrandListRsp();
            rsp.setCarBrandRsp(new ArrayList<>(CAR_BRANDS));
            return CoreApi.ok(CarBrandListRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/ql/v1/list-ql-city", request -> {
            Map<String, QLCityInfoLetterDoorRsp> letters = new java.util.TreeMap<>();
            java.util.Set<String> cities = new java.util.HashSet<>();
            for (String[] c : COMMUNITIES) {
                if (!cities.add(c[2])) {
                    continue;
                }
                QLCityInfoLetterDoorRsp letter = letters.computeIfAbsent(c[5], l -> {
                    QLCityInfoLetterDoorRsp group = new QLCityInfoLetterDoorRsp();
                    group.setLetterName(l);
                    group.setQlCityDtos(new ArrayList<>());
                    return group;
                });
                QlCityDoorDto city = new QlCityDoorDto();
                city.setCityCode(c[2]);
                city.setCityName(c[3]);
                city.setProvinceName(c[4]);
                letter.getQlCityDtos().add(city);
            }
            QLCityInfoDoorRsp rsp = new QLCityInfoDoorRsp();
            rsp.setQlCityInfoLetterRsps(new ArrayList<>(letters.values()));
            return CoreApi.ok(GetCityRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/ql/v1/list-community", request -> {
            CommunityReq req = CoreApi.read(request, CommunityReq.class);
            List<Community> found = new ArrayList<>();
            for (String[] c : COMMUNITIES) {
                if (c[2].equals(req.getCityCode())
                        && (req.getCommunityName() == null || c[1].contains(req.getCommunityName()))) {
                    Community community = new Community();
                    community.setCommunityId(Long.valueOf(c[0]));
                    community.setCommunityName(c[1]);
                    found.add(community);
                }
            }
            int size = req.getPageSize() > 0 ? req.getPageSize() : 15;
            int from = Math.max(0, (Math.max(1, req.getCurrentPage()) - 1) * size);
            CommunityRsp rsp = new CommunityRsp();
            rsp.setCommunityList(new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
            rsp.setTotalCount(found.size());
            return CoreApi.ok(GetCommunityRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/ql/v1/list-location", request -> {
            // the provinces of the served cities (code: the city code's first two digits), or the cities of one
            PlaceReq req = CoreApi.read(request, PlaceReq.class);
            Map<String, Place> places = new LinkedHashMap<>();
            for (String[] c : COMMUNITIES) {
                String provinceCode = c[2].substring(0, 2) + "0000";
                if (req.getProvinceCode() == null || req.getProvinceCode().equals(provinceCode)) {
                    Place place = new Place();
                    place.setProvinceCode(provinceCode);
                    place.setProvinceName(c[4]);
                    if (req.getProvinceCode() != null) {
                        place.setCityCode(c[2]);
                        place.setCityName(c[3]);
                    }
                    places.putIfAbsent(req.getProvinceCode() == null ? provinceCode : c[2], place);
                }
            }
            PlaceRsp rsp = new PlaceRsp();
            rsp.setCommunityList(new ArrayList<>(places.values()));
            return CoreApi.ok(GetPlaceRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/ql/v1/send-captcha", request -> {
            SendAuthCaptchaReq req = CoreApi.read(request, SendAuthCaptchaReq.class);
            JSONObject sent = decrypt(req.getCplc(), req.getMobile());
            String mobile = sent == null ? null : sent.getString("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return CoreApi.error(ReqGetQLCaptchaRequest.class, "3", "invalid mobile number");
            }
            CAPTCHAS.put(mobile, String.format("%06d", Math.abs((mobile + SEQUENCE.incrementAndGet()).hashCode()) % 1000000));
            return CoreApi.ok(ReqGetQLCaptchaRequest.class, Boolean.TRUE);
        });
        backend.route("*", "/nfc/door/ql/v2/apply-card", request -> {
            ApplyQlCardReq req = CoreApi.read(request, ApplyQlCardReq.class);
            JSONObject data = decrypt(req.getCplc(), req.getData());
            if (data == null) {
                return CoreApi.error(ReqApplyQLCardRequest.class, "3", "invalid application");
            }
            String code = CAPTCHAS.get(String.valueOf(data.getString("mobile")));
            if (code == null || !code.equals(data.getString("captcha"))) {
                return CoreApi.error(ReqApplyQLCardRequest.class, "252016", "验证码错误");
            }
            CAPTCHAS.remove(data.getString("mobile"));
            String reviewUrl = REVIEWED.get(data.getString("communityId"));
            if (reviewUrl != null) {
                // the community's property reviews the application on its page first: the application waits ("4")
                String orderNo = String.valueOf(100000 + SEQUENCE.incrementAndGet());
                APPLICATIONS.put(orderNo, new String[] {req.getCplc(), "ql-" + data.getString("communityId"),
                        communityName(data.getString("communityId")), "4"});
                ApplyQlCardRsp rsp = new ApplyQlCardRsp();
                rsp.setAppCode("ql-" + data.getString("communityId"));
                rsp.setOrderNo(Long.valueOf(orderNo));
                rsp.setApplyUrl(reviewUrl + "?orderNo=" + orderNo);
                return CoreApi.ok(ReqApplyQLCardRequest.class, rsp);
            }
            // the community's key: one door card per phone and community, issued under the application's order
            String appCode = "ql-" + data.getString("communityId");
            EntranceCard card = card(String.format("A00000063203%04X", SEQUENCE.incrementAndGet()), appCode,
                    offeredTitle(appCode));
            AVAILABLE.put(req.getCplc() + " " + appCode, card);
            ApplyQlCardRsp rsp = new ApplyQlCardRsp();
            rsp.setAppCode(appCode);
            rsp.setAid(card.getAid());
            rsp.setOrderNo(req.getOrderNo() != null && req.getOrderNo().matches("\\d+")
                    ? Long.valueOf(req.getOrderNo()) : (long) SEQUENCE.incrementAndGet());
            return CoreApi.ok(ReqApplyQLCardRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/ql/v1/delete-apply", request -> {
            DeleteApplyReq req = CoreApi.read(request, DeleteApplyReq.class);
            String[] application = req.getOrderNo() == null ? null : APPLICATIONS.get(req.getOrderNo());
            if (application == null || !application[0].equals(req.getCplc())) {
                return CoreApi.error(DeleteQLApplyRequest.class, "3", "no such application of this phone");
            }
            APPLICATIONS.remove(req.getOrderNo());
            return CoreApi.ok(DeleteQLApplyRequest.class, Boolean.TRUE);
        });
        backend.route("*", "/nfc/door/v2/query-card-white-list",
                request -> CoreApi.ok(ReqGetCardForWhiteListRequest.class, encryptedCopies ? 1 : -1));
        backend.route("*", "/nfc/door/v1/list-available-card", request -> {
            ListAvailableDoorCardReq req = CoreApi.read(request, ListAvailableDoorCardReq.class);
            if (req.getCplc() == null || req.getAppCode() == null || req.getAppCode().isEmpty()) {
                return CoreApi.error(ReqGetAvailableCardListRequest.class, "3", "no phone or kind of card");
            }
            EntranceCard card = AVAILABLE.computeIfAbsent(req.getCplc() + " " + req.getAppCode(), key -> card(
                    String.format("A00000063202%04X", SEQUENCE.incrementAndGet()), req.getAppCode(), offeredTitle(req.getAppCode())));
            AvailableDoorCardRsp available = new AvailableDoorCardRsp();
            available.setAppCode(card.getAppCode());
            available.setAid(card.getAid());
            ListAvailableDoorCardRsp rsp = new ListAvailableDoorCardRsp();
            List<AvailableDoorCardRsp> list = new ArrayList<>();
            list.add(available);
            rsp.setAvailableCardList(list);
            return CoreApi.ok(ReqGetAvailableCardListRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/v1/upload-share-card-info", request -> {
            GetShareCodeReq req = CoreApi.read(request, GetShareCodeReq.class);
            EntranceCard card = req.getCardReq() == null ? null
                    : installedCard(req.getCplc(), req.getCardReq().getAppCode(), null);
            if (card == null) {
                return CoreApi.error(GetShareCodeRequest.class, "3", "no such door card on this phone");
            }
            String code = String.format("%08d", Math.abs((card.getAid() + SEQUENCE.incrementAndGet()).hashCode()) % 100000000);
            SHARED.put(code, card);
            GetShareCodeRsp rsp = new GetShareCodeRsp();
            rsp.setVoucher(code);
            rsp.setShowVoucher(code.substring(0, 4) + " " + code.substring(4));
            return CoreApi.ok(GetShareCodeRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/v1/use-share-card", request -> {
            GetShareCardInfoReq req = CoreApi.read(request, GetShareCardInfoReq.class);
            EntranceCard card = req.getVoucher() == null ? null : SHARED.get(req.getVoucher());
            if (card == null) {
                return CoreApi.error(GetShareCardInfoRequest.class, "252023", "分享码无效");
            }
            String orderNo = "share-" + SEQUENCE.incrementAndGet();
            SHARE_ORDERS.put(orderNo, card);
            TAKEN.put(req.getVoucher(), new Taken(BankApi.realName == null ? "" : BankApi.realName.charAt(0) + "**", orderNo));
            ShareCardInfoRsp rsp = new ShareCardInfoRsp();
            rsp.setAppCode(card.getAppCode());
            rsp.setOrderNo(orderNo);
            return CoreApi.ok(GetShareCardInfoRequest.class, rsp);
        });
        backend.route("*", "/api/auth/identity/v2/real-name", request -> {
            RealNameRspVo rsp = new RealNameRspVo();
            String name = BankApi.realName;
            rsp.setUserInfo(name != null);
            if (name != null) {
                rsp.setName(name.substring(0, 1) + "**");
                rsp.setIdNo(BankApi.idNo == null ? "" : BankApi.idNo.replaceAll("(?<=.{3}).(?=.{4})", "*"));
            }
            return CoreApi.ok(ReqWalletRealNameRequest.class, rsp);
        });
        backend.route("*", "/api/card-package/v1/list", request -> {
            String phone = CoreApi.read(request, CardPackageDevice.class).cplc;
            List<PayCardInfo> doorCards = payCards(phone);
            for (Map.Entry<String, String[]> application : APPLICATIONS.entrySet()) {
                if (application.getValue()[0].equals(phone)) { // the phone's community-key applications: card type "10"
                    PayCardInfo info = new PayCardInfo();
                    info.setDisplayName(application.getValue()[2]);
                    info.setAppCode(application.getValue()[1]);
                    info.setCardType("10");
                    info.setCardStatus(application.getValue()[3]);
                    EntranceCard key = AVAILABLE.get(phone + " " + application.getValue()[1]);
                    info.setAid("5".equals(application.getValue()[3]) && key != null ? key.getAid() : null);
                    info.setData(new java.util.HashMap<>(java.util.Collections.singletonMap("orderNo", application.getKey())));
                    doorCards.add(info);
                }
            }
            CardPackageRspVo doors = new CardPackageRspVo();
            doors.setName("门禁卡");
            doors.setCardType("3");
            doors.setPayCardInfos(doorCards);
            CardPackageListRspVo rsp = new CardPackageListRspVo();
            List<CardPackageRspVo> kinds = new ArrayList<>();
            kinds.add(doors);
            rsp.setCardPackageRspVoList(kinds);
            return CoreApi.ok(CardPackageListReq.class, rsp);
        });
        backend.route("*", "/nfc/door/v1/list_door_display", request -> {
            CoreApi.read(request, GetCategoryListReq.class);
            List<CardDisplayRsp> groups = new ArrayList<>();
            synchronized (EntranceApi.class) {
                for (Map.Entry<String, List<CardDisplayEntity>> group : OFFERED.entrySet()) {
                    CardDisplayRsp display = new CardDisplayRsp();
                    display.setDisplayTypeName(group.getKey());
                    display.setKeyTypeDisplays(new ArrayList<>(group.getValue()));
                    groups.add(display);
                }
            }
            CardDisplayListRsp rsp = new CardDisplayListRsp();
            rsp.setCardDisplayRsps(groups);
            return CoreApi.ok(CardCategoryRequest.class, rsp);
        });
    }

    /** The shares of a phone's card that were taken, cancelling one, and the check before a card is deleted. */
    private static void registerShares(Backend backend) {
        backend.route("*", "/nfc/door/v1/query-share-card-info", request -> {
            CheckConditionReq req = CoreApi.read(request, CheckConditionReq.class);
            EntranceCard card = installedCard(req.getCplc(), req.getAppCode(), null);
            if (card == null) {
                return CoreApi.error(GetShareListRequest.class, "3", "no such door card on this phone");
            }
            List<ShareCardDto> shares = new ArrayList<>();
            for (Map.Entry<String, EntranceCard> shared : SHARED.entrySet()) {
                Taken taken = TAKEN.get(shared.getKey());
                if (shared.getValue() == card && taken != null) {
                    UserInfo user = new UserInfo();
                    user.setUserAcount(taken.user);
                    user.setCreateTime(taken.time);
                    List<UserInfo> users = new ArrayList<>();
                    users.add(user);
                    ShareCardDto share = new ShareCardDto();
                    share.setVoucher(shared.getKey());
                    share.setShowVoucher(shared.getKey().substring(0, 4) + " " + shared.getKey().substring(4));
                    share.setStatus("SUC");
                    share.setCreateTime(taken.time);
                    share.setUserInfo(users);
                    shares.add(share);
                }
            }
            shares.sort((a, b) -> a.getCreateTime().compareTo(b.getCreateTime()));
            GetShareListRsp rsp = new GetShareListRsp();
            rsp.setShareCardDtoList(shares);
            return CoreApi.ok(GetShareListRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/v1/cancel-share-card", request -> {
            GetShareCardInfoReq req = CoreApi.read(request, GetShareCardInfoReq.class);
            EntranceCard card = req.getVoucher() == null ? null : SHARED.get(req.getVoucher());
            Map<String, EntranceCard> cards = req.getCplc() == null ? null : INSTALLED.get(req.getCplc());
            if (card == null || cards == null || !cards.containsValue(card)) {
                return CoreApi.error(CancelShareCardRequest.class, "252023", "分享码无效");
            }
            SHARED.remove(req.getVoucher());
            Taken taken = TAKEN.remove(req.getVoucher());
            if (taken != null && taken.card != null) {
                taken.card.setStatus("INVALID"); // the card issued for the share no longer opens the door
            }
            return CoreApi.ok(CancelShareCardRequest.class, Boolean.TRUE);
        });
        backend.route("*", "/nfc/door/v1/check-delete-condition", request -> {
            CheckConditionReq req = CoreApi.read(request, CheckConditionReq.class);
            if (installedCard(req.getCplc(), req.getAppCode(), null) == null) {
                return CoreApi.error(CheckDeleteConditionRequest.class, "3", "no such door card on this phone");
            }
            return CoreApi.ok(CheckDeleteConditionRequest.class, Boolean.TRUE);
        });
    }

    /** The server offers a cover theme for door cards in the named group; id 0 (no image) is the add tile of a
     * group of the user's own faces (group type 1). */
    public static void offerTheme(String group, long id, String image) {
        THEMES.add(new String[] {group, String.valueOf(id), image});
    }

    /** The cover themes of a phone's card (the one it shows selected), and setting one on it. */
    private static void registerThemes(Backend backend) {
        backend.route("*", "/nfc/door/theme/v1/card-cover", request -> {
            DoorCardThemeCoverReq req = CoreApi.read(request, DoorCardThemeCoverReq.class);
            EntranceCard card = installedCard(req.getCplc(), req.getAppCode(), req.getAid());
            if (card == null) {
                return CoreApi.error(ReqGetCardCoverRequest.class, "3", "no such door card on this phone");
            }
            CardThemeCoverRsp rsp = new CardThemeCoverRsp();
            Map<String, CardThemeGroup> groups = new LinkedHashMap<>();
            for (String[] offered : THEMES) {
                CardThemeGroup group = groups.computeIfAbsent(offered[0], name -> {
                    CardThemeGroup g = new CardThemeGroup();
                    g.setGroupName(name);
                    g.setGroupType((byte) 0);
                    g.setCardThemes(new ArrayList<>());
                    return g;
                });
                CardTheme theme = new CardTheme();
                theme.setCardThemeId(Long.parseLong(offered[1]));
                theme.setCardImg(offered[2]);
                theme.setSelected(offered[2].equals(card.getCardImgUrl()) ? 1 : 0);
                if (theme.getSelected() == 1) {
                    rsp.setCurrentTheme(theme);
                }
                group.getCardThemes().add(theme);
                if (theme.getCardThemeId() == 0) {
                    group.setGroupType((byte) 1);
                }
            }
            rsp.setCardGroups(new ArrayList<>(groups.values()));
            return CoreApi.ok(ReqGetCardCoverRequest.class, rsp);
        });
        backend.route("*", "/nfc/door/theme/v1/personal-setting", request -> {
            DoorSettingCardThemeReq req = CoreApi.read(request, DoorSettingCardThemeReq.class);
            EntranceCard card = installedCard(req.getCplc(), req.getAppCode(), req.getAid());
            for (String[] offered : THEMES) {
                if (card != null && offered[1].equals(String.valueOf(req.getThemeId()))) {
                    card.setCardImgUrl(offered[2]);
                    return CoreApi.ok(ReqSetCardCoverRequest.class, Boolean.TRUE);
                }
            }
            return CoreApi.error(ReqSetCardCoverRequest.class, "3", "no such theme or door card");
        });
    }

    /** A share code taken: who took it (masked real name), when, its order, the card issued for it (once issued). */
    private static final class Taken {
        final String user;
        final java.util.Date time = new java.util.Date();
        final String orderNo;
        volatile EntranceCard card;

        Taken(String user, String orderNo) {
            this.user = user;
            this.orderNo = orderNo;
        }
    }

    private static EntranceCard card(String aid, String appCode, String name) {
        EntranceCard card = new EntranceCard();
        card.setAid(aid);
        card.setAppCode(appCode);
        card.setCardName(name);
        card.setCardImgUrl(THEMES.isEmpty() ? null : THEMES.get(0)[2]); // its face: the first cover theme offered
        return card;
    }

    /** The title of the offered kind of door card with this appCode ("门禁卡" when none is offered). */
    private static synchronized String offeredTitle(String appCode) {
        for (List<CardDisplayEntity> kinds : OFFERED.values()) {
            for (CardDisplayEntity kind : kinds) {
                if (appCode.equals(kind.getAppCode())) {
                    return kind.getTitle();
                }
            }
        }
        return "门禁卡";
    }

    /** The JSON the phone encrypted with the key its CPLC gives (AES/CBC, key cplc[20,36), IV cplc[52,68)), or null. */
    private static JSONObject decrypt(String cplc, String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE,
                    new javax.crypto.spec.SecretKeySpec(cplc.substring(20, 36).getBytes("UTF-8"), "AES"),
                    new javax.crypto.spec.IvParameterSpec(cplc.substring(52, 68).getBytes("UTF-8")));
            return JSONObject.parseObject(new String(cipher.doFinal(data), "UTF-8"));
        } catch (Exception e) {
            return null;
        }
    }

    /** The door cards of the phone with this CPLC as the wallet lists its cards (card type "6"). */
    public static List<PayCardInfo> payCards(String cplc) {
        Map<String, EntranceCard> cards = cplc == null ? null : INSTALLED.get(cplc);
        List<PayCardInfo> doorCards = new ArrayList<>();
        for (EntranceCard card : cards == null ? new ArrayList<EntranceCard>() : cards.values()) {
            PayCardInfo info = new PayCardInfo();
            info.setDisplayName(card.getCardName());
            info.setAid(card.getAid());
            info.setBizId(card.getAid());
            info.setAppCode(card.getAppCode());
            info.setCardType("6");
            info.setCardStatus("INVALID".equals(card.getStatus()) ? "INVALID" : "SUC");
            info.setCardImg(card.getCardImgUrl());
            doorCards.add(info);
        }
        return doorCards;
    }

    /** The card the phone has under appCode (and aid, when given), or null. */
    public static EntranceCard installedCard(String cplc, String appCode, String aid) {
        Map<String, EntranceCard> cards = cplc == null ? null : INSTALLED.get(cplc);
        if (cards != null) {
            for (EntranceCard card : cards.values()) {
                if ((aid == null || aid.equals(card.getAid())) && (appCode == null || appCode.equals(card.getAppCode()))) {
                    return card;
                }
            }
        }
        return null;
    }

    private static CommandRspVO script(String session, String appCode, String orderNo, boolean terminal, String... apdus) {
        List<CommandObject> commands = new ArrayList<>();
        for (String apdu : apdus) {
            CommandObject command = new CommandObject();
            command.setIndex(String.valueOf(commands.size() + 1));
            command.setCommand(apdu);
            commands.add(command); // no checker: the phone checks the 9000 status word

        }
        CommandRspVO rsp = new CommandRspVO();
        rsp.setSession(session);
        rsp.setAppCode(appCode);
        rsp.setOrderNo(orderNo);
        rsp.setTerminal(terminal);
        rsp.setCommands(commands);
        return rsp;
    }

    private static boolean succeeded(CommandResultsVO results) {
        if (results == null || results.getResults() == null) {
            return false;
        }
        for (CommandObject result : results.getResults()) {
            if (result.getResult() == null || !result.getResult().toUpperCase().endsWith("9000")) {
                return false;
            }
        }
        return true;
    }

    /** The body of the card-package request (CardPackageListReq's device: cplc, TEE id). */
    public static final class CardPackageDevice {
        @io.protostuff.Tag(1)
        String cplc;
        @io.protostuff.Tag(2)
        String teeid;
    }
}
