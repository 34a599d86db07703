/*
 * Stand-in for the wallet backend's wire format, and the handlers for the core part's own calls (beside Backend).
 * The app's request engine (NetworkEngine / ProtoRequest, serializer NetworkManager.serializer = ComponentManager
 * over CodecHolder's ProtostuffCodec) sends request bodies as protostuff bytes of the request's VO (ProtoBody,
 * "application/x-protostuff; charset=UTF-8", gzip when Content-Encoding says so) and reads a 200 answer's body
 * as protostuff bytes of the request's result class (ResponseClassResolver: the "...PbResult_<Request>" envelope
 * of the @ModuleBinding DTO, else NetCommonResponse): success 1, data 2, errorResp 3 (ErrorResp code 1, msg 2).
 * The helpers here read and write exactly that, with the app's own classes and schemas.
 */
package standin.backend;

import com.jalrovik.stat.StatEvent;
import com.jalrovik.stat.collect.AlternateCollectUrl;
import com.jalrovik.stat.collect.CollectUrlSource;
import com.jalrovik.stat.collect.DefaultCollectUrl;
import com.nearme.dns.ConfigRequest;
import com.nearme.dns.ConfigResult;
import com.nearme.dns.DnsInfo;
import com.nearme.dns.DnsRequest;
import com.nearme.dns.DnsResult;
import com.nearme.dns.IpInfo;
import com.nearme.network.ResponseClassResolver;
import com.nearme.network.response.ErrorResp;
import com.nearme.offline.respo.CDNSourceResult;
import com.nearme.offline.respo.CdnDegradeConfigRequest;
import com.nearme.offline.respo.CdnDegradeRespVo;
import com.nearme.serialize.SchemaCache;
import com.nearme.tam.TamLastVersionRequest;
import com.nearme.wallet.domain.BadgeClickReqVo;
import com.nearme.wallet.domain.BadgeClickRequest;
import com.nearme.wallet.domain.BadgeClickRspVo;
import com.nearme.wallet.domain.BadgeInfoVo;
import com.nearme.wallet.domain.BadgeRspVo;
import com.nearme.wallet.domain.LatestVersionReqVO;
import com.nearme.wallet.domain.LatestVersionRspVO;
import com.nearme.wallet.domain.PageTreeVo;
import com.nearme.wallet.domain.RedDotInfoReq;
import com.nearme.wallet.domain.TreeNode;
import com.nearme.wallet.domain.UserTraceConfigDto;
import com.nearme.wallet.domain.UserTraceConfigRequest;

