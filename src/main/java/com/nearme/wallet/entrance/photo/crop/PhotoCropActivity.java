/*
 * Lets the user crop a picture, given by a file path, into a card face. onCreate decodes the file
 * downsampled toward the screen width, rotates it by its stored orientation, and scales it to
 * exactly the screen width. It then hands the bitmap and a title overlay to CustomCropView. The
 * crop button moves the work to a background thread, which takes the cropped bitmap from the view
 * and saves it as a timestamp-named PNG in the entrance logo directory. That thread then posts a
 * CardFaceSavedEvent carrying the full path and closes the activity.
 */
package com.nearme.wallet.entrance.photo.crop;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.BaseActivity;
import com.nearme.utils.ToastUtil;
import com.nearme.utils.WalletDirectories;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.statistics.EntranceStatistics;
import com.nearme.wallet.entrance.utils.event.CardFaceSavedEvent;
import com.nearme.wallet.utils.BitmapUtils;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class PhotoCropActivity extends BaseActivity {
    /**
     * The pattern yields a 17-digit, millisecond-precision name (4+2+2+2+2+2+3 digits) that
     * becomes the saved file's base name.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA);
    private CustomCropView cropView;
    @Autowired(name = "custom_theme_path")
    protected String themePath;
    @Autowired(name = "custom_theme_title")
    protected String themeTitle;
    
    /**
     * Resolved once when the class loads; both the file write and the path posted in the event use
     * this same value.
     */
    private static final String saveDirectory = WalletDirectories.getEntranceLogoPath();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);

        setTitle(R.string.photo_edit);

        NearButton nb_crop =  findViewById(R.id.nb_crop);
        cropView = findViewById(R.id.cropView);

        themePath = getIntent().getStringExtra("custom_theme_path");
        themeTitle = getIntent().getStringExtra("custom_theme_title");

        // The screen width in pixels is the target width for the final bitmap.
        int maxSize = getResources().getDisplayMetrics().widthPixels;
        // Read the bounds first so the sample size keeps the decoded image near the screen width
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(themePath, options);
        int decodedWidth = options.outWidth;
        int degree = ImageOrientationUtil.getRotationDegree(themePath);
        // A 90 or 270 degree rotation turns the stored height into the displayed width, so that
        // dimension drives the sample size.
        if (ImageOrientationUtil.swapsWidthAndHeight(degree)) {
            decodedWidth = options.outHeight;
        }
        // Example: displayed width 4000 and screen 1080 give 4000/1080 = 3.70, floored to 3, so
        // the decode is about 1333 wide. Flooring rather than rounding keeps the decoded width at
        // or above the screen width before the exact scale below.
        options.inSampleSize = decodedWidth > maxSize ? (int) Math.floor((float) decodedWidth / maxSize) : 1;
        options.inJustDecodeBounds = false;
        Bitmap itemBitmap = BitmapFactory.decodeFile(themePath, options);
        // decodeFile returns null when the path is missing or not a decodable image; the activity
        // then closes without showing anything.
        if (itemBitmap == null) {
            finish();
            return;
        }
        int bitmapWidth = itemBitmap.getWidth();
        if (ImageOrientationUtil.swapsWidthAndHeight(degree)) {
            bitmapWidth = itemBitmap.getHeight();
        }
        // Example: a 1333-wide decode on a 1080 screen gives a scale of about 0.81. Because the
        // width is taken after accounting for rotation, the result comes out 1080 wide.
        float scale = 1.0f * maxSize / bitmapWidth;
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        matrix.postScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(itemBitmap, 0, 0, itemBitmap.getWidth(), itemBitmap.getHeight(), matrix, true);
        cropView.sourceBitmap = bitmap;
        cropView.refreshLayout();

        cropView.overlayText = themeTitle;
        cropView.refreshLayout();

        nb_crop.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Cropping, encoding and the file write run off the main thread. finish() follows
                // both branches, so the activity closes whether or not a bitmap was saved.
                BackgroundExecutor.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        Date date = new Date(System.currentTimeMillis());
                        String fileName = timestampFormat.format(date);
                        Bitmap bitmap = cropView.getCroppedBitmap();
                        if (bitmap == null) {
                            // A null crop result shows a failure toast and nothing is written or
                            // posted.
                            ToastUtil.getInstance(PhotoCropActivity.this).showShort(R.string.set_default_failed);
                        } else {
                            BitmapUtils.saveBitmap(bitmap, fileName, saveDirectory, true);
                            // The path is rebuilt here rather than returned by saveBitmap, so it
                            // must stay in step with the name and ".png" extension that saveBitmap
                            // writes.
                            EventBus.getDefault().post(new CardFaceSavedEvent(saveDirectory + File.separator + fileName + ".png"));
                        }
                        finish();
                    }
                });

                // Recorded on the click thread right away, before the background save finishes.
                EntranceStatistics.getInstance().onEvent("906000", "7201", "8023", "CustomCardFaceSaveButton");
            }
        });
    }
}
