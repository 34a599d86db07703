/*
 * Shows a list of transit cards the user can pick from to migrate. A pick is checked with an
 * add-card request and then confirmed in an agreement dialog before the user is handed to the
 * open/migrate flow. start packs the operation type, card list and aid into the intent. initViews
 * reads them back through initIntentData before it builds the adapter, because the adapter is
 * constructed with operationType. refreshCardList rebuilds the shared cardList in place as a
 * header item followed by the migrate cards, and onNewIntent repeats both steps for a reused
 * instance. Skipping, cancelling from the menu, or receiving any ValueEvent closes the screen.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bus.adapter.SysGuideNfcOpenAndMigrateCardAdapter;
import com.nearme.wallet.bus.listener.StationSelectListener;
import com.nearme.wallet.bus.present.TransitApi;
import com.nearme.wallet.bus.stat.BusLogger;
import com.nearme.wallet.bus.util.BusNavigator;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.event.ValueEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SysGuideNfcMigrateCardListActivity extends BusBaseActivity implements StationSelectListener {

    /**
     * Backing list handed to the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter keeps the same object and notifyDataSetChanged is enough to redraw.
     */
    private List<SysGuideCardListDto> cardList = new ArrayList<>();
    private static final String CARD_LIST = "migrateCardList";
    private NearRecyclerView recyclerView;
    private NearToolbar toolbar;
    private TextView skipText;

    private NetStatusErrorView errorView;
    View bottomDiv;

    /**
     * 2 means migration, as set by start; initIntentData falls back to 1 when the extra is
     * missing.
     */
    int operationType;

    private List<SysGuideCardListDto> migrateCardList;
    private SysGuideNfcOpenAndMigrateCardAdapter adapter;
    /**
     * Scroll baseline state. The first scroll-state change that finds a last visible position
     * above 0 stores it in lastVisiblePosition, and every later change compares against that
     * value.
     */
    boolean initialScroll = true;
    int lastVisiblePosition = -1;
    private String aid;
    /**
     * Size of migrateCardList as text, sent with the page event in onResume.
     */
    private String cardCount;

    @Override
    public void initViews() {
        super.initViews();

        setContentView(R.layout.activity_sysguide_card_list, false);
        // Must run before the adapter is built below, since the adapter receives operationType at
        // construction.
        initIntentData();
        recyclerView = findViewById(R.id.card_list);
        skipText = findViewById(R.id.skip_text);
        errorView = findViewById(R.id.error_view);
        bottomDiv = findViewById(R.id.bottomDiv);
        errorView.setBg(R.color.color_ffffff);
        setLoadingView(errorView);

        findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SysGuideNfcOpenAndMigrateCardAdapter(this, cardList, operationType, this);

        recyclerView.setAdapter(adapter);

        toolbar = findViewById(R.id.action_bar);
        toolbar.setTitle("");
        toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setOnclickListenerNonDouble(skipText);
        setOnclickListenerNonDouble(errorView);

        //初始化的时候RecyclerView滑动事件不会触发
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                RecyclerView.LayoutManager recyclerViewLayoutManager = recyclerView.getLayoutManager();
                if (recyclerViewLayoutManager instanceof LinearLayoutManager) {
                    int currentLastVisiblePosition = ((LinearLayoutManager) recyclerViewLayoutManager).findLastVisibleItemPosition();
                    // Example: if the first settled scroll shows items up to position 5, then 5
                    // becomes the baseline and the divider stays hidden. A later state showing up
                    // to 7 makes it visible, and scrolling back to 5 hides it again.
                    if (initialScroll && currentLastVisiblePosition > 0) {
                        lastVisiblePosition = currentLastVisiblePosition;
                        initialScroll = false;
                    }
                    if (currentLastVisiblePosition > lastVisiblePosition) {
                        bottomDiv.setVisibility(View.VISIBLE);
                    } else {
                        bottomDiv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Populates the header and cards once the adapter and listeners are attached.
        refreshCardList();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent keeps the previous one, which is then re-read unchanged.
        if (intent != null) {
            setIntent(intent);
        }
        initIntentData();
        refreshCardList();
    }

    private void initIntentData() {
        operationType = getIntent().getIntExtra("operationType", 1);
        migrateCardList = (List<SysGuideCardListDto>) getIntent().getSerializableExtra(CARD_LIST);
        // finish() only schedules closing, so execution continues. An empty list still sets aid
        // and a cardCount of "0", while a null list returns early and leaves both as they were.
        if (migrateCardList == null || Utilities.isNullOrEmpty(migrateCardList)) {
            LogUtil.w(TAG, "intent SysGuideCardListRsp is null");
            finish();
            if (migrateCardList == null) {
                return;
            }
        }
        aid = getIntent().getStringExtra("aid");
        cardCount = String.valueOf(migrateCardList.size());
    }


    /**
     * The list is cast to Serializable, so its implementation must be serializable or the cast
     * throws ClassCastException.
     */
    public static void start(Context context, List<SysGuideCardListDto> cardList, String aid) {
        Intent intent = new Intent(context, SysGuideNfcMigrateCardListActivity.class);
        intent.putExtra("operationType", 2); //迁移
        intent.putExtra(CARD_LIST, (Serializable) cardList); //迁移卡列表
        intent.putExtra("aid", aid);
        context.startActivity(intent);
    }


    private void refreshCardList() {
        if (!cardList.isEmpty()) {
            cardList.clear();
        }

        // The header item always comes first, and its trafficTag carries operationType as a
        // string. With type 2 and three migrate cards the list holds four items; any other type
        // gives only the header.
        SysGuideCardListDto dto = new SysGuideCardListDto();
        dto.setTrafficTag(String.valueOf(operationType));
        cardList.add(dto);
        if (operationType == 2 && migrateCardList != null) {
            cardList.addAll(migrateCardList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_mode_menu_1, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Logs the click and closes, but still passes the item on to the superclass.
        if (item.getItemId() == R.id.cancel_select) {
            String rightKey = null;
            BusLogger.logEvent(rightKey + "201",
                    "click cancel_select btn");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean checkNfcAndService(Context activity) {
        return true;
    }

    @Override
    protected String requestCplc() {
        // Supplies no CPLC request; judgeAddCard below uses the inherited cplc field as it stands.
        return null;
    }

    SysGuideCardListDto selectedCard;

    @Override
    public void onStationSelected(final SysGuideCardListDto card, int position) {
        if (card == null) {
            LogUtil.w(TAG, "click card detail null");
            return;
        }
        // Kept in a field because the success callback reads it when the response arrives. If
        // another card is tapped in the meantime, the dialog is built for the latest card.
        selectedCard = card;

        // The agreement dialog appears only on success; every failure path just toasts the message
        // it receives.
        TransitApi.judgeAddCard(card.getAppCode(), cplc, new AuthTransactionListener() {
            @Override
            public void onSuccess(int i, Object o) {
                LogUtil.w(SysGuideNfcMigrateCardListActivity.this.TAG, "check open card condition success");
                final SysGuideCardListDto card = selectedCard;
                String agreement = getResources().getString(R.string.user_agreement, card.getCardName());
                String content2 = getResources().getString(R.string.migrate_agreement_desc1);
                UserAgreementDialogs.showUserRightDialog(SysGuideNfcMigrateCardListActivity.this, getResources().getString(R.string.migrate_agreement_content, agreement), content2, agreement, card.getUserAgreementUrl(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        d.dismiss();
                        if (card == null) {
                            ToastUtil.getInstance(AppUtil.getAppContext()).showShort(R.string.bus_net_error);
                            return;
                        }
                        // Cards whose status is SHIFT_INING (ignoring case), or that don't need a
                        // phone, go straight to the open/migrate activity with an empty last
                        // argument. All others go through openContinueOpenDto first, tagged with
                        // this page name.
                        if (!"SHIFT_INING".equalsIgnoreCase(card.getStatus()) && card.isNeedPhone()) {
                            BusNavigator.openContinueOpenDto(SysGuideNfcMigrateCardListActivity.this, operationType, "WelcomeSelectMoveCardPage", card);
                        } else {
                            SysGuideNfcOpenAndMigrateCardActivity.launch(SysGuideNfcMigrateCardListActivity.this, card, operationType, "");
                        }

                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onAuthResult(boolean b) {

            }

            @Override
            public void onFailure(int errorCode, String s) {
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort(s);
            }

            @Override
            public void onFailureUI(boolean uiType, int errorCode, Object obj, String statusCode) {
                // Expects the failure payload to be a String; the cast throws for any other type.
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort((String) obj);
            }

            @Override
            public void onFailureDispatch(int i, Object o) {
                ToastUtil.getInstance(AppUtil.getAppContext()).showShort((String) o);
            }
        });
        // Reported right after the request is sent, whatever its later outcome.
        Map<String, String> props = new HashMap<>();
        props.put("cardAid", card.getAid());
        reportStaticEvent("WelcomeMoveCardPage", "SelectCardButton", props);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skip_text) {
            // The event is posted before finish, so subscribers receive value 3 while this screen
            // closes.
            EventBus.getDefault().post(new ValueEvent(3));
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Map<String, String> props = new HashMap<>();
        // aid and cardCount come from the most recently read intent and are reported again on
        // every resume.
        props.put("cardAid", aid);
        props.put("cardCount", cardCount);
        reportPageEvent("WelcomeSelectMoveCardPage", props);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSysGuideOpenMigrateResult(ValueEvent event) {
        // The event's value is not inspected: any ValueEvent finishes the screen, as long as the
        // activity is still alive.
        if (event != null && ActivityUtil.isContextAlive(this)) {
            finish();
        }
    }

}