import io.protostuff.LinkedBuffer;
import io.protostuff.ProtostuffIOUtil;
import io.protostuff.Schema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class CoreApi {

    /** The content type the app's ProtoBody sends and its ProtoRequest accepts. */
    public static final String PROTOSTUFF = "application/x-protostuff; charset=UTF-8";

    private CoreApi() {
    }

    /** The request's body as the app serialized it (a ProtoBody of the given VO class). */
    public static <T> T read(Backend.Request request, Class<T> type) throws IOException {
        Schema<T> schema = SchemaCache.getSchema(type);
        T message = schema.newMessage();
        ProtostuffIOUtil.mergeFrom(body(request), message, schema);
        return message;
    }

    /** The raw request body, gunzipped when the app gzipped it (PostRequest.gzip()). */
    public static byte[] body(Backend.Request request) throws IOException {
        if (!"gzip".equalsIgnoreCase(request.header("Content-Encoding"))) {
            return request.body;
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(request.body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** A successful answer to the app's request class (an IRequest subclass), carrying data. */
    public static Backend.Response ok(Class<?> requestClass, Object data) {
        return envelope(resultClass(requestClass), true, data, null, null);
    }

    /** A failed answer to the app's request class: success false and errorResp {code, msg}. */
    public static Backend.Response error(Class<?> requestClass, String code, String msg) {
        return envelope(resultClass(requestClass), false, null, code, msg);
    }

    /** The envelope class the app deserializes a request class's answer into. */
    public static Class<?> resultClass(Class<?> requestClass) {
        return ResponseClassResolver.resolveResultClass(requestClass);
    }

    /** An answer in the given envelope class (one with the success/data/errorResp fields). */
    public static Backend.Response envelope(Class<?> resultClass, boolean success, Object data, String code, String msg) {
        try {
            Object result = resultClass.getDeclaredConstructor().newInstance();
            set(result, "success", success);
            set(result, "data", data);
            if (code != null || msg != null) {
                ErrorResp errorResp = new ErrorResp();
                errorResp.code = code;
                errorResp.msg = msg;
                set(result, "errorResp", errorResp);
            }
            return Backend.Response.bytes(PROTOSTUFF, serialize(result));
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("not an envelope class: " + resultClass, e);
        }
    }

    /** Protostuff bytes of any object, by the same schemas the app's codec uses. */
    @SuppressWarnings("unchecked")
    public static <T> byte[] serialize(T value) {
        LinkedBuffer buffer = LinkedBuffer.allocate();
        try {
            return ProtostuffIOUtil.toByteArray(value, SchemaCache.getSchema((Class<T>) value.getClass()), buffer);
        } finally {
            buffer.clear();
        }
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        field(target, name).set(target, value);
    }

    /** A field of a message that has no getter for it. */
    private static Object get(Object target, String name) throws ReflectiveOperationException {
        return field(target, name).get(target);
    }

    private static Field field(Object target, String name) throws NoSuchFieldException {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Registers the core part's handlers, the statistics collect server at the addresses of both of the app's channels. */
    static void register(Backend backend) throws IOException {
        for (CollectUrlSource urls : new CollectUrlSource[]{new DefaultCollectUrl(), new AlternateCollectUrl()}) {
            serveStatCollect(backend, urls.getCollectUrl(), urls.getCollectBackupUrl());
        }
        backend.route("*", "/" + TamLastVersionRequest.PATH_TAM_LASET_VERSION, CoreApi::taLatestVersion);
        backend.route("*", "/gslb/d/v2", CoreApi::httpDns);
        backend.route("*", "/configx/v1/net", CoreApi::netConfig);
        backend.route("*", "/configx/v1/log/wallet/config-v2", request -> ok(UserTraceConfigRequest.class, TRACES.poll()));
        backend.route("*", "/collect/logan/upload", request -> Backend.Response.status(request.body.length > 0 ? 200 : 400, ""));
        backend.route("*", "/api/badge/v1/list", CoreApi::badgeList);
        backend.route("*", "/api/badge/v1/click", CoreApi::badgeClick);
        backend.route("*", "/configx/v1/app-cdn/pull", CoreApi::cdnDegrades);
        backend.route("*", "/tam/file", request -> Backend.Response.bytes("application/octet-stream",
                taFile(request.query.get("ta"), request.query.get("version"))));
    }

    /**
     * HTTP-DNS (HttpDnsQuerier's GslbRequest, a DnsRequest): every host this server answers for, each with the
     * address it listens on, as an HTTPS route (IpInfoLocal.PROTO_HTTPS = 0, port 443), or plain HTTP (1, port 80)
     * for the PLAIN_HOSTS; intervals in seconds.
     */
    private static Backend.Response httpDns(Backend.Request request) throws IOException {
        DnsRequest req = read(request, DnsRequest.class);
        DnsResult result = new DnsResult();
        result.code = req.appId == null || req.appId.isEmpty() ? 1 : 0;
        result.dnsInfoList = new ArrayList<>();
        File hosts = new File(System.getProperty("standin.dir", "target/standin"), "hosts");
        String[] names = new String(Files.readAllBytes(hosts.toPath()), StandardCharsets.UTF_8).trim().split("\\s+");
        List<String> domains = new ArrayList<>(List.of(names).subList(1, names.length));
        domains.addAll(PLAIN_HOSTS);
        for (int i = 0; i < domains.size() && result.code == 0; i++) {
            boolean plain = PLAIN_HOSTS.contains(domains.get(i));
            IpInfo ip = new IpInfo();
            ip.ip = names[0];
            ip.protocol = plain ? 1 : 0;
            ip.port = plain ? 80 : 443;
            ip.timeout = 10;
            ip.idc = "standin";
            DnsInfo info = new DnsInfo();
            info.domain = domains.get(i);
            info.ipList = new ArrayList<>(List.of(ip));
            info.lastIpInterval = 1800;
            info.refreshInterval = 4 * 3600;
            info.keepTime = 7 * 24 * 3600;
            result.dnsInfoList.add(info);
        }
        return Backend.Response.bytes(PROTOSTUFF, serialize(result));
    }

    /** The network config by business group ("stat", "common", "jsapi"): a JSON object each, empty until an operator sets it. */
    public static final Map<String, String> NET_CONFIG = new ConcurrentHashMap<>();

    /** RemoteConfig's ConfigRequest: the groups the app asks for. */
    private static Backend.Response netConfig(Backend.Request request) throws IOException {
        ConfigRequest req = read(request, ConfigRequest.class);
        ConfigResult result = new ConfigResult();
        result.result = new HashMap<>();
        for (String business : req.business == null ? List.<String>of() : req.business) {
            result.result.put(business, NET_CONFIG.getOrDefault(business, "{}"));
        }
        return Backend.Response.bytes(PROTOSTUFF, serialize(result));
    }

    /**
     * Hosts the code names only in hidden form, pointed at this server at run time from the URL the app computes:
     * HTTP-DNS answers them as plain-HTTP routes (no certificate of this server names them).
     */
    private static final Set<String> PLAIN_HOSTS = ConcurrentHashMap.newKeySet();

    /** Statistics events the collect server received, oldest first: category, then the event's parameters. */
    public static final List<Map<String, String>> STAT_EVENTS = new CopyOnWriteArrayList<>();

    /** Stat files the collect server received on its backup URL, oldest first: one event per line. */
    public static final List<String> STAT_FILES = new CopyOnWriteArrayList<>();

    /**
     * Serves the statistics collect URLs the app computes (a CollectUrlSource's): StatUploader posts single
     * StatEvents to the collect URL and whole stat files to the backup URL.
     */
    public static void serveStatCollect(Backend backend, String collectUrl, String backupUrl) throws IOException {
        URL url = new URL(collectUrl);
        PLAIN_HOSTS.add(url.getHost());
        backend.route(url.getHost(), url.getPath(), CoreApi::statEvent);
        URL backup = new URL(backupUrl);
        PLAIN_HOSTS.add(backup.getHost());
        backend.route(backup.getHost(), backup.getPath(), request -> {
            STAT_FILES.add(request.text());
            return Backend.Response.status(request.body.length > 0 ? 200 : 400, "");
        });
    }

    /** One StatEvent (protostuff, gzipped): kept with its category; answered 200 as the uploader expects. */
    @SuppressWarnings("unchecked")
    private static Backend.Response statEvent(Backend.Request request) throws Exception {
        StatEvent event = read(request, StatEvent.class);
        Map<String, String> received = new HashMap<>((Map<String, String>) get(event, "params"));
        received.put("category", String.valueOf(get(event, "eventCategory")));
        STAT_EVENTS.add(received);
        return Backend.Response.status(200, "");
    }

    /** Log traces the operators have asked for and no app has fetched yet (UserTraceConfigRequest hands out one each). */
    private static final Queue<UserTraceConfigDto> TRACES = new ConcurrentLinkedQueue<>();

    /** An operator asks for the user's logs of the days from beginTime to endTime (ms). */
    public static void orderLogTrace(long traceId, long beginTime, long endTime) {
        UserTraceConfigDto trace = new UserTraceConfigDto();
        trace.setTraceId(traceId);
        trace.setBeginTime(beginTime);
        trace.setEndTime(endTime);
        TRACES.add(trace);
    }

    /** The red-dot page tree the operators have built (null until the first dot), its version, and the live badges by id. */
    private static TreeNode badgeTree;
    private static long badgeTreeVersion;
    private static final Map<String, BadgeInfoVo> BADGES = new ConcurrentHashMap<>();

    /**
     * An operator shows a badge (type 1 dot, 2 number with digit, 3 corner; erase rule 1 on click) on a node of
     * the page tree, adding the node under its parent (under the root when the parent is not in the tree).
     */
    public static synchronized void showRedDot(String parentNodeId, String nodeId, String badgeId, int type, int digit) {
        if (badgeTree == null) {
            badgeTree = treeNode("root");
        }
        if (findNode(badgeTree, nodeId) == null) {
            TreeNode parent = findNode(badgeTree, parentNodeId);
            (parent == null ? badgeTree : parent).getChildList().add(treeNode(nodeId));
            badgeTreeVersion++;
        }
        BadgeInfoVo badge = new BadgeInfoVo();
        badge.setId(badgeId);
        badge.setTargetEleBizId(nodeId);
        badge.setType((byte) type);
        badge.setDigit(digit);
        badge.setEraseRule((byte) 1);
        badge.setCategory((byte) 1);
        badge.setClickReport(true);
        BADGES.put(badgeId, badge);
    }

    private static TreeNode treeNode(String nodeId) {
        TreeNode node = new TreeNode();
        node.setNodeId(nodeId);
        node.setTransmitType((byte) 1);
        node.setTreeNodeVoList(new ArrayList<>());
        return node;
    }

    private static TreeNode findNode(TreeNode node, String nodeId) {
        if (node.getNodeId().equals(nodeId)) {
            return node;
        }
        for (TreeNode child : node.getChildList()) {
            TreeNode found = findNode(child, nodeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** RedDotInfoReq (GET, getTree=true|false): the live badges, and the tree's version with the tree when asked. */
    private static synchronized Backend.Response badgeList(Backend.Request request) {
        BadgeRspVo rsp = new BadgeRspVo();
        rsp.setBadgeInfoList(new ArrayList<>(BADGES.values()));
        if (badgeTree != null) {
            PageTreeVo page = new PageTreeVo();
            page.setTreeVersion(badgeTreeVersion);
            page.setRootNodeVo("true".equals(request.query.get("getTree")) ? badgeTree : null);
            rsp.setPageTreeDto(page);
        }
        return ok(RedDotInfoReq.class, rsp);
    }

    /** BadgeClickRequest: the user has seen (erased) these badges; they are no longer handed out. */
    private static Backend.Response badgeClick(Backend.Request request) throws Exception {
        List<?> clicked = (List<?>) get(read(request, BadgeClickReqVo.class), "badgeClickInfoVoList");
        for (Object click : clicked == null ? List.of() : clicked) {
            BADGES.remove(String.valueOf(get(click, "badgeId")));
        }
        return ok(BadgeClickRequest.class, new BadgeClickRspVo());
    }

    /** CDNs the operators have taken out of service: name, cdn (URL part served by the CDN), source (the origin's). */
    private static final List<HashMap<String, String>> CDN_DEGRADES = new CopyOnWriteArrayList<>();

    /** An operator takes a CDN out of service: pages under the cdn URL part are to be loaded from source instead. */
    public static void degradeCdn(String name, String cdn, String source) {
        HashMap<String, String> degrade = new HashMap<>();
        degrade.put("name", name);
        degrade.put("cdn", cdn);
        degrade.put("source", source);
        CDN_DEGRADES.add(degrade);
    }

    /** CdnDegradeConfigRequest: the CDNs out of service now. */
    private static Backend.Response cdnDegrades(Backend.Request request) throws ReflectiveOperationException {
        CDNSourceResult result = new CDNSourceResult();
        set(result, "value", new ArrayList<>(CDN_DEGRADES));
        CdnDegradeRespVo rsp = new CdnDegradeRespVo();
        rsp.setList(new ArrayList<>(List.of(result)));
        return ok(CdnDegradeConfigRequest.class, rsp);
    }

    /** The version each trusted app (TA) is at on the server, by TA name; a TA is published at v1.0 when first asked for. */
    private static final Map<String, String> TA_VERSIONS = new ConcurrentHashMap<>();

    /** TamLastVersionRequest: tells whether the caller's TA version is the latest, else where to fetch the latest. */
    private static Backend.Response taLatestVersion(Backend.Request request) throws IOException {
        LatestVersionReqVO req = read(request, LatestVersionReqVO.class);
        if (req.getTaName() == null || req.getAppId() == null) {
            return error(TamLastVersionRequest.class, "400", "taName and appId are required");
        }
        String latest = TA_VERSIONS.computeIfAbsent(req.getTaName(), name -> "v1.0");
        if (latest.equals(req.getTaVersion())) {
            return ok(TamLastVersionRequest.class, new LatestVersionRspVO(true, latest, null, null, null, null));
        }
        String fileName = req.getTaName() + ".ta";
        String url = "https://" + request.host + "/tam/file?ta=" + URLEncoder.encode(req.getTaName(), StandardCharsets.UTF_8)
                + "&version=" + URLEncoder.encode(latest, StandardCharsets.UTF_8);
        return ok(TamLastVersionRequest.class, new LatestVersionRspVO(false, latest, url, fileName,
                "/" + req.getAppId() + "/", md5(taFile(req.getTaName(), latest))));
    }

    /** The TA image of a name and version (a stand-in for the signed binary). */
    private static byte[] taFile(String taName, String version) {
        return ("TA " + taName + " " + version).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
