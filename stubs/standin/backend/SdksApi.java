/*
 * Stand-in for the servers of the SDKs part (the statistics collect server with its data config, and the upgrade server) and for the
 * UnionPay QR payment-code service that web pages delete codes through: handlers on the loopback backend,
 * answering from the request and the state they keep.
 */
package standin.backend;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.heytap.msp.sdk.common.statics.StatisticsConstant;
import com.nearme.wallet.bank.payment.net.TsmDeleteQrRequest;
import com.nearme.wallet.qp.domain.req.DeleteQrReqVoV2;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SdksApi {
    /** Statistics records received, by data type. */
    public static final Map<Integer, List<JSONObject>> STAT_RECORDS = new ConcurrentHashMap<>();

    /**
     * The custom event types the statistics server accepts (its data config), as app id, log tag and event id; its
     * operators have registered the MSP SDK's events under its two log tags.
     */
    private static final Set<List<String>> ACCEPTED_EVENTS = ConcurrentHashMap.newKeySet();

    static {
        try {
            for (Field event : StatisticsConstant.class.getFields()) {
                if (event.getName().startsWith("EVENT_")) {
                    acceptEvent(StatisticsConstant.APP_CODE, StatisticsConstant.LOG_TAG_101, (String) event.get(null));
                    acceptEvent(StatisticsConstant.APP_CODE, StatisticsConstant.LOG_TAG_102, (String) event.get(null));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The statistics server's operators accept (register) a custom event type. */
    public static void acceptEvent(int appId, String logTag, String eventId) {
        ACCEPTED_EVENTS.add(List.of(String.valueOf(appId), logTag, eventId));
    }

    /** The newest release on the upgrade server: versionCode, versionName, comment, apk bytes. */
    private static volatile Object[] release;

    /** The QR payment codes the QR service holds for cards, by their token id (the card's virtual card ref id). */
    private static final Set<String> QR_TOKENS = ConcurrentHashMap.newKeySet();

    private SdksApi() {
    }

    /** The QR service holds a payment code for the card (what opening its QR payment does). */
    public static void holdQrToken(String qrTokenId) {
        QR_TOKENS.add(qrTokenId);
    }

    public static boolean holdsQrToken(String qrTokenId) {
        return QR_TOKENS.contains(qrTokenId);
    }

    /** Puts a release of the app on the upgrade server (what its publisher does). */
    public static void publishRelease(int versionCode, String versionName, String comment, byte[] apk) {
        release = new Object[]{versionCode, versionName, comment, apk};
    }

    static void register(Backend b) {
        for (int type : new int[]{1, 2, 3, 4, 5, 7, 8, 9, 10, 11, 17, 1000}) {
            Backend.Handler upload = r -> statUpload(type, r);
            b.route("*", "/upload/" + type, upload);
        }
        b.route("*", "/config/data", SdksApi::dataConfig);
        b.route("*", "/upgrade/v3/inner", SdksApi::upgradeCheck);
        b.route("*", "/qp/qr/v2/delete", r -> {
            DeleteQrReqVoV2 req = CoreApi.read(r, DeleteQrReqVoV2.class);
            boolean deleted = "DELETED".equals(req.getStatus()) && req.getQrTokenId() != null && QR_TOKENS.remove(req.getQrTokenId());
            DeleteQrRspVo rsp = new DeleteQrRspVo();
            rsp.setResultCode(deleted ? "0000" : "QR_TOKEN_NOT_FOUND");
            rsp.setResultMessage(deleted ? "deleted" : "No payment code for card " + req.getQrTokenId());
            return CoreApi.ok(TsmDeleteQrRequest.class, rsp);
        });
        b.route("*", "/upgrade/apk", r -> {
            Object[] newest = release;
            return newest == null ? Backend.Response.status(404, "no release")
                    : Backend.Response.bytes("application/vnd.android.package-archive", (byte[]) newest[3]);
        });
    }

    /** A statistics upload: a gzipped JSON request whose "body" holds the records; the answer is gzipped too. */
    private static Backend.Response statUpload(int type, Backend.Request r) throws Exception {
        byte[] raw = "gzip".equalsIgnoreCase(r.header("Content-Encoding")) ? gunzip(r.body) : r.body;
        JSONObject request = new JSONObject(new String(raw, StandardCharsets.UTF_8));
        JSONArray records = request.optJSONArray("body");
        List<JSONObject> kept = STAT_RECORDS.computeIfAbsent(type, t -> new CopyOnWriteArrayList<>());
        for (int i = 0; records != null && i < records.length(); i++) {
            kept.add(records.getJSONObject(i));
        }
        JSONObject answer = new JSONObject().put("code", records == null ? 400 : 200)
                .put("data", new JSONObject().put("count", records == null ? 0 : records.length()));
        return Backend.Response.bytes("application/json", gzip(answer.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The data config (GET, the caller's checksum in the query): the accepted event types by app and log tag, each
     * uploaded in the periodic batch (trigger 1); code 304 when the caller's checksum is the current one.
     */
    private static Backend.Response dataConfig(Backend.Request r) throws Exception {
        Set<List<String>> accepted = new HashSet<>(ACCEPTED_EVENTS);
        String checksum = Integer.toHexString(accepted.hashCode());
        if (checksum.equals(r.query.get("checksum"))) {
            return Backend.Response.json(new JSONObject().put("code", 304).toString());
        }
        Map<String, Map<String, JSONArray>> byApp = new TreeMap<>();
        for (List<String> type : accepted) {
            byApp.computeIfAbsent(type.get(0), app -> new TreeMap<>()).computeIfAbsent(type.get(1), tag -> new JSONArray())
                    .put(new JSONObject().put("evid", type.get(2)).put("trigger", 1));
        }
        JSONArray events = new JSONArray();
        for (Map.Entry<String, Map<String, JSONArray>> app : byApp.entrySet()) {
            JSONArray businesses = new JSONArray();
            for (Map.Entry<String, JSONArray> tag : app.getValue().entrySet()) {
                businesses.put(new JSONObject().put("evcate", tag.getKey()).put("store_type", 0).put("eventTrackings", tag.getValue()));
            }
            events.put(new JSONObject().put("appID", app.getKey()).put("businesses", businesses));
        }
        JSONObject data = new JSONObject().put("checksum", checksum).put("events", events);
        return Backend.Response.json(new JSONObject().put("code", 200).put("data", data).toString());
    }

    /** An upgrade check: the newest release when it is newer than the caller's versionCode, else flag 1 (none). */
    private static Backend.Response upgradeCheck(Backend.Request r) throws Exception {
        if (r.header("sign") == null || r.header("t") == null) {
            return Backend.Response.status(403, "unsigned");
        }
        Object[] newest = release;
        int current = Integer.parseInt(r.query.getOrDefault("versionCode", "0"));
        JSONObject answer = new JSONObject();
        if (newest == null || (Integer) newest[0] <= current) {
            answer.put("upgradeFlag", 1).put("versionCode", current);
        } else {
            byte[] apk = (byte[]) newest[3];
            StringBuilder md5 = new StringBuilder();
            for (byte x : java.security.MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format("%02x", x));
            }
            answer.put("upgradeFlag", 0).put("versionCode", newest[0]).put("versionName", newest[1])
                    .put("updateComment", newest[2]).put("apkSize", apk.length).put("md5", md5.toString())
                    .put("apkUrl", "https://" + r.host + "/upgrade/apk").put("patchUrl", JSONObject.NULL);
        }
        return Backend.Response.json(answer.toString());
    }

    static byte[] gunzip(byte[] data) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        }
        return out.toByteArray();
    }
}
