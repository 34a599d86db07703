/*
 * Shows a terms or policy page in the web view supplied by the loading base class, with an
 * optional two-button bar at the bottom for declining or accepting. newInstance stores the URL and
 * the bar flag in the arguments. onCreateView reads the flag and adds the bar to its container,
 * and customPageFinished makes that container visible. Button taps and the dialog's continue
 * button post a RegisterTermAgreeEvent on the default EventBus, so the choice reaches whichever
 * subscriber is registered. A JavaScript bridge named "termIntf" lets the page open a link in an
 * external app or open the privacy policy page, but only while the web view reports an available
 * domain.
 */
package com.platform.usercenter.support.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.dialog.AlertDialog;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.data.R;
import com.platform.usercenter.data.net.RegisterConfigurationsProtocol;
import com.platform.usercenter.support.dialog.DialogCreator;
import com.platform.usercenter.support.webview.FragmentWebLoadingBase;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册条款,隐私政策,用户协议
 */

public class RegitserTermWebFragment extends FragmentWebLoadingBase implements View.OnClickListener {

    private boolean mShowMenu;
    private RelativeLayout mMenuContainer;

    public static RegitserTermWebFragment newInstance(String url, boolean showMenu) {
        Bundle bundle = new Bundle();
        // The URL key is the base class's constant, which the base reads to load the page; the bar
        // flag defaults to false if absent.
        bundle.putString(WEB_VIEW_INIT_URL, url);
        bundle.putBoolean("KEY_NEED_SHOW_MENU", showMenu);
        RegitserTermWebFragment fragment = new RegitserTermWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Turns on options-menu callbacks for this fragment as soon as it is attached.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // The base class inflates the web layout, so that layout must contain the wv_bottom_menu
        // container looked up next.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mMenuContainer = Views.findViewById(view, R.id.wv_bottom_menu);
        mShowMenu = getArguments().getBoolean("KEY_NEED_SHOW_MENU");
        if (mShowMenu) {
            // Inflated with attachToRoot false and then added explicitly, so the container's
            // layout params apply to the bar.
            ConstraintLayout menu = (ConstraintLayout) LayoutInflater.from(container.getContext()).inflate(
                    R.layout.widget_double_button_bottom_menu, mMenuContainer, false);
            Views.setViewClickListener(menu, R.id.menu_left, this);
            Views.setViewClickListener(menu, R.id.menu_right, this);
            mMenuContainer.addView(menu);
        }
        return view;
    }

    @Override
    public String getJsInterfaceName() {
        return "termIntf";
    }

    @Override
    public Object getJsInterface() {
        // Returns a new bridge object on each call; the base class decides when it is registered
        // with the web view.
        return new JSInterface();
    }

    @Override
    public void customPageStart(WebView view, String url) {
        super.customPageStart(view, url);
    }

    @Override
    public void customReceivedError(WebView view, int errorCode, String description) {
        super.customReceivedError(view, errorCode, description);
    }

    @Override
    public void customReceivedNetError(int netErrorLevel, String description) {
        super.customReceivedNetError(netErrorLevel, description);
    }

    @Override
    public void customPageFinished(WebView view, String url) {
        super.customPageFinished(view, url);
        // The buttons only show once a page has finished loading; later page loads simply set
        // VISIBLE again.
        if (mShowMenu) {
            mMenuContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The right button goes through showTermDialog to accept, and the left one posts a decline
        // event at once.
        if (v.getId() == R.id.menu_right) {
            showTermDialog();
        } else if (v.getId() == R.id.menu_left) {
            EventBus.getDefault().post(new RegisterTermAgreeEvent(false));
        }
    }

    class JSInterface {
        private JSInterface() {
        }

        @JavascriptInterface
        public void jump2NativeBrowser(final String url) {
            if (mWebView == null || !mWebView.isAvailableDomain()) {
                return;
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            try {
                Uri u = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, u);
                // isAdded guards against a detached fragment, whose activity would be null.
                if (isAdded()) {
                    getActivity().startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void jump2PrivacyPage() {
            if (mWebView == null || !mWebView.isAvailableDomain()) {
                return;
            }
            if (!isAdded()) {
                return;
            }
            // Opens the privacy page in a new container activity and sets the slide-up enter
            // animation for that transition.
            ModeMenuContainerActivity.startPrivacyTermPage(getActivity());
            getActivity().overridePendingTransition(R.anim.nx_push_up_enter_activitydialog, R.anim
                    .heytap_zoom_fade_exit);
        }
    }

    private void showTermDialog() {
        // Only when checkIsWesternEurope returns true must agreement be confirmed in a dialog,
        // where continue posts agree=true and cancel only dismisses; otherwise the accept event is
        // posted at once.
        if (RegisterConfigurationsProtocol.checkIsWesternEurope()) {
            AlertDialog mLocationDialog = DialogCreator.createColorAlerDialog(getActivity(),
                    R.string.dialog_title_regitser_term,
                    null,
                    R.string.dialog_message_regitser_term,
                    false, true,
                    R.string.dialog_regitser_term_btn_continue,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventBus.getDefault().post(new RegisterTermAgreeEvent(true));
                        }
                    }, R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            // The dialog is built first but shown only while the activity is still present and not
            // finishing, since a dialog can't be shown on a finishing activity.
            if (this.getActivity() == null || this.getActivity().isFinishing()) {
                return;
            }
            mLocationDialog.show();
        } else {
            EventBus.getDefault().post(new RegisterTermAgreeEvent(true));
        }

    }

    /**
     * Carried over EventBus to subscribers: agree is true from the accept path and false from the
     * left button.
     */
    public static class RegisterTermAgreeEvent {
        public boolean agree;

        public RegisterTermAgreeEvent(boolean agree) {
            this.agree = agree;

        }
    }
}
