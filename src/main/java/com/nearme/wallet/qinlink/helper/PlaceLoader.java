/*
 * Helpers for the address and community screens: a location lookup, the agreement text with
 * clickable spans, and network loads for communities, provinces and cities. fillAddressCodes
 * chains two queryPlaces calls, first the province list, then the cities of the matched province
 * through CityMatchCallback, and fills provinceCode and cityCode on one shared AddressInfo. The
 * lists from both steps are kept on the loader in places and cityPlaces. Failures and missed
 * matches are reported to the caller as null.
 */
package com.nearme.wallet.qinlink.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.CommunityReq;
import com.nearme.nfc.domain.door.req.PlaceReq;
import com.nearme.nfc.domain.door.request.GetCityRequest;
import com.nearme.nfc.domain.door.request.GetCommunityRequest;
import com.nearme.nfc.domain.door.request.GetPlaceRequest;
import com.nearme.nfc.domain.door.rsp.CommunityRsp;
import com.nearme.nfc.domain.door.rsp.Place;
import com.nearme.nfc.domain.door.rsp.PlaceRsp;
import com.nearme.nfc.domain.door.rsp.QLCityInfoDoorRsp;
import com.nearme.router.Router;
import com.nearme.utils.RequestThrottle;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.location.LocationHelper;
import com.nearme.wallet.location.LocationInfoEntity;
import com.nearme.wallet.qinlink.model.AddressInfo;
import com.nearme.wallet.qinlink.model.PlaceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载省市地址信息
 */
public final class PlaceLoader {

    private Context context;

    // 仅用于判断具体的地址code
    List<PlaceModel> places;

    /**
     * Set by CityMatchCallback to the city list of the matched province, or to null when that
     * query fails.
     */
    List<PlaceModel> cityPlaces;

    public PlaceLoader(Context context) {
        this.context = context;
    }

    /**
     * 获取当前定位的地址信息
     */
    public final void locateAddress(final CommunityResultCallback<AddressInfo> callback, Activity activity) {
        // A new LocationHelper is made for each call and stopped inside its own callback, so
        // locating ends after the first result.
        final LocationHelper locate = new LocationHelper();
        locate.callback = new LocationHelper.LocationCallback() {
            @Override
            public void onLocationResult(LocationInfoEntity result, boolean defaultLocation) {
                locate.stopLocating();
                if (result != null) {
                    AddressInfo address = new AddressInfo();
                    address.setProvince(result.getProvice());
                    // Province and district codes are left empty because the location result only
                    // supplies a city code; fillAddressCodes later looks up the province code by
                    // name.
                    address.setProvinceCode("");
                    address.setCity(result.getCity());
                    address.setCityCode(result.getCityCode());
                    address.setDistrict(result.getDistrict());
                    address.setDistrictCode("");
                    callback.onResult(address);
                } else {
                    callback.onResult(null);
                }
            }
        };
        // The result arrives later through the callback set above, not from this call, and is null
        // when there is no location.
        locate.requestLocationPermission(activity);
    }

