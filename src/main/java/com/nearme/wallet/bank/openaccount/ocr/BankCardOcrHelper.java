/*
 * Captures a bank card photo and sends it for card-number recognition, reporting each capture's
 * outcome through a ResultCallback. startCapture keeps the context weakly with the callback,
 * registers on EventBus and opens the capture page. getUriEvent receives the image path,
 * unregisters and starts uploadCompressed on a worker thread. There Luban compresses the file, the
 * result is decoded, re-encoded as JPEG under a size limit, base64-encoded and sent; a network
 * failure retries once with a larger limit. The singleton's fields carry state between these
 * steps, and DeleteCacheTask removes the image files once an attempt ends.
 */
package com.nearme.wallet.bank.openaccount.ocr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.lib.common.a.UriHolder;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.R;
import com.nearme.wallet.domain.req.OcrBankCardReqVO;
import com.nearme.wallet.domain.rsp.OcrBankCardRspVO;
import com.nearme.wallet.request.FFPPBankOcrReq;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import top.zibin.luban.OnRenameListener;
import top.zibin.luban.PathStreamProvider;

public class BankCardOcrHelper {

    private static final String TAG = "FacePPBackCardUtil";

    public interface ResultCallback {

        /**
         * 识别结果
         * @param ok 是否成功
         * @param result 返回的结果
         * @param bitmap 当前入参的大图，每个调用方请保证在使用完后，自行recycleBitmap
         * @param explain 补充说明
         */
        void onResult(boolean ok, OcrBankCardRspVO result, Bitmap bitmap, String explain);
    }

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile BankCardOcrHelper instance = null;

    private BankCardOcrHelper() {
    }

