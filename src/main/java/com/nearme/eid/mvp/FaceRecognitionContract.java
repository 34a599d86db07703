/*
 * Runs silent face-liveness detection through the SilentLivenessApi SDK and turns its callbacks
 * into tips and result codes for a view. start() creates the working directory, deletes the
 * previous result and image files, and copies the license and four model assets there. init() then
 * passes those same paths and the listener to SilentLivenessApi.init, so start() must run first.
 * Once the SDK reports it is initialized, the listener starts detection and sets running.
 * Face-status callbacks become throttled tips, and success or failure saves the result data and
 * first image, then reports a code through showError.
 */
package com.nearme.eid.mvp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.SystemClock;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.eid.R;
import com.nearme.eid.event.EidEventReporter;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.WalletDirectories;
import com.sensetime.senseid.sdk.liveness.silent.FaceOcclusion;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.FileUtil;
import com.sensetime.senseid.sdk.liveness.silent.common.util.ImageUtil;

import java.io.File;
import java.util.List;

public interface FaceRecognitionContract {

    interface FaceRecognitionView extends LoadingView {
        void showError(int code);

        void showTip(String btitle);

    }

    interface FaceRecognitionPresenter extends EidPresenter {
        void init();

        boolean isRunning();

        void stop();

        void finish();

        boolean isDetecting();
    }

    final class FaceRecognitionPresenterImpl extends BasePresenter<FaceRecognitionView> implements FaceRecognitionPresenter {

        public static final String silentDir = WalletDirectories.getWalletDir().getPath() + "/eidSilent/";
        /**
         * imagePath repeats the silentDir prefix literally, so it and resultPath both sit under
         * eidSilent/silent_liveness/, and start() deletes both before each run.
         */
        public static final String imagePath = WalletDirectories.getWalletDir().getPath() + "/eidSilent/silent_liveness/silent_liveness_image";

        protected static final String resultPath = silentDir + "silent_liveness/silentLivenessResult";

        /**
         * Used for string resources, asset copying and SDK init.
         */
        private Context context;

        /**
         * Cleared by a result callback or finish() and never set back to true in this class, so an
         * instance reports detecting only until its first result or finish().
         */
        protected boolean enabled = true;
        /**
         * True from SDK initialization until stop() or a result callback; isRunning() exposes it.
         */
        protected boolean running = false;

