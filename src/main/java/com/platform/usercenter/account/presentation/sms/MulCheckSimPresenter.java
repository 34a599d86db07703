/*
 * Decides whether one-key login buttons are shown. It reads subscriber IDs from the SIM slots,
 * sends them to the server, and shows one button for each supported entry that comes back. The
 * constructor registers the presenter with its view. checkSimCardState either hides the buttons at
 * once or calls loadSimData with the application context. loadSimData picks the ID string by the
 * helper's returned code and sends a request only when that string is non-empty and the network is
 * connected; otherwise the view is not called at all.
 */
package com.platform.usercenter.account.presentation.sms;

import android.content.Context;
import android.text.TextUtils;

import com.platform.usercenter.account.domain.interactor.onekey_check_up.OnekeyRegCheckUpSimAvailProtocol;
import com.platform.usercenter.common.helper.NetInfoHelper;
import com.platform.usercenter.common.lib.BaseApp;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
import com.platform.usercenter.common.util.SystemInfoHelper;
import com.platform.usercenter.sim.DoubleSimHelper;
import com.platform.usercenter.support.network.INetResult;

import java.util.List;

public class MulCheckSimPresenter implements MulCheckSimContract.Presenter {
    private final MulCheckSimContract.View mView;

    public MulCheckSimPresenter(MulCheckSimContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void pause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void checkSimCardState(Context context, String buttonTag) {
        int phone = DoubleSimHelper.initIsDoubleTelephone(context);
        // A helper result of 4 hides the buttons with no network request.
        if (phone == 4) {
            mView.onHideOneKeyBtn();
        } else {
            // BaseApp.mContext is passed here, not the context argument.
            loadSimData(BaseApp.mContext, buttonTag);
        }
    }


    public void loadSimData(Context context, String buttonTag) {
        //读取卡、网络等信息
        String imsi = null;
        // The helper is queried again here. Codes 2 and 3 read a single slot (0 and 1), code 1
        // joins both slots with "@", code 5 uses SystemInfoHelper, and any other code leaves imsi
        // null. For example, code 1 with slots "A" and "B" gives "A@B". A null slot value is
        // appended as the text "null".
        int phone = DoubleSimHelper.initIsDoubleTelephone(context);
        if (phone == 2) {
            imsi = getImsi(context, 0);
        } else if (phone == 3) {
            imsi = getImsi(context, 1);
        } else if (phone == 1) {
            imsi = new StringBuilder().append(getImsi(context, 0)).append("@").
                    append(getImsi(context, 1)).toString();
        } else if (phone == 5) {
            imsi = SystemInfoHelper.getSubscriberId(context);
        }

        // A null or empty ID means nothing is sent and the button state is left as it was.
        if (!TextUtils.isEmpty(imsi)) {
            // The number is sent as an empty string, and buttonTag fills the third parameter.
            OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam requestParam = new OnekeyRegCheckUpSimAvailProtocol.CheckUpSimParam(imsi, "", buttonTag);
            if (NetInfoHelper.isConnectNet(context)) {
                OnekeyRegCheckUpSimAvailProtocol protocol = new OnekeyRegCheckUpSimAvailProtocol();
                // The presenter's hashCode is used as the task id.
                protocol.sendRequestByJson(hashCode(), requestParam, new INetResult<OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse>() {
                    @Override
                    public void onSuccess(OnekeyRegCheckUpSimAvailProtocol.CheckSimResultResponse model) {
                        // A null model, or a successful model with null data, calls nothing on the
                        // view.
                        if (model != null) {
                            if (model.success) {
                                if (model.data != null) {
                                    List<OnekeyRegCheckUpSimAvailProtocol.CheckSimData.ImsiSupportedBean> list = model.data.getImsiSupported();
                                    if (list != null && list.size() != 0) {
                                        boolean isHide = true;
                                        int showCount = 0;
                                        // showCount counts only entries that are not "close",
                                        // while item is the entry's index in the list. For
                                        // example, entries [close, x, y] give onShowOneKeyBtn(1,
                                        // 1) and then (2, 2).
                                        for (int item = 0; item < list.size(); item++) {
                                            if (!list.get(item).getNumber().equals("close")) {
                                                isHide = false;
                                                ++showCount;
                                                mView.onShowOneKeyBtn(showCount, item);
                                            }
                                        }
                                        // 服务器返回的数据中，number字段为close，需要特殊处理一下隐藏一键登录按钮
                                        if (isHide) {
                                            // This is reached only when every entry was "close".
                                            mView.onHideOneKeyBtn();
                                        }

                                    } else {
                                        mView.onHideOneKeyBtn();
                                    }
                                }
                            } else {
                                mView.onHideOneKeyBtn();
                                // On a server-reported failure this reads model.error for the log
                                // line.
                                UCLogUtil.d(model.error.code + "--" + model.error.message);

                            }
                        }

                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Any transport failure hides the buttons.
                        mView.onHideOneKeyBtn();
                    }
                });

            }

        }
    }

    private String getImsi(Context context, int slotId) {
        return DoubleSimHelper.getSubscriberId(context, slotId);
    }
}