    public static BankCardOcrHelper getInstance() {
        if (instance == null) {
            synchronized (BankCardOcrHelper.class) {
                if (instance == null) {
                    instance = new BankCardOcrHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Package-private because DeleteCacheTask reads these paths to delete the files; imagePath is
     * set from each image event.
     */
    String imagePath = "";
    String compressedPath = "";

    /**
     * Weak so the singleton does not keep the calling activity alive; most stages check that it is
     * still alive before reporting.
     */
    private WeakReference<Context> contextRef;
    /**
     * Set to null right after each report, so later branches cannot report the same capture twice.
     */
    private ResultCallback resultCallback;
    /**
     * Decoded image held from compression until the network reply. On success the caller takes it
     * and the field is cleared; otherwise recycleBitmap frees it before the next decode.
     */
    private Bitmap resultBitmap;
    /**
     * Reset for each new image. It marks that the 1024 KB retry has been made, so a second failure
     * is reported instead of retried.
     */
    private boolean uploadedLarger = false;
    /**
     * Handed to Luban as its least-compress size, so files smaller than this many KB are not
     * compressed.
     */
    private int compressThreshold = 150;

    /**
     * Registers for the UriHolder event that carries the captured image path, then opens the capture page
     * with request code 1002. Navigation happens only when the context is alive and a callback was
     * given, so a null callback means no capture is started.
     */
    public final void startCapture(Context context, ResultCallback callback) {
        contextRef = new WeakReference<>(context);
        resultCallback = callback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (contextRef != null && ActivityUtil.isContextAlive(contextRef.get()) && resultCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putString("extra_path", "capturePic");
            Navigator.navigate((Activity) contextRef.get(), "/public/proxy", bundle, 1002);
        }
    }

    /**
     * Delivered on the main thread. Unregistering first means only the first image event after
     * startCapture is handled, and the first upload pass uses the 150 KB limit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUriEvent(UriHolder event){
        uploadedLarger = false;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The event's label is used as the file path of the captured image.
        imagePath = event.label;
        try {
            if (contextRef != null && ActivityUtil.isContextAlive(contextRef.get())) {
                uploadCompressed(150);
            } else {
                if (resultCallback != null) {
                    resultCallback.onResult(false, null, null, AppUtil.getAppContext().getString(R.string.parse_fail));
                    resultCallback = null;
                }
            }
        } catch (Exception e) {
            // Work inside the background runnable never reaches this catch. A failure here is
            // reported only while the context is still alive.
            LogUtil.w(TAG, e.toString());
            if (contextRef != null && ActivityUtil.isContextAlive(contextRef.get())) {
                if (resultCallback != null) {
                    resultCallback.onResult(false, null, null, AppUtil.getAppContext().getString(R.string.parse_fail));
                    resultCallback = null;
                }
            }
        }
    }

    /**
     * maxSizeKb is the limit later passed to compressToJpeg: 150 on the first pass and 1024 on the
     * retry.
     */
    private void uploadCompressed(int maxSizeKb) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread because the page may have closed since the
                // event arrived.
                if (contextRef != null && ActivityUtil.isContextAlive(contextRef.get())) {
                    LogUtil.w(TAG, "decodeUriAsBitmap before ");
                    Luban.Builder builder = Luban.with(contextRef.get());
                    String path = imagePath;
                    // The builder's fields are set directly: the captured path is the only input
                    // and the output goes to the wallet images directory.
                    builder.mStreamProviders.add(new PathStreamProvider(builder, path));
                    builder.mLeastCompressSize = compressThreshold;
                    builder.mTargetDir = WalletDirectories.getImagesPath();
                    builder.mCompressionPredicate = new CompressionPredicate() {
                        @Override
                        public boolean apply(String imagePath) {
                            return !TextUtils.isEmpty(imagePath) &&
                                    !imagePath.toLowerCase().endsWith(".gif");
                        }
                    };
                    builder.mRenameListener = new OnRenameListener() {
                        @Override
                        public String rename() {
                            // The output is named after the current time in milliseconds, so each
                            // pass writes a new file.
                            return System.currentTimeMillis() + ".jpg";
                        }
                    };
                    builder.mCompressListener = new OnCompressListener() {
                        @Override
                        public void onSuccess(File file) {
                            LogUtil.w(TAG, "Luban onSuccess:" + file.getAbsolutePath());
                            // 将 BitmapFactory解析图片转为base64
                            Context context = contextRef.get();
                            // Runs with the compressed file. What gets sent is the base64 of a
                            // fresh JPEG encode of the decoded bitmap, not the Luban file's bytes.
                            Bitmap bitmap = decodeBitmapFile(file);
                            if (bitmap == null) {
                                if (resultCallback != null) {
                                    resultCallback.onResult(false, null, null, "");
                                    resultCallback = null;
                                }
                            } else {
                                recycleBitmap();//先清除，以免内存泄漏
                                resultBitmap = bitmap;
                                LogUtil.w(TAG, "decodeUriAsBitmap after");
                                byte[] bytes = compressToJpeg(bitmap, maxSizeKb);
                                // NO_WRAP keeps the base64 text on a single line with no newline
                                // characters.
                                String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                                LogUtil.w(TAG, "decodeUriAsBitmap base64");
                                OcrBankCardReqVO vo = new OcrBankCardReqVO();
                                vo.setImageType("BASE64");
                                vo.setBankCardImage(base64);
                                vo.setOperationType("1");
                                FFPPBankOcrReq fetchBankCardInfoReq = new FFPPBankOcrReq(vo);
                                // The reply arrives on ocrCallback, which reads resultBitmap and
                                // uploadedLarger as this pass left them.
                                RequestDispatcher.getInstance(context)
                                        .execute(fetchBankCardInfoReq, ocrCallback);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure deletes the cached files and reports
                            // parse_fail with no retry.
                            LogUtil.w(TAG, "Luban onError:" + (e == null ? "" : e.toString()));
                            ThreadUtils.execute(new DeleteCacheTask(BankCardOcrHelper.this));
                            if (contextRef != null && ActivityUtil.isContextAlive(contextRef.get())) {
                                if (resultCallback != null) {
                                    resultCallback.onResult(false, null, null, AppUtil.getAppContext().getString(R.string.parse_fail));
                                    resultCallback = null;
                                }
                            }
                        }
                    };
                    Luban.launch(new Luban(builder, (byte) 0), builder.context);
                } else {
                    if (resultCallback != null) {
                        resultCallback.onResult(false, null, resultBitmap, AppUtil.getAppContext().getString(R.string.parse_fail));
                        resultCallback = null;
                    }
                }
            }
        });
    }

    private UiTransactionListener<OcrBankCardRspVO> ocrCallback = new UiTransactionListener<OcrBankCardRspVO>() {
        @Override
        public void onTransactionSuccessUI(int transationType, int requestId, Object params,
                                           OcrBankCardRspVO result) {
            super.onTransactionSuccessUI(transationType, requestId, params, result);
            LogUtil.w(TAG, "req success");
            if (contextRef != null && ActivityUtil.isContextAlive(contextRef.get())) {
                if (resultCallback != null) {
                    // An empty card number counts as failure. The server's error text is shown if
                    // present, otherwise parse_fail, and resultBitmap stays held until the next
                    // recycle.
                    if (TextUtils.isEmpty(result.getCardNo())) {
                        LogUtil.w(TAG, "req success#result.getCardNo is empty");
                        resultCallback.onResult(false, null, null,
                                TextUtils.isEmpty(result.getError()) ? AppUtil.getAppContext().getString(R.string.parse_fail) : String.valueOf(result.getError()));
                        resultCallback = null;
                    } else {
                        LogUtil.w(TAG, "req success#response success");
                        // On success the bitmap goes to the caller, who must recycle it as
                        // ResultCallback states, so the field is cleared rather than recycled.
                        resultCallback.onResult(true, result, resultBitmap, "");
                        resultCallback = null;
                        resultBitmap = null;
                    }
                }
            }
            // Cached files are removed after every successful reply, whether or not a callback was
            // still waiting.
            ThreadUtils.execute(new DeleteCacheTask(BankCardOcrHelper.this));
        }

        @Override
        public void onTransactionFailedUI(int transationType, int requestId, Object params, Object result) {
            super.onTransactionFailedUI(transationType, requestId, params, result);
            LogUtil.w(TAG, "req error:" + (result == null ? "" : String.valueOf(result)));
            // The first failure reruns the whole compress-and-upload with a 1024 KB limit. A
            // second failure deletes the cache and reports the failure text, or parse_fail when it
            // is null.
            if (uploadedLarger) {
                LogUtil.w(TAG, "has upload larger ,but error");
                ThreadUtils.execute(new DeleteCacheTask(BankCardOcrHelper.this));
                if (contextRef != null && ActivityUtil.isContextAlive(contextRef.get())) {
                    if (resultCallback != null) {
                        resultCallback.onResult(false, null, null,
                                result == null ? AppUtil.getAppContext().getString(R.string.parse_fail) : String.valueOf(result));
                        resultCallback = null;
                    }
                }
            } else {
                LogUtil.w(TAG, "start upload larger pic");
                uploadedLarger = true;
                uploadCompressed(1024);
            }
        }
    };

    /**
     * 从文件中读取图片
     */
    public static Bitmap decodeBitmapFile(File file) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);
            options.inSampleSize = Math.max(calculateInSampleSize(options, 720, 1280), calculateInSampleSize(options, 1280, 720));
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception e) {
            // Any exception is logged and turned into a null return, which the caller reports as a
            // failure.
            LogUtil.e("decodeUriAsBitmap", "catch exception = " + e.getMessage());
        }
        return null;
    }

    /**
     * Doubles the sample size while both half-dimensions still reach the target, and returns 1
     * when the image already fits. For example, height 3000 and width 4000 with target 720x1280:
     * the halves are 1500 and 2000. Size 1 passes, size 2 gives 750, which is below 1280, so the
     * result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;
            // 取2的幂作为采样率，直到半宽或半高低于目标尺寸
            while (heightRatio / inSampleSize >= reqHeight
                    && widthRatio / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * bitmap转jpg的byte[]
     */
    public static byte[] compressToJpeg(Bitmap bitmap, int maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality goes 100, 50, 25, 12, 6, 3, 1 and the loop stops at 1, so the result can still
        // exceed maxSizeKb. Sizes are compared in whole KB: 154,624 bytes is 151 KB and is over a
        // limit of 150, while 154,623 bytes rounds down to 150 and is not.
        int qualityCompress = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, qualityCompress, baos);
        // maxSizeKb为图片大小上限，超出时逐次将质量减半
        while (baos.toByteArray().length / 1024 > maxSizeKb) { // 循环判断如果压缩后图片是否大于上限
            LogUtil.w(TAG, "currentSize:" + (baos.toByteArray().length / 1024));
            if (qualityCompress >= 2) {
                qualityCompress /= 2;// 每次都减少一半的质量
                baos.reset();// 重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, qualityCompress, baos);
            } else {
                break;
            }
        }
        return baos.toByteArray();
    }

    /**
     * Frees the held bitmap only if it is not already recycled. After a successful report the
     * field is null, so the caller's bitmap is left alone.
     */
    public final void recycleBitmap() {
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
    }

}
