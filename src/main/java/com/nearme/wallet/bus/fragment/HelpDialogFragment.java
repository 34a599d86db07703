/*
 * Help popup fragment with a close icon and a second button, whose sizes are scaled from fixed
 * base values. The close icon notifies closeListener and reports a click. The second button
 * reports a click and opens the help page through the router, passing extraParam along. When that
 * navigation arrives, the fragment hides itself. Clicks on the background layout reach onClick but
 * trigger nothing.
 */
package com.nearme.wallet.bus.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.utils.Maps;
import com.nearme.router.Router;
import com.nearme.wallet.bus.stat.BusStatistics;
import com.nearme.wallet.bus.util.interfaces.BusHelpDialogListener;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.utils.PreferenceHelper;
import com.nearme.wallet.utils.ScreenUtils;
import com.nearme.wallet.utils.Navigator;

import java.util.HashMap;

public class HelpDialogFragment  extends BaseFragment {

    private RelativeLayout dialogLayout;
    private LinearLayout contentLayout;
    private RelativeLayout topLayout;

    /**
     * Assigned by the host; if it stays null, tapping the close icon neither notifies nor records
     * a click.
     */
    public BusHelpDialogListener closeListener;
    public CircleNetworkImageView busCardImage;
    private ImageView closeIcon;
    private NearButton notFinishButton;
    private String extraParam = "";

    /**
     * Keeps the default extraParam; the other constructor sets the value that is forwarded in the
     * navigation bundle.
     */
    public HelpDialogFragment(){

    }

    public HelpDialogFragment(String extraParam){
        this.extraParam = extraParam;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help_dialog;
    }

    @Override
    public void initView(View rootView) {
        dialogLayout = rootView.findViewById(R.id.helpDialogLayout);
        contentLayout = rootView.findViewById(R.id.helpDialogContentLayout);
        topLayout = rootView.findViewById(R.id.topLayout);
        closeIcon = rootView.findViewById(R.id.iconClose);
        notFinishButton = rootView.findViewById(R.id.notFinishWriteData);
        busCardImage = rootView.findViewById(R.id.bus_card_img);
        // Sets the placeholder image that the card image view uses.
        busCardImage.setPlaceHolderDrawable(R.drawable.bg_default_card);
    }

    @Override
    public void setViews() {
        // Uses contentLayout and topLayout, so initView must have assigned them first. The content
        // box gets width and height from base values 320 and 276, and the top strip gets its
        // height from 124, each passed to scaleByScreenWidth with the host activity.
        contentLayout.getLayoutParams().width = ScreenUtils.scaleByScreenWidth(getActivity(), 320);
        contentLayout.getLayoutParams().height = ScreenUtils.scaleByScreenWidth(getActivity(), 276);
        topLayout.getLayoutParams().height = ScreenUtils.scaleByScreenWidth(getActivity(), 124);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListener() {
        // The background layout gets a listener as well, so its taps reach onClick and land in the
        // empty branch.
        setOnclickListenerNonDouble(closeIcon);
        setOnclickListenerNonDouble(dialogLayout);
        setOnclickListenerNonDouble(notFinishButton);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iconClose) {
            if (closeListener != null) {
                closeListener.onTimeout();
                // Recorded only when a listener exists, after it has been notified.
                trackButtonClick("pop1_btn1");
            }
        } else if (view.getId() == R.id.helpDialogLayout) {
            //donothing
        } else if (view.getId() == R.id.notFinishWriteData){
            trackButtonClick("pop1_btn2");
            // Fixed query parameters are added to the stored help URL. The resulting URL goes both
            // to the router and into the bundle under "url", together with extraParam.
            String url = PreferenceHelper.getAllCardHelpUrl() + "&mnhm=goback&tab=bus&id=1";
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString(Navigator.KEY_EXTRA_PARAM, extraParam);
            new Router.RouterBuilder(getActivity()).withUrl(url).withBundle(bundle).withAnimation(ModalEnterAnimationBean.getInstance())
                    .withCallback(new NavCallback() {
                        @Override
                        public final void onArrival(Postcard postcard) {
                            // hide the dialog once the navigation has arrived
                            getFragmentManager().beginTransaction().hide(HelpDialogFragment.this).commit();
                        }
                    }).build().navigate();
        }
    }

    /**
     * Sends one click event carrying the given buttonId under a fixed event code. The page id is
     * looked up from the host activity's simple class name, so getActivity() must not be null when
     * this is called.
     */
    private void trackButtonClick(String buttonId) {
        HashMap<String, String> map = Maps.newHashMap();
        map.put("buttonId", buttonId);
        BusStatistics.getInstance().onViewClick("905000",
                StatisticLoader.getPageId(getActivity().getClass().getSimpleName()), map);
    }

}
