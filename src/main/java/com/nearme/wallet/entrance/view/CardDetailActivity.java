/*
 * Runs the detail screen for one wallet card, and the cardType extra picks the kind: "5" loads
 * car-key detail, "6" loads Bluetooth-key detail and any other value loads NFC card detail.
 * initViews reads the extras, starts the asynchronous CPLC fetch, builds the helpers and, for
 * action "add", activates the card and refreshes cached card lists. initListeners needs the
 * adapter and editMode from initViews and the views from initData, so it runs after both. Once the
 * account is ready, onAccountReady may first upload a pending Bluetooth key, then loadCardByType
 * starts one loader. That loader's callback stores its response, updates cardAid, pkgName and
 * tips, and calls showCard.
 */
package com.nearme.wallet.entrance.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.AddBleKeyReq;
import com.nearme.nfc.domain.door.request.AddBleKeyRequest;
import com.nearme.nfc.domain.door.rsp.CardInfoDTO;
import com.nearme.nfc.domain.door.rsp.GetBleKeyDetailRsp;
import com.nearme.nfc.domain.door.rsp.GetCarKeyDetailRsp;
import com.nearme.nfc.domain.door.rsp.GetCardDetailRsp;
import com.nearme.nfc.domain.door.rsp.ListInstalledCardRsp;
import com.nearme.nfc.domain.door.rsp.UserBleConfigDto;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.wallet.pref.WalletPrefs;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.router.Router;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.AutoCardEntry;
import com.nearme.utils.DeviceFeatures;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.account.LoginHandler;
import com.nearme.wallet.autoswitch.AutoCards;
import com.nearme.wallet.autoswitch.AutoSwitchHelper;
import com.nearme.wallet.bank.net.BankCardTypeConfig;
import com.nearme.wallet.bank.net.PayBankCardListRequest;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.carkey.data.BleKeyDetailRepository;
import com.nearme.wallet.carkey.request.CarServiceClient;
import com.nearme.wallet.carkey.request.UserBleConfigApi;
import com.nearme.wallet.common.util.MediaFileUtils;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.db.BleKeyDetail;
import com.nearme.wallet.db.EntranceCard;
import com.nearme.wallet.db.NfcCard;
import com.nearme.wallet.db.NfcDbHelper;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.adapter.CardInfoAdapter;
import com.nearme.wallet.entrance.nfc.AppletDeleter;
import com.nearme.wallet.entrance.nfc.DoorActiveCallback;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.callback.WriteCallback;
import com.nearme.wallet.entrance.card.CardDeleteManager;
import com.nearme.wallet.entrance.card.EntranceCardHelper;
import com.nearme.wallet.entrance.card.EntranceCardManager;
import com.nearme.wallet.entrance.card.InstalledCardLoader;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.navigation.EntranceNavigator;
import com.nearme.wallet.entrance.utils.event.CardDeleteEvent;
import com.nearme.wallet.entrance.utils.sticky.StickyCardHelper;
import com.nearme.wallet.entrance.utils.storage.AidRegistry;
import com.nearme.wallet.entrance.utils.view.DialogUtils;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.qp.domain.rsp.PayCardListRspVo;
import com.nearme.wallet.utils.PackageHelper;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.StatisticsUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.nearme.wallet.widget.SingleSwitcherItemLayout;
import com.nearme.widget.RedDotView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 卡片详情
public class CardDetailActivity extends EntranceBaseActivity {

    /**
     * The ARouter injector sets these five from intent extras, and initViews reads the same keys
     * again. Each detail loader later replaces cardAid with the aid from its response.
     */
    protected String appCode;
    protected String cardAid;
    protected String action;
    protected String cardType;
    protected String carId;
    /**
     * Set by the car-key or Bluetooth-key loaders. The delete flow in onOptionsItemSelected uses
     * them to check whether the partner package is installed, to launch it, or to open its market
     * page.
     */
    String pkgName;
    String linkUrl;
    /**
     * At most one of these is filled per screen, the one matching cardType. While all three are
     * null, onNetworkChanged treats the card as not loaded and retries when the network returns.
     */
    private GetCarKeyDetailRsp carKeyDetail;
    private GetCardDetailRsp cardDetail;
    private GetBleKeyDetailRsp bleKeyDetail;
    /**
     * True only when action is "edit". It picks toolbar versus finish button, which stat ids are
     * sent, and whether the tips and message views appear.
     */
    boolean editMode = false;
    /**
     * onCreate clears it while a login request is pending and onAccountReady sets it back.
     * onCreate returns early when it is already false.
     */
    boolean needLoad = true;

    private NearToolbar toolbar;
    private NearButton finishBtn;
    private CircleNetworkImageView cardBg, cardLogo;
    private TextView cardNameView;
    private RelativeLayout cardNameLayout;
    private TextView changeCardNameView;
    private RelativeLayout cardStyleLayout;
    private RelativeLayout cardTipsLayout;
    private RedDotView redDotView;
    private ConstraintLayout shareLayout;
    /**
     * Last non-empty image passed to showCard. The share entry forwards it, and the theme entry
     * opens only while it is non-empty.
     */
    private String cardImg;
    private String userTipsUrl;
    private TextView encryptTipBtn;
    private RelativeLayout unlockTypeLayout;
    /**
     * Raw supported-unlock value from the Bluetooth-key response. When it is empty the unlock-type
     * row is hidden; it is also forwarded to the unlock-type screen.
     */
    private String supportUnlockType;
    private CardInfoAdapter cardAdapter;
    private ListView keyListView;
    private TextView keyListLabel;
    /**
     * Dialog texts for the type "5" delete flow, taken from the car-key response.
     * installDeleteTips is shown when the partner package is not installed.
     */
    private String deleteTips, installDeleteTips;
    private SingleSwitcherItemLayout nameSwitch;
    private EntranceCardHelper unlockPresenter;
    /**
     * Set only inside the first fetchCplc callback in initViews. The NFC and car-key loaders
     * refuse to run while it is empty, and so does renaming for every type except "6".
     */
    String cplcData;
    private AppletDeleter cardHelper;
    CardDeleteManager deleteHelper;
    /**
     * Created in initViews. The type "5" delete path resets it to false with compareAndSet when
     * the card service reports failure.
     */
    AtomicBoolean deleteInProgress;