        private OnLivenessListener livenessListener = new OnLivenessListener() {


            // Time of the last shown tip; starting at 0 lets the first tip pass the throttle
            // unless the device booted less than 1.5 s earlier.
            private long lastFrameTime;

            @Override
            public final void onInitialized() {
                // Detection begins here, only after the SDK signals that init finished.
                SilentLivenessApi.start();
                running = true;
                EidEventReporter.reportEvent( eventPrefix() + "402", "process---liveness_onInitialized");
            }

            @Override
            public final void onFaceStatusChanged(int status, FaceOcclusion faceOcclusion, int zstatus) {
                String btitle;

                // throttle tip updates unless the face status is normal
                if (SystemClock.elapsedRealtime() - lastFrameTime < 1500 && status != 0) {
                    // Example: with a tip shown at 10000 ms, a status-1 frame at 10900 ms is
                    // dropped (900 < 1500), while a status-0 frame at the same moment is handled.
                    return;
                }

                // Checks run in priority order and the first match wins: status 1, then zstatus
                // -1, then status 2, then occlusion, then zstatus 1, else the detecting tip.
                if (status == 1) {
                    btitle = context.getString(R.string.text_face_recognition_tracking_missed);
                } else if (zstatus == -1) {
                    btitle = context.getString(R.string.text_face_recognition_face_too_close);
                } else if (status == 2) {
                    btitle = context.getString(R.string.text_face_recognition_tracking_out_of_bound);
                } else if (faceOcclusion != null && faceOcclusion.isOcclusion()) {
                    // Collects each part whose occlusion status is 2; isFirst records that
                    // something is already appended, so later parts get the 、 separator, e.g.
                    // covered brow and mouth give the brow and mouth strings joined by 、.
                    StringBuffer str = new StringBuffer();
                    boolean isFirst = false;
                    if (faceOcclusion.getBrowOcclusionStatus() == 2) {
                        isFirst = true;
                        str.append(context.getString(R.string.text_face_recognition_tracking_covered_brow));

                    }
                    if (faceOcclusion.getEyeOcclusionStatus() == 2) {
                        str.append(isFirst ? "、" : "").append(context.getString(R.string.text_face_recognition_tracking_covered_eye));
                        isFirst = true;
                    }

                    if (faceOcclusion.getNoseOcclusionStatus() == 2) {
                        str.append(isFirst ? "、" : "").append(context.getString(R.string.text_face_recognition_tracking_covered_nose));
                        isFirst = true;
                    }
                    if (faceOcclusion.getMouthOcclusionStatus() == 2) {
                        str.append(isFirst ? "、" : "").append(context.getString(R.string.text_face_recognition_tracking_covered_mouth));
                    }
                    // If isOcclusion() is true but no part has status 2, the covered tip is
                    // formatted with an empty string.
                    btitle = context.getString(R.string.text_face_recognition_tracking_covered, str.toString());
                } else {
                    if (zstatus == 1) {
                        btitle = context.getString(R.string.text_face_recognition_face_too_far);
                    } else {
                        btitle = context.getString(R.string.text_face_recognition_detecting);
                    }
                }

                view.showTip(btitle);
                // The throttle timer resets only when a tip is actually shown.
                lastFrameTime = SystemClock.elapsedRealtime();
            }

            @Override
            public final void onFailure(ResultCode resultCode, byte[] bytes, List list, List<Rect> list1) {
                LogUtil.w("EidFaceRecognitionPrese", "onError:" + resultCode);
                EidEventReporter.reportEvent( eventPrefix() + "402", "process---onDetectOver resultCode=" + resultCode);


                // Clearing both flags makes isRunning() and isDetecting() false before the view is
                // told the outcome.
                running = false;
                enabled = false;

                // onSuccess runs the same save steps; empty or null data is skipped rather than
                // written.
                if (bytes != null && bytes.length > 0) {
                    FileUtil.saveDataToFile(bytes, resultPath);
                }
                if (list != null && !list.isEmpty()) {
                    // Each list element is treated as encoded image bytes; only the first is
                    // decoded and saved to imagePath.
                    ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray((byte[]) list.get(0), 0, ((byte[]) list.get(0)).length), imagePath);
                }

                // Result codes not listed below stay 15, the shared failure code.
                int code = 15;
                // Maps SDK result codes to the view's numeric error codes, e.g. STID_E_TIMEOUT
                // gives 9 and STID_E_NOFACE_DETECTED gives 16.
                switch (resultCode) {
                    case STID_E_LICENSE_FILE_NOT_FOUND:
                        code = 4;
                        break;
                    case STID_E_CALL_API_IN_WRONG_STATE:
                        code = 5;
                        break;
                    case STID_E_LICENSE_EXPIRE:
                        code = 6;
                        break;
                    case STID_E_LICENSE_VERSION_MISMATCH:
                        code = 17;
                        break;
                    case STID_E_LICENSE_PLATFORM_NOT_SUPPORTED:
                        code = 18;
                        break;
                    case STID_E_LICENSE_BUNDLE_ID_INVALID:
                        code = 7;
                        break;
                    case STID_E_LICENSE_INVALID:
                        code = 8;
                        break;
                    case STID_E_MODEL_INVALID:
                        code = 10;
                        break;
                    case STID_E_MODEL_FILE_NOT_FOUND:
                        code = 11;
                        break;
                    case STID_E_DETECTION_MODEL_FILE_NOT_FOUND:
                        code = 23;
                        break;
                    case STID_E_ALIGNMENT_MODEL_FILE_NOT_FOUND:
                        code = 24;
                        break;
                    case STID_E_FRAME_SELECTOR_MODEL_FILE_NOT_FOUND:
                        code = 25;
                        break;
                    case STID_E_ANTI_SPOOFING_MODEL_FILE_NOT_FOUND:
                        code = 26;
                        break;
                    case STID_E_API_KEY_INVALID:
                        code = 12;
                        break;
                    case STID_E_MODEL_EXPIRE:
                        code = 13;
                        break;
                    case STID_E_TIMEOUT:
                        code = 9;
                        break;
                    case STID_E_SERVER_ACCESS:
                        code = 14;
                        break;
                    // These three map explicitly to the same value the default already holds.
                    case STID_E_HACK:
                    case STID_E_DETECT_FAIL:
                    case STID_E_CHECK_CONFIG_FAIL:
                        code = 15;
                        break;
                    case STID_E_NOFACE_DETECTED:
                        code = 16;
                        break;
                    case STID_E_FACE_COVERED:
                        code = 19;
                        break;
                    case STID_E_SERVER_TIMEOUT:
                        code = 20;
                        break;
                    case STID_E_INVALID_ARGUMENTS:
                        code = 21;
                        break;
                }

                // The view receives the code only after the save steps above have run.
                view.showError(code);

            }

