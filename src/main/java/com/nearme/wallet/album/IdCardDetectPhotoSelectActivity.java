/*
 * Picks a front and a back ID card photo from the album, identifies each side by OCR, uploads both
 * and posts the resulting URLs. The first two selected photos are each scaled, JPEG-encoded and
 * Base64-encoded, then sent as OCR requests. Each OcrDetectCallback saves its image to a file in
 * frontImageFile or backImageFile, chosen by the side the response reports, and counts down
 * detectLatch. A pool thread waits on that latch and checks which files exist; only when both
 * sides are present does another pool thread upload the two files, wait on uploadLatch, schedule
 * their deletion, post an IdAlbumSelectUrlEvent and finish. The file and URL fields are written by
 * the callbacks and read by the worker threads only after the matching latch has been released.
 */
package com.nearme.wallet.album;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.megvii.idcardquality.IDCardQualityAssessment;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.livingauth.R;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.Base64Util;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.domain.req.OcrIdCardReq;
import com.nearme.wallet.domain.req.OcrIdImageReqVO;
import com.nearme.wallet.domain.rsp.OcrIdImageRspVO;
import com.nearme.wallet.photo.albumselect.PhotoSelectActivity;
import com.nearme.wallet.photo.albumselect.event.IdAlbumSelectUrlEvent;
import com.nearme.wallet.photo.bean.PhotoFile;
import com.nearme.wallet.request.UploadRequestHelper;
import com.nearme.wallet.utils.BitmapUtils;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

public class IdCardDetectPhotoSelectActivity extends PhotoSelectActivity {
    private IDCardQualityAssessment qualityAssessment = null;
    private OcrDetectCallback firstDetectCallback;
    private OcrDetectCallback secondDetectCallback;
    /**
     * Created with a count of 2 for each selection, before either OCR request is sent; each
     * OcrDetectCallback counts it down exactly once per response, success or failure.
     */
    private CountDownLatch detectLatch;
    /**
     * Created with a count of 2 just before the two uploads start; each upload callback counts it
     * down once.
     */
    private CountDownLatch uploadLatch;
    /**
     * Set by whichever OCR response reports side 0; if both photos report side 0, the later
     * response overwrites the earlier one and backImageFile stays null.
     */
    private File frontImageFile = null;
    private File backImageFile = null;
    /**
     * Written only by a successful upload callback while the activity is alive, so it can still be
     * null when the event is posted.
     */
    private String frontImageUrl = null;
    private String backImageUrl = null;

    /**
     * Keeps the Base64 of one photo so that, once the response names a side, the same bytes can be
     * decoded and saved as that side's file.
     */
    public final class OcrDetectCallback extends UiTransactionListener {
        String imageBase64;

        public OcrDetectCallback(String imageBase64) {
            this.imageBase64 = imageBase64;
        }

        @Override
        public final void onTransactionSuccessUI(int reqCode, int statusCode, Object result, Object data) {
            // A null response body leaves both files unchanged, so that photo counts as
            // unidentified in the checks after the latch.
            OcrIdImageRspVO rsp = (OcrIdImageRspVO) data;
            super.onTransactionSuccessUI(reqCode, statusCode, result, rsp);
            if (ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                if (rsp != null) {
                    // side 0 is the front of the card, 1 the back
                    if (rsp.getSide().intValue() == 0) {
                        // The file name comes from formatting the current time with
                        // BitmapUtils.DATE_FORMAT.
                        frontImageFile = BitmapUtils.saveDecodedImage(imageBase64, BitmapUtils.DATE_FORMAT.format(new Date(System.currentTimeMillis())));
                    } else if (1 == rsp.getSide().intValue()) {
                        backImageFile = BitmapUtils.saveDecodedImage(imageBase64, BitmapUtils.DATE_FORMAT.format(new Date(System.currentTimeMillis())));
                    }
                }
            }
            // Counts down after a response, even one with a null body or an unknown side, and
            // whether or not the activity is still alive.
            detectLatch.countDown();
        }

