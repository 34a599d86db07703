/*
 * Stand-in for the wallet backend's eID endpoints (beside Backend): which phones (by CPLC) hold an eID the server
 * issued, which apps may use an eID service, and the one-time eID codes shown as QR codes.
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

import java.io.IOException;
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