    public final void setAgreementText(TextView text, NearCheckBox checkBox, String agreementTitle) {
        String srcString = AppUtil.getAppContext().getString(R.string.agreen_content);
        // The agreement sentence is formatted with the agreement name inside it, and that name is
        // then located so the two parts can get different spans.
        String agreementString = AppUtil.getAppContext().getString(R.string.agreen_title, srcString);
        SpannableString spannedString = new SpannableString(agreementString);
        int keyStartIndex = agreementString.indexOf(srcString);
        int keyEndIndex = keyStartIndex + srcString.length();
        // The name must be found after at least one leading character, because the text before it
        // becomes the checkbox toggle; otherwise the TextView is left unchanged.
        if (keyStartIndex > 0 && keyStartIndex < keyEndIndex) {
            spannedString.setSpan(new LinkSpan(agreementTitle), keyStartIndex, keyEndIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannedString.setSpan(new CheckBoxSpan(checkBox), 0, keyStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            text.setText(spannedString);
            // A transparent highlight hides the press background of the clickable spans.
            text.setHighlightColor(Color.TRANSPARENT);

            // Without LinkMovementMethod, the TextView would not pass touches to the ClickableSpan
            // objects.
            text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * 加载小区列表数据
     *
     * @param communityReq
     * @param listener
     */
    public static void loadCommunities(CommunityReq communityReq, AuthTransactionListener<CommunityRsp> listener) {
        // Each loader wraps its typed request in AuthResponseTransaction and dispatches it with
        // the request's own response callback; the listener then receives the auth, failure and
        // success events.
        GetCommunityRequest transaction = new GetCommunityRequest(communityReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(transaction), transaction.getRspCallBack());
    }


    /**
     * 加载省市列表数据
     *
     * @param placeReq
     * @param listener
     */
    private static void loadPlaces(PlaceReq placeReq, AuthTransactionListener<PlaceRsp> listener) {
        GetPlaceRequest transaction = new GetPlaceRequest(placeReq, listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(transaction), transaction.getRspCallBack());
    }

    /**
     * 加载城市列表数据
     * 
     * @param listener
     */
    public static void loadCities(AuthTransactionListener<QLCityInfoDoorRsp> listener) {
    	GetCityRequest transaction = new GetCityRequest(listener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(transaction), transaction.getRspCallBack());
    }

    // 根据已有信息填充填充省ID和市ID
    public final void fillAddressCodes(final AddressInfo address, final CommunityResultCallback<String> callback) {
        if (address == null) {
            callback.onResult(null);
            return;
        }

        // Step one: type 0 with no province code requests the province list.
        queryPlaces(0, null, address, new CommunityResultCallback() {

            @Override
            public void onResult(Object object) {
                List<PlaceModel> placeInfo = (List<PlaceModel>) object;
                places = placeInfo;
                if (Utilities.isNullOrEmpty(places)) {
                    callback.onResult(null);

                } else {

                    // index stays -1 when the province name is empty or not in the list, which
                    // leads to the clearing branch below.
                    int index = -1;
                    if (!TextUtils.isEmpty(address.getProvince())) {
                        for (int i = 0; i < places.size(); i++) {
                            PlaceModel model = places.get(i);
                            if (model != null && address.getProvince().equals(model.getName())) {
                                address.setProvinceCode(model.getCode());
                                index = i;
                                break;
                            }
                        }
                    }
                    // The city step runs only when the province matched and the address already
                    // has a city name and a non-empty city code, for example from locateAddress;
                    // the code found by CityMatchCallback then replaces that code.
                    if (index != -1 && address != null && !TextUtils.isEmpty(address.getProvince())
                            && !TextUtils.isEmpty(address.getCity())
                            && !TextUtils.isEmpty(address.getCityCode())) {
                        if (callback != null) {
                            // Step two: type 1 with the matched province's code lists that
                            // province's cities.
                            queryPlaces(1, places.get(index).getCode(), address,
                                    new CityMatchCallback(PlaceLoader.this,address.getCity(), address, callback));
                        }
                    } else {

                        if (address != null) {
                            address.setProvinceCode(null);
                            address.setCityCode(null);
                        }
                        callback.onResult(null);
                    }
                }
            }
        }

        );
    }


    /**
     * type 0 maps each Place to its province code and name, and type 1 to its city code and name;
     * any other type adds PlaceModel entries with nothing set. Entries whose name equals the
     * address's province or city are marked selected.
     */
    void queryPlaces(int type, String provinceCode, final AddressInfo address,
            final CommunityResultCallback<List<PlaceModel>> callback) {
        PlaceReq placeReq = new PlaceReq();
        if (!TextUtils.isEmpty(provinceCode)) {
            placeReq.setProvinceCode(provinceCode);
        }

        PlaceLoader.loadPlaces(placeReq, new AuthTransactionListener<PlaceRsp>() {

            @Override
            public void onAuthFinished() {
            }

            @Override
            public void onAuthResult(boolean b) {
                // Any auth result, true or false, ends the query with null; nothing is retried
                // here.
                callback.onResult(null);
            }

            /** 网络请求返回失败码 */
            @Override
            public void onFailureDispatch(int sessionId, Object returnObj) {
                // Every failure path reports null, the same value as an empty response, so callers
                // cannot tell the two apart.
                callback.onResult(null);
                LogUtil.w("EVENT_KeySelectPlaceFragment", "onFail," + returnObj + "[" + sessionId + "]");
            }

            /** 网络请求失败 */
            @Override
            public void onFailure(int sessionId, String info) {
                callback.onResult(null);
                LogUtil.w("EVENT_KeySelectPlaceFragment", "onNetError," + info + "[" + sessionId + "]");

            }

            /** 客户端内部错误 */
            @Override
            public void onFailureUI(boolean net, int sessionId, Object param, String errorInfo) {
                callback.onResult(null);
                LogUtil.w("EVENT_KeySelectPlaceFragment", "onInnerError," + param + "[" + sessionId + "]");
            }

            /** 网络请求成功 */
            @Override
            public void onSuccess(int sessionId, PlaceRsp param) {
                // Delivers the list that onDataReceived last built; if that has not run, results
                // is still null.
                callback.onResult(results);
                LogUtil.w("EVENT_KeySelectPlaceFragment", "onSuccess");
            }

            /** 解析返回的省市数据 */
            @Override
            public void onDataReceived(PlaceRsp placeRsp) {
                results = null;
                // A null response or an empty list leaves results null rather than an empty list.
                if (placeRsp != null && !Utilities.isNullOrEmpty(placeRsp.getCommunityList())) {
                    results = new ArrayList<>();
                    for (Place place : placeRsp.getCommunityList()) {
                        PlaceModel model = new PlaceModel();

                        if (type == 0) {
                            model.setCode(place.getProvinceCode());
                            model.setName(place.getProvinceName());
                            // address is dereferenced here, so queryPlaces needs a non-null
                            // address whenever the response has entries.
                            if (!TextUtils.isEmpty(model.getName()) && model.getName().equals(address.getProvince())) {
                                model.setSelect(true);
                            }
                        } else if (type == 1) {
                            model.setCode(place.getCityCode());
                            model.setName(place.getCityName());
                            if (!TextUtils.isEmpty(model.getName()) && model.getName().equals(address.getCity())) {
                                model.setSelect(true);
                            }

                        }
                        results.add(model);
                    }
                }
            }

            private List<PlaceModel> results;
        });
    }

    /**
     * Colors the agreement name and opens url through Router when tapped; url is the
     * agreementTitle passed to setAgreementText.
     */
    final class LinkSpan extends ClickableSpan {

        private String url;

        private RequestThrottle throttle = new RequestThrottle();

        public LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(AppUtil.getAppContext().getResources().getColor(R.color.color_007AFF));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Taps the throttle rejects are ignored; each span has its own throttle, so each link
            // counts its own taps.
            if (throttle.isThrottled()) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                Router.open(AppUtil.getAppContext(), url);
            }
        }
    }

    /**
     * Covers the text before the agreement name; tapping it flips the checkbox, so that text works
     * as the checkbox label.
     */
    final class CheckBoxSpan extends ClickableSpan {

        private NearCheckBox checkBox;

        public CheckBoxSpan(NearCheckBox checkBox) {
            this.checkBox = checkBox;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drawn in a color separate from the link, with no underline.
            ds.setColor(AppUtil.getAppContext().getResources().getColor(R.color.color_80000000));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

}
