/*
 * Describes the POST request that asks the server for the newest TA version, sending the app and
 * device fields as a protobuf body and expecting a LatestVersionRspVO back.
 */
package com.nearme.tam;

import com.nearme.annotation.ModuleBinding;
import com.nearme.network.WalletPostRequest;
import com.nearme.network.internal.NetRequestBody;
import com.nearme.network.proto.ProtoBody;
import com.nearme.wallet.url.UrlBuilder;
import com.nearme.wallet.domain.LatestVersionReqVO;
import com.nearme.wallet.domain.LatestVersionRspVO;

/**
 * @Desc 查询TAM最新版本信息
 */
@ModuleBinding(value = LatestVersionRspVO.class)
public class TamLastVersionRequest extends WalletPostRequest {
    /**
     * Relative path; getUrl joins it to the base address through UrlBuilder.
     */
    public final static String PATH_TAM_LASET_VERSION = "nfc/tam/v1/latest-version";
    private String appId;
    private String appPackage;
    private String taName;
    private String taVersion;
    private String model;
    private String signature;

    /**
     * appId      请求对象APPID
     * appPackage 请求对象包名
     * taName     程序名
     * taVersion  TA版本
     * model      手机Model
     * signature  签名
     * @param appId
     * @param appPackage
     * @param taName
     * @param taVersion
     * @param model
     * @param signature
     */
    public TamLastVersionRequest(String appId, String appPackage, String taName, String taVersion, String model, String signature) {
        // Argument order here is model before signature, while TamDataSource.queryLatestVersion
        // takes signature before model; TamModelImpl swaps them when constructing this request.
        this.appId = appId;
        this.appPackage = appPackage;
        this.taName = taName;
        this.taVersion = taVersion;
        this.model = model;
        this.signature = signature;
    }

    @Override
    public NetRequestBody getRequestBody() {
        // A new value object is built on every call from the stored fields, in the same
        // model-then-signature order.
        LatestVersionReqVO reqVO = new LatestVersionReqVO(appId, appPackage, taName, taVersion, model, signature);
        return new ProtoBody(reqVO);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.buildUrl(PATH_TAM_LASET_VERSION);
    }

    @Override
    public Class<?> getResponseDtoClass() {
        // Same class as the one named by the ModuleBinding annotation.
        return LatestVersionRspVO.class;
    }
}
