package com.nearme.eid.core.job;

import android.content.Context;

import com.nearme.annotation.ModuleBinding;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.common.WalletUrlFactory;
import com.nearme.eid.core.EidCallback;
import com.nearme.eid.core.EidStepRequest;
import com.nearme.eid.core.EidTransactionApi;
import com.nearme.eid.domain.req.AppPermissionReqVO;
import com.nearme.eid.domain.req.FaceCompareReqVO;
import com.nearme.eid.domain.req.ForceRevokeReqVO;
import com.nearme.eid.domain.req.GetAppEidCodeReqVO;
import com.nearme.eid.domain.req.InitScriptReqVO;
import com.nearme.eid.domain.req.OpenStep1ReqVO;
import com.nearme.eid.domain.req.OpenStep2ReqVO;
import com.nearme.eid.domain.req.QueryEidReqVO;
import com.nearme.eid.domain.req.QueyEidStatusReqVO;
import com.nearme.eid.domain.req.RequestScriptReqVO;
import com.nearme.eid.domain.req.RevokeOtherPlatformReqVo;
import com.nearme.eid.domain.rsp.CommandRspVO;
import com.nearme.eid.domain.rsp.EidStatusRspVO;
import com.nearme.eid.domain.rsp.GetAppEidCodeRspVO;
import com.nearme.eid.domain.rsp.OpenStep1RspVO;
import com.nearme.eid.domain.rsp.QueryEidRspVO;
import com.nearme.network.RequestDispatcher;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.transaction.TransactionListener;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.net.PSWHasSetRequest;
import com.nearme.wallet.bank.transaction.PswHasSetTransaction;
import com.nearme.wallet.domain.PinRuleCheckReq;
import com.nearme.wallet.domain.PinRuleCheckRsp;
import com.nearme.wallet.domain.PinSetReqV2;

/**
 * EidTransactionApi over the wallet server: each call sends one eID request and answers the
 * listener given; the revoke runs the server's delete script on the secure element.
 */
public final class EidRequestServiceImpl implements EidTransactionApi {

    /** InitScriptReqVO operate type of the revoke (delete) script. */
    static final int OPERATE_REVOKE = 2;

    private static void send(EidRequest request, TransactionListener listener) {
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(request, listener);
    }

