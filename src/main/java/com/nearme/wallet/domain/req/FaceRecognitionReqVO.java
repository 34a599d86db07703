/*
 * Face recognition request value whose identity number and real name are kept encrypted in their
 * fields. The setters encrypt with the short device hash and the getters decrypt with it, so
 * callers see plain text while the fields hold the encrypted form. The scene, provider, image and
 * token strings pass through unchanged. Failures in encryption or decryption are absorbed rather
 * than thrown.
 */
package com.nearme.wallet.domain.req;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.AesUtils;
import com.nearme.wallet.utils.DeviceIdUtils;

import io.protostuff.Tag;

import java.io.Serializable;

/**
 *  人脸识别请求
 */
public class FaceRecognitionReqVO implements Serializable {

    @Tag(2)
    private String idCardNo;//身份证号
    @Tag(3)
    private String realName;//真实姓名
    @Tag(4)
    private String scene;// 0-set 设置人脸 1-verify 校验人脸 2-modify 修改人脸
    @Tag(5)
    private String uniqueId;//唯一标识
    @Tag(6)
    private String providerType;// 人脸识别产品类型， 全局Dic
    @Tag(7)
    private String faceImage;// 人脸base64图片
    @Tag(8)
    private String delta;// 人脸识别token
    @Tag(9)
    private String checkDelta;//核对身份证
    @Tag(10)
    private String imageEnvBase64;
    /**
     * operationType is declared last but carries tag 1, so it is field number 1 on the wire; the
     * tag, not the position, governs compatibility.
     */
    @Tag(1)
    private String operationType;//操作类型：SET/MODIFY

    /**
     * Decrypts on every call; if decryption throws, the stored string is returned as is, so the
     * caller gets either plain text or whatever the field held.
     */
    public String getIdCardNo() {
        String s = idCardNo;
        try {
            s = AesUtils.decrypt(idCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return s;
    }

    /**
     * Stored encrypted with the device hash, so a serialized object holds ciphertext. If
     * encryption fails, plain text is kept and the failure is logged.
     */
    public void setIdCardNo(String idCardNo) {
        try {
            this.idCardNo = AesUtils.encrypt(idCardNo, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.idCardNo = idCardNo;
            // The log line names the field and leaves out the value itself.
            LogUtil.w("error: idCardNo encryption failed");
        }
    }

    /**
     * Uses the same decrypt-or-return-stored logic as getIdCardNo, with the same device hash
     * passed as the key argument.
     */
    public String getRealName() {
        String s = realName;
        try {
            s = AesUtils.decrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            // fall back to the stored value
        }
        return s;
    }

    /**
     * Mirrors setIdCardNo; encrypt and decrypt both take getShortDeviceHash(), so setting and
     * getting must see the same hash value for the round trip to give back the original name.
     */
    public void setRealName(String realName) {
        try {
            this.realName = AesUtils.encrypt(realName, DeviceIdUtils.getShortDeviceHash());
        } catch (Exception e) {
            this.realName = realName;
            LogUtil.w("error: realName encryption failed");
        }
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public String getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(String faceImage) {
        this.faceImage = faceImage;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public String getCheckDelta() {
        return checkDelta;
    }

    public void setCheckDelta(String checkDelta) {
        this.checkDelta = checkDelta;
    }

    public String getImageEnvBase64() {
        return imageEnvBase64;
    }

    public void setImageEnvBase64(String imageEnvBase64) {
        this.imageEnvBase64 = imageEnvBase64;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    @Override
    public String toString() {
        // Concatenates the fields directly rather than calling the getters, so idCardNo and
        // realName appear in their stored encrypted form.
        return "FaceRecognitionReqVO{" +
                "idCardNo='" + idCardNo + '\'' +
                ", realName='" + realName + '\'' +
                ", providerType='" + providerType + '\'' +
                ", faceImage='" + faceImage + '\'' +
                ", delta='" + delta + '\'' +
                ", checkDelta='" + checkDelta + '\'' +
                ", imageEnvBase64='" + imageEnvBase64 + '\'' +
                ", scene='" + scene + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }
}
