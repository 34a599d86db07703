/*
 * Stand-in for the wallet backend's eID endpoints (beside Backend): which phones (by CPLC) hold an eID the server
 * issued, which apps may use an eID service, the one-time eID codes shown as QR codes, and the rule check and setting
 * of the payment PIN the eID opening asks for when none is set (the set PIN becomes the wallet's pay password).
 */
package standin.backend;

import com.nearme.eid.domain.req.AppPermissionReqVO;
import com.nearme.eid.domain.req.ForceRevokeReqVO;
import com.nearme.eid.domain.req.GetAppEidCodeReqVO;
import com.nearme.eid.domain.req.InitScriptReqVO;
import com.nearme.eid.domain.req.QueyEidStatusReqVO;
import com.nearme.eid.domain.req.RequestScriptReqVO;
import com.nearme.eid.domain.rsp.CommandRspVO;
import com.nearme.nfc.domain.common.CommandObject;
import com.nearme.eid.domain.rsp.EidStatusRspVO;
import com.nearme.eid.domain.rsp.GetAppEidCodeRspVO;

import com.nearme.wallet.domain.PinRuleCheckReq;
import com.nearme.wallet.domain.PinRuleCheckRsp;
import com.nearme.wallet.domain.PinSetReqV2;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class EidApi {

    /** eID status the app reads: 2 opened on this phone, 0 none. */
    static final int OPENED = 2;
    static final int NONE = 0;

    /** The eIDs the server issued, by the CPLC of the phone holding each: the user's id. */
    private static final Map<String, String> ISSUED = new ConcurrentHashMap<>();
    /** Apps allowed to use an eID service: "serviceId/packageName". */
    private static final Set<String> PERMITTED = ConcurrentHashMap.newKeySet();
    /** The eID applet on the secure element, and the security domain that installs and deletes it. */
    static final String EID_AID = "A000000003454944";
    static final String ISD = "A000000151000000";
    /** Script sessions: session id to "operateType:cplc". */
    private static final Map<String, String> SCRIPTS = new ConcurrentHashMap<>();
    /** One-time eID codes handed out, with the CPLC each stands for. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** PINs set through eid/v1/pin/set, by the unique id answered (the secret question step names it). */
    private static final Map<String, String> SET_PINS = new ConcurrentHashMap<>();
    static final String PIN_SAME_DIGITS = "支付密码不能是相同的数字";
    static final String PIN_SEQUENCE = "支付密码不能是连续的数字";
    static final String PIN_NOT_SIX_DIGITS = "支付密码须为6位数字";

    private EidApi() {
    }

    /** The server records an eID issued to the phone with this CPLC. */
    public static void issue(String cplc, String userId) {
        ISSUED.put(cplc, userId);
    }

    /** The server revokes the eID of the phone with this CPLC. */
    public static void revoke(String cplc) {
        ISSUED.remove(cplc);
        CODES.values().removeIf(cplc::equals);
    }

    /** An operator lets an app use an eID service. */
    public static void permit(String serviceId, String packageName) {
        PERMITTED.add(serviceId + "/" + packageName);
    }

    /** The phone an eID code stands for, or null. */
    public static String phoneOfCode(String code) {
        return CODES.get(code);
    }

    static void register(Backend backend) {
        backend.route("*", "/eid/v1/app-permission", request -> {
            AppPermissionReqVO req = CoreApi.read(request, AppPermissionReqVO.class);
            return CoreApi.ok(request("EidBooleanRequest"), PERMITTED.contains(req.getServiceId() + "/" + req.getPackageName()));
        });
        backend.route("*", "/eid/v1/force-revoke", request -> {
            String cplc = CoreApi.read(request, ForceRevokeReqVO.class).getCplc();
            boolean had = cplc != null && ISSUED.containsKey(cplc);
            revoke(String.valueOf(cplc));
            return CoreApi.ok(request("EidBooleanRequest"), had);
        });
        backend.route("*", "/eid/v1/script/init", request -> {
            InitScriptReqVO req = CoreApi.read(request, InitScriptReqVO.class);
            String session = String.format("%016x", RANDOM.nextLong());
            SCRIPTS.put(session, req.getOperateType() + ":" + req.getCplc());
            return CoreApi.ok(request("InitScriptRequest"), new CommandRspVO(session, "result", script(req.getOperateType())));
        });
        backend.route("*", "/eid/v1/script/follow", request -> {
            RequestScriptReqVO req = CoreApi.read(request, RequestScriptReqVO.class);
            String script = req.getSession() == null ? null : SCRIPTS.remove(req.getSession());
            if (script == null || req.getCommandResults() == null || !Boolean.TRUE.equals(req.getCommandResults().getSucceed())) {
                return CoreApi.error(request("RequestScriptRequest"), "SCRIPT_FAILED", "the secure element refused the script");
            }
            if (script.startsWith("2:")) {
                revoke(script.substring(2));
            }
            return CoreApi.ok(request("RequestScriptRequest"), new CommandRspVO(req.getSession(), null, new ArrayList<>()));
        });
        backend.route("*", "/eid/v1/pin/check", request -> {
            String pin = pin(field(CoreApi.read(request, PinRuleCheckReq.class), "encryptedPin"));
            PinRuleCheckRsp rsp = new PinRuleCheckRsp();
            String broken = pinRuleBroken(pin);
            rsp.setAvailable(broken == null);
            rsp.setMsg(broken == null ? "" : broken);
            return CoreApi.ok(request("EidCheckPSWRuleRequest"), rsp);
        });
        backend.route("*", "/eid/v1/pin/set", request -> {
            String pin = pin(CoreApi.read(request, PinSetReqV2.class).getEncryptedPin());
            String broken = pinRuleBroken(pin);
            if (broken != null) {
                return CoreApi.error(request("EidSetPSWRequest"), "PIN_RULE", broken);
            }
            String uniqueId = String.format("%016x", RANDOM.nextLong());
            SET_PINS.put(uniqueId, pin);
            BankApi.payPassword = pin;
            return CoreApi.ok(request("EidSetPSWRequest"), uniqueId);
        });
        backend.route("*", "/eid/v1/eid-status", request -> status(request, "CheckEidStatusRequest"));
        backend.route("*", "/eid/v1/user-eid-status", request -> status(request, "CheckUserEidStatusRequest"));
        backend.route("*", "/eid/v1/app-eid-code", request -> {
            String cplc = CoreApi.read(request, GetAppEidCodeReqVO.class).getCplc();
            if (cplc == null || !ISSUED.containsKey(cplc)) {
                return CoreApi.error(request("GetAppEidCodeRequest"), "EID_NOT_OPENED", "no eID on this phone");
            }
            String code = String.format("%016x", RANDOM.nextLong());
            CODES.put(code, cplc);
            return CoreApi.ok(request("GetAppEidCodeRequest"), new GetAppEidCodeRspVO(code));
        });
    }

    /** The PIN's digits: the keyboard sends a JSON array, one (encrypted) digit each. */
    private static String pin(String sent) {
        if (sent == null) {
            return "";
        }
        if (!sent.startsWith("[")) {
            return sent;
        }
        try {
            JSONArray digits = new JSONArray(sent);
            StringBuilder pin = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                pin.append(digits.getString(i));
            }
            return pin.toString();
        } catch (JSONException e) {
            return sent;
        }
    }

    /** The message of the first PIN rule the PIN breaks, or null: six digits, not all one digit, not a run. */
    static String pinRuleBroken(String pin) {
        if (!pin.matches("[0-9]{6}")) {
            return PIN_NOT_SIX_DIGITS;
        }
        if (pin.chars().distinct().count() == 1) {
            return PIN_SAME_DIGITS;
        }
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pin.length(); i++) {
            int step = pin.charAt(i) - pin.charAt(i - 1);
            up &= step == 1;
            down &= step == -1;
        }
        return up || down ? PIN_SEQUENCE : null;
    }

    /** A field of a request VO that has no getter. */
    private static String field(Object vo, String name) {
        try {
            Field field = vo.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(vo);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Operate type 1 installs the eID applet, 2 deletes it (a phone without it counts as deleted). */
    private static List<CommandObject> script(Integer operateType) {
        List<CommandObject> commands = new ArrayList<>();
        commands.add(command(1, "00A40400" + lv(ISD), null));
        if (Integer.valueOf(1).equals(operateType)) {
            String data = lv(EID_AID) + lv(EID_AID) + lv(EID_AID) + "0100" + "02C900" + "00";
            commands.add(command(2, "80E60C00" + lv(data), null));
        } else {
            commands.add(command(2, "80E40000" + lv("4F" + lv(EID_AID)), "(00)?9000|6A88"));
        }
        return commands;
    }

    private static CommandObject command(int index, String apdu, String checker) {
        CommandObject command = new CommandObject();
        command.setIndex(String.valueOf(index));
        command.setCommand(apdu);
        command.setChecker(checker);
        return command;
    }

    /** Hex data led by its length byte. */
    private static String lv(String hex) {
        return String.format("%02X", hex.length() / 2) + hex;
    }

    private static Backend.Response status(Backend.Request request, String requestClass) throws IOException {
        String cplc = CoreApi.read(request, QueyEidStatusReqVO.class).getCplc();
        return CoreApi.ok(request(requestClass), new EidStatusRspVO(cplc != null && ISSUED.containsKey(cplc) ? OPENED : NONE));
    }

    /** The app's request class of an eID call (nested in EidRequestServiceImpl). */
    private static Class<?> request(String name) {
        try {
            return Class.forName("com.nearme.eid.core.job.EidRequestServiceImpl$" + name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
