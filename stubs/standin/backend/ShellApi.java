/*
 * Stand-in for the wallet backend's home endpoints (the shell part's calls): the bottom tabs, the home channels
 * with their service entries, a channel's "more services" by category, the public notices, the operation popups and
 * the splash screens, and the user center ("mine" page: the signed-in user's assets, then the services). The server keeps
 * its operators' configuration (tabs, service catalog, popups) as state; each answer is computed from it and from
 * the request (a phone without NFC is not offered NFC-only services). outage(true) makes these endpoints answer
 * 503 as a failed server would.
 */
package standin.backend;

import com.nearme.wallet.domain.req.NoticePageTypeReq;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.main.domain.req.IndexReqVo;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.main.domain.rsp.BuoyInfoRespVo;
import com.nearme.wallet.main.domain.rsp.CenterIndexRspVo;
import com.nearme.wallet.main.domain.rsp.ChannelRspVo;
import com.nearme.wallet.main.domain.rsp.IndexRspVo;
import com.nearme.wallet.main.domain.rsp.PopupBuoyInfoRspVo;
import com.nearme.wallet.main.domain.rsp.PopupBuoyRespVo;
import com.nearme.wallet.main.domain.rsp.PopupInfoRespVo;
import com.nearme.wallet.main.domain.rsp.PopupInfoVo;
import com.nearme.wallet.main.domain.rsp.WalletTabInfoVO;
import com.nearme.wallet.main.domain.rsp.WalletTabRspVO;
import com.nearme.wallet.main.net.GridElementReqVO;
import com.nearme.wallet.main.net.IndexRequest;
import com.nearme.wallet.main.net.MineDataRequest;
import com.nearme.wallet.main.net.MoreServiceRequest;
import com.nearme.wallet.main.net.OperateActionPopupRequest;
import com.nearme.wallet.main.net.TabInfoRequest;
import com.nearme.wallet.qp.domain.rsp.CategoryEntriesRspVO;
import com.nearme.wallet.qp.domain.rsp.GridElementRspVO;
import com.nearme.wallet.qp.domain.rsp.LaunchScreenInfoRspVo;
import com.nearme.wallet.qp.domain.rsp.LaunchScreenRspVo;
import com.nearme.wallet.splash.SplashRequest;
import com.nearme.wallet.request.PublicNoticeReq;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public final class ShellApi {

    private static final String ROUTE = "wallet://fintech";

    /** One service entry of the operators' catalog. */
    public static final class Service {
        final long id;
        final long channelId;
        final String category;
        final String name;
        final String openUrl;
        final boolean nfcOnly;

        public Service(long id, long channelId, String category, String name, String openUrl, boolean nfcOnly) {
            this.id = id;
            this.channelId = channelId;
            this.category = category;
            this.name = name;
            this.openUrl = openUrl;
            this.nfcOnly = nfcOnly;
        }
    }

    /** The bottom tabs the operators publish: bizType to the name shown. */
    public static final Map<String, String> TABS = new LinkedHashMap<>();
    /** The service catalog. */
    public static final List<Service> SERVICES = new CopyOnWriteArrayList<>();
    /** The names of the home channels, by channel id. */
    public static final Map<Long, String> CHANNELS = new LinkedHashMap<>();

    /** The published notices: bizId, page type, text, sort number. */
    public static final List<PageNoticeDetailVO> NOTICES = new CopyOnWriteArrayList<>();

    /** The operation popups, by the page (tab bizType) they show on. */
    public static final Map<String, List<PopupInfoVo>> POPUPS = new LinkedHashMap<>();

    /** The floating ads (buoys), by the page (tab bizType) they float on. */
    public static final Map<String, List<PopupInfoVo>> BUOYS = new LinkedHashMap<>();

    /** The splash screens (launch ads) the operators run. */
    public static final List<LaunchScreenRspVo> SPLASHES = new CopyOnWriteArrayList<>();

    private static volatile boolean outage;

    /** The operators run a skippable splash screen for a day, shown each start, for the given seconds. */
    public static void publishSplash(String bizId, String imgLink, int displaySeconds) {
        LaunchScreenRspVo splash = new LaunchScreenRspVo();
        splash.setBizId(bizId);
        splash.setVersion("1");
        splash.setImgUrl("https://app.example/img/splash/" + bizId + ".png");
        splash.setImgLink(imgLink);
        splash.setDisplaySeconds((byte) displaySeconds);
        splash.setSkip((byte) 1);
        splash.setDisplayFrequency((byte) 1);
        splash.setStartTime(new Date(System.currentTimeMillis() - 60_000L));
        splash.setEndTime(new Date(System.currentTimeMillis() + 86_400_000L));
        SPLASHES.add(splash);
        Backend.get().route("*", "/img/splash/" + bizId + ".png", request -> Backend.Response.bytes("image/png", image(bizId)));
    }

    /** The operators put a popup on a page (tab bizType), shown each time, for a day, with its image and links. */
    public static synchronized void publishPopup(String bizType, String bizId, String name, String openUrl, String redirectUrl) {
        PopupInfoVo popup = new PopupInfoVo();
        popup.setPopupType((byte) 1);
        popup.setPopupFrequency((byte) 3);
        popup.setName(name);
        popup.setBizType(bizType);
        popup.setBizId(bizId);
        popup.setVersion("1");
        popup.setOpenUrl(openUrl);
        popup.setRedirectUrl(redirectUrl);
        popup.setIconUrl("https://app.example/img/popup/" + bizId + ".png");
        popup.setStartTime(System.currentTimeMillis() - 60_000L);
        popup.setEndTime(System.currentTimeMillis() + 86_400_000L);
        POPUPS.computeIfAbsent(bizType, k -> new CopyOnWriteArrayList<>()).add(popup);
        Backend.get().route("*", "/img/popup/" + bizId + ".png", request -> Backend.Response.bytes("image/png", image(bizId)));
    }

    /** The operators float an ad on a page (tab bizType), with its picture and link. */
    public static synchronized void publishBuoy(String bizType, String bizId, String openUrl) {
        PopupInfoVo buoy = new PopupInfoVo();
        buoy.setPopupType((byte) 3);
        buoy.setPopupFrequency((byte) 3);
        buoy.setBizType(bizType);
        buoy.setBizId(bizId);
        buoy.setVersion("1");
        buoy.setOpenUrl(openUrl);
        buoy.setIconUrl("https://app.example/img/popup/" + bizId + ".png");
        buoy.setStartTime(System.currentTimeMillis() - 60_000L);
        buoy.setEndTime(System.currentTimeMillis() + 86_400_000L);
        BUOYS.computeIfAbsent(bizType, k -> new CopyOnWriteArrayList<>()).add(buoy);
        Backend.get().route("*", "/img/popup/" + bizId + ".png", request -> Backend.Response.bytes("image/png", image(bizId)));
    }

    /** The popup's picture: one solid block, its colour from the popup's id. */
    private static byte[] image(String bizId) throws java.io.IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x4000FF | (bizId.hashCode() & 0x3F3F00)));
        g.fillRect(0, 0, 120, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static LaunchScreenInfoRspVo splashes() throws ReflectiveOperationException {
        List<LaunchScreenRspVo> running = new ArrayList<>();
        Date now = new Date();
        for (LaunchScreenRspVo s : SPLASHES) {
            if (!s.getStartTime().after(now) && !s.getEndTime().before(now)) {
                running.add(s);
            }
        }
        LaunchScreenInfoRspVo rsp = new LaunchScreenInfoRspVo();
        java.lang.reflect.Field list = LaunchScreenInfoRspVo.class.getDeclaredField("launchScreenRspVoList");
        list.setAccessible(true);
        list.set(rsp, running);
        return rsp;
    }

    private static synchronized PopupBuoyInfoRspVo popups() {
        List<PopupBuoyRespVo> pages = new ArrayList<>();
        for (Map.Entry<String, List<PopupInfoVo>> page : POPUPS.entrySet()) {
            PopupBuoyRespVo vo = new PopupBuoyRespVo();
            vo.setBizType(page.getKey());
            vo.setPopupInfoVoList(new ArrayList<>(page.getValue()));
            pages.add(vo);
        }
        PopupInfoRespVo popupInfo = new PopupInfoRespVo();
        popupInfo.setShowTimes(6);
        popupInfo.setPopupBuoyRespVoList(pages);
        List<PopupBuoyRespVo> floating = new ArrayList<>();
        for (Map.Entry<String, List<PopupInfoVo>> page : BUOYS.entrySet()) {
            PopupBuoyRespVo vo = new PopupBuoyRespVo();
            vo.setBizType(page.getKey());
            vo.setPopupInfoVoList(new ArrayList<>(page.getValue()));
            floating.add(vo);
        }
        BuoyInfoRespVo buoyInfo = new BuoyInfoRespVo();
        buoyInfo.setPopupBuoyRespVoList(floating);
        PopupBuoyInfoRspVo rsp = new PopupBuoyInfoRspVo();
        rsp.setPopupInfoRespVo(popupInfo);
        rsp.setBuoyInfoRespVo(buoyInfo);
        return rsp;
    }

    /** The operators publish a notice on the pages of one type. */
    public static void publishNotice(String bizId, int pageType, String text, int sortNo) {
        PageNoticeDetailVO notice = new PageNoticeDetailVO();
        notice.setBizId(bizId);
        notice.setPageType((byte) pageType);
        notice.setShowName(text);
        notice.setSortNo((byte) sortNo);
        NOTICES.add(notice);
    }

    static {
        TABS.put("INDEX", "钱包");
        TABS.put("MINE", "我的");
        CHANNELS.put(1L, "常用服务");
        SERVICES.add(new Service(101, 1, "出行", "交通卡", ROUTE + "/nfc/chooseCard", true));
        SERVICES.add(new Service(102, 1, "出行", "门卡", ROUTE + "/entrance/index", true));
        SERVICES.add(new Service(103, 1, "支付", "银行卡", ROUTE + "/bank/bankcard", false));
        SERVICES.add(new Service(104, 1, "支付", "余额", ROUTE + "/bank/account", false));
        CHANNELS.put(2L, "生活服务");
        SERVICES.add(new Service(201, 2, "出行", "公交地铁", ROUTE + "/nfc/trip", false));
        SERVICES.add(new Service(202, 2, "证件", "电子身份证", ROUTE + "/eid/myeid", true));
    }

    private ShellApi() {
    }

    /** The server fails (503) or works again. */
    public static void outage(boolean down) {
        outage = down;
    }

    static void register(Backend backend) {
        backend.route("*", "/api/home/v1/tab", request -> outage ? down() : CoreApi.ok(TabInfoRequest.class, tabs()));
        backend.route("*", "/api/home/v2/index", request -> outage ? down()
                : CoreApi.ok(IndexRequest.class, index(CoreApi.read(request, IndexReqVo.class))));
        backend.route("*", "/api/home/v1/grid/list-more", request -> outage ? down()
                : CoreApi.ok(MoreServiceRequest.class, moreServices(CoreApi.read(request, GridElementReqVO.class))));
        backend.route("*", "/api/notice/v1/public", request -> outage ? down()
                : CoreApi.ok(PublicNoticeReq.class, notices(CoreApi.read(request, NoticePageTypeReq.class))));
        backend.route("*", "/api/start/v1/launch-screens", request -> outage ? down()
                : CoreApi.ok(SplashRequest.class, splashes()));
        backend.route("*", "/api/popup/v2/query", request -> outage ? down()
                : CoreApi.ok(OperateActionPopupRequest.class, popups()));
        backend.route("*", "/api/personal/center/v1/index", request -> outage ? down()
                : CoreApi.ok(MineDataRequest.class, center(request.header("X-Token"), "1".equals(request.header("X-NfcSupport")))));
    }

    private static Backend.Response down() {
        return Backend.Response.status(503, "service unavailable");
    }

    private static WalletTabRspVO tabs() {
        List<WalletTabInfoVO> tabs = new ArrayList<>();
        for (Map.Entry<String, String> tab : TABS.entrySet()) {
            WalletTabInfoVO vo = new WalletTabInfoVO();
            vo.setBizId("tab_" + tab.getKey().toLowerCase());
            vo.setBizType(tab.getKey());
            vo.setName(tab.getValue());
            vo.setShowName(tab.getValue());
            vo.setOpenUrl(ROUTE + ("MINE".equals(tab.getKey()) ? "/tab/mine" : "/tab/index"));
            tabs.add(vo);
        }
        WalletTabRspVO rsp = new WalletTabRspVO();
        rsp.setTabs(tabs);
        return rsp;
    }

    private static boolean offered(Service s, Boolean nfcSupport) {
        return !s.nfcOnly || Boolean.TRUE.equals(nfcSupport);
    }

    private static BusinessEntryRspVo entry(Service s) {
        BusinessEntryRspVo e = new BusinessEntryRspVo();
        e.setId(s.id);
        e.setBizId(String.valueOf(s.id));
        e.setName(s.name);
        e.setShowName(s.name);
        e.setOpenUrl(s.openUrl);
        return e;
    }

    /** Each channel as a menu of the services this phone can use. */
    private static IndexRspVo index(IndexReqVo req) {
        List<ChannelRspVo> channels = new ArrayList<>();
        for (Map.Entry<Long, String> c : CHANNELS.entrySet()) {
            List<BusinessEntryRspVo> entries = new ArrayList<>();
            for (Service s : SERVICES) {
                if (s.channelId == c.getKey() && offered(s, req == null ? null : req.getNfcSupport())) {
                    entries.add(entry(s));
                }
            }
            ChannelRspVo channel = new ChannelRspVo();
            channel.setBizId(String.valueOf(c.getKey()));
            channel.setName(c.getValue());
            channel.setShowName(c.getValue());
            channel.setShowType("MENU");
            channel.setBusinessEntryRspVoList(entries);
            channels.add(channel);
        }
        IndexRspVo rsp = new IndexRspVo();
        rsp.setChannelList(channels);
        return rsp;
    }

    /**
     * The user center: for a signed-in user (the account app's session the token belongs to) the account's name and
     * its assets (the balance account's balance), then the services this phone can use; a signed-out request
     * (no token, or one of an ended session) gets the services only.
     */
    private static CenterIndexRspVo center(String token, boolean nfcSupport) {
        com.nearme.aidl.UserEntity account = standin.usercenter.UserCenterApp.account(com.nearme.common.util.AppUtil.getAppContext());
        boolean signedIn = token != null && !token.isEmpty() && account != null && token.equals(account.getAuthToken());
        CenterIndexRspVo rsp = new CenterIndexRspVo();
        List<ChannelRspVo> sections = new ArrayList<>();
        if (signedIn) {
            rsp.setUserName(account.getUsername());
            BusinessEntryRspVo balance = entry(SERVICES.stream().filter(s -> s.id == 104).findFirst().get());
            balance.setShowDesc(String.format("%.2f", (BankApi.balance() == null ? 0 : BankApi.balance()) / 100.0));
            sections.add(section("mine_assets", "我的资产", "ASSET", List.of(balance)));
        }
        List<BusinessEntryRspVo> services = new ArrayList<>();
        for (Service s : SERVICES) {
            if (offered(s, nfcSupport)) {
                services.add(entry(s));
            }
        }
        sections.add(section("mine_services", "我的服务", "GRIDVIEW", services));
        rsp.setChannelList(sections);
        return rsp;
    }

    private static ChannelRspVo section(String bizId, String name, String showType, List<BusinessEntryRspVo> entries) {
        ChannelRspVo section = new ChannelRspVo();
        section.setBizId(bizId);
        section.setName(name);
        section.setShowName(name);
        section.setShowType(showType);
        section.setBusinessEntryRspVoList(entries);
        return section;
    }

    /** The notices of the page types asked for, by sort number. */
    @SuppressWarnings("unchecked")
    private static PageNoticeRspVO notices(NoticePageTypeReq req) throws ReflectiveOperationException {
        java.lang.reflect.Field field = NoticePageTypeReq.class.getDeclaredField("pageTypes");
        field.setAccessible(true);
        List<Byte> pageTypes = req == null ? null : (List<Byte>) field.get(req);
        List<PageNoticeDetailVO> list = new ArrayList<>();
        for (PageNoticeDetailVO n : NOTICES) {
            if (pageTypes != null && pageTypes.contains(n.getPageType())) {
                list.add(n);
            }
        }
        list.sort((a, b) -> Byte.compare(a.getSortNo(), b.getSortNo()));
        PageNoticeRspVO rsp = new PageNoticeRspVO();
        rsp.setPageNoticeDetailVOList(list);
        return rsp;
    }

    /** The services of one channel, grouped by category in catalog order. */
    private static GridElementRspVO moreServices(GridElementReqVO req) {
        Map<String, List<BusinessEntryRspVo>> byCategory = new LinkedHashMap<>();
        for (Service s : SERVICES) {
            if (req != null && req.getChannelId() != null && s.channelId == req.getChannelId() && offered(s, req.getNfcSupport())) {
                byCategory.computeIfAbsent(s.category, k -> new ArrayList<>()).add(entry(s));
            }
        }
        List<CategoryEntriesRspVO> categories = new ArrayList<>();
        for (Map.Entry<String, List<BusinessEntryRspVo>> c : byCategory.entrySet()) {
            CategoryEntriesRspVO vo = new CategoryEntriesRspVO();
            vo.setShowName(c.getKey());
            vo.setBusinessEntryRspVoList(c.getValue());
            categories.add(vo);
        }
        GridElementRspVO rsp = new GridElementRspVO();
        rsp.setBusinessEntryCategoryRspList(categories);
        return rsp;
    }
}
