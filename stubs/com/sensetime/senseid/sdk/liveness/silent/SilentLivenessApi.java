// Stand-in for the SenseTime silent liveness SDK (vendor face engine no registry serves). There is
// no face engine and no vendor licence here: init checks that the licence and model files are
// there, then refuses the licence, as a licence check that cannot be passed.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.io.File;

public class SilentLivenessApi {
    private static OnLivenessListener listener;

    public static void init(Context context, String licensePath, String detectionModelPath,
            String alignmentModelPath, String frameSelectorModelPath, String antiSpoofingModelPath,
            OnLivenessListener livenessListener) {
        listener = livenessListener;
        ResultCode code;
        if (!new File(licensePath).exists()) {
            code = ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        } else if (!new File(detectionModelPath).exists()) {
            code = ResultCode.STID_E_DETECTION_MODEL_FILE_NOT_FOUND;
        } else if (!new File(alignmentModelPath).exists()) {
            code = ResultCode.STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND;
        } else if (!new File(frameSelectorModelPath).exists()) {
            code = ResultCode.STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND;
        } else if (!new File(antiSpoofingModelPath).exists()) {
            code = ResultCode.STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND;
        } else {
            code = ResultCode.STID_E_LICENSE_INVALID;
        }
        livenessListener.onFailure(code, null, null, null);
    }

    /** Starts detection; before a successful init the SDK is in the wrong state. */
    public static void start() {
        if (listener != null) {
            listener.onFailure(ResultCode.STID_E_CALL_API_IN_WRONG_STATE, null, null, null);
        }
    }

    public static void setFaceDistanceRate(float closeRate, float farRate) {
    }
}
