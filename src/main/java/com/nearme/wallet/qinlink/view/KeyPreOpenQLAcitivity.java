/*
 * Runs a screen where the user chooses a city and then a community before an entrance-card opening
 * flow continues to a permission step. initViews reads the USER_RIGHT, appCode and orderNO extras
 * and starts an asynchronous cplc fetch. Each resume then runs a server condition check, which
 * waits for that fetch and is skipped once it has passed for the signed-in account. A passed check
 * locates the user through PlaceLoader and fills the city row. The city and community pickers
 * answer through onActivityResult, setting addressInfo, selectedAddress and placeModel, and the
 * next button hands these to submitSelection after an NFC check.
 */
package com.nearme.wallet.qinlink.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.heytap.nearx.uikit.internal.widget.dialog.SecurityAlertDialog;
import com.heytap.nearx.uikit.widget.NearButton;
import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.req.CheckConditionReq;
import com.nearme.nfc.domain.door.rsp.ConditionRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.router.Router;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.account.AccountManager;
import com.nearme.wallet.bus.util.interfaces.BusCallback;
import com.nearme.wallet.common.hepler.NetworkHelper;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.entrance.card.CardDeleter;
import com.nearme.wallet.entrance.navigation.EntranceLauncher;
import com.nearme.wallet.entrance.utils.view.DialogUtils;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.qinlink.model.AddressInfo;
import com.nearme.wallet.qinlink.model.PlaceModel;
import com.nearme.wallet.qinlink.helper.PlaceLoader;
import com.nearme.wallet.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeyPreOpenQLAcitivity extends EntranceBaseActivity {

    /**
     * Set both by initViews and by the ARouter injector from the launching intent; the orderNo key
     * is "orderNO".
     */
    protected String userRight;
    protected String appCode;
    protected String orderNo;

    private NearToolbar toolbar;
    private RelativeLayout placeItem;
    private TextView placeTitle;
    private CircleNetworkImageView placeIcon;
    private TextView placeContent;
    private RelativeLayout areasItem;
    private TextView areasTitle;
    TextView areasContent;
    private NearButton nextButton;
    private TextView agreementText;
    private NearCheckBox checkBox;
    /**
     * Created in initViews; it builds the agreement text and does the location and address-code
     * lookups.
     */
    PlaceLoader presenter;
    /**
     * selectedAddress holds the located or picked place, including a city name the service does
     * not support; addressInfo is set only when a city code is known, and the community picker and
     * next button both need its city code.
     */
    AddressInfo selectedAddress, addressInfo;
    /**
     * The chosen community, cleared whenever a new city comes back so a community from another
     * city is not submitted.
     */
    private PlaceModel placeModel;
    private CardDeleter nfcHelper;
    /**
     * Filled by the fetchCplc callback and may still be null after cplcFetched becomes true.
     */
    private String cplc;
    // Set once fetchCplc has answered, with a cplc or null.
    private boolean cplcFetched;
    /**
     * User name the condition check last passed for; it stays null until the first pass, and a
     * different signed-in user makes the check run again.
     */
    private String checkedAccount = null;

    public KeyPreOpenQLAcitivity() {
        super(R.layout.activity_key_select_areas);
    }

    @Override
    public final void initViews() {
        presenter = new PlaceLoader(this);
        nfcHelper = new CardDeleter(this);
        Intent intent = getIntent();
        if (intent != null) {
            userRight = intent.getStringExtra("USER_RIGHT");
            // finish() only asks for the page to close, so the method goes on and still starts the
            // cplc fetch when a parameter is missing.
            if (TextUtils.isEmpty(userRight)) {
                ToastUtils.showToast(this, R.string.param_error);
                finish();
            }
            appCode = intent.getStringExtra("appCode");
            orderNo = intent.getStringExtra("orderNO");
            if (TextUtils.isEmpty(appCode)) {
                ToastUtils.showToast(this, R.string.param_error);
                finish();
            }
        } else {
            ToastUtils.showToast(this, R.string.param_error);
            finish();
        }
        // The cplc may arrive asynchronously; queryCondition waits for it, so an onResume that
        // came first has its condition check run here.
        NfcSettingHelper.fetchCplc(new NfcSettingHelper.Callback2() {
            @Override
            public void onResult(Object result) {
                // The cast expects the callback to deliver a String or null.
                cplc = (String) result;
                cplcFetched = true;
                // If the page is not resumed yet, the coming onResume runs the check instead, so
                // one resume does not start it twice.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    queryCondition();
                }
            }
        });
    }

    @Override
    public final void initData() {
        toolbar = (NearToolbar) findViewById(R.id.action_bar);
        placeItem = (RelativeLayout) findViewById(R.id.placeItem);
        // Both rows use the same item layout, so their title, icon and content views are looked up
        // inside each row rather than across the whole page.
        placeTitle = (TextView) placeItem.findViewById(R.id.itemStyle1Title);
        placeIcon = (CircleNetworkImageView) placeItem.findViewById(R.id.itemStyle1Img);
        placeContent = (TextView) placeItem.findViewById(R.id.itemStyle1Content);
        areasItem = (RelativeLayout) findViewById(R.id.areasItem);
        areasTitle = (TextView) areasItem.findViewById(R.id.itemStyle1Title);
        areasContent = (TextView) areasItem.findViewById(R.id.itemStyle1Content);
        nextButton = (NearButton) findViewById(R.id.nextBtn);
        agreementText = (TextView) findViewById(R.id.agreement);
        checkBox = (NearCheckBox) findViewById(R.id.checkBox);
        // The agreement box starts checked, and submitSelection stops with a toast while it is
        // unchecked.
        checkBox.setChecked(true);
    }

    @Override
    public final void initListeners() {
        LogUtil.w("Wallet_001002 013 501", "start");
        // Uses toolbar from initData and presenter from initViews, so both of those must have run
        // before this.
        setSupportActionBar(toolbar);
        presenter.setAgreementText(agreementText, checkBox, userRight);
    }

    @Override
    public final void loadContent() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                LogUtil.w("Wallet_001002 013 201", "click back btn");
            }
        });
        // onClick tells these three views apart by their ids.
        bindClickListener(placeItem);
        bindClickListener(areasItem);
        bindClickListener(nextButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPage("QinLingOpenPage");
        // Runs on every resume, but queryCondition returns at once until the cplc has been
        // fetched, and again once the check has passed for the signed-in account.
        queryCondition();
    }

    /**
     * Shows the city row: null or empty info shows the hint in the faded color resource with the
     * icon hidden, otherwise the given text in the normal color with the icon shown.
     */
    final void showPlaceInfo(String info) {
        placeItem.setVisibility(View.VISIBLE);
        placeTitle.setText(getResources().getString(R.string.select_city_label));
        placeIcon.setImageResource(R.drawable.icon_local);
        int colorId = getResources().getColor(R.color.color_000000);
        if (TextUtils.isEmpty(info)) {
            info = getResources().getString(R.string.select_city_hint);
            colorId = getResources().getColor(R.color.color_4C000000);
            placeIcon.setVisibility(View.GONE);
        } else {
            placeIcon.setVisibility(View.VISIBLE);
        }
        placeContent.setText(info);
        placeContent.setTextColor(colorId);
    }

    /**
     * Puts the community row back to its hint, so a community name from an earlier city is no
     * longer shown.
     */
    final void showAreasItem() {
        areasItem.setVisibility(View.VISIBLE);
        areasTitle.setText(getResources().getString(R.string.select_areas_label));
        areasContent.setText(getResources().getString(R.string.select_areas_hint));
        areasContent.setTextColor(getResources().getColor(R.color.color_4C000000));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.placeItem) {
            trackEventWithValue("QinLingOpenPage", "SelectCityButton");
            LogUtil.w("Wallet_001002 013 201", "click placeItem btn");
            // selectedAddress may still be null here; the picker gets its JSON as LOCATION_INFO
            // together with the name of this page.
            String mLocationStr = JsonUtils.getInstance().toJson(selectedAddress);
            Bundle bundle = new Bundle();
            bundle.putString("LOCATION_INFO", mLocationStr);
            bundle.putString("from", "QinLingOpenPage");
            Router.RouterBuilder builder = new Router.RouterBuilder(this);
            builder.modulePath = "/entrance/selectCity";
            // Request code 10001 pairs with the onActivityResult branch that expects result code
            // 20001.
            builder.reqCode = 10001;
            builder.bundle = bundle;
            builder.build().navigate();
        } else if (view.getId() == R.id.areasItem) {
            trackEventWithValue("QinLingOpenPage", "SelectComplexButton");
            LogUtil.w("Wallet_001002 013 201", "click areasItem btn");
            if (!NetworkHelper.isNetworkAvailable(this)) {
                ToastUtils.showToast(getResources().getString(R.string.network_not));
                return;
            }
            // A city code on addressInfo means the city is supported; the community picker opens
            // with it under request code 1001, which onActivityResult expects back with result
            // 1002.
            if (null != addressInfo && !TextUtils.isEmpty(addressInfo.getCityCode())) {
                String cityCode = addressInfo.getCityCode();
                Bundle bundle = new Bundle();
                bundle.putString("CITY_CODE", cityCode);
                bundle.putString("from", "QinLingOpenPage");
                Router.RouterBuilder builder = new Router.RouterBuilder(this);
                builder.modulePath = "/entrance/selectCommunity";
                builder.bundle = bundle;
                builder.reqCode = 1001;
                builder.build().navigate();
            } else {
                // With no code, a known city name means that city is unsupported, while no name
                // means no city has been chosen yet.
                if (null != selectedAddress && !TextUtils.isEmpty(selectedAddress.getCity())) {
                    ToastUtils.showToast(getResources().getString(R.string.not_support_community));
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.select_city_hint));
                }
            }
        } else if (view.getId() == R.id.nextBtn) {
            trackEventWithValue("QinLingOpenPage", "NextButton");
            LogUtil.w("Wallet_001002 013 201", "click nextBtn btn");
            if (null != addressInfo && !TextUtils.isEmpty(addressInfo.getCityCode())) {
                LogUtil.w("Wallet_001002 013 505", "start");
                // When checkNfcAndShowDialog returns true, the selection is submitted at once; the
                // listener passed to it submits only on the positive button, and only if
                // isNfcPaymentReady holds at that moment.
                if (checkNfcAndShowDialog(this, new SecurityAlertDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(DialogInterface dialog, int which, boolean isVibrate) {
                        LogUtil.w("Wallet_001002 013 505", "end1");
                        if (which != DialogInterface.BUTTON_POSITIVE || !NfcSettingHelper.isNfcPaymentReady(KeyPreOpenQLAcitivity.this)) {
                            return;
                        }
                        submitSelection();
                    }
                })) {
                    LogUtil.w("Wallet_001002 013 505", "end2");
                    submitSelection();
                }
            } else {
                if (null != selectedAddress && !TextUtils.isEmpty(selectedAddress.getCity())) {
                    ToastUtils.showToast(getResources().getString(R.string.not_support_community));
                } else {
                    ToastUtils.showToast(getResources().getString(R.string.select_city_hint));
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.w("Wallet_001002 013 502", "start");
        // The community answer becomes placeModel even when its name is empty, but the row shows
        // the name only when it is non-empty.
        if (requestCode == 1001 && resultCode == 1002) {
            if (null != data) {
                String cityinfo = data.getStringExtra("CITY_INFO");
                placeModel = JsonUtils.getInstance().fromJson(cityinfo, PlaceModel.class);
                if (null != placeModel && !TextUtils.isEmpty(placeModel.getName())) {
                    areasContent.setText(placeModel.getName());
                    areasContent.setTextColor(getResources().getColor(R.color.color_000000));
                }
                LogUtil.w("Wallet_001002 013 502", "end1");
                return;
            }
        } else if (requestCode == 10001 && resultCode == 20001) {
            if (null != data) {
                placeModel = null;
                showAreasItem();
                String addressInfoStr = data.getStringExtra("ADDRESS_INFO");
                String mLocationStr = data.getStringExtra("LOCATION_INFO");
                // If ADDRESS_INFO is empty, addressInfo, selectedAddress and the city row keep
                // their earlier values.
                if (!TextUtils.isEmpty(addressInfoStr)) {
                    addressInfo = JsonUtils.getInstance().fromJson(addressInfoStr, AddressInfo.class);
                    if (!TextUtils.isEmpty(mLocationStr)) {
                        selectedAddress = JsonUtils.getInstance().fromJson(mLocationStr, AddressInfo.class);
                    }
                    // Province "A" and city "B" give "A B"; with no province the label starts with
                    // a space, " B", and with neither it stays empty, which showPlaceInfo turns
                    // into the hint.
                    String str = "";
                    if (null != addressInfo) {
                        if (!TextUtils.isEmpty(addressInfo.getProvince())) {
                            str += addressInfo.getProvince();
                        }
                        if (!TextUtils.isEmpty(addressInfo.getCity())) {
                            str = str + " " + addressInfo.getCity();
                        }
                    }
                    showPlaceInfo(str);
                }
            }
        }
    }

    /**
     * Asks the server whether the card can be opened for appCode and the cplc; a pass goes on to
     * locate the user, and some failure codes delete the card or close the page.
     */
    public final void queryCondition() {
        // A null or empty checkedAccount never skips the check, and once it has passed, later
        // resumes, network events and retries return here for the same user.
        if (!TextUtils.isEmpty(checkedAccount) && checkedAccount.equals(AccountManager.Holder.INSTANCE.userName)) return;
        // The request and a later card delete carry the cplc, so the check waits for its fetch.
        if (!cplcFetched) return;
        LogUtil.w("Wallet_001002 013 301", "start");
        showContentLoading();
        CheckConditionReq req = new CheckConditionReq();
        req.setAppCode(appCode);
        req.setCplc(cplc);
        CardDeleter.checkCondition(req, new AuthTransactionListener() {
            @Override
            public void onSuccess(int status, Object result) {
                // The response is only logged; reaching onSuccess is what counts as a pass.
                ConditionRsp rsp = (ConditionRsp) result;
                hideContentLoading();
                LogUtil.w("Wallet_001002 013 ", "result=" + JsonUtils.getInstance().toJson(rsp));
                onConditionPassed();
            }

            @Override
            public void onFailure(int i, String msg) {
                showLoadingResult(i, msg);
            }

            @Override
            public void onFailureUI(boolean reqResult, int rsp, Object data, String msg) {
                // Shows the data and code as one string, for example data "busy" and code 500 give
                // "busy[500]".
                showLoadingResult(data + "[" + rsp + "]");
            }

            @Override
            public void onFailureDispatch(int rsp, Object data) {
                // Code 253016 makes the page delete the card for this cplc and go on only if the
                // delete answers "SUC"; any other answer closes the page.
                if (((long) rsp) == 253016L) {
                    hideContentLoading();
                    nfcHelper.deleteCard(cplc, new BusCallback() {

                        @Override
                        public void onSuccess(Object t) {
                            String result = (String) t;
                            hideContentLoading();
                            // This compares contents, so any returned string equal to the literal
                            // matches.
                            if ("SUC".equals(result)) {
                                onConditionPassed();
                            } else {
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(Object t, Object s) {
                            // The casts expect an Integer code in t and a String message in s,
                            // shown in the same "message[code]" form.
                            showLoadingResult((String) s + "[" + (Integer) t + "]");
                        }

                        @Override
                        public void onError(Object t, Object s) {
                            showLoadingResult((Integer) t, (String) s);
                        }
                    });
                } else if (((long) rsp) == 253004L) {
                    hideContentLoading();
                    DialogUtils.buildDialog(KeyPreOpenQLAcitivity.this, "", String.valueOf(data), "", getResources().getString(R.string.sure), null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, false);
                } else {
                    // Any other code shows the data and code as one string.
                    showLoadingResult(data + "[" + rsp + "]");
                }
            }

            @Override
            public void onAuthFinished() {
                hideContentLoading();
            }

            @Override
            public void onAuthResult(boolean result) {
                // After an authorization step, true runs the whole check again, which still
                // returns early if it passed in the meantime; false closes the page.
                if (result) {
                    queryCondition();
                } else {
                    finish();
                }
            }
        });
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onNetworkChanged(NetStateChangeEvent event) {
        LogUtil.w("Wallet_001002 013 503", "start");
        // Events can still arrive while the page is closing, and this check keeps the query from
        // running then.
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w("Wallet_001002 013 503", "end1");
            return;
        }
        // Only a change to a connected state runs the check again; losing the network does nothing
        // here.
        if (null != event && !event.isNoneNet()) {
            retryShowContentLoading();
            queryCondition();
        }
        LogUtil.w("Wallet_001002 013 503", "end2");
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void retryQuery(RetryEvent event) {
        LogUtil.w("Wallet_001002 013 504", "start");
        if (!ActivityUtil.isContextAlive(this)) {
            LogUtil.w("Wallet_001002 013 504", "end1");
            return;
        }
        // queryCondition shows its own loading only if it gets past its early returns.
        retryShowContentLoading();
        queryCondition();
        LogUtil.w("Wallet_001002 013 504", "end2");
    }

    /**
     * Both callers in onClick first check addressInfo's city code; this then checks the agreement
     * box and then that a community was picked, in that order.
     */
    final void submitSelection() {
        LogUtil.w("Wallet_001002 013 506", "start");
        if (!checkBox.isChecked()) {
            ToastUtils.showToast(this, R.string.please_read_user_note);
            LogUtil.w("Wallet_001002 013 506", "end3");
        } else if (null == placeModel) {
            ToastUtils.showToast(getResources().getString(R.string.select_areas_hint));
            LogUtil.w("Wallet_001002 013 506", "end4");
        } else {
            // Builds the same "province city" label as the city row, for example "A B".
            String areas = addressInfo.getProvince() + " " + addressInfo.getCity();
            // Passes the community code, the area label, the community name and the order number
            // on to the permission step.
            EntranceLauncher.openCheckPermission(this, placeModel.getCode(), areas, placeModel.getName(), orderNo);
            LogUtil.w("Wallet_001002 013 506", "end5");
        }
    }

    // Remembers the account the check passed for, then locates the user and fills in city and community.
    private void onConditionPassed() {
        // Storing the account here is what makes later queryCondition calls return early for this
        // user.
        checkedAccount = AccountManager.Holder.INSTANCE.userName;
        presenter.locateAddress(new CommunityResultCallback() {
            @Override
            public void onResult(Object result) {
                AddressInfo location = (AddressInfo) result;
                LogUtil.w("Wallet_001002 013 501", "process");
                selectedAddress = location;
                // The city row shows its hint while the address codes are looked up.
                showPlaceInfo(null);
                presenter.fillAddressCodes(selectedAddress, new CommunityResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        String info = (String) result;
                        // A non-empty label means the city is supported, so addressInfo gets a
                        // copy of the province and city names and codes, which lets the community
                        // picker and next button go on.
                        if (!TextUtils.isEmpty(info) && null != selectedAddress) {
                            addressInfo = new AddressInfo();
                            addressInfo.setProvinceCode(selectedAddress.getProvinceCode());
                            addressInfo.setProvince(selectedAddress.getProvince());
                            addressInfo.setCityCode(selectedAddress.getCityCode());
                            addressInfo.setCity(selectedAddress.getCity());
                            LogUtil.w("Wallet_001002 013 501", "end1");
                        } else {
                            // An empty label for a located place blanks its codes and shows
                            // "province city" with the community row marked unsupported;
                            // selectedAddress keeps the city name, so clicks report the city as
                            // unsupported.
                            if (TextUtils.isEmpty(info) && null != selectedAddress) {
                                selectedAddress.setProvinceCode("");
                                selectedAddress.setCityCode("");
                                info = selectedAddress.getProvince() + " " + selectedAddress.getCity();
                                areasContent.setText(getResources().getString(R.string.not_support_community));
                            } else {
                                // Otherwise no place is kept and clicks ask for a city;
                                // addressInfo is not touched in either of these branches.
                                selectedAddress = null;
                            }
                        }
                        showPlaceInfo(info);
                    }
                });
                // Resets the community row after the code lookup has been started; whether this
                // runs before or after that lookup's callback depends on when the callback fires.
                showAreasItem();
            }
        }, this);
    }
}
