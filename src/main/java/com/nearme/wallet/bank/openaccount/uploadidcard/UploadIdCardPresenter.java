/*
 * Each scan runs IdCardLauncher with an IdCardCaptureCallback, whose OCR result returns through
 * onSideRead. onSideRead fills the shared OpenAccImgUploadReqVO with that side's fields, and Next
 * is enabled only once both images are stored. onNextClick uploads that object. start must run
 * first, to set the unique id and disable Next.
 */
package com.nearme.wallet.bank.openaccount.uploadidcard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.livingauth.IdCardLauncher;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.CGBUploadIdCardNoReq;
import com.nearme.wallet.domain.rsp.OcrIdCardRspVO;
import com.nearme.wallet.st.domain.req.OpenAccImgUploadReqVO;
import com.nearme.wallet.st.domain.rsp.IdImageUploadRspVO;

/**
 * Reads each side of the ID card with the card scanner and the server's OCR, shows the picture,
 * and once both sides are read uploads them for the account being opened. The result goes back
 * to the opening page as the activity result ("uniqueId", "imageNo").
 */
public final class UploadIdCardPresenter implements UploadIdCardContract.Presenter {

    /**
     * This is the value getTargetSide returns for the front; any other value, including null, is
     * treated as the back.
     */
    static final String FRONT = "targetFront";

    private final UploadIdCardContract.View view;
    /**
     * The single request object both sides write into; scanning a side again overwrites that
     * side's fields.
     */
    private final OpenAccImgUploadReqVO upload = new OpenAccImgUploadReqVO();

    public UploadIdCardPresenter(UploadIdCardContract.View view) {
        this.view = view;
    }

    @Override
    public void start(Intent intent) {
        // Copied from the launching intent; a missing extra leaves the unique id null.
        upload.setUniqueId(intent.getStringExtra("uniqueId"));
        view.showTips(view.getContext().getString(R.string.please_upload_front_back));
        view.setNextEnabled(false);
    }

    @Override
    public void onOcrClick() {
        // The side is fixed when the scan starts, so tapping the other side while a scan runs does
        // not change where the result is stored.
        final boolean front = FRONT.equals(view.getTargetSide());
        OcrIdCardHelper helper = OcrIdCardHelper.getInstance();
        // The second argument is 0 for the front and 1 for the back, the same numbering
        // IdCardCaptureCallback uses for cardSide when it fills the OCR request.
        IdCardLauncher.scanIdCard(view.getContext(), front ? 0 : 1, true,
                new IdCardCaptureCallback(helper, new OcrIdCardHelper.OcrCallback() {
                    @Override
                    public void onResult(OcrIdCardRspVO rsp, String base64) {
                        onSideRead(front, rsp, base64);
                    }
                }, view.getContext()));
    }

    private void onSideRead(boolean front, OcrIdCardRspVO rsp, String base64) {
        // A failed read arrives as null and "" from IdCardCaptureCallback. It shows the parse_fail
        // tip and leaves data from earlier reads untouched.
        if (rsp == null || TextUtils.isEmpty(base64)) {
            view.showTips(view.getContext().getString(R.string.parse_fail));
            return;
        }
        if (front) {
            upload.setRealName(rsp.getRealName());
            upload.setIdCardNo(rsp.getIdCardNo());
            upload.setAddress(rsp.getAddress());
            upload.setEthnic(rsp.getEthnic());
            upload.setFigureImg(base64);
            upload.setFigureImgType("BASE64");
            view.showFrontPic(base64);
        } else {
            upload.setIdEffectDate(rsp.getIdEffectDate());
            upload.setIdExpireDate(rsp.getIdExpireDate());
            upload.setIssueAuthority(rsp.getIssuedBy());
            upload.setNationalImg(base64);
            upload.setNationalImgType("BASE64");
            view.showBackPic(base64);
        }
        // Next is enabled only when both images are stored. After a front read alone, figureImg is
        // set but nationalImg is empty, so Next stays disabled.
        view.setNextEnabled(!TextUtils.isEmpty(upload.getFigureImg()) && !TextUtils.isEmpty(upload.getNationalImg()));
    }

    @Override
    public void onNextClick() {
        // The check runs again here and names the missing side in the tip.
        if (TextUtils.isEmpty(upload.getFigureImg())) {
            view.showTips(view.getContext().getString(R.string.please_upload_front));
            return;
        }
        if (TextUtils.isEmpty(upload.getNationalImg())) {
            view.showTips(view.getContext().getString(R.string.please_upload_back));
            return;
        }
        // The id type "01" is sent on every upload.
        upload.setIdType("01");
        view.showLoading5();
        RequestDispatcher.getInstance(view.getContext());
        RequestDispatcher.execute(new CGBUploadIdCardNoReq(upload), new UiTransactionListener<IdImageUploadRspVO>() {
            @Override
            public void onTransactionSuccessUI(int type, int id, Object data, IdImageUploadRspVO rsp) {
                super.onTransactionSuccessUI(type, id, data, rsp);
                view.hideLoading5();
                LogUtil.w("UploadIdCardPresenter", "id card uploaded: " + rsp);
                // The result is set only when the context is an Activity and the reply is not
                // null. The view closes either way, so the caller may get no RESULT_OK.
                if (view.getContext() instanceof Activity && rsp != null) {
                    Intent result = new Intent();
                    result.putExtra("uniqueId", rsp.getUniqueId());
                    result.putExtra("imageNo", rsp.getImageNo());
                    ((Activity) view.getContext()).setResult(Activity.RESULT_OK, result);
                }
                view.close();
            }

            @Override
            public void onTransactionFailedUI(int type, int id, Object data, Object reason) {
                super.onTransactionFailedUI(type, id, data, reason);
                view.hideLoading5();
                // A String failure reason is shown as it is; any other reason falls back to the
                // front_image_upload_fail text, whichever side was involved.
                view.showTips(reason instanceof String ? (String) reason
                        : view.getContext().getString(R.string.front_image_upload_fail));
            }
        });
    }
}