    /** Revokes the eID of this phone (cplc given): the delete script runs on the secure element. */
    @Override
    public void sendCommandString(String cplc, final EidCallback<String> eidCallback) {
        new EidStepRequest(cplc, OPERATE_REVOKE).start(new EidStepRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                eidCallback.onResult(result);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                eidCallback.onError(errorCode, errorMessage);
            }
        }, null);
    }

    /** The eID code of this phone (cplc given), shown as the eID QR code. */
    @Override
    public void queryApplet(String cplc, UiTransactionListener uiTransactionListener) {
        send(new GetAppEidCodeRequest(new GetAppEidCodeReqVO(cplc)), uiTransactionListener);
    }

    /** Whether the payment password is set (Boolean). */
    @Override
    public void connectReader(UiTransactionListener uiTransactionListener) {
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new PswHasSetTransaction(new PSWHasSetRequest()), uiTransactionListener);
    }

    /** Checks the rules of the new eID PIN (encrypted PIN given): PinRuleCheckRsp. */
    @Override
    public void activateApplet(Context context, String encryptedPin, UiTransactionListener uiTransactionListener) {
        send(new EidCheckPSWRuleRequest(new PinRuleCheckReq(encryptedPin)), uiTransactionListener);
    }

    /** Sets the eID PIN (encrypted PIN given); answers the unique id of the setting. */
    @Override
    public void deactivateApplet(Context context, String encryptedPin, UiTransactionListener uiTransactionListener) {
        PinSetReqV2 req = new PinSetReqV2();
        req.setEncryptedPin(encryptedPin);
        send(new EidSetPSWRequest(req), uiTransactionListener);
    }

    /** The eID status of the user of this phone (cplc given): EidStatusRspVO. */
    @Override
    public void removeApplet(String cplc, UiTransactionListener uiTransactionListener) {
        send(new CheckUserEidStatusRequest(new QueyEidStatusReqVO(cplc)), uiTransactionListener);
    }

    /** The eID status of this phone's card (cplc given): EidStatusRspVO. */
    @Override
    public void lockApplet(String cplc, UiTransactionListener uiTransactionListener) {
        send(new CheckEidStatusRequest(new QueyEidStatusReqVO(cplc)), uiTransactionListener);
    }

    /** Whether the user (id given) already has an eID, and where: QueryEidRspVO. */
    @Override
    public void unlockApplet(String userId, UiTransactionListener uiTransactionListener) {
        send(new QueryEidRequest(new QueryEidReqVO(userId)), uiTransactionListener);
    }

    /** Revokes on the server the eID opened before on another phone (its cplc given). */
    @Override
    public void resetApplet(String cplc, UiTransactionListener uiTransactionListener) {
        send(new EidBooleanRequest("eid/v1/force-revoke", new ForceRevokeReqVO(cplc)), uiTransactionListener);
    }

    /** Compares the face packet with the user's ID photo; answers the verify credential. */
    @Override
    public void selectFile(String userId, String facePacket, UiTransactionListener uiTransactionListener) {
        send(new EidStringRequest("eid/v1/face-compare", new FaceCompareReqVO(userId, facePacket, null)),
                uiTransactionListener);
    }

    /** Revokes the eID that another platform issued (issuer, carrier and carrier type given). */
    @Override
    public void updateRecord(String issuerOrgId, String carrierSn, String carrierType, UiTransactionListener uiTransactionListener) {
        send(new EidBooleanRequest("eid/v1/revoke-other-platform",
                new RevokeOtherPlatformReqVo(issuerOrgId, carrierSn, carrierType)), uiTransactionListener);
    }

    /** Whether the calling app (package and signature) may use the eID service given (Boolean). */
    @Override
    public void readRecord(String serviceId, String packageName, String signature, UiTransactionListener uiTransactionListener) {
        send(new EidBooleanRequest("eid/v1/app-permission", new AppPermissionReqVO(serviceId, packageName, signature)),
                uiTransactionListener);
    }

    /** Opening, phase one: the face credential and the card's phase one packet; OpenStep1RspVO. */
    @Override
    public void writeRecord(String cplc, String userId, String verifyCredential, String ph1Packet, UiTransactionListener uiTransactionListener) {
        send(new OpenStepOneRequest(new OpenStep1ReqVO(cplc, userId, null, verifyCredential, ph1Packet)),
                uiTransactionListener);
    }

    /** Opening, phase two: the card's phase two packet (Boolean). */
    @Override
    public void deleteFile(String cplc, String ph2Packet, UiTransactionListener uiTransactionListener) {
        send(new EidBooleanRequest("eid/v1/open-step-two", new OpenStep2ReqVO(cplc, ph2Packet)), uiTransactionListener);
    }

    public static void initScript(InitScriptReqVO req, TransactionListener<CommandRspVO> listener) {
        send(new InitScriptRequest(req), listener);
    }

    public static void requestScript(RequestScriptReqVO req, TransactionListener<CommandRspVO> listener) {
        send(new RequestScriptRequest(req), listener);
    }

    /**
     * A protostuff POST to the wallet server; the subclass's ModuleBinding names the answer.
     */
    static class EidRequest extends WalletPostRequest {
        private final String path;
        private final Object body;
        private final Class<?> dtoClass;

        EidRequest(String path, Object body, Class<?> dtoClass) {
            this.path = path;
            this.body = body;
            this.dtoClass = dtoClass;
        }

        @Override
        public NetRequestBody getRequestBody() {
            return new ProtoBody(body);
        }

        @Override
        public String getUrl() {
            return WalletUrlFactory.buildUrl(path);
        }

        @Override
        public Class<?> getResponseDtoClass() {
            return dtoClass;
        }
    }

    @ModuleBinding(value = Boolean.class)
    static final class EidBooleanRequest extends EidRequest {
        EidBooleanRequest(String path, Object body) {
            super(path, body, Boolean.class);
        }
    }

    @ModuleBinding(value = String.class)
    static final class EidStringRequest extends EidRequest {
        EidStringRequest(String path, Object body) {
            super(path, body, String.class);
        }
    }

    @ModuleBinding(value = String.class)
    static final class EidSetPSWRequest extends EidRequest {
        EidSetPSWRequest(PinSetReqV2 body) {
            super("eid/v1/pin/set", body, String.class);
        }
    }

    @ModuleBinding(value = PinRuleCheckRsp.class)
    static final class EidCheckPSWRuleRequest extends EidRequest {
        EidCheckPSWRuleRequest(PinRuleCheckReq body) {
            super("eid/v1/pin/check", body, PinRuleCheckRsp.class);
        }
    }

    @ModuleBinding(value = GetAppEidCodeRspVO.class)
    static final class GetAppEidCodeRequest extends EidRequest {
        GetAppEidCodeRequest(GetAppEidCodeReqVO body) {
            super("eid/v1/app-eid-code", body, GetAppEidCodeRspVO.class);
        }
    }

    @ModuleBinding(value = EidStatusRspVO.class)
    static final class CheckEidStatusRequest extends EidRequest {
        CheckEidStatusRequest(QueyEidStatusReqVO body) {
            super("eid/v1/eid-status", body, EidStatusRspVO.class);
        }
    }

    @ModuleBinding(value = EidStatusRspVO.class)
    static final class CheckUserEidStatusRequest extends EidRequest {
        CheckUserEidStatusRequest(QueyEidStatusReqVO body) {
            super("eid/v1/user-eid-status", body, EidStatusRspVO.class);
        }
    }

    @ModuleBinding(value = QueryEidRspVO.class)
    static final class QueryEidRequest extends EidRequest {
        QueryEidRequest(QueryEidReqVO body) {
            super("eid/v1/query-eid", body, QueryEidRspVO.class);
        }
    }

    @ModuleBinding(value = OpenStep1RspVO.class)
    static final class OpenStepOneRequest extends EidRequest {
        OpenStepOneRequest(OpenStep1ReqVO body) {
            super("eid/v1/open-step-one", body, OpenStep1RspVO.class);
        }
    }

    @ModuleBinding(value = CommandRspVO.class)
    static final class InitScriptRequest extends EidRequest {
        InitScriptRequest(InitScriptReqVO body) {
            super("eid/v1/script/init", body, CommandRspVO.class);
        }
    }

    @ModuleBinding(value = CommandRspVO.class)
    static final class RequestScriptRequest extends EidRequest {
        RequestScriptRequest(RequestScriptReqVO body) {
            super("eid/v1/script/follow", body, CommandRspVO.class);
        }
    }
}
