/*
 * Shows a screen before card data is written, with "write now" and "write later" buttons, or, in
 * delete mode, a toolbar with a back arrow, a single write button and a delete menu. onInitView
 * reads appCode, aid and SHOW_DELETE_BTN from the intent and picks one of the two layouts. It also
 * starts an asynchronous CPLC fetch whose callback builds the AppletDeleter. onClick sends either
 * write button to /entrance/writeData, passing the page code as "from". Confirming the delete
 * dialog runs the deleter for appCode; on success it resets the stored default aid if needed,
 * removes the aid from AidRegistry, posts a CardDeleteEvent and finishes. The showDeleteButton
 * flag decides the page code (8022 or 8015), the back behaviour and which controls are visible.
 */
package com.nearme.wallet.entrance.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.EntranceLoadingWebActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.navigation.EntranceNavigator;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 写数据到卡 前置1页, 2个button 马上写入 / 暂时不写
 */
public class PreWriteDataToCardActivity extends EntranceLoadingWebActivity {
    /**
     * Card identifier from the intent, null when the extra is absent; it is forwarded to the write
     * page and, after a delete, compared with the stored default aid and removed from AidRegistry.
     */
    String aid;
    /**
     * Application code forwarded to the write route and used as the deletion target in
     * executeAction.
     */
    String appCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set ahead of super.onCreate, so the flag is already in place while the base class's
        // creation runs.
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pre_write_data_to_card;
    }

    private View rootView;
    @Override
    public final void onInitView(View rootView) {
        this.rootView = rootView;
        // Each extra is read only when present, so missing extras leave the fields at null or
        // false.
        if (getIntent().hasExtra("appCode")) {
            appCode = getIntent().getStringExtra("appCode");
        }
        if (getIntent().hasExtra("aid")) {
            aid = getIntent().getStringExtra("aid");
        }
        if (getIntent().hasExtra("SHOW_DELETE_BTN")) {
            showDeleteButton = getIntent().getBooleanExtra("SHOW_DELETE_BTN", false);
        }
        // The CPLC arrives asynchronously, and appletDeleter stays null until onResult runs; a
        // delete confirmed before then only shows the param_error toast.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2<String>() {
            @Override
            public final void onResult(String str) {
                String cplc = str;
                PreWriteDataToCardActivity preWriteDataToCardActivity = PreWriteDataToCardActivity.this;
                preWriteDataToCardActivity.appletDeleter = new AppletDeleter(preWriteDataToCardActivity, cplc);
            }
        });
        LogUtil.w("EVENT_PRE_WRITE_DATA005001", "PreWrite Data ToCard initData() appCode = " + appCode + " aid = " + aid + " showDeleteCardBtn = " + showDeleteButton);
        
        nextStepButtons = rootView.findViewById(R.id.nextStepButtons);
        writeDataDelayButton = rootView.findViewById(R.id.writeDataDelay);
        writeDataNowButton = rootView.findViewById(R.id.writeDataNow);
        writeDataNowCanDeleteButton = rootView.findViewById(R.id.writeDataNowCanDelete);
        nextStepImage = rootView.findViewById(R.id.nextStepImg);
        toolbar = findViewById(R.id.action_bar);
        // Both sizes scale reference values by screen width, so the 312 by 192 image keeps its
        // 13:8 ratio (312/192 = 1.625) on every screen.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextStepImage.getLayoutParams();
        params.width = ScreenUtils.scaleByScreenWidth(PreWriteDataToCardActivity.this, 312);
        params.height = ScreenUtils.scaleByScreenWidth(PreWriteDataToCardActivity.this, 192);
        nextStepImage.setLayoutParams(params);
        // Delete mode shows a white toolbar with a working up arrow and the combined write button;
        // the else branch hides the toolbar and shows the two-button row.
        if (showDeleteButton) {
            toolbar.setVisibility(View.VISIBLE);
            writeDataNowCanDeleteButton.setVisibility(View.VISIBLE);
            nextStepButtons.setVisibility(View.GONE);
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFFFFF));
            toolbar.setTitle(getResources().getString(R.string.entrance_white));
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitPage();
                }
            });
        } else {
            toolbar.setVisibility(View.GONE);
            writeDataNowCanDeleteButton.setVisibility(View.GONE);
            nextStepButtons.setVisibility(View.VISIBLE);
            // The toolbar is still installed as the action bar while hidden, but with up
            // navigation turned off.
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // The page code is 8022 in delete mode and 8015 otherwise, and the click events below
        // reuse the same codes.
        if (showDeleteButton) {
            trackPage("8022");
        } else {
            trackPage("8015");
        }

        // onClick below tells the three buttons apart by their ids.
        bindClickListener(writeDataNowButton);
        bindClickListener(writeDataDelayButton);
        bindClickListener(writeDataNowCanDeleteButton);
    }

    @Override
    public final boolean isNfcDispatchNeeded() {
        return true;
    }

    /**
     * In delete mode this only finishes and returns to the previous screen; otherwise
     * EntranceNavigator finishes the activity. The 8022 back event is logged in both modes.
     */
    final void exitPage(){
        trackStaticEvent("8022", "8022_btn_3");
        LogUtil.w(getLogTagPrefix() + "201", "click back btn");
        if (showDeleteButton) {
            finish();
        } else {
            EntranceNavigator.getInstance().finishActivity(this);
        }
    }

    private LinearLayout nextStepButtons;
    private NearButton writeDataDelayButton;
    private NearButton writeDataNowButton;
    private NearButton writeDataNowCanDeleteButton;
    private CircleNetworkImageView nextStepImage;
    private NearToolbar toolbar;
    /**
     * Defaults to false, so without the SHOW_DELETE_BTN extra the page uses the two-button layout.
     */
    private boolean showDeleteButton = false;
    /**
     * Built on the first delete tap and reused on later taps.
     */
    private AlertDialog deleteDialog;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated in both modes, but the toolbar that shows it is hidden in plain
        // mode.
        getMenuInflater().inflate(R.menu.entrance_menu_single_right, menu);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, including the up arrow, only logs 8022_btn_2 and falls through to the
        // default handling.
        if (item.getItemId() == R.id.actionDelete) {
            trackStaticEvent("8022", "8022_btn_4");
            LogUtil.w("EVENT_PRE_WRITE_DATA005002", "click delelte card btn");
            final Resources resources = getResources();
            // The isShowing check below keeps a second tap from showing the dialog twice or
            // tracking 8022_pop_1 again.
            if (deleteDialog == null) {
                deleteDialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.delete_confirm)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LogUtil.w(getLogTagPrefix() + "201", "click cancel delelte card");
                                trackStaticEvent("8022", "8022_pop_1_btn_1");
                            }
                        })
                        .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LogUtil.w(getLogTagPrefix() + "201", "click ack delelte card");
                                LogUtil.w("Wallet_001002 010 401", "start");
                                // A null deleter means the CPLC callback from onInitView has not
                                // run yet.
                                if (appletDeleter == null) {
                                    ToastUtils.showToast(PreWriteDataToCardActivity.this,R.string.param_error);
                                    LogUtil.w("Wallet_001002 010 401", "end1");
                                } else {
                                    PreWriteDataToCardActivity.this.showLoading(R.string.entering_deleting);
                                    // The outcome arrives through the callback; each path that
                                    // ends the request hides the loading indicator.
                                    appletDeleter.executeAction(appCode, "", "deleteapp", new AppletDeleter.CardApiCallback() {
                                        @Override
                                        public void onAuthResult(boolean result) {
                                            LogUtil.w(getLogTagPrefix() + "401", "end4,result="+result);
                                        }

                                        @Override
                                        public void onAuthing() {
                                            // On onAuthing the loading view is hidden but the page
                                            // stays open.
                                            hideLoading();
                                            LogUtil.w(getLogTagPrefix() + "401", "end4");
                                        }

                                        @Override
                                        public void onFailure(String eCode, String eMsg) {
                                            LogUtil.w(getLogTagPrefix() + "401", "end3,code=" + eCode + ",msg=" + eMsg);
                                            hideLoading();
                                            ToastUtils.showToast(PreWriteDataToCardActivity.this, R.string.delete_applet_failed);
                                        }

                                        @Override
                                        public void onSuccess(String data) {
                                            LogUtil.w(getLogTagPrefix() + "401", "end2");
                                            hideLoading();
                                            String defaultAid = NfcSpHelper.getDefaultAid();
                                            // When no default aid is stored, or the default is the
                                            // deleted card, it is replaced with "no_activite_aid",
                                            // so the default never keeps pointing at a removed
                                            // card.
                                            if (TextUtils.isEmpty(defaultAid) || TextUtils.equals(aid, defaultAid)) {
                                                NfcSpHelper.setDefaultAid("no_activite_aid");
                                            }
                                            AidRegistry.removeByAid(aid);
                                            CardDeleteEvent cardDeleteEvent = new CardDeleteEvent();
                                            cardDeleteEvent.type = "DELETE_CARD";
                                            // Listeners receive the DELETE_CARD event before this
                                            // page finishes.
                                            EventBus.getDefault().post(cardDeleteEvent);
                                            finish();
                                        }
                                    }, null);
                                }
                                // Tracked as soon as deletion is started, whatever the result and
                                // even when the deleter was null.
                                trackStaticEvent("8022", "8022_pop_1_btn_2");
                            }
                        })
                        .create();
                // The delete button is recoloured each time the dialog is shown.
                deleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        deleteDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(resources.getColor(R.color.del_button_ok_color));
                    }
                });
                // Not cancelable, so the back key does not dismiss it and the user must pick
                // cancel or delete.
                deleteDialog.setCancelable(false);
            }
            if (!deleteDialog.isShowing()) {
                deleteDialog.show();
                trackStaticEvent("8022", "8022_pop_1");
            }
        } else {
            trackStaticEvent("8022", "8022_btn_2");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Assigned in the CPLC callback from onInitView and null until then; onOptionsItemSelected
     * checks it before deleting.
     */
    AppletDeleter appletDeleter;
    
    @Override
    public void onClick(View v) {
        // "Write later" leaves through EntranceNavigator, the same way exitPage does in plain
        // mode.
        if (v.getId() == R.id.writeDataDelay) {
            LogUtil.w(getLogTagPrefix() + "201", "click writeDataDelay btn");
            if (!showDeleteButton) {
                trackStaticEvent("8015", "8015_btn_1");
            }
            LogUtil.w("EVENT_PRE_WRITE_DATA005002", "click forward entrance index btn");
            EntranceNavigator.getInstance().finishActivity(this);
        } else if (v.getId() == R.id.writeDataNow || v.getId() == R.id.writeDataNowCanDelete) {
            LogUtil.w(getLogTagPrefix() + "201", "click writeDataNow btn");
            String from;
            if (!showDeleteButton) {
                from = "8015";
                trackStaticEvent("8015", "8015_btn_2");
            } else {
                from = "8022";
                trackStaticEvent("8022", "8022_btn_1");
            }
            LogUtil.w("EVENT_PRE_WRITE_DATA005002", "click write data btn");
            new Navigator.RouteBuilder()
                    .putString("appCode", appCode)
                    .putString("aid", aid)
                    .putString("from", from)
                    .start((Context) this, "/entrance/writeData");
        }
    }

    /**
     * Back follows the same path as the toolbar arrow.
     */
    @Override
    public void onBackPressed() {
        exitPage();
    }

    /**
     * Combined with suffixes such as "201" and "401" to build log tags.
     */
    protected static String getLogTagPrefix() {
        return "Wallet_001002 010 ";
    }
}
