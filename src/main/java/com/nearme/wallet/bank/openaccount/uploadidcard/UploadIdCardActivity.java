package com.nearme.wallet.bank.openaccount.uploadidcard;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.BankUtils;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.R;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.platform.usercenter.common.lib.utils.BackgroundExecutor;

/**
 * Screen for capturing both sides of an ID card. Tapping a side opens a bottom sheet whose single
 * item starts OCR through the presenter, and a decoded image then replaces that side's camera
 * hint.
 */
public class UploadIdCardActivity extends BaseActivityEx
        implements UploadIdCardContract.View {
    UploadIdCardContract.Presenter presenter;

    /**
     * Names the side tapped last; getTargetSide hands it out so an OCR result can be tied to one
     * side.
     */
    String targetSide = "";
    /**
     * Injected from the "stage" intent extra; it becomes null when the extra is absent.
     */
    public String stage = "";
    private ImageView frontImage;
    private ImageView backImage;
    private ImageView frontCameraHint;
    private ImageView backCameraHint;
    private TextView titleText;
    private NearButton uploadButton;
    private TextView descriptionText;
    private TextView tipsText;
    private Menu optionsMenu;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private DebouncedClickListener nextClickListener = new NextClickListener();

    final class NextClickListener extends DebouncedClickListener {
        public NextClickListener() {
            // Sets the interval to 2000 for the menu's next action only; the upload button calls
            // onNextClick directly.
            this.minInterval = 2000;
        }

        @Override
        public void onSafeClick(View v) {
            presenter.onNextClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id_card);
        // A presenter is created only for an empty or "cgb" stage. TextUtils.isEmpty treats a null
        // stage as empty.
        if (TextUtils.isEmpty(stage) || TextUtils.equals(stage, "cgb")) {
            presenter = new UploadIdCardPresenter(this);
        }
        if (presenter == null) {
            LogUtil.w("UploadIdCardActivity", "unsupported stage: " + stage);
            finish();
            return;
        }

        descriptionText = (TextView) findViewById(R.id.tvDescription);
        titleText = (TextView) findViewById(com.nearme.wallet.bank.R.id.tvTitle);
        frontImage = (ImageView) findViewById(R.id.ivFront);
        backImage = (ImageView) findViewById(R.id.ivBack);
        backCameraHint = (ImageView) findViewById(R.id.ivUploadBackCamera);
        frontCameraHint = (ImageView) findViewById(R.id.ivUploadFrontCamera);
        uploadButton = (NearButton) findViewById(R.id.btnUpload);
        tipsText = (TextView) findViewById(com.nearme.wallet.bank.R.id.tvTips);
        // Lets long tips scroll inside the TextView instead of being clipped.
        tipsText.setMovementMethod(ScrollingMovementMethod.getInstance());

        frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set before the dialog opens, so it already names this side when onOcrClick runs.
                // Cancelling leaves it set.
                targetSide = "targetFront";

                String[] items = new String[1];
                items[0] = getString(com.nearme.wallet.bank.R.string.ocr_upload);

                // Bottom sheet with one OCR item plus cancel; the back side builds the same sheet
                // and differs only in targetSide.
                AlertDialog alertDialog = new AlertDialog.Builder(UploadIdCardActivity.this)
                        .setWindowGravity(Gravity.BOTTOM)
                        .setDeleteDialogOption(2)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.onOcrClick();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                targetSide = "targetBack";

                String[] items = new String[1];
                items[0] = getString(com.nearme.wallet.bank.R.string.ocr_upload);

                AlertDialog alertDialog = new AlertDialog.Builder(UploadIdCardActivity.this)
                        .setWindowGravity(Gravity.BOTTOM)
                        .setDeleteDialogOption(2)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.onOcrClick();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                alertDialog.show();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onNextClick();
            }
        });

        // Called after every view is looked up, so any show* call the presenter makes finds them
        // non-null.
        presenter.start(getIntent());
    }


    @Override
    public void showLoading5() {
        // Loading calls may arrive after the activity has finished; they are ignored then.
        if (ActivityUtil.isContextAlive(this)) {
            showLoading();
        }
    }

    @Override
    public void hideLoading5() {
        if (ActivityUtil.isContextAlive(this)) {
            hideLoading();
        }
    }

    @Override
    public void showFrontPic(final String picBase64) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        // An empty payload is reported to the user and leaves the current image untouched.
        if (TextUtils.isEmpty(picBase64)) {
            LogUtil.w("UploadIdCardActivity", "set front pic error,picBase64 is empty");
            ToastUtil.getInstance(this).showToast(getString(com.nearme.wallet.bank.R.string.set_front_id_card_pic_error), Toast.LENGTH_SHORT);
            return;
        }
        try {
            // Base64 decoding runs on a worker thread, and the bitmap is set back on the UI
            // thread.
            BackgroundExecutor.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    frontBitmap = BankUtils.decodeBase64Bitmap(picBase64);
                    LogUtil.w("UploadIdCardActivity", "parse front pic success");
                    if (ActivityUtil.isContextAlive(UploadIdCardActivity.this)) {
                        BackgroundExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity can die while decoding, so liveness is checked
                                // again right before touching views.
                                if (ActivityUtil.isContextAlive(UploadIdCardActivity.this)) {
                                    frontImage.setImageBitmap(frontBitmap);
                                    frontCameraHint.setVisibility(View.GONE);
                                } else {
                                    LogUtil.w("UploadIdCardActivity", "after runOnUiThread,context is " +
                                            "invalid");
                                }
                            }

                        });
                    } else {
                        LogUtil.w("UploadIdCardActivity", "before runOnUiThread,context is invalid");
                    }
                }
            });


        } catch (Exception e) {
            // This catches only failures while scheduling the work. Exceptions thrown inside the
            // worker Runnable do not reach it.
            LogUtil.w("UploadIdCardActivity", "set front pic exception," + e.toString());
            ToastUtil.getInstance(this).showToast(getString(com.nearme.wallet.bank.R.string.set_front_id_card_pic_error), Toast
                    .LENGTH_SHORT);
        }
    }

    @Override
    public void showBackPic(final String picBase64) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (TextUtils.isEmpty(picBase64)) {
            LogUtil.w("UploadIdCardActivity", "set back pic error,picBase64 is empty");
            ToastUtil.getInstance(this).showToast(getString(com.nearme.wallet.bank.R.string.set_back_id_card_pic_error), Toast.LENGTH_SHORT);
            return;
        }
        try {
            BackgroundExecutor.runOnWorkThread(new Runnable() {
                @Override
                public void run() {
                    backBitmap = BankUtils.decodeBase64Bitmap(picBase64);
                    LogUtil.w("UploadIdCardActivity", "parse back pic success");

                    if (ActivityUtil.isContextAlive(UploadIdCardActivity.this)) {
                        BackgroundExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (ActivityUtil.isContextAlive(UploadIdCardActivity.this)) {
                                    backImage.setImageBitmap(backBitmap);
                                    backCameraHint.setVisibility(View.GONE);
                                } else {
                                    LogUtil.w("UploadIdCardActivity", "after runOnUiThread,context is " +
                                            "invalid");
                                }
                            }
                        });
                    } else {
                        LogUtil.w("UploadIdCardActivity", "before runOnUiThread,context is invalid");
                    }
                }
            });


        } catch (Exception e) {
            LogUtil.w("UploadIdCardActivity", "set back pic exception," + e.toString());
            ToastUtil.getInstance(this).showToast(getString(com.nearme.wallet.bank.R.string.set_back_id_card_pic_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showTips(String tipsText) {
        this.tipsText.setText(tipsText);
    }

    @Override
    public void showTitle(String title) {
        this.titleText.setText(title);
    }

    @Override
    public void showDescription(String description) {
        this.descriptionText.setText(description);
    }

    @Override
    public void setDescriptionColor(int color) {
        this.descriptionText.setTextColor(color);
    }

    @Override
    public String getTargetSide() {
        return targetSide;
    }

    @Override
    public void setNextEnabled(boolean enable) {
        // The menu may not exist yet when this is called, and the call then does nothing.
        if (optionsMenu != null && optionsMenu.findItem(com.nearme.wallet.bank.R.id.action_next) != null) {
            optionsMenu.findItem(com.nearme.wallet.bank.R.id.action_next).setEnabled(enable);
        }
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so setNextEnabled can reach the next item later.
        optionsMenu = menu;
        getMenuInflater().inflate(com.nearme.wallet.bank.R.menu.menu_next_step, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (optionsMenu != null) {
            // Every menu preparation resets next to disabled, replacing an earlier
            // setNextEnabled(true).
            optionsMenu.findItem(com.nearme.wallet.bank.R.id.action_next).setEnabled(false);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.nearme.wallet.bank.R.id.action_next) {
            // Menu taps go through the debounced listener; getActionView can be null for a plain
            // menu item.
            if (nextClickListener != null) {
                nextClickListener.onClick(item.getActionView());
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