        @Override
        public final void onTransactionFailedUI(int reqCode, int statusCode, Object result, Object data) {
            // On failure no file is set; the latch is still counted down once on either branch, so
            // the waiting thread is released.
            super.onTransactionFailedUI(reqCode, statusCode, result, data);
            if (!ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                detectLatch.countDown();
                return;
            }
            hideLoading();
            if (data instanceof String) {
                LogUtil.w("IdCardDetectPhotoSelectActivity", "detect pic:" + data);
            }
            detectLatch.countDown();
        }
    }

    /**
     * Stores the uploaded front image URL. On success or failure it releases one slot of the
     * upload latch, whether or not the activity is still alive.
     */
    private UiTransactionListener<String> frontUploadCallback = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int reqCode, int statusCode, Object result, Object data) {
            String imageUrl = (String) data;
            if (ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                hideLoading();
                String str = "IdCardDetectPhotoSelectActivity";
                StringBuilder sb = new StringBuilder();
                sb.append("imageUrl :");
                sb.append(String.valueOf(imageUrl));
                LogUtil.d(str, sb.toString());
                frontImageUrl = imageUrl;
            }
            uploadLatch.countDown();
        }

        @Override
        public final void onTransactionFailedUI(int reqCode, int statusCode, Object result, Object data) {
            if (ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                hideLoading();
                if (data instanceof String) {
                    String str = "IdCardDetectPhotoSelectActivity";
                    StringBuilder sb = new StringBuilder();
                    sb.append("upload front pic:");
                    sb.append(data);
                    LogUtil.w(str, sb.toString());
                }
                getString(R.string.front_image_upload_fail);
            }
            uploadLatch.countDown();
        }
    };
    /**
     * Mirrors frontUploadCallback but writes backImageUrl.
     */
    private UiTransactionListener<String> backUploadCallback = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int reqCode, int statusCode, Object result, Object data) {
            String imageUrl = (String) data;
            if (ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                hideLoading();
                String str = "IdCardDetectPhotoSelectActivity";
                StringBuilder sb = new StringBuilder();
                sb.append("imageUrl :");
                sb.append(String.valueOf(imageUrl));
                LogUtil.d(str, sb.toString());
                backImageUrl = imageUrl;
            }
            uploadLatch.countDown();
        }

        @Override
        public final void onTransactionFailedUI(int reqCode, int statusCode, Object result, Object data) {
            if (ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                hideLoading();
                if (data instanceof String) {
                    String str = "IdCardDetectPhotoSelectActivity";
                    StringBuilder sb = new StringBuilder();
                    sb.append("upload back pic:");
                    sb.append(data);
                    LogUtil.w(str, sb.toString());
                }
                getString(R.string.front_image_upload_fail);
            }
            uploadLatch.countDown();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Runs OCR on both photos to tell front from back, then uploads them and posts the resulting URLs.
    @Override
    public final void onPhotosSelected(final List<PhotoFile> photos) {
        // A null list or one with fewer than two photos gets a toast and returns before the
        // loading indicator is shown.
        if (photos == null || photos.size() < 2) {
            ToastUtil.getInstance(this).showToast(getString(R.string.please_upload_front_back), 0);
            return;
        }
        ThreadUtils.runOnMain(new Runnable() {
            @Override
            public final void run() {
                showLoading(getString(R.string.idcard_verifying), null);
            }
        });
        // Detection starts only for exactly two photos.
        if (photos.size() == 2) {
            // Cleared so that files and URLs from an earlier selection cannot satisfy the null
            // checks made after the latch is released.
            frontImageFile = null;
            backImageFile = null;
            frontImageUrl = null;
            backImageUrl = null;
            ThreadUtils.execute(new Runnable() {
                @Override
                public final void run() {
                    if (ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                        // Looper.prepare throws if the thread already has a Looper, and pool
                        // threads can be reused, so it is called only when none exists.
                        if (Looper.myLooper() == null) {
                            Looper.prepare();
                        }
                        // The latch must exist before the requests go out, because the callbacks
                        // count down this field.
                        detectLatch = new CountDownLatch(2);
                        // scaleToBase64 returns null on any failure, in which case the callback
                        // holds null and that null is sent as the image.
                        firstDetectCallback = new OcrDetectCallback(scaleToBase64(photos.get(0)));
                        secondDetectCallback = new OcrDetectCallback(scaleToBase64(photos.get(1)));
                        OcrIdImageReqVO ocrIdImageReqVo = new OcrIdImageReqVO();
                        ocrIdImageReqVo.setIdCardImg(firstDetectCallback.imageBase64);
                        ocrIdImageReqVo.setImageType("BASE64");
                        OcrIdCardReq ocrIdCardReq = new OcrIdCardReq(ocrIdImageReqVo);
                        RequestDispatcher.getInstance(AppUtil.getAppContext());
                        RequestDispatcher.execute(ocrIdCardReq, firstDetectCallback);
                        OcrIdImageReqVO ocrIdImageReqVo2 = new OcrIdImageReqVO();
                        ocrIdImageReqVo2.setIdCardImg(secondDetectCallback.imageBase64);
                        ocrIdImageReqVo2.setImageType("BASE64");
                        OcrIdCardReq ocrIdCardReq2 = new OcrIdCardReq(ocrIdImageReqVo2);
                        RequestDispatcher.getInstance(AppUtil.getAppContext());
                        RequestDispatcher.execute(ocrIdCardReq2, secondDetectCallback);
                        try {
                            // The wait has no timeout, so this pool thread stays blocked until
                            // both OCR callbacks have run.
                            detectLatch.await();
                            // Example: two photos that are both backs leave frontImageFile null
                            // and backImageFile set, so the second branch asks for the front;
                            // neither side found gives the general prompt.
                            if (frontImageFile == null && backImageFile == null) {
                                ThreadUtils.runOnMain(new Runnable() {
                                    @Override
                                    public final void run() {
                                        hideLoading();
                                    }
                                });
                                ToastUtil.getInstance(IdCardDetectPhotoSelectActivity.this).showToast(getString(R.string.please_upload_front_back), 0);
                            } else if (frontImageFile == null) {
                                ThreadUtils.runOnMain(new Runnable() {
                                    @Override
                                    public final void run() {
                                        hideLoading();
                                    }
                                });
                                ToastUtil.getInstance(IdCardDetectPhotoSelectActivity.this).showToast(getString(R.string.please_upload_front), 0);
                            } else if (backImageFile == null) {
                                ThreadUtils.runOnMain(new Runnable() {
                                    @Override
                                    public final void run() {
                                        hideLoading();
                                    }
                                });
                                ToastUtil.getInstance(IdCardDetectPhotoSelectActivity.this).showToast(getString(R.string.please_upload_back), 0);
                            } else {
                                // Created before the uploads start, because the upload callbacks
                                // count down this field.
                                uploadLatch = new CountDownLatch(2);
                                // The uploads run on a separate pool thread, so this detection
                                // thread ends once it has scheduled them.
                                ThreadUtils.execute(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (ActivityUtil.isContextAlive(IdCardDetectPhotoSelectActivity.this)) {
                                            if (Looper.myLooper() == null) {
                                                Looper.prepare();
                                            }
                                            // The two uploads are started one after the other
                                            // without waiting, and their callbacks may arrive in
                                            // either order.
                                            UploadRequestHelper.uploadImage(UploadRequestHelper.getInstance(), frontImageFile, frontUploadCallback);
                                            UploadRequestHelper.uploadImage(UploadRequestHelper.getInstance(), backImageFile, backUploadCallback);
                                            try {
                                                // Once this returns, both upload callbacks have run
                                                // and the URL fields hold their final values for
                                                // this selection.
                                                uploadLatch.await();
                                            } catch (Exception e) {
                                                // Even after an exception here, execution continues
                                                // past the catch to deletion, the event post and
                                                // finish.
                                                String str = "IdCardDetectPhotoSelectActivity";
                                                StringBuilder sb = new StringBuilder();
                                                sb.append("count down latch exception:");
                                                sb.append(String.valueOf(e));
                                                LogUtil.w(str, sb.toString());
                                                ThreadUtils.runOnMain(new Runnable() {
                                                    @Override
                                                    public final void run() {
                                                        hideLoading();
                                                    }
                                                });
                                            }
                                            // Deletion runs on another pool thread once both
                                            // upload callbacks have counted down.
                                            ThreadUtils.execute(new Runnable() {
                                                @Override
                                                public final void run() {
                                                    // Both files are non-null at this point, because
                                                    // uploading only starts when both sides were found.
                                                    deleteRecursive(frontImageFile);
                                                    deleteRecursive(backImageFile);
                                                }
                                            });
                                            // The event can carry a null URL for a side whose
                                            // upload failed or whose callback ran after the
                                            // activity was gone.
                                            IdAlbumSelectUrlEvent urlEvent1 = new IdAlbumSelectUrlEvent();
                                            urlEvent1.frontPicUrl = frontImageUrl;
                                            urlEvent1.backPicUrl = backImageUrl;
                                            EventBus.getDefault().post(urlEvent1);
                                            finish();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e2) {
                            // Reached when the detect wait is interrupted or anything in the
                            // branches above throws; the error is logged, loading is hidden, and
                            // no URL event is posted.
                            String str2 = "IdCardDetectPhotoSelectActivity";
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append("detectCountDownLatch await exception :");
                            sb2.append(String.valueOf(e2));
                            LogUtil.w(str2, sb2.toString());
                            ThreadUtils.runOnMain(new Runnable() {
                                @Override
                                public final void run() {
                                    hideLoading();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // A cancel event is posted before the activity closes, so subscribers learn that the user
        // left the selection.
        IdAlbumSelectUrlEvent urlEvent = new IdAlbumSelectUrlEvent();
        urlEvent.cancelSelectByUser = true;
        EventBus.getDefault().post(urlEvent);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the quality assessment only if one was set, and clears the reference so that a
        // second call does nothing.
        if (qualityAssessment != null) {
            qualityAssessment.release();
            qualityAssessment = null;
        }
    }

    /**
     * Deletes depth-first: plain children first, subdirectories by recursion, then the path
     * itself; a path that does not exist just falls through to the final delete call.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            File[] listFiles = fileOrDirectory.listFiles();
            File[] child = listFiles;
            // listFiles() gives null for a path that is not a readable directory, and the path
            // itself is then deleted before the method returns.
            if (listFiles == null) {
                fileOrDirectory.delete();
                return;
            }
            // Only direct children are handled here; nested content is removed by the recursive
            // call before its directory is deleted.
            for (int i = 0; i < child.length; i++) {
                if (child[i].isDirectory()) {
                    deleteRecursive(child[i]);
                } else {
                    child[i].delete();
                }
            }
        }
        // The directory is deleted last, because File.delete fails on a directory that still has
        // entries; a false result is ignored.
        fileOrDirectory.delete();
    }

    /**
     * Returns the Base64 of a downsampled JPEG, or null after logging any exception.
     */
    private static String scaleToBase64(PhotoFile file) {
        try {
            // Wider-than-tall photos target 960x480 and all others, squares included, target
            // 480x960; for example, a 4000x3000 photo gives 960x480 and a 3000x3000 one gives
            // 480x960.
            int compressWidth = file.width > file.height ? 960 : 480;
            int compressHeight = file.width > file.height ? 480 : 960;
            Bitmap decodeSampledFile = BitmapUtils.decodeSampledFile(file.path, compressWidth, compressHeight);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Quality 100 is the JPEG maximum, so any size reduction comes only from the sampled
            // decode.
            decodeSampledFile.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            return Base64Util.encode(baos.toByteArray());
        } catch (Exception e) {
            String str = "IdCardDetectPhotoSelectActivity";
            StringBuilder sb = new StringBuilder();
            sb.append("getBase64OfScalePic:");
            sb.append(String.valueOf(e));
            LogUtil.w(str, sb.toString());
            return null;
        }
    }
}
