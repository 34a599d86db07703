/*
 * Hosts a web-loading dialog fragment inside an otherwise plain activity. onCreate inflates the
 * container layout, works out the dialog height from a dimension resource, then asks the subclass
 * for a URL and a fragment. With a non-empty URL it passes the URL and the height to the fragment
 * as arguments and shows it as a dialog; otherwise the activity finishes at once. Messages posted
 * to mActivityHandler go to handlerServerMessage, which subclasses override.
 */
package com.platform.oms.webplus;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.platform.oms.oauth.R;
import com.platform.usercenter.common.lib.utils.WeakHandler;
import com.platform.usercenter.tools.UIUtils;

/**
 * 封装WebviewFragment 为Activity
 */
public abstract class WebviewLoadingDialogActivity extends Activity {
    public static final String EXTRA_URL = "extra_url";
    public  static final String EXTRA_METHOD_CLASS_NAMES = "method_class_names";
    public static final String EXTRA_BACK_TO_KEYWORD = "back_to_keyword";
    public static final String EXTRA_HEAD_VIEW_TITLE = "extra_head_view_title";

    protected static int REQUEST_CODE_START_ACTIVITY_DEFAULT = 0x44D;
    protected static int REQUEST_CODE_START_ACTIVITY_BACK_REFRESH = 0x44F;
    /**
     * Static and reassigned by initParams each time an instance is created, so all instances share
     * the value read most recently.
     */
    public static int DIALOG_HEIGHT_MIN;
    public static int DIALOG_HEIGHT_ITEM;

    public static final String SCOPE_PROFILE = "profile";
    public static final String SCOPE_OPENID = "openid";
    public static final int SCOPE_COUNT_PROFILE = 0;
    public static final int SCOPE_COUNT_OPENID = 0;

    /**
     * The initializer only copies whatever the static held when the instance was built; initParams
     * overwrites it before any fragment is shown.
     */
    private int mDialogHeight = DIALOG_HEIGHT_MIN;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oms_activity_client_fragment_container);
        // initParams must run before showWebViewFragment, because the fragment arguments read
        // mDialogHeight.
        initParams();
        showWebViewFragment();
    }

    private void initParams() {
        DIALOG_HEIGHT_MIN = (int) getResources().getDimension(R.dimen.auth_dialog_height_min);
        // The dialog starts at 80% of the minimum, and the cast drops fractions: a 500 px
        // dimension gives 400, and 501 px gives 400.8, which becomes 400.
        mDialogHeight = (int) (DIALOG_HEIGHT_MIN * 0.8f);
    }

    protected void showWebViewFragment() {
        if (!TextUtils.isEmpty(getLoadUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString(FragmentWebLoadingDialogBase.WEB_VIEW_INIT_URL, getLoadUrl());
            bundle.putInt(FragmentWebLoadingDialogBase.WEB_VIEW_DEFAULT_HEIGHT, mDialogHeight);
            showNewFragment(getFragment(), R.id.activity_fragment_frame_layout, bundle, false);
        } else {
            // An empty or null URL shows no fragment and closes the activity, so a subclass that
            // returns no URL ends the screen.
            finish();
        }
    }

    protected abstract String getLoadUrl();

    protected abstract FragmentWebLoadingDialogBase getFragment();

    /**
     * show the dialog fragment with the given arguments
     *
     * @param fragment        the dialog fragment to show
     * @param layoutId        not used
     * @param bundle          The arguments supplied when the fragment was instantiated
     * @param addToBackStack  not used
     */
    protected void showNewFragment(final DialogFragment fragment, final int layoutId,
                                   Bundle bundle, boolean addToBackStack) {
        if (fragment != null) {
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            try {
                // show commits the transaction itself; any exception is caught and only printed,
                // which leaves the activity with no dialog.
                fragment.show(transaction, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Empty hook that subclasses override to react to messages posted to mActivityHandler.
     */
    protected void handlerServerMessage(Message msg) {
    }

    protected final WeakHandler<WebviewLoadingDialogActivity> mActivityHandler = new
            WeakHandler<WebviewLoadingDialogActivity>(this) {
                @Override
                protected void handleMessage(Message msg, WebviewLoadingDialogActivity ref) {
                    handlerServerMessage(msg);
                }
            };
}
