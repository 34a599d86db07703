/*
 * Stand-in for the account part's servers: the account (usercenter) server, the OAuth server, the account SDK's
 * settings server and the credits server (daily sign-in, sign rules, flip windows, the history page address).
 * Account requests come as JSON in the account protocol's encrypted form: the body is AES-GCM under a key the client
 * makes per session and sends RSA-wrapped (X-Key) with the server's public key. This server makes its own key pair
 * when it starts and sets the client's setting "usercenter.server.publicKey" to its public key, as the hosts file
 * points the server names here; answers go back under the client's key. A request it can't open gets 222. The OAuth
 * and settings servers answer plain JSON. Answers are computed from the request and the state kept: users (by
 * mobile: password, name, token, the token of a session the server ended), registrations in progress and the SMS codes sent, Google-made accounts, and per
 * token credits and signed days.
 */
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AccountApi {
    private static final String CREDITS = "credits.account.example";
    private static final String ACCOUNT = "uc.account.example";
    private static final String OAUTH = "api.oauth-service.example";
    /** Credits a sign gives on the n-th day in a row (index n-1); the last value repeats. nextRoundCredit is
     *  what today's sign gives (or gave). */
    private static final int[] ROUND = {5, 5, 10, 10, 15, 15, 20};

    private static final class Credits {
        long amount;
        final List<Long> signed = new ArrayList<>();
    }

    private static final class User {
        final String mobile;
        final String userName;
        final String ssoid;
        final long registerTime = System.currentTimeMillis();
        String passwordMd5;
        String token;
        /** The token of a session the server has ended by its time (not by logout): it is known, but not valid. */
        String expiredToken;

        User(String mobile, String passwordMd5) {
            this.mobile = mobile;
            this.passwordMd5 = passwordMd5;
            this.userName = "u" + mobile;
            this.ssoid = Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        }
    }

    /** A registration in progress, by its process token. */
    private static final class Process {
        final String mobile;
        /** The number belongs to an account already: the new account takes it over (REBIND). */
        final boolean rebind;
        String code;
        boolean verified;

        Process(String mobile, boolean rebind) {
            this.mobile = mobile;
            this.rebind = rebind;
        }
    }

    /** An account made from a Google sign-in, by the Google id; it needs a birthday and a password. */
    private static final class GoogleProfile {
        String birthday;
        String passwordMd5;
        String mobile;
        /** The code last sent by SMS to the number being bound, and that number. */
        String code;
        String codeMobile;
    }

    private static AccountApi instance;
    private final Map<String, GoogleProfile> google = new ConcurrentHashMap<>();
    private final Map<String, String> googleProcesses = new ConcurrentHashMap<>();
    /** The number phones send their one-key register SMS to. */
    public static final String UPLINK_NUMBER = "1069000042";
    /** One-key registrations: the SIM IMSIs checked, by the random code the phone is to send, and who sent it. */
    private final Map<String, String> oneKeyImsis = new ConcurrentHashMap<>();
    private final Map<String, String> oneKeySender = new ConcurrentHashMap<>();
    /** OAuth requests waiting for the user's decision on the server's page, by process session id. */
    private final Map<String, Map<String, String>> decisions = new ConcurrentHashMap<>();
    private final Map<String, Process> processes = new ConcurrentHashMap<>();
    /** The SMS texts sent, by mobile: what the phone with that number received. */
    private final Map<String, List<String>> sms = new ConcurrentHashMap<>();
    private final Map<String, Credits> credits = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final KeyPair keys;

    private AccountApi() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        System.setProperty("usercenter.server.publicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
    }

    /** An account that exists on the server, as one registered before (the test's own setup). */
    public static void addUser(String mobile, String password) {
        instance.users.put(mobile, new User(mobile, md5(password)));
    }

    /**
     * The account app signs its user in (by the name it shows; the account app registered the account on the
     * server at the first sign-in): a new session, whose token and ssoid it is given.
     */
    public static String[] accountAppSignIn(String name) {
        User user = instance.users.computeIfAbsent(name, n -> new User(n, md5(UUID.randomUUID().toString())));
        user.token = UUID.randomUUID().toString();
        return new String[]{user.token, user.ssoid};
    }

    /** The ssoid of the account whose session the token is, or null when no account holds it. */
    public static String ssoidOf(String token) {
        User user = instance.byToken(token);
        return user == null ? null : user.ssoid;
    }

    /** The server ends the user's session as when its time runs out: the token stops being valid for sign-in. */
    public static void expireSession(String mobile) {
        User user = instance.users.get(mobile);
        if (user != null && user.token != null) {
            user.expiredToken = user.token;
            user.token = null;
        }
    }

    /** The SMS texts the number has received, oldest first. */
    public static List<String> smsTo(String mobile) {
        return instance.sms.getOrDefault(mobile, new ArrayList<>());
    }

    static void register(Backend b) throws Exception {
        AccountApi api = new AccountApi();
        instance = api;
        b.route(CREDITS, "/dailySignInfo", r -> plain(r, api::signInfo));
        b.route(CREDITS, "/route/sdk/sign", r -> plain(r, api::sign));
        b.route(CREDITS, "/query/v2/sign-rule", r -> plain(r, body -> api.signRule()));
        b.route(CREDITS, "/query/flip-windows", r -> plain(r, body -> result(10000, "no window", null)));
        b.route(ACCOUNT, "/v5.0/common-check/get-business-url", r -> plain(r, api::businessUrl));
        b.route(ACCOUNT, "/api/3000069", r -> api.secure(r, api::login));
        // The hosts whose pages may call the account JS bridge: this server's pages.
        b.route(ACCOUNT, "/config/domain-whitelist-configurations", r -> api.secure(r, body -> envelope(new JSONObject()
                .put("domains", new JSONArray().put(ACCOUNT).put(CREDITS)).put("scanDomains", new JSONArray()), null, null)));
        b.route(ACCOUNT, "/api/3000092", r -> api.secure(r, api::logout));
        b.route(ACCOUNT, "/api/3000021", r -> api.secure(r, api::expiredAccount));
        b.route(ACCOUNT, "/api/3000030", r -> api.secure(r, api::refreshToken));
        b.route(ACCOUNT, "/api/3000034", r -> api.secure(r, api::securityUrl));
        b.route(ACCOUNT, "/api/3000070", r -> api.secure(r, api::checkRegister));
        b.route(ACCOUNT, "/api/3000024", r -> api.secure(r, api::sendCode));
        b.route(ACCOUNT, "/api/3000025", r -> api.secure(r, api::checkCode));
        b.route(ACCOUNT, "/api/3000026", r -> api.secure(r, api::setPassword));
        b.route(ACCOUNT, "/api/3000041", r -> api.secure(r, api::setPassword));
        b.route(ACCOUNT, "/api/3000042", r -> api.secure(r, api::checkSim));
        b.route(ACCOUNT, "/api/3000073", r -> api.secure(r, api::checkOneKeyMobile));
        b.route(ACCOUNT, "/api/3000071", r -> api.secure(r, api::rebind));
        b.route(ACCOUNT, "/api/3000079", r -> api.secure(r, api::googleBirthday));
        // Screen-pass binding check after sign-in: no account here asks for one.
        b.route(ACCOUNT, "/api/3000052", r -> api.secure(r, body -> api.byToken(body.optString("userToken")) == null
                ? envelope(null, "3031", "token invalid") : envelope(new JSONObject().put("binded", "binded"), null, null)));
        // The regions whose numbers the account server takes.
        b.route(ACCOUNT, "/api/3000022", r -> api.secure(r, body -> envelope(new JSONObject().put("isoCodes",
                new JSONArray().put("CN").put("HK").put("MO").put("TW").put("US").put("GB").put("IN")), null, null)));
        // The account SDK's global settings (how long they hold, whether the compatible-app check runs).
        b.route("msp.account.example", "/api/config", r -> Backend.Response.json(new JSONObject().put("success", true)
                .put("code", 0).put("data", new JSONObject().put("expireIn", 86400).put("compatibleAuthEnabled", false))
                .toString()));
        // The captive-portal check the account web pages make before loading: no portal here.
        b.route("connectivitycheck.example", "/generate_204", r -> Backend.Response.status(204, ""));
        b.route(OAUTH, "/oauth/api/oauth2/mobile/app/v1.2/authorize", r -> Backend.Response.json(api.authorize(r.query).toString()));
        // The page where the user decides on a request for more than openid: what the app asks for, allow and deny.
        b.route(OAUTH, "/oauth/decision.html", r -> {
            Map<String, String> q = api.decisions.get(r.query.getOrDefault("processSessionId", ""));
            return q == null ? Backend.Response.status(404, "no such request")
                    : Backend.Response.bytes("text/html; charset=UTF-8", ("<html><body><p>" + q.get("appId") + " asks for: "
                    + q.get("scope") + "</p><button>Allow</button><button>Deny</button></body></html>")
                    .getBytes(StandardCharsets.UTF_8));
        });
        b.route(ACCOUNT, "/api/3000080", r -> api.secure(r, api::googlePassword));
        b.route(ACCOUNT, "/api/3000082", r -> api.secure(r, api::googleMobileCode));
        b.route(ACCOUNT, "/api/3000081", r -> api.secure(r, api::googleBindMobile));
    }

    private interface JsonHandler {
        JSONObject handle(JSONObject body) throws Exception;
    }

    /** Answers a request in either form: plain JSON, or the encrypted form (answered encrypted). */
    private static Backend.Response plain(Backend.Request r, JsonHandler handler) throws Exception {
        return instance.secure(r, handler);
    }

    private Backend.Response secure(Backend.Request r, JsonHandler handler) throws Exception {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("encrypted")) {
            String text = r.text();
            return Backend.Response.json(handler.handle(new JSONObject(text.isEmpty() ? "{}" : text)).toString());
        }
        byte[] aes;
        String body;
        try {
            aes = Base64.getDecoder().decode(rsaOpen(r.header("X-Key")));
            body = new String(gcm(Cipher.DECRYPT_MODE, aes, Base64.getDecoder().decode(r.text().trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return Backend.Response.status(222, "can't open the request: " + e);
        }
        String answer = handler.handle(new JSONObject(body.isEmpty() ? "{}" : body)).toString();
        return Backend.Response.bytes("application/encrypted-json; charset=UTF-8",
                Base64.getEncoder().encode(gcm(Cipher.ENCRYPT_MODE, aes, answer.getBytes(StandardCharsets.UTF_8))));
    }

    private String rsaOpen(String wrapped) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] in = Base64.getDecoder().decode(wrapped);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i += 128) {
            out.write(rsa.doFinal(in, i, Math.min(128, in.length - i)));
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    /** AES-GCM with a 12-byte IV in front of the cipher text. */
    private static byte[] gcm(int mode, byte[] key, byte[] in) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        if (mode == Cipher.DECRYPT_MODE) {
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
            return cipher.doFinal(in, 12, in.length - 12);
        }
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(iv);
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        byte[] ct = cipher.doFinal(in);
        byte[] out = new byte[12 + ct.length];
        System.arraycopy(iv, 0, out, 0, 12);
        System.arraycopy(ct, 0, out, 12, ct.length);
        return out;
    }

    static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User byToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    private User byExpiredToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.expiredToken)) {
                return user;
            }
        }
        return null;
    }

    /** Whose session a token was that is no longer valid, and what to tell them. */
    private JSONObject expiredAccount(JSONObject body) throws Exception {
        User user = byExpiredToken(body.optString("userToken"));
        if (user == null) {
            return envelope(null, "3031", "token invalid");
        }
        String shown = user.mobile.length() > 7
                ? user.mobile.substring(0, 3) + "****" + user.mobile.substring(user.mobile.length() - 4) : user.mobile;
        return envelope(new JSONObject().put("userName", user.userName).put("showName", shown).put("ssoid", user.ssoid)
                .put("expiredMessage", "The sign-in of " + shown + " has expired. Enter its password to sign in again."),
                null, null);
    }

    /** Sign-in again with the ended session's token and the password's MD5: a new token. */
    private JSONObject refreshToken(JSONObject body) throws Exception {
        User user = byExpiredToken(body.optString("userToken"));
        if (user == null) {
            return envelope(null, "3031", "token invalid");
        }
        if (!user.passwordMd5.equalsIgnoreCase(body.optString("password"))) {
            return envelope(null, "3004", "wrong password");
        }
        user.expiredToken = null;
        user.token = UUID.randomUUID().toString();
        return envelope(new JSONObject().put("userName", user.userName).put("accountName", user.mobile)
                .put("token", user.token).put("ssoid", user.ssoid), null, null);
    }

    /**
     * The address of the account-security page for a business: finding a forgotten password needs no sign-in (each
     * request gets its own process id in the address); the others need a valid token.
     */
    private JSONObject securityUrl(JSONObject body) throws Exception {
        String type = body.optString("businessType", "");
        if (type.isEmpty()) {
            return envelope(null, "1000", "businessType missing");
        }
        String url = "https://" + ACCOUNT + "/security/" + type + ".html";
        if (!"unLoginFindPassword".equals(type)) {
            if (byToken(body.optString("userToken")) == null) {
                return envelope(null, "3031", "token invalid");
            }
            return envelope(new JSONObject().put("requestUrl", url), null, null);
        }
        return envelope(new JSONObject().put("requestUrl", url + "?process=" + UUID.randomUUID()), null, null);
    }

    /** Logout: the token stops being valid. */
    private JSONObject logout(JSONObject body) throws Exception {
        User user = byToken(body.optString("userToken"));
        if (user == null) {
            return envelope(null, "3031", "token invalid");
        }
        user.token = null;
        return envelope(new JSONObject(), null, null);
    }

    /** First step of a registration: the number must not have an account yet. */
    private JSONObject checkRegister(JSONObject body) throws Exception {
        String mobile = body.optString("mobile", body.optString("email", ""));
        if (mobile.isEmpty()) {
            return envelope(null, "1000", "mobile missing");
        }
        // A number that already has an account can still make a new one, which takes the number over.
        boolean rebind = users.containsKey(mobile);
        String processToken = UUID.randomUUID().toString();
        processes.put(processToken, new Process(mobile, rebind));
        return envelope(new JSONObject().put("processToken", processToken).put("nextStep", rebind ? "REBIND" : "REGISTER"),
                null, null);
    }

    /** Sends a 6-digit code by SMS to the number of the registration. */
    private JSONObject sendCode(JSONObject body) throws Exception {
        Process p = processes.get(body.optString("processToken"));
        if (p == null) {
            return envelope(null, "3000", "process token invalid");
        }
        p.code = String.format("%06d", new SecureRandom().nextInt(1000000));
        p.verified = false;
        sms.computeIfAbsent(p.mobile, m -> new ArrayList<>()).add("Your verification code is " + p.code);
        return envelope(new JSONObject().put("sLength", 6).put("processToken", body.optString("processToken")), null, null);
    }

    private JSONObject checkCode(JSONObject body) throws Exception {
        String token = body.optString("processToken");
        Process p = processes.get(token);
        if (p == null) {
            return envelope(null, "3000", "process token invalid");
        }
        if (p.code == null || !p.code.equals(body.optString("verifacationCode"))) {
            return envelope(null, "15007", "verification code wrong");
        }
        p.verified = true;
        return envelope(new JSONObject().put("nextStep", p.rebind ? "REBIND" : "REGISTER").put("processToken", token),
                null, null);
    }

    /**
     * One-key register, first step: which of the phone's SIMs (IMSIs "a" or "a@b") may send the register SMS; each
     * that may gets the number to send to, the others "close", and the random code the SMS is to carry.
     */
    private JSONObject checkSim(JSONObject body) throws Exception {
        String imsis = body.optString("imsis");
        if (imsis.isEmpty()) {
            return envelope(null, "1000", "imsis missing");
        }
        String[] slots = imsis.split("@", -1);
        String randCode = String.format("%08d", new SecureRandom().nextInt(100000000));
        oneKeyImsis.put(randCode, imsis);
        JSONObject data = new JSONObject().put("randCode", randCode);
        for (int i = 0; i < 2; i++) {
            data.put("imsi" + (i + 1), i < slots.length && slots[i].matches("\\d{15}") ? UPLINK_NUMBER : "close");
        }
        return envelope(data, null, null);
    }

    /** The carrier delivers an SMS a phone with the number {@code from} sent to the server. */
    public static void uplinkSms(String from, String to, String text) {
        if (UPLINK_NUMBER.equals(to) && instance.oneKeyImsis.containsKey(text.trim())) {
            instance.oneKeySender.put(text.trim(), from);
        }
    }

    /** One-key register, polled: once the SMS with the random code has come, its sender's number may register. */
    private JSONObject checkOneKeyMobile(JSONObject body) throws Exception {
        String randCode = body.optString("randCode");
        if (!oneKeyImsis.containsKey(randCode)) {
            return envelope(null, "1110603", "one-key code unknown");
        }
        String mobile = oneKeySender.get(randCode);
        if (mobile == null) {
            return envelope(null, "1110604", "no SMS from the phone yet");
        }
        oneKeyImsis.remove(randCode);
        oneKeySender.remove(randCode);
        if (users.containsKey(mobile)) {
            return new JSONObject().put("success", false).put("error", new JSONObject().put("code", "1110602")
                    .put("message", "number registered").put("errorData", new JSONObject().put("mobile", mobile)));
        }
        String processToken = UUID.randomUUID().toString();
        Process p = new Process(mobile, false);
        p.verified = true;
        processes.put(processToken, p);
        return envelope(new JSONObject().put("nextStep", "REGISTER").put("processToken", processToken).put("mobile", mobile),
                null, null);
    }

    /** The account that holds the number of a verified REBIND registration, for the user to decide. */
    private JSONObject rebind(JSONObject body) throws Exception {
        Process p = processes.get(body.optString("processToken"));
        if (p == null || !p.verified || !p.rebind) {
            return envelope(null, "3000", "process token invalid");
        }
        User old = users.get(p.mobile);
        return envelope(new JSONObject().put("userName", old.userName).put("accountName", old.mobile)
                .put("mobile", old.mobile).put("countryCallingCode", "+86").put("registerTime", old.registerTime)
                .put("avatar", "").put("redirectUrl", ""), null, null);
    }

    /** Last step: the account is made with the password and signed in. */
    private JSONObject setPassword(JSONObject body) throws Exception {
        Process p = processes.get(body.optString("processToken"));
        if (p == null || !p.verified) {
            return envelope(null, "3000", "process token invalid");
        }
        processes.remove(body.optString("processToken"));
        User user = new User(p.mobile, md5(body.optString("password")));
        users.put(p.mobile, user);
        user.token = UUID.randomUUID().toString();
        return envelope(new JSONObject().put("userName", user.userName).put("accountName", user.mobile)
                .put("token", user.token).put("ssoid", user.ssoid), null, null);
    }

    /** The profile items a Google account still lacks, as the server names them. */
    private static JSONArray absent(GoogleProfile g) throws Exception {
        JSONArray out = new JSONArray();
        if (g.passwordMd5 == null) {
            out.put(new JSONObject().put("profile", "PASSWORD").put("necessary", true));
        }
        if (g.mobile == null) {
            out.put(new JSONObject().put("profile", "MOBILE").put("necessary", true));
        }
        return out;
    }

    /** The birthday of an account made from a Google sign-in; what it still lacks comes back as error 1111017. */
    private JSONObject googleBirthday(JSONObject body) throws Exception {
        String id = body.optString("thirdPartyId");
        if (body.optString("thirdPartyToken").isEmpty() || id.isEmpty()) {
            return envelope(null, "2310802", "third-party sign-in missing");
        }
        GoogleProfile g = google.computeIfAbsent(id, k -> new GoogleProfile());
        g.birthday = body.optString("birthday");
        JSONArray absent = absent(g);
        if (absent.length() == 0) {
            return envelope(new JSONObject(), null, null);
        }
        String processToken = UUID.randomUUID().toString();
        googleProcesses.put(processToken, id);
        JSONObject error = new JSONObject().put("code", "1111017").put("message", "profile incomplete")
                .put("errorData", new JSONObject().put("registered", false).put("processToken", processToken)
                        .put("profileAbsent", absent));
        return new JSONObject().put("success", false).put("error", error);
    }

    private JSONObject googlePassword(JSONObject body) throws Exception {
        String id = googleProcesses.remove(body.optString("processToken"));
        if (id == null) {
            return envelope(null, "3000", "process token invalid");
        }
        google.get(id).passwordMd5 = md5(body.optString("password"));
        if (absent(google.get(id)).length() > 0) {
            // The process goes on to what the account still lacks.
            googleProcesses.put(body.optString("processToken"), id);
        }
        return new JSONObject().put("success", true).put("data", "true");
    }

    /** Sends a 6-digit code by SMS to the number a Google account is to be bound to. */
    private JSONObject googleMobileCode(JSONObject body) throws Exception {
        String id = googleProcesses.get(body.optString("processToken"));
        String mobile = body.optString("mobile");
        if (id == null) {
            return envelope(null, "3000", "process token invalid");
        }
        if (mobile.isEmpty()) {
            return envelope(null, "1000", "mobile missing");
        }
        GoogleProfile g = google.get(id);
        g.code = String.format("%06d", new SecureRandom().nextInt(1000000));
        g.codeMobile = mobile;
        sms.computeIfAbsent(mobile, m -> new ArrayList<>()).add("Your verification code is " + g.code);
        return envelope(new JSONObject().put("codeLength", "6"), null, null);
    }

    /** Binds the number the code was sent to, once the code typed matches. */
    private JSONObject googleBindMobile(JSONObject body) throws Exception {
        String id = googleProcesses.get(body.optString("processToken"));
        if (id == null) {
            return envelope(null, "3000", "process token invalid");
        }
        GoogleProfile g = google.get(id);
        if (g.code == null || !g.code.equals(body.optString("validateCode"))) {
            return envelope(null, "15007", "verification code wrong");
        }
        g.mobile = g.codeMobile;
        g.code = null;
        googleProcesses.remove(body.optString("processToken"));
        return new JSONObject().put("success", true).put("data", "true");
    }

    /**
     * OAuth authorize for the account the session token belongs to: "openid" alone is granted at once (a code, or
     * a token for the implicit type); wider scopes need the user's decision on the server's page first.
     */
    private JSONObject authorize(Map<String, String> q) throws Exception {
        User user = byToken(q.get("authenticationToken"));
        if (user == null) {
            return envelope(null, "3031", "session token invalid");
        }
        if (q.getOrDefault("appId", "").isEmpty()) {
            return envelope(null, "1000", "appId missing");
        }
        if (!"openid".equals(q.getOrDefault("scope", "").trim())) {
            String session = UUID.randomUUID().toString();
            decisions.put(session, q);
            return envelope(new JSONObject().put("decisionUri", "https://" + OAUTH + "/oauth/decision.html")
                    .put("processSessionId", session), null, null);
        }
        return grant(user, q);
    }

    /**
     * What the decision page does on the server when the user answers: the grant (or null when refused) that the
     * page hands back to the app in its finish call's operate result.
     */
    public static JSONObject decide(String processSessionId, boolean allow) throws Exception {
        Map<String, String> q = instance.decisions.remove(processSessionId);
        User user = q == null ? null : instance.byToken(q.get("authenticationToken"));
        return user == null || !allow ? null : instance.grant(user, q).getJSONObject("data");
    }

    private JSONObject grant(User user, Map<String, String> q) throws Exception {
        if ("token".equals(q.get("responseType"))) {
            return envelope(new JSONObject().put("access_token", UUID.randomUUID().toString()).put("token_type", "bearer")
                    .put("expires_in", 3600), null, null);
        }
        return envelope(new JSONObject().put("code", md5(user.ssoid + q.get("appId") + System.nanoTime()).substring(0, 16))
                .put("redirect_uri", "app://" + q.getOrDefault("appPackage", "") + "/oauth"), null, null);
    }

    /** Sign-in with mobile (or e-mail) and the password's MD5: a new token for the account. */
    private JSONObject login(JSONObject body) throws Exception {
        String account = body.optString("mobile", body.optString("email", ""));
        User user = users.get(account);
        if (user == null) {
            return envelope(null, "3002", "account not registered");
        }
        if (!user.passwordMd5.equalsIgnoreCase(body.optString("password"))) {
            return envelope(null, "3004", "wrong password");
        }
        user.token = UUID.randomUUID().toString();
        return envelope(new JSONObject().put("userName", user.userName).put("accountName", user.mobile)
                .put("token", user.token).put("ssoid", user.ssoid), null, null);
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

    /** A token whose session the account server ended: the credits server refuses it so the client signs in again. */
    private boolean expired(JSONObject body) {
        return byExpiredToken(body.optString("token", "")) != null;
    }

    private Credits user(JSONObject body) {
        String token = body.optString("token", "");
        return token.isEmpty() ? null : credits.computeIfAbsent(token, t -> new Credits());
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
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
        if (expired(body)) {
            return result(3031, "sign-in expired", null);
        }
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

    /** The sign rules, as the page shows them (HTML): the credits of each day in a row. */
    private JSONObject signRule() throws Exception {
        StringBuilder html = new StringBuilder("<p>Sign in once a day. Days in a row give more credits:</p>");
        for (int i = 0; i < ROUND.length; i++) {
            html.append("<p>Day ").append(i + 1).append(i == ROUND.length - 1 ? " and on" : "").append(": +")
                    .append(ROUND[i]).append("</p>");
        }
        return new JSONObject().put("result", 10000).put("resultMsg", "success").put("data", html.toString());
    }

    private JSONObject sign(JSONObject body) throws Exception {
        if (expired(body)) {
            return result(3031, "sign-in expired", null);
        }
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
