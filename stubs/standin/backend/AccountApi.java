/*
 * Stand-in for the account part's servers: the credits server (daily sign-in, sign rules, flip windows, the
 * history page address), and the account server's business page addresses. Requests come as JSON; the encrypted form of the account protocol can't be opened here
 * (its key is wrapped for the real server), so that form gets an answer the client can't open either, and the
 * client sends the request again as plain JSON (its downgrade), which is answered from the request and the state
 * kept per signed-in token: credits, and the days signed.
 */
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AccountApi {
    private static final String CREDITS = "credits.account.example";
    private static final String ACCOUNT = "uc.account.example";
    /** Credits a sign gives on the n-th day in a row (index n-1); the last value repeats. nextRoundCredit is
     *  what today's sign gives (or gave). */
    private static final int[] ROUND = {5, 5, 10, 10, 15, 15, 20};

    private static final class Credits {
        long amount;
        final List<Long> signed = new ArrayList<>();
    }

    private final Map<String, Credits> credits = new ConcurrentHashMap<>();

    private AccountApi() {
    }

    static void register(Backend b) {
        AccountApi api = new AccountApi();
        b.route(CREDITS, "/dailySignInfo", r -> plain(r, api::signInfo));
        b.route(CREDITS, "/route/sdk/sign", r -> plain(r, api::sign));
        b.route(CREDITS, "/query/flip-windows", r -> plain(r, body -> result(10000, "no window", null)));
        b.route(ACCOUNT, "/v5.0/common-check/get-business-url", r -> plain(r, api::businessUrl));
    }

    private interface JsonHandler {
        JSONObject handle(JSONObject body) throws Exception;
    }

    /** Answers a plain JSON request; an encrypted one gets an answer its keys don't open. */
    private static Backend.Response plain(Backend.Request r, JsonHandler handler) throws Exception {
        String type = r.header("Content-Type");
        if (type != null && type.contains("encrypted")) {
            return Backend.Response.json(result(222, "encrypted body can't be read", null).toString());
        }
        String text = r.text();
        return Backend.Response.json(handler.handle(new JSONObject(text.isEmpty() ? "{}" : text)).toString());
    }

    private static JSONObject result(int code, String msg, JSONObject data) throws Exception {
        JSONObject out = new JSONObject().put("result", code).put("resultMsg", msg);
        return data == null ? out : out.put("data", data);
    }

    /** The account server's envelope: {"success", "data"} or {"success": false, "error": {"code", "message"}}. */
    private static JSONObject envelope(JSONObject data, String code, String message) throws Exception {
        return data != null ? new JSONObject().put("success", true).put("data", data)
                : new JSONObject().put("success", false).put("error", new JSONObject().put("code", code).put("message", message));
    }

    /** The page of a business (credit history: "integral") for the signed-in user. */
    private JSONObject businessUrl(JSONObject body) throws Exception {
        String token = body.optString("userToken", "");
        String type = body.optString("businessType", "");
        if (token.isEmpty()) {
            return envelope(null, "3040", "not signed in");
        }
        if (!"integral".equals(type)) {
            return envelope(null, "1000", "unknown business " + type);
        }
        credits.computeIfAbsent(token, t -> new Credits());
        return envelope(new JSONObject().put("requestUrl", "https://" + CREDITS + "/history/index.html"), null, null);
    }

    private Credits user(JSONObject body) {
        String token = body.optString("token", "");
        return token.isEmpty() ? null : credits.computeIfAbsent(token, t -> new Credits());
    }

    private static LocalDate day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Days signed in a row up to today (or up to yesterday when today isn't signed yet). */
    private static int streak(Credits c, LocalDate today) {
        LocalDate d = !c.signed.isEmpty() && day(c.signed.get(c.signed.size() - 1)).equals(today) ? today : today.minusDays(1);
        int n = 0;
        for (int i = c.signed.size() - 1; i >= 0 && day(c.signed.get(i)).equals(d); i--, d = d.minusDays(1)) {
            n++;
        }
        return n;
    }

    private JSONObject signInfo(JSONObject body) throws Exception {
        Credits c = user(body);
        if (c == null) {
            return result(3040, "not signed in", null);
        }
        long now = System.currentTimeMillis();
        LocalDate today = day(now);
        boolean signedToday = !c.signed.isEmpty() && day(c.signed.get(c.signed.size() - 1)).equals(today);
        int streak = streak(c, today);
        JSONArray rules = new JSONArray();
        for (int i = 0; i < ROUND.length; i++) {
            rules.put(new JSONObject().put("startDay", i + 1).put("endDay", i + 1).put("credits", ROUND[i])
                    .put("credit", "+" + ROUND[i]).put("date", String.valueOf(i + 1)).put("status", i < streak ? 1 : 0));
        }
        JSONArray dates = new JSONArray();
        for (long t : c.signed) {
            dates.put(t);
        }
        int next = ROUND[Math.min(signedToday ? streak - 1 : streak, ROUND.length - 1)];
        JSONObject data = new JSONObject().put("amount", c.amount).put("continuousTimes", streak)
                .put("nextRoundCredit", next).put("todayStatus", signedToday ? 1 : 0).put("currentTime", now)
                .put("ruleList", rules).put("continuousDate", dates);
        return result(10000, "success", data);
    }

    private JSONObject sign(JSONObject body) throws Exception {
        Credits c = user(body);
        if (c == null) {
            return result(3040, "not signed in", null);
        }
        long now = System.currentTimeMillis();
        LocalDate today = day(now);
        synchronized (c) {
            if (!c.signed.isEmpty() && day(c.signed.get(c.signed.size() - 1)).equals(today)) {
                return result(10104, "already signed today", null);
            }
            int streak = streak(c, today);
            int earned = ROUND[Math.min(streak, ROUND.length - 1)];
            c.amount += earned;
            c.signed.add(now);
            JSONObject data = new JSONObject().put("continuousTimes", streak + 1).put("nextRoundCredit", earned);
            return result(10000, "success", data);
        }
    }
}