            @Override
            public final void onSuccess(byte[] bytes, List list, List<Rect> list1) {
                LogUtil.d("EidFaceRecognitionPrese", "onDetectOver:onSuccess");
                EidEventReporter.reportEvent( eventPrefix() + "402", "process---onDetectOver resultCode= success");
                running = false;
                enabled = false;

                if (bytes != null && bytes.length > 0) {
                    FileUtil.saveDataToFile(bytes, resultPath);
                }
                if (list != null && !list.isEmpty()) {
                    ImageUtil.saveBitmapToFile(BitmapFactory.decodeByteArray((byte[]) list.get(0), 0, ((byte[]) list.get(0)).length), imagePath);
                }
                // Success goes through the same showError callback with -1, a value no failure
                // branch produces.
                view.showError(-1);
            }

        };

        /**
         * The view is handed to BasePresenter, which stores it as view for the listener's
         * callbacks.
         */
        public FaceRecognitionPresenterImpl(FaceRecognitionView face, Context context) {
            super(face);
            this.context = context;
        }


        @Override
        public final void start() {
            view.finish2();
            EidEventReporter.reportEvent( eventPrefix() + "401", "start");

            File dir = new File(silentDir);
            if (!dir.exists()) {
                // The directory is created before the copies so the asset targets under silentDir
                // have a parent.
                dir.mkdirs();
            }

            // Stale result and image files are removed, so files at these paths after a run can
            // only come from that run.
            File file = new File(resultPath);
            if (file.exists()) {
                file.delete();
            }
            file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            // The license name and four model names must match the paths init() passes to
            // SilentLivenessApi.init.
            String licenseName = "SenseID_Liveness_Silent.lic";
            LogUtil.w("initCamera---licenseName:" + licenseName);
            FileUtil.copyAssetsToFile(context, licenseName, silentDir + licenseName);
            FileUtil.copyAssetsToFile(context, "M_Detect_Hunter_SmallFace.model", silentDir + "M_Detect_Hunter_SmallFace.model");
            FileUtil.copyAssetsToFile(context, "M_Align_occlusion.model", silentDir + "M_Align_occlusion.model");
            FileUtil.copyAssetsToFile(context, "M_Liveness_Cnn_half.model", silentDir + "M_Liveness_Cnn_half.model");
            FileUtil.copyAssetsToFile(context, "M_Liveness_Antispoofing.model", silentDir + "M_Liveness_Antispoofing.model");

            EidEventReporter.reportEvent( eventPrefix() + "401", "end");
        }

        @Override
        public final void init() {
            EidEventReporter.reportEvent( eventPrefix() + "402", "start");
            String licenseName = "SenseID_Liveness_Silent.lic";
            LogUtil.w("onPostCreate---licenseName:" + licenseName);
            try {
                // The paths are the files start() copied; the listener receives every later SDK
                // callback.
                SilentLivenessApi.init(context,
                        silentDir + licenseName,
                        silentDir + "M_Detect_Hunter_SmallFace.model",
                        silentDir + "M_Align_occlusion.model",
                        silentDir + "M_Liveness_Cnn_half.model",
                        silentDir + "M_Liveness_Antispoofing.model",
                        livenessListener);

                // 设置过近、过远的比例
                SilentLivenessApi.setFaceDistanceRate(0.4f, 0.8f);

            } catch (Exception ex) {
                // An init exception is logged and shown as a short toast, and the end event below
                // is still reported.
                ex.printStackTrace();
                LogUtil.w("EidFaceRecognitionPrese", "SilentLivenessApi.init error");
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort("数据异常");
            }

            EidEventReporter.reportEvent( eventPrefix() + "402", "end");
        }

        @Override
        public final boolean isRunning() {
            return running;
        }

        @Override
        public final void stop() {
            // Only the flag is cleared; the SDK itself is not called here.
            running = false;
        }

        @Override
        public final void finish() {
            // Marks detection over without touching running.
            enabled = false;
        }

        @Override
        public final boolean isDetecting() {
            return enabled;
        }

        protected static String eventPrefix() {
            // Every event name is this prefix plus a stage suffix: 401 for asset preparation, 402
            // for SDK init and results.
            return "Wallet_001004 003 ";
        }


    }
}