    public CardDetailActivity() {
        super(R.layout.layout_card_detail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setOpenNfcDispatch(true);
        super.onCreate(savedInstanceState);
        // Registration lets the two @Subscribe handlers below receive events; onDestroy
        // unregisters.
        registerEventBus();
        LogUtil.w("Wallet_001002 007 502", "start");
        if (!needLoad) {
            LogUtil.w("Wallet_001002 007 502", "end1");
            return;
        }
        // A logged-in user goes straight to onAccountReady. Otherwise needLoad is cleared and a
        // login callback is added before the token request starts. Success resumes through
        // onAccountReady, and failure closes the screen.
        if (AccountManager.Holder.INSTANCE.isLoggedIn()) {
            onAccountReady();
        } else {
            needLoad = false;
            LoginHandler.ResultCallback loginResultCallback =
                    new LoginHandler.ResultCallback() {
                        @Override
                        public void onResult(boolean success) {
                            if (success) {
                                onAccountReady();
                            } else {
                                LogUtil.w("Wallet_001002 007 504", "end1");
                                needLoad = false;
                                finish();
                            }
                        }
                    };
            LoginHandler loginHandler = LoginHandler.getInstance();
            loginHandler.addResultCallback(loginResultCallback);

            // The result callback is added first, so it is already registered when requestToken
            // reports back.
            AccountUtils.requestToken(this, loginHandler);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w("Wallet_001002 007 501", "end1");
        // 800 is the request code that the style entry in onClick passes to
        // EntranceLauncher.openTheme, so this branch receives the chosen theme image. A null data
        // intent is ignored.
        if (requestCode == 800 & resultCode == 900) {
            if (data == null) {
                return;
            }
            String cardImg = data.getStringExtra("KEY_THEME_IMG");
            // A null name makes showCard keep the current name text and change only the image.
            showCard(cardImg, null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.entrance_menu_single_right, menu);
        return true;
    }

    @Override
    public void openOptionsMenu() {
        trackEventWithValue("8021", "8021_btn_4");
        super.openOptionsMenu();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deletion depends on cardType. Types "5" and "6" send the user to the partner app, and
        // point to its market page if it is not installed. Every other type goes through
        // CardDeleteManager.confirmDelete.
        if (item.getItemId() == R.id.actionDelete) {
            trackEventWithValue("8021", "8021_btn_6");
            LogUtil.w("Wallet_001002 007 201", "click tab_delete btn");
            LogUtil.w("Wallet_001002 007 508", "start");
            if ("5".equals(cardType)) {
                //删除流程
                if (PackageHelper.isPackageInstalled(this, pkgName)) {
                    DialogUtils.buildDialog(this, deleteTips, null,
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.goto_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LogUtil.w("Wallet_001002 007 508", "end1");
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    CardDetailActivity.this.showLoading(false);
                                    // The callback receives a Boolean. True opens linkUrl or
                                    // launches pkgName and then finishes this screen. False or
                                    // null clears deleteInProgress, hides loading and shows a
                                    // delete-failed toast.
                                    deleteHelper.initCardService(new CommunityResultCallback() {
                                        @Override
                                        public void onResult(Object obj) {
                                            Boolean resultCode = (Boolean) obj;
                                            if (resultCode != null && resultCode) {
                                                LogUtil.w("Wallet_001002 007 508", "end1");
                                                PackageHelper.openUrlOrLaunch(CardDetailActivity.this, linkUrl, pkgName);
                                                CardDetailActivity.this.hideLoading();
                                                CardDetailActivity.this.finish();
                                            } else {
                                                LogUtil.w("Wallet_001002 007 508", "end2");
                                                deleteInProgress.compareAndSet(true, false);
                                                CardDetailActivity.this.hideLoading();
                                                ToastUtils.showToast(CardDetailActivity.this, R.string.delete_applet_failed);
                                            }
                                        }
                                    });

                                }
                            }, false);
                } else {
                    // When the package is missing, confirming only opens its market detail page,
                    // and this screen stays open.
                    DialogUtils.buildDialog(this, installDeleteTips, null,
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.goto_install),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LogUtil.w("Wallet_001002 007 508", "end3");
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PackageHelper.openMarketDetail(CardDetailActivity.this, pkgName);
                                    LogUtil.w("Wallet_001002 007 508", "end4");
                                }
                            }, false);
                }
            } else if ("6".equals(cardType)) {
                if (PackageHelper.isPackageInstalled(this, pkgName)) {
                    DialogUtils.buildDialog(this, getResources().getString(R.string.key_delete_ble_card), null,
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.goto_delete),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PackageHelper.launchApp(CardDetailActivity.this, pkgName);
                                    finish();
                                }
                            }, false);
                } else {
                    DialogUtils.buildDialog(this, getResources().getString(R.string.key_install_ble_app), null,
                            getResources().getString(R.string.cancel),
                            getResources().getString(R.string.goto_install),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PackageHelper.openMarketDetail(CardDetailActivity.this, pkgName);
                                }
                            }, false);
                }
            } else {
                // CardDeleteManager was built in initViews with the cardAid and appCode known at
                // that time.
                deleteHelper.confirmDelete();
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void initViews() {
        // Reads the same extras that the ARouter injector fills, so the fields are set here
        // whether or not injection ran. A missing intent closes the screen before any helper is
        // built.
        Intent paramIntent = getIntent();
        if (paramIntent == null) {
            finish();
            return;
        } else {
            appCode = paramIntent.getStringExtra("KEY_APP_CODE");
            cardAid = paramIntent.getStringExtra("KEY_CARD_AID");
            carId = paramIntent.getStringExtra("KEY_CAR_ID");
            action = paramIntent.getStringExtra("KEY_ACTION");
            cardType = paramIntent.getStringExtra("CARD_TYPE");
        }
        // fetchCplc answers through a callback. cplcData and the AppletDeleter exist only after
        // that callback runs, and any check of cplcData made before then sees it empty.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(final Object aid) {
                cplcData = (String) aid;
                cardHelper = new AppletDeleter(CardDetailActivity.this, cplcData);
            }
        });
        // Created before the mode branches because the type "5" delete path in the options menu
        // resets it.
        deleteInProgress = new AtomicBoolean(false);
        cardAdapter = new CardInfoAdapter(this);
        // 先检查编辑模式
        if ("edit".equals(action)) {
            editMode = true;
        } else if ("add".equals(action)) {
            editMode = false;
            // For every type except "6", setup activates the card, sends a service-open stat,
            // refreshes the installed cards and requests the bank card list. Type "6" only records
            // a stat event here.
            if (!"6".equals(cardType)) {
                LogUtil.w("Wallet_001002 007 401", "start");
                // On completion the card's aid becomes the saved default, and its stored
                // EntranceCard, if any, is flagged default and saved. While the activity is alive,
                // the registry's default card is also updated. Failure is only logged.
                new DoorActiveCallback().execute(cardAid, appCode, new OperateCallback() {
                    @Override
                    public void onComplete(String transactionId, String aid) {
                        LogUtil.w("Wallet_001002 007 401", "end1");
                        NfcSpHelper.setDefaultAid(cardAid);
                        EntranceCard card = AidRegistry.getCardByAid(cardAid);
                        if (card != null) {
                            card.setIsDefault(true);
                            AidRegistry.saveCard(card);
                        }
                        if (ActivityUtil.isContextAlive(CardDetailActivity.this)) {
                            if (cardAid != null &&
                                    cardAid.equals(NfcSpHelper.getDefaultAid())) {
                                LogUtil.d("newCardSetdefaultCallback: update Entrance Id");
                                AidRegistry.setDefaultCard(cardAid);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        LogUtil.w("Wallet_001002 007 401", "end2");
                    }
                }, false, WalletPrefs.getDrIabfLimit());

                StatisticsUtils.sendPageEventWithId(StatisticsUtils.eventCodeServiceOpen,
                        "8004", StatisticsUtils.eventId7015);

                LogUtil.w("Wallet_001002 007 302", "start");
                // Runs only if the CPLC is already known at this point. Otherwise the
                // installed-card refresh is skipped for this visit.
                if (!TextUtils.isEmpty(cplcData)) {
                    InstalledCardLoader cardLoader = new InstalledCardLoader(this);
                    cardLoader.loadInstalledCards(cplcData, new BusCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            // Merges the server's installed cards into AidRegistry. Each card is
                            // flagged default exactly when its aid equals the saved default aid,
                            // and is given status "SUC".
                            if (result != null && ((ListInstalledCardRsp) result).getInstalledCardList() != null) {
                                List<EntranceCard> cards = ((ListInstalledCardRsp) result).getInstalledCardList();
                                if (cards.size() > 0) {
                                    String defaultAid = NfcSpHelper.getDefaultAid();
                                    // The response list is reversed in place, so cards are
                                    // processed and saved from last to first.
                                    Collections.reverse(cards);
                                    for (EntranceCard thisCard : cards) {
                                        if (TextUtils.equals(defaultAid, thisCard.getAid())) {
                                            thisCard.setIsDefault(true);
                                        } else {
                                            thisCard.setIsDefault(false);
                                        }
                                        thisCard.setStatus("SUC");
                                        EntranceCard existCard = AidRegistry.getCardByAid(thisCard.getAid());
                                        String oldCard = existCard != null ? JSON.toJSONString(existCard) : "";
                                        if (existCard != null) {//重新加载的卡片，如果已经保存历史记录中，需要取出历史记录中的图片路径(本地修改名称、背景图片的路径)
                                            // A stored local path is carried over only if it is
                                            // non-empty and the file still exists. A path to a
                                            // deleted file is dropped, and the server card keeps
                                            // its own value.
                                            if (!TextUtils.isEmpty(existCard.getLocalImgPath()) &&
                                                    MediaFileUtils.isFileExists(existCard.getLocalImgPath())) {
                                                thisCard.setLocalImgPath(existCard.getLocalImgPath());
                                            }
                                            if (!TextUtils.isEmpty(existCard.getLocalImgSelPath()) &&
                                                    MediaFileUtils.isFileExists(existCard.getLocalImgSelPath())) {
                                                thisCard.setLocalImgSelPath(existCard.getLocalImgSelPath());
                                            }
                                        }
                                        // Each card is written only when its JSON differs from the
                                        // stored copy. A card with no stored copy is compared
                                        // against an empty string and is therefore saved.
                                        if (!TextUtils.equals(oldCard, JSON.toJSONString(thisCard))) {
                                            AidRegistry.saveCard(thisCard);
                                        }
                                    }
                                }
                                LogUtil.w("Wallet_001002 007 302", "end1.1");
                            } else {
                                LogUtil.w("Wallet_001002 007 302", "end1.2");
                            }
                        }

                        @Override
                        public void onFailure(Object errorCode, Object errorMsg) {
                            LogUtil.w("Wallet_001002 007 302", "end2,code=" + errorCode + ",msg=" + errorMsg);
                        }

                        @Override
                        public void onError(Object errorCode, Object errorMsg) {
                            LogUtil.w("Wallet_001002 007 302", "end3,code=" + errorCode + ",msg=" + errorMsg);
                        }
                    });
                }

                LogUtil.w("Wallet_001002 007 304", "start");
                // The value from this second fetchCplc call becomes the first argument of
                // PayBankCardListRequest. The response is handled by cardListCallback.
                NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
                    @Override
                    public void onResult(Object obj) {
                        String defaultAid = (String) obj;
                        LogUtil.w("Wallet_001002 007 304", "process");
                        PayBankCardListRequest cardListRequest = new PayBankCardListRequest(defaultAid,
                                DeviceFeatures.Holder.INSTANCE.isFeatureEnabled(), "2");
                        RequestDispatcher.getInstance(AppUtil.getAppContext());
                        RequestDispatcher.execute(cardListRequest, cardListCallback);
                    }
                });
                if ("5".equals(cardType)) {
                    trackEventWithValue("8070", "400");
                }
            } else {
                trackEventWithValue("8070", "600");
            }

        } else {
            finish();
        }
        // Both helpers are built after the mode branches, even when finish() was just called. They
        // exist unless the intent itself was missing.
        unlockPresenter = new EntranceCardHelper();
        // Receives the cardAid value held at this moment. Later reassignments of the field from
        // load responses do not reach this manager.
        deleteHelper = new CardDeleteManager(this, cardAid, appCode, "Wallet_001002 007 ", from);

    }

    /**
     * Handles the bank card list requested in initViews. It caches the pay cards through
     * NfcDbHelper, marks this card as the registry default when its aid matches the saved default,
     * and hides loading on success and on failure.
     */
    UiTransactionListener cardListCallback = new UiTransactionListener() {
        @Override
        public void onTransactionSuccessUI(int reqCode, int resultCode, Object arg1,
                                           Object result) {
            PayCardListRspVo cardList = (PayCardListRspVo) result;
            LogUtil.w("Wallet_001002 007 304", "end1");
            LogUtil.d("load card list success " + cardList);
            NfcDbHelper.cachedNfcCard(cardList.getPayCardList(), BankCardTypeConfig.getConfig());
            String tempAid = cardAid;
            if (ActivityUtil.isContextAlive(CardDetailActivity.this)) {
                // The alive check keeps registry updates from running for a screen that has
                // already gone away.
                if (tempAid != null && tempAid.equals(NfcSpHelper.getDefaultAid())) {
                    LogUtil.d("newCardSetdefaultCallback: update Entrance Id");
                    AidRegistry.setDefaultCard(tempAid);
                }
            }
            hideLoading();
        }

        @Override
        public void onTransactionFailedUI(int callbackId, int reqCode, Object errorCode,
                                          Object errorMsg) {
            LogUtil.w("Wallet_001002 007 304", "end2,code=" + errorCode + ",msg=" + errorMsg);
            super.onTransactionFailedUI(callbackId, reqCode, errorCode, errorMsg);
            hideLoading();
        }
    };


    @Override
    public final void initData() {
        // Only looks up views. initListeners and loadContent use these fields, so this must run
        // before them.
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        finishBtn = (NearButton) findViewById(R.id.finishBtn);
        cardBg = (CircleNetworkImageView) findViewById(R.id.iv_card_bg);
        cardLogo = (CircleNetworkImageView) findViewById(R.id.iv_card_logo);
        cardNameView = (TextView) findViewById(R.id.tv_card_name);
        cardNameLayout = (RelativeLayout) findViewById(R.id.lay_card_name);
        changeCardNameView = (TextView) findViewById(R.id.tv_change_card_name);
        cardStyleLayout = (RelativeLayout) findViewById(R.id.lay_card_style);
        cardTipsLayout = (RelativeLayout) findViewById(R.id.lay_card_tips);
        unlockTypeLayout = findViewById(R.id.layUnlockType);
        encryptTipBtn = findViewById(R.id.encryptTipBtn);
        redDotView = (RedDotView) findViewById(R.id.detail_red_dot);
        keyListView = findViewById(R.id.keyListLv);
        keyListLabel = findViewById(R.id.keyListLabel);
        nameSwitch = findViewById(R.id.nameSwitch);
        shareLayout = findViewById(R.id.cl_card_share);
    }

    @Override
    public final void initListeners() {
        // The key list appears only for type "5", where loadCarKeyDetail fills cardAdapter. Every
        // other type hides both the label and the list.
        if ("5".equals(cardType)) {
            keyListView.setAdapter(cardAdapter);
            keyListLabel.setVisibility(View.VISIBLE);
            keyListView.setVisibility(View.VISIBLE);
        } else {
            keyListLabel.setVisibility(View.GONE);
            keyListView.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) cardBg.getLayoutParams();
        // Both sides of the card image go through the same screen-width scaling, from a 328 by 202
        // base.
        params.width = ScreenUtils.scaleByScreenWidth(CardDetailActivity.this, 328);
        params.height = ScreenUtils.scaleByScreenWidth(CardDetailActivity.this, 202);
        cardBg.setLayoutParams(params);
        if (editMode) {
            Map<String, String> map = new HashMap<>();
            // In edit mode the stat map reports cardType "4" for type "5" and "0" for every other
            // type.
            map.put("cardType", "5".equals(cardType) ? "4" : "0");
            trackEventWithMap("8021", map);

            cardTipsLayout.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.VISIBLE);
        } else {
            // Outside edit mode, from "8004" reports page "8005" and from "8018" reports "8026".
            // Any other from reports nothing, which matches getStatPageId.
            if ("8004".equals(from)) {
                trackPage("8005");
            } else if ("8018".equals(from)) {
                trackPage("8026");
            }

            cardTipsLayout.setVisibility(View.GONE);
            toolbar.setVisibility(View.GONE);
        }
        // The toolbar is installed as the action bar in both modes, so the delete menu from
        // onCreateOptionsMenu belongs to it even while it is hidden.
        setSupportActionBar(toolbar);
        RedDotManager redDotManager = RedDotManager.getInstance();
        // Red-dot updates for the change-cover entry are registered under getStatPageId().
        // onDestroy unregisters under the same id, and the style entry posts the matching message.
        redDotManager.register(getStatPageId(), "viewId_change_cover", this::updateRedDot);
    }

    private void updateRedDot(final RedDotNode redDotNode) {
        RedDotViewBinder.bind(redDotView, redDotNode);
    }

    @Override
    public final void loadContent() {
        // Clicks on these six views arrive in onClick, which tells them apart by view id.
        bindClickListener(finishBtn);
        bindClickListener(cardNameLayout);
        bindClickListener(cardStyleLayout);
        bindClickListener(cardTipsLayout);
        bindClickListener(unlockTypeLayout);
        bindClickListener(shareLayout);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEventWithValue("8021", "8021_btn_5");
                finish();
                LogUtil.w("Wallet_001002 007 201", "click cancel btn");
            }
        });
        // Writes the inverted switch state for cardAid through unlockPresenter, then redraws from
        // storage. The switch therefore shows what was saved, not simply the tapped state.
        nameSwitch.setOnSwitcherClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = !nameSwitch.getChecked();
                unlockPresenter.setFlag(cardAid, checked);
                refreshNameSwitch();
            }
        });
    }

    /**
     * Each branch matches one clickable view. Most first send a stat event whose page and button
     * ids depend on editMode and from, in the same pattern as getStatPageId.
     */
    @Override
    public void onClick(final View v) {
        // 完成按钮
        if (v.getId() == R.id.finishBtn) {
            LogUtil.w("Wallet_001002 007 505", "start");
            if (!editMode) {
                if ("8004".equals(from)) {
                    trackEventWithValue("8005", "8005_btn_1");
                } else if ("8018".equals(from)) {
                    trackEventWithValue("8026", "8026_btn_1");
                }
            }
            // When EntranceLauncher.mode is 1 and cardType is "3", the screen finishes through the
            // navigator delegate's finishAndRoute. Every other case uses finishWithFrom.
            if (EntranceLauncher.mode == 1 && "3".equals(cardType)) {
                EntranceNavigator.getInstance().getDelegate().finishAndRoute(this, getStatPageId());
                LogUtil.w("Wallet_001002 007 505", "end1");
            } else {
                EntranceNavigator.getInstance().finishWithFrom(this);
                LogUtil.w("Wallet_001002 007 505", "end2");
            }
        }
        // 修改名称
        else if (v.getId() == R.id.lay_card_name) {
            LogUtil.w("Wallet_001002 007 201", "click setName btn");
            if (!editMode) {
                if ("8004".equals(from)) {
                    trackEventWithValue("8005", "8005_btn_2");
                } else if ("8018".equals(from)) {
                    trackEventWithValue("8026", "8026_btn_2");
                }
            } else {
                trackEventWithValue("8021", "8021_btn_1");
            }
            // The rename dialog opens only when a name is already displayed. On confirm, an empty
            // name is not saved, but the confirm stat is still sent.
            if (!TextUtils.isEmpty(changeCardNameView.getText())) {
                DialogUtils.showInputDialog(this, getResources().getString(
                        R.string.card_name), changeCardNameView.getText().toString(),
                        getResources().getString(R.string.cancel), getResources().getString(
                                R.string.card_show_save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                LogUtil.w("Wallet_001002 007 201", "click cancel editName btn");
                                if (!editMode) {
                                    if ("8004".equals(from)) {
                                        trackEventWithValue("8005", "8005_pop_2_btn_1");
                                    } else if ("8018".equals(from)) {
                                        trackEventWithValue("8026", "8026_pop_2_btn_1");
                                    }
                                } else {
                                    trackEventWithValue("8021", "8021_pop_2_btn_1");
                                }
                            }
                        },
                        new CommunityResultCallback() {
                            @Override
                            public void onResult(Object resultObj) {
                                String cardName = (String) resultObj;
                                LogUtil.w("Wallet_001002 007 201", "click ack setName btn");
                                if (!TextUtils.isEmpty(cardName)) {
                                    // Passes the activity explicitly because saveCardName is
                                    // static.
                                    saveCardName(CardDetailActivity.this, "", cardName);
                                }
                                if (!editMode) {
                                    if ("8004".equals(from)) {
                                        trackEventWithValue("8005", "8005_pop_2_btn_2");
                                    } else if ("8018".equals(from)) {
                                        trackEventWithValue("8026", "8026_pop_2_btn_2");
                                    }
                                } else {
                                    trackEventWithValue("8021", "8021_pop_2_btn_2");
                                }
                            }
                        });
                if (!editMode) {
                    if ("8004".equals(from)) {
                        trackStaticEvent("8005", "8005_pop_2");
                    } else if ("8018".equals(from)) {
                        trackStaticEvent("8026", "8026_pop_2");
                    }
                } else {
                    trackStaticEvent("8021", "8021_pop_2");
                }
            }
        }
        // 换图
        else if (v.getId() == R.id.lay_card_style) {
            LogUtil.w("Wallet_001002 007 201", "click set style btn");
            if (!editMode) {
                if ("8004".equals(from)) {
                    trackEventWithValue("8005", "8005_btn_3");
                } else if ("8018".equals(from)) {
                    trackEventWithValue("8026", "8026_btn_3");
                }
            } else {
                trackEventWithValue("8021", "8021_btn_2");
            }
            // The theme screen opens only when an image is known. It gets request code 800, so its
            // result comes back through onActivityResult. The red-dot message is posted whether or
            // not the theme screen opened.
            if (!TextUtils.isEmpty(cardImg)) {
                String cardName = changeCardNameView.getText().toString();
                EntranceLauncher.openTheme(this, appCode, getStatPageId(),
                        cardName, 800, cardImg, cardType, cardAid, carId);
            }
            RedDotManager.getInstance().postMessage(new RedDotMessage("viewId_change_cover"));
            return;

        }
        // 使用提示入口
        else if (v.getId() == R.id.lay_card_tips) {
            // The tips page opens only after a loader has supplied userTipsUrl. An empty value
            // makes the click do nothing.
            if (!TextUtils.isEmpty(userTipsUrl)) {
                LogUtil.w("Wallet_001002 007 201", "click useTips btn");
                trackEventWithValue("8021", "8021_btn_3");
                EntranceLauncher.openUseTips(this, userTipsUrl, false, getStatPageId());
            }
        }
        // 解锁方式的入口
        else if (v.getId() == R.id.layUnlockType) {
            // Reads the bleKeyDetail response field, which only loadBleKeyDetail fills; that same
            // method makes this row visible. Navigation happens only through onAction, after the
            // partner-app check, and passes carId, cardAid as companyId and the supported unlock
            // types.
            unlockPresenter.ensureTripartiteAppInstalled(CardDetailActivity.this, pkgName, bleKeyDetail.getAid(), new WriteCallback() {
                @Override
                public void onAction() {
                    Bundle bundle = new Bundle();
                    bundle.putString("car_id", carId);
                    bundle.putString("companyId", cardAid);
                    bundle.putString("support_unlock_type", supportUnlockType);
                    Router.RouterBuilder builder = new Router.RouterBuilder(CardDetailActivity.this);
                    builder.extras = bundle;
                    builder.path = "/entrance/unlockType";
                    builder.build().navigate();

                }
            });
        } else if (v.getId() == R.id.cl_card_share) {
            // Share forwards appCode and the current image, with a fixed from of "8021".
            Bundle bundle = new Bundle();
            bundle.putString("KEY_APP_CODE", appCode);
            bundle.putString("KEY_CARD_IMG", cardImg);
            bundle.putString("from", "8021");
            Router.RouterBuilder builder = new Router.RouterBuilder(this);
            builder.extras = bundle;
            builder.path = "/entrance/entranceShare";
            builder.build().navigate();
        }

    }

    /**
     * Called from onCreate or from the login callback. It restores needLoad and returns if the
     * activity is gone. Otherwise it loads the detail, unless handleBleKeyAdd has started an
     * upload, which then reloads by itself.
     */
    final void onAccountReady() {
        LogUtil.w("Wallet_001002 007 503", "end1");
        needLoad = true;
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (handleBleKeyAdd()) return;
        loadCardByType();
    }

    /**
     * Acts only for type "6" with action "add". It returns true only when it has queued an upload
     * request. With no local record, or a record already uploaded, it returns false so the caller
     * loads normally; an uploaded record is first made the default key and reported opened.
     */
    private boolean handleBleKeyAdd() {
        if ("6".equals(cardType) && "add".equals(action)) {
            BleKeyDetail bleKeyDetail = BleKeyDetailRepository.findByCarId(carId);
            if (bleKeyDetail == null || bleKeyDetail.isUpload()) {
                if (bleKeyDetail != null) {
                    setDefaultBleKey(bleKeyDetail);
                    CarServiceClient.setOpenCardStatus(this, carId, bleKeyDetail.getAppId(), true);
                }
                return false;
            }
            // A local key that has not been uploaded is sent to the server together with its
            // package name. Loading stays visible until the listener below reports back.
            showContentLoading();
            AddBleKeyReq addBleKeyReq = new AddBleKeyReq();
            addBleKeyReq.setCarExtraInfo(bleKeyDetail);
            addBleKeyReq.setPkgName(bleKeyDetail.getPkgName());
            AddBleKeyRequest request = new AddBleKeyRequest(addBleKeyReq, new AuthTransactionListener() {
                @Override
                public void onAuthResult(boolean result) {
                    // A successful re-authentication runs this method again. It re-reads the local
                    // record and sends the upload again if the record is still not uploaded.
                    if (result) {
                        handleBleKeyAdd();
                    }
                }

                @Override
                public void onAuthFinished() {
                    hideContentLoading();
                }

                @Override
                public void onSuccess(int delta, Object response) {
                    hideContentLoading();
                    // The record is marked uploaded before the reload, so a later handleBleKeyAdd
                    // returns false instead of uploading again.
                    if (bleKeyDetail != null) {
                        bleKeyDetail.setUpload(true);
                        BleKeyDetailRepository.save(bleKeyDetail);
                    }
                    LogUtil.w("Wallet_001002 007 306", "end2");
                    loadCardByType();
                    setDefaultBleKey(bleKeyDetail);
                    CarServiceClient.setOpenCardStatus(CardDetailActivity.this, carId, bleKeyDetail.getAppId(), true);//车钥匙新增的认证成功回调

                }

                @Override
                public void onFailureDispatch(int errorCode, Object failData) {
                    // Every failure path shows an error in the loading area and reports the car
                    // card to CarServiceClient as not opened.
                    showLoadingResult(getString(R.string.load_failed));
                    LogUtil.w("Wallet_001002 007 306", "end3,code=" + errorCode + ",msg=" + failData);
                    CarServiceClient.setOpenCardStatus(CardDetailActivity.this, carId, bleKeyDetail.getAppId(), false);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    showLoadingResult(errorCode, errorMsg);
                    LogUtil.w("Wallet_001002 007 306", "end4,code=" + errorCode + ",msg=" + errorMsg);
                    CarServiceClient.setOpenCardStatus(CardDetailActivity.this, carId, bleKeyDetail.getAppId(), false);
                }

                @Override
                public void onFailureUI(boolean isNetError, int errorCode, Object failData, String netErrorMsg) {
                    showLoadingResult(getString(R.string.load_failed));
                    LogUtil.w("Wallet_001002 007 306", "end5,code=" + errorCode + ",msg=" + failData);
                    CarServiceClient.setOpenCardStatus(CardDetailActivity.this, carId, bleKeyDetail.getAppId(), false);
                }
            });
            RequestDispatcher.getInstance(AppUtil.getAppContext());
            // Returns true right after the request is queued, so onAccountReady skips its own
            // loadCardByType call.
            RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
            return true;
        }
        return false;
    }

    /**
     * Enables the Bluetooth key through CarServiceClient. Only a result of 0 sets the local unlock
     * flag, saves it and updates the server config; any other code shows a toast. A null detail
     * does nothing.
     */
    private void setDefaultBleKey(BleKeyDetail bleKeyDetail) {
        if (bleKeyDetail==null) {
            return;
        }
        int code = CarServiceClient.setBluetoothKeyEnable(this, carId, true, bleKeyDetail.getAppId());
        if (code == 0) {
            //设置默认车钥匙成功
            bleKeyDetail.setBleUnlockAble(true);
            BleKeyDetailRepository.save(bleKeyDetail);//修改本地db
            //修改服务端蓝牙默认
            UserBleConfigApi api = new UserBleConfigApi();
            api.updateUserBleConfig(Boolean.TRUE, null, carId, "Wallet_001002 007 301");
        } else {
            ToastUtils.showToast (CardDetailActivity.this, R.string.set_default_failed);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the EventBus registration from onCreate and the red-dot registration from
        // initListeners.
        unRegisterEventBus();
        RedDotManager.getInstance().unregister(getStatPageId());
        super.onDestroy();
    }

    /**
     * Maps screen state to a stat page id: "8021" in edit mode, otherwise "8005" when from is
     * "8004", "8026" when from is "8018", and "" for any other value.
     */
    private String getStatPageId() {
        if (editMode) {
            return "8021";
        } else {
            if ("8004".equals(from)) {
                return "8005";
            } else if ("8018".equals(from)) {
                return "8026";
            }
        }
        return "";
    }

    /**
     * Single dispatcher used by onAccountReady, the upload success path and both retry handlers.
     * Any cardType other than "5" or "6", null included, goes to the NFC loader.
     */
    private void loadCardByType() {
        if ("5".equals(cardType)) {
            loadCarKeyDetail();
        } else if ("6".equals(cardType)) {
            loadBleKeyDetail();
        } else {
            loadNfcCardDetail();
        }
    }

    /**
     * Loads Bluetooth-key detail by carId, shows it, and copies the server's settings into the
     * local BleKeyDetail record.
     */
    private void loadBleKeyDetail() {
        LogUtil.w("Wallet_001002 007 305", "start");
        showContentLoading();
        EntranceCardHelper.queryBleKeyDetail(carId, new AsyncTransactionListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                GetBleKeyDetailRsp bleKeyDetail = (GetBleKeyDetailRsp) response;
                hideContentLoading();
                LogUtil.w("Wallet_001002 007 305", "end1");
                if (bleKeyDetail != null) {
                    CardDetailActivity.this.bleKeyDetail = bleKeyDetail;
                    // cardAid and pkgName are replaced with the response values, so the name
                    // switch, rename, delete and unlock entries afterwards use the server's aid
                    // and package.
                    cardAid = CardDetailActivity.this.bleKeyDetail.getAid();
                    pkgName = CardDetailActivity.this.bleKeyDetail.getPkg();
                    showCard(CardDetailActivity.this.bleKeyDetail.getCardUrl(), CardDetailActivity.this.bleKeyDetail.getCardName());

                    // Falls back to 1 when the default unlock type is missing or not an integer.
                    // For example "2" gives 2, while null or "x" makes Integer.valueOf throw and
                    // keeps 1.
                    int unlockType = 1;
                    try {
                        unlockType = Integer.valueOf(CardDetailActivity.this.bleKeyDetail.getDefaultSupportUnlockType());
                    } catch (Exception e) {
                        // unparsable value keeps the default of 1
                    }
                    // An existing record only has its unlock distance replaced (null when the
                    // response has no config) and is marked uploaded. A new record is built from
                    // the response and copies only the config fields that are present.
                    BleKeyDetail localBleKeyDetail = BleKeyDetailRepository.findByCarId(carId);
                    UserBleConfigDto userBleConfigDto = CardDetailActivity.this.bleKeyDetail.getUserBleConfigDto();
                    if (localBleKeyDetail != null) {//本地已经存在的
                        localBleKeyDetail.setUnlockDistance(userBleConfigDto != null ? userBleConfigDto.getUnlockDistance() : null);//由于本地db会先存自定义距离。由服务端获取到后覆盖本地db
                        localBleKeyDetail.setUpload(true);
                    } else {
                        localBleKeyDetail = new BleKeyDetail();
                        localBleKeyDetail.setUpload(true);
                        localBleKeyDetail.setCarId(carId);
                        localBleKeyDetail.setCarName(CardDetailActivity.this.bleKeyDetail.getCardName());
                        localBleKeyDetail.setCarImg(CardDetailActivity.this.bleKeyDetail.getCardUrl());
                        if (userBleConfigDto != null) {
                            localBleKeyDetail.setUnlockDistance(userBleConfigDto.getUnlockDistance());
                            if (userBleConfigDto.getUnlockType() != null) {
                                localBleKeyDetail.setUnlockType(userBleConfigDto.getUnlockType());
                            }
                            if (userBleConfigDto.isBleUnlockSwitch() != null) {
                                localBleKeyDetail.setBleUnlockAble(userBleConfigDto.isBleUnlockSwitch());
                            }
                        }
                        try {
                            localBleKeyDetail.setAppId(CardDetailActivity.this.bleKeyDetail.getAid());
                        } catch (Exception e) {
                        }
                    }
                    // In add mode the parsed default unlock type is sent to the car service. The
                    // local type changes only when the result is 0, but the record is saved and
                    // the server config updated either way.
                    if ("add".equals(action)) {
                        String appId = localBleKeyDetail.getAppId();
                        if (localBleKeyDetail != null) {
                            int resCode = CarServiceClient.setUnlockMode(CardDetailActivity.this, carId, unlockType, appId);
                            if (resCode==0) {
                                //代表设置默认成功 保存本地db；有异常也不影响
                                localBleKeyDetail.setUnlockType(unlockType);
                            } else {
                                ToastUtils.showToast(CardDetailActivity.this, R.string.set_default_failed);
                            }
                            BleKeyDetailRepository.save(localBleKeyDetail);//修改本地db
                            //修改服务端默认解锁模式
                            UserBleConfigApi api = new UserBleConfigApi();
                            api.updateUserBleConfig(null, Integer.valueOf(unlockType), carId, "Wallet_001002 007 301");
                        }
                    } else {
                        BleKeyDetailRepository.save(localBleKeyDetail);//修改本地db
                    }

                    // The tips row shows only in edit mode with a non-empty URL. The other two
                    // loaders apply the same rule.
                    userTipsUrl = bleKeyDetail.getUserTipsUrl();
                    if (!TextUtils.isEmpty(userTipsUrl)) {
                        if (editMode) {
                            cardTipsLayout.setVisibility(View.VISIBLE);
                        } else {
                            cardTipsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        cardTipsLayout.setVisibility(View.GONE);
                    }
                    supportUnlockType = bleKeyDetail.getSupportUnlockType();
                    if (TextUtils.isEmpty(supportUnlockType)) {
                        unlockTypeLayout.setVisibility(View.GONE);
                    } else {
                        unlockTypeLayout.setVisibility(View.VISIBLE);
                    }
                    // A request code of 1 also runs the partner-app check, with no follow-up
                    // action.
                    if (requestCode == 1) {
                        unlockPresenter.ensureTripartiteAppInstalled(CardDetailActivity.this, pkgName, CardDetailActivity.this.bleKeyDetail.getAid(), null);
                    }

                }
            }

            @Override
            public void onFailureDispatch(int errorCode, Object failData) {
                // Failures only show an error and log. bleKeyDetail stays null, so a later network
                // change triggers a retry.
                showLoadingResult(getString(R.string.load_failed));
                LogUtil.w("Wallet_001002 007 305", "end2,code=" + errorCode + ",msg=" + failData);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                CardDetailActivity.this.showLoadingResult(errorCode, errorMsg);
                LogUtil.w("Wallet_001002 007 305", "end3,code=" + errorCode + ",msg=" + errorMsg);
            }

            @Override
            public void onFailureUI(boolean isNetError, int errorCode, Object failData, String netErrorMsg) {
                showLoadingResult(getString(R.string.load_failed));
                LogUtil.w("Wallet_001002 007 305", "end4,code=" + errorCode + ",msg=" + failData);
            }
        });
    }

    /**
     * Requires the CPLC; without it a toast is shown and nothing loads. On success the share
     * entry's visibility follows the response, and a local sticky image that still exists is shown
     * in place of the server image.
     */
    private void loadNfcCardDetail() {
        LogUtil.w("Wallet_001002 007 301", "start");
        if (TextUtils.isEmpty(cplcData)) {
            ToastUtils.showToast(CardDetailActivity.this, R.string.entrance_card_cplc_empty);
            return;
        }
        showContentLoading();
        new EntranceCardManager(CardDetailActivity.this);
        EntranceCardManager.getCardDetail(appCode, cplcData, new AuthTransactionListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                GetCardDetailRsp cardDetail = (GetCardDetailRsp) response;
                hideContentLoading();
                LogUtil.w("Wallet_001002 007 301", "end1");
                if (cardDetail != null) {
                    shareLayout.setVisibility(cardDetail.isSupportShare() ? View.VISIBLE : View.GONE);
                    CardDetailActivity.this.cardDetail = cardDetail;
                    //主动触发一次 加载吸附卡片
                    StickyCardHelper.Loader.load();
                    // The sticky image is looked up with the cardAid from before this response,
                    // because cardAid is reassigned only a few steps later.
                    String stickyCardPath = StickyCardHelper.getImagePath(cardAid);
                    if (!TextUtils.isEmpty(stickyCardPath) && MediaFileUtils.isFileExists(stickyCardPath)) {
                        showCard(stickyCardPath, cardDetail.getCardName());
                    } else {
                        showCard(cardDetail.getCardUrl(), cardDetail.getCardName());
                    }
                    cardAid = cardDetail.getAid();
                    if (editMode && !TextUtils.isEmpty(cardDetail.getMessage())) {
                        encryptTipBtn.setVisibility(View.VISIBLE);
                        encryptTipBtn.setText(cardDetail.getMessage());
                    } else {
                        encryptTipBtn.setVisibility(View.GONE);
                    }
                    // In add mode, when getDoorSize() of a copy of the auto-switch set is 0 or
                    // less, this card is added to that copy. The copy is then saved and announced
                    // through an AutoCardEntry event.
                    if ("add".equals(action)) {
                        AutoCards autoCards = AutoCards.copy(AutoSwitchHelper.getAutoCards());
                        if (autoCards != null && autoCards.getDoorSize() <= 0) {
                            NfcCard nfcCard = new NfcCard();
                            nfcCard.setDisplayName(cardDetail.getCardName());
                            nfcCard.setBankLogo(cardDetail.getCardUrl());
                            nfcCard.setCardStatus(cardDetail.getStatus());
                            nfcCard.setAid(cardDetail.getAid());
                            nfcCard.setBizId(cardDetail.getAid());
                            // The card type stored for auto switch is "6" for cardType "3" and "9"
                            // for "5". Other types leave it unset.
                            if ("3".equals(cardType)) {
                                nfcCard.setCardType("6");
                            } else if ("5".equals(cardType)) {
                                nfcCard.setCardType("9");
                            }
                            nfcCard.setCardImg(cardDetail.getCardUrl());
                            nfcCard.setAppCode(appCode);
                            nfcCard.setNfcCardModel("111");
                            nfcCard.setSetTime(System.currentTimeMillis());
                            autoCards.addCard(nfcCard);
                            AutoSwitchHelper.saveAutoCards(autoCards, true, false);
                            EventBus.getDefault().post(new AutoCardEntry(2, autoCards));
                        }
                    }
                    userTipsUrl = cardDetail.getUserTipsUrl();
                    if (!TextUtils.isEmpty(userTipsUrl)) {
                        if (editMode) {
                            cardTipsLayout.setVisibility(View.VISIBLE);
                        } else {
                            cardTipsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        cardTipsLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailureDispatch(int errorCode, Object failData) {
                LogUtil.w("Wallet_001002 007 301", "end2,code=" + errorCode + ",msg=" + failData);
                showLoadingResult(failData + "[" + errorCode + "]");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.w("Wallet_001002 007 301", "end3,code=" + errorCode + ",msg=" + errorMsg);
                showLoadingResult(errorCode, String.valueOf(errorMsg));
            }

            @Override
            public void onFailureUI(boolean isNetError, int errorCode, Object failData, String netErrorMsg) {
                if (isNetError) {
                    // On network errors the network message replaces failData. For example,
                    // message "timeout" with code -1 is shown as "timeout[-1]".
                    failData = netErrorMsg;
                }
                LogUtil.w("Wallet_001002 007 301", "end4,code=" + errorCode + ",msg=" + failData);
                showLoadingResult(failData + "[" + errorCode + "]");
            }

            @Override
            public void onAuthFinished() {
                super.onAuthFinished();
                hideContentLoading();
            }

            // After a successful re-authentication the whole load runs again from the start,
            // including the CPLC check.
            @Override
            public void onAuthResult(boolean result) {
                if (result) {
                    loadNfcCardDetail();
                }
            }

        }, cardType, cardAid);
    }

    /**
     * Follows the same flow as loadNfcCardDetail against the car-key endpoint. It also fills the
     * key list and the fields the delete flow needs.
     */
    private void loadCarKeyDetail() {
        LogUtil.w("Wallet_001002 007 301", "start");
        if (TextUtils.isEmpty(cplcData)) {
            ToastUtils.showToast(CardDetailActivity.this, R.string.entrance_card_cplc_empty);
            return;
        }
        showContentLoading();
        new EntranceCardManager(CardDetailActivity.this);
        EntranceCardManager.getCarKeyDetail(appCode, cplcData, new AuthTransactionListener() {
            @Override
            public void onSuccess(int requestCode, Object response) {
                GetCarKeyDetailRsp carKeyDetail = (GetCarKeyDetailRsp) response;
                hideContentLoading();
                LogUtil.w("Wallet_001002 007 301", "end1");
                if (carKeyDetail != null) {
                    CardDetailActivity.this.carKeyDetail = carKeyDetail;
                    if (carKeyDetail.getCarInfo() != null && "5".equals(cardType)) {
                        // Because the list is cleared first, the null check below always assigns
                        // carInfo. Each load therefore replaces the list instead of appending to
                        // it.
                        cardAdapter.cardList = null;
                        List<CardInfoDTO> carInfo = carKeyDetail.getCarInfo();
                        if (carInfo != null) {
                            if (cardAdapter.cardList == null) {
                                cardAdapter.cardList = carInfo;
                            } else {
                                cardAdapter.cardList.addAll(carInfo);
                            }
                        }
                        cardAdapter.notifyDataSetChanged();
                    }
                    showCard(carKeyDetail.getCardUrl(), carKeyDetail.getCardName());
                    cardAid = carKeyDetail.getAid();
                    if (editMode && !TextUtils.isEmpty(carKeyDetail.getMessage())) {
                        encryptTipBtn.setVisibility(View.VISIBLE);
                        encryptTipBtn.setText(carKeyDetail.getMessage());
                    } else {
                        encryptTipBtn.setVisibility(View.GONE);
                    }
                    if ("add".equals(action)) {
                        AutoCards autoCards = AutoCards.copy(AutoSwitchHelper.getAutoCards());
                        if (autoCards != null && autoCards.getDoorSize() <= 0) {
                            NfcCard nfcCard = new NfcCard();
                            nfcCard.setDisplayName(carKeyDetail.getCardName());
                            nfcCard.setBankLogo(carKeyDetail.getCardUrl());
                            nfcCard.setCardStatus(carKeyDetail.getStatus());
                            nfcCard.setAid(carKeyDetail.getAid());
                            nfcCard.setBizId(carKeyDetail.getAid());
                            if ("3".equals(cardType)) {
                                nfcCard.setCardType("6");
                            } else if ("5".equals(cardType)) {
                                nfcCard.setCardType("9");
                            }
                            nfcCard.setCardImg(carKeyDetail.getCardUrl());
                            nfcCard.setAppCode(appCode);
                            nfcCard.setNfcCardModel("111");
                            nfcCard.setSetTime(System.currentTimeMillis());
                            autoCards.addCard(nfcCard);
                            AutoSwitchHelper.saveAutoCards(autoCards, true, false);
                            EventBus.getDefault().post(new AutoCardEntry(2, autoCards));
                        }
                    }
                    userTipsUrl = carKeyDetail.getUserTipsUrl();
                    if (!TextUtils.isEmpty(userTipsUrl)) {
                        if (editMode) {
                            cardTipsLayout.setVisibility(View.VISIBLE);
                        } else {
                            cardTipsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        cardTipsLayout.setVisibility(View.GONE);
                    }
                    // These feed the delete dialogs in onOptionsItemSelected and stay null until
                    // this load succeeds.
                    pkgName = carKeyDetail.getPkgName();
                    deleteTips = carKeyDetail.getDeleteTips();
                    installDeleteTips = carKeyDetail.getInstallDeleteTips();
                    linkUrl = carKeyDetail.getLinkUrl();
                }
            }

            @Override
            public void onFailureDispatch(int errorCode, Object failData) {
                LogUtil.w("Wallet_001002 007 301", "end2,code=" + errorCode + ",msg=" + failData);
                showLoadingResult(failData + "[" + errorCode + "]");
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                LogUtil.w("Wallet_001002 007 301", "end3,code=" + errorCode + ",msg=" + errorMsg);
                showLoadingResult(errorCode, String.valueOf(errorMsg));
            }

            @Override
            public void onFailureUI(boolean isNetError, int errorCode, Object failData, String netErrorMsg) {
                if (isNetError) {
                    failData = netErrorMsg;
                }
                LogUtil.w("Wallet_001002 007 301", "end4,code=" + errorCode + ",msg=" + failData);
                showLoadingResult(failData + "[" + errorCode + "]");
            }

            @Override
            public void onAuthFinished() {
                super.onAuthFinished();
                hideContentLoading();
            }

            @Override
            public void onAuthResult(boolean result) {
                if (result) {
                    loadCarKeyDetail();
                }
            }

        }, cardType, cardAid);
    }

    /**
     * Reads the stored flag for cardAid. When it is set, the switch shows on and the name label is
     * hidden.
     */
    private void refreshNameSwitch() {
        boolean flag = unlockPresenter.getFlag(cardAid);
        nameSwitch.setChecked(flag);
        if (flag) {
            cardNameView.setVisibility(View.GONE);
        } else {
            cardNameView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty argument leaves the current name or image as it is. The title bar and the
     * name switch are refreshed on every call, even when both arguments are null.
     */
    final void showCard(String cardImg, String cardName) {
        updateTitleBar(cardName);
        refreshNameSwitch();
        if (!TextUtils.isEmpty(cardName)) {
            cardNameView.setText(cardName);
            changeCardNameView.setText(cardName);
        }
        if (!TextUtils.isEmpty(cardImg)) {
            this.cardImg = cardImg;
            loadCardImage(cardImg);
        }
    }

    /**
     * Edit mode shows the toolbar, titled with the card name when one is given, and hides the
     * finish button. View mode does the reverse.
     */
    private void updateTitleBar(String cardName) {
        if (editMode) {
            finishBtn.setVisibility(View.GONE);
            toolbar.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(cardName)) {
                toolbar.setTitle(cardName);
            }
        } else {
            finishBtn.setVisibility(View.VISIBLE);
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing once the activity is no longer alive, because showCard also runs from network
     * callbacks. The same URL goes to both the background and the logo.
     */
    private void loadCardImage(String url) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        cardBg.setImageBitmap(url);
        cardLogo.setImageBitmap(url);
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            trackEventWithValue("8021", "8021_btn_5");
            finish();
        } else {
            LogUtil.w("Wallet_001002 007 201", "click onback btn");
            // In view mode with EntranceLauncher.mode 1, back does nothing. In other view-mode
            // cases finishWithFrom closes the screen.
            if (EntranceLauncher.mode == 1 && !editMode) {
                return;
            }
            EntranceNavigator.getInstance().finishWithFrom(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChanged(NetStateChangeEvent netStateChangeEvent) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        if (cardDetail != null || carKeyDetail != null || bleKeyDetail != null) {
            return;
        }
        if (netStateChangeEvent != null) {
            if (!netStateChangeEvent.isNoneNet()) {
                retryShowContentLoading();
                loadCardByType();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void retryQuery(final RetryEvent event) {
        if (!ActivityUtil.isContextAlive(this)) {
            return;
        }
        retryShowContentLoading();
        loadCardByType();
    }

    /**
     * Reads cplcData, appCode, cardType, cardAid and carId from the given activity. Type "6" may
     * be renamed without a CPLC, while every other type needs one.
     */
    private static void saveCardName(final CardDetailActivity context, final String imgName,
                                     final String cardName) {
        LogUtil.w("Wallet_001002 007 303", "start");
        if (TextUtils.isEmpty(context.cplcData) && !"6".equals(context.cardType)) {
            ToastUtils.showToast(context, R.string.entrance_card_cplc_empty);
            LogUtil.w("Wallet_001002 007 303", "end1");
            return;
        }
        EntranceCardHelper.editCard(context.cplcData, context.appCode, imgName,
                cardName, null, context.cardType, context.cardAid, context.carId,
                new AuthTransactionListener() {
                    @Override
                    public void onSuccess(int requestCode, Object response) {
                        LogUtil.w("Wallet_001002 007 303", "end2");
                        // Success shows the new name without changing the image. It then posts a
                        // CardDeleteEvent of type "REVISE_CARD_DETAIL" for subscribers.
                        context.showCard(null, cardName);

                        LogUtil.w("Wallet_001002 007 507", "start");
                        CardDeleteEvent event = new CardDeleteEvent();
                        event.type = "REVISE_CARD_DETAIL";
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    public void onFailureDispatch(int errorCode, Object failData) {
                        LogUtil.w("Wallet_001002 007 303", "end3,code=" + errorCode + ",msg=" + failData);
                        ToastUtils.showToast(String.valueOf(failData));
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        LogUtil.w("Wallet_001002 007 303", "end4,code=" + errorCode + ",msg=" + errorMsg);
                        ToastUtils.showToast(errorMsg);
                    }

                    @Override
                    public void onFailureUI(boolean isNetError, int errorCode, Object failData, String netErrorMsg) {
                        // As in the loaders, a network error replaces failData with the network
                        // message before it is logged and shown as a toast.
                        if (isNetError) {
                            failData = netErrorMsg;
                        }
                        LogUtil.w("Wallet_001002 007 303", "end5,code=" + errorCode + ",msg=" + failData);
                        ToastUtils.showToast(String.valueOf(failData));
                    }

                    @Override
                    public void onAuthFinished() {
                        LogUtil.w("Wallet_001002 007 303", "end6");
                    }

                    @Override
                    public void onAuthResult(boolean result) {
                        LogUtil.w("Wallet_001002 007 303", "end7,result=" + result);
                        // A successful re-authentication repeats the save with the same activity,
                        // image name and card name.
                        if (result) {
                            saveCardName(context, imgName, cardName);
                        }
                    }

                });
    }
}
