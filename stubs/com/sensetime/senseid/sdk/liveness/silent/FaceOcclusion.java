// Stand-in for the SenseTime silent liveness SDK (vendor library no registry serves): which face
// parts are covered (status 2 = covered).
package com.sensetime.senseid.sdk.liveness.silent;

public class FaceOcclusion {
    private final int browOcclusionStatus;
    private final int eyeOcclusionStatus;
    private final int noseOcclusionStatus;
    private final int mouthOcclusionStatus;

    public FaceOcclusion(int brow, int eye, int nose, int mouth) {
        browOcclusionStatus = brow;
        eyeOcclusionStatus = eye;
        noseOcclusionStatus = nose;
        mouthOcclusionStatus = mouth;
    }

    public boolean isOcclusion() {
        return browOcclusionStatus == 2 || eyeOcclusionStatus == 2 || noseOcclusionStatus == 2
                || mouthOcclusionStatus == 2;
    }

    public int getBrowOcclusionStatus() {
        return browOcclusionStatus;
    }

    public int getEyeOcclusionStatus() {
        return eyeOcclusionStatus;
    }

    public int getNoseOcclusionStatus() {
        return noseOcclusionStatus;
    }

    public int getMouthOcclusionStatus() {
        return mouthOcclusionStatus;
    }
}
