// Stand-in for the SenseTime silent liveness SDK (vendor library no registry serves): the
// detection callbacks.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onFaceStatusChanged(int status, FaceOcclusion faceOcclusion, int distanceStatus);

    void onFailure(ResultCode resultCode, byte[] result, List imageList, List<Rect> faceRects);

    void onSuccess(byte[] result, List imageList, List<Rect> faceRects);
}
