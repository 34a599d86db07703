/*
 * Builds tab fragments from route URLs and switches which of them is visible in the main
 * container. The static factory turns an open URL, a tab type and an optional target query into a
 * routed fragment, and falls back to the index tab when routing yields nothing. The instance
 * methods then add, show or hide fragments through the held fragment manager, and each one commits
 * its change at once. Callers obtain fragments from the factory first and then pass them to the
 * show or hide methods.
 */
package com.nearme.wallet.main.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nearme.common.lib.BaseFragment;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.rn.interceptor.RnInterceptor;
import com.nearme.wallet.R;
import com.nearme.wallet.common.util.AppDefaults;
import com.nearme.wallet.common.util.WalletHomeUrls;
import com.nearme.wallet.utils.Navigator;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public final class FragmentManagerUtil {

  private static final String TAG = "FragmentManagerUtil";
  public FragmentManager fragmentManager;
  private List<BaseFragment> fragments;

  public FragmentManagerUtil(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
    fragments = new ArrayList<>();
  }

  /**
   * Picks one of three routes from the open URL and ends with a fragment that has its open URL and
   * tab type set. A "/tab/web" URL tries an RN tab before falling back to a web container.
   */
  public static BaseFragment openFragment(String openUrl, String tabType, String targetUrl) {
    LogUtil.w(TAG, "OPEN url = " + openUrl + " qs = " + targetUrl);
    BaseFragment fragment;
    // A null or empty open URL goes straight to the index tab under the navigator base URL, and
    // that URL is recorded as the fragment's open URL.
    if (TextUtils.isEmpty(openUrl)) {
      String url = Navigator.baseUrl + "/tab/index";
      ARouter.getInstance();
      fragment =  (BaseFragment) ARouter.getInstance().build(Uri.parse(url)).navigation();
      fragment.setFragmentOpenUrl(url);
    } else {
      Uri uri = Uri.parse(openUrl);
      if (openUrl.contains("/tab/web")) {
        // 优先尝试使用 rn 容器
        fragment =  RnInterceptor.getRnTabFragment(uri);
        if (fragment == null) {
          Bundle bundle = new Bundle();
          String url;
          try {
            // If webUrl is absent, decode receives null and throws NullPointerException, which
            // this catch handles by using the default URL.
            url = URLDecoder.decode(uri.getQueryParameter("webUrl"), "UTF-8");
            // The decoded target is appended to the decoded webUrl. For example, webUrl "a%2Fb"
            // and targetUrl "%3Fc" give "a/b?c".
            if (!TextUtils.isEmpty(targetUrl)) {
              url += URLDecoder.decode(targetUrl, "UTF-8");
            }
          } catch (UnsupportedEncodingException | NullPointerException e) {
            Log.e("FragmentManagerUtil", "Unable to deserialize networkExtra: " + e.toString());
            // The tab type is compared ignoring case, so both "loan" and "LOAN" get the loan
            // default address. Every other type gets the home address.
            if ("LOAN".equalsIgnoreCase(tabType)) {
              url = AppDefaults.loanDefaultUrl;
            } else {
              // 默认正常打开 首页
              url = WalletHomeUrls.homeUrl;
            }
          }
          // The web tab fragment reads its final address from the "url" key of its arguments.
          bundle.putString("url", url);
          ARouter.getInstance();
          fragment = (BaseFragment) ARouter.getInstance().build("/tab/web").with(bundle).navigation();
        }
      } else {
        ARouter.getInstance();
        fragment =  (BaseFragment) ARouter.getInstance().build(Uri.parse(openUrl)).navigation();
      }
      // If any routing path produced no fragment, the index tab is used. Otherwise the fragment
      // records the caller's openUrl, not the decoded web address.
      if (fragment == null) {
        String url = Navigator.baseUrl + "/tab/index";
        ARouter.getInstance();
        fragment = (BaseFragment) ARouter.getInstance().build(Uri.parse(url)).navigation();
        fragment.setFragmentOpenUrl(url);
      } else {
        fragment.setFragmentOpenUrl(openUrl);
      }
    }
    // The tab type is set on every returned fragment, fallbacks included.
    fragment.setTabType(tabType);
    return fragment;
  }

  /**
   * Adds the fragment into main_container on first use and only shows it after that.
   * commitNowAllowingStateLoss runs the transaction synchronously and does not throw after the
   * host state is saved, so the change can be lost on restore.
   */
  public void showFragment(BaseFragment fragment) {
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    if (fragment.isAdded()) {
      LogUtil.w(TAG, "addFragment fragment is added, show: " + fragment);
      fragmentTransaction.show(fragment);
    } else {
      LogUtil.w(TAG, "addFragment fragment is not added, add: " + fragment);
      fragmentTransaction.add(R.id.main_container, fragment).show(fragment);
    }
    fragmentTransaction.commitNowAllowingStateLoss();
  }

  /**
   * Showing or adding one fragment and hiding the other happen in one transaction, so both changes
   * apply together. A newly added fragment is visible without an explicit show.
   */
  public void showAndHideFragment(BaseFragment addFragment, BaseFragment hideFragment) {
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    if (addFragment.isAdded()) {
      LogUtil.w(TAG, "hideAfterAddFragment addFragment is added, addFragment: " + addFragment + ", hideFragment: " + hideFragment);
      fragmentTransaction.show(addFragment);
      fragmentTransaction.hide(hideFragment);
    } else {
      LogUtil.w(TAG, "hideAfterAddFragment addFragment is not added, addFragment: " + addFragment + ", hideFragment: " + hideFragment);
      fragmentTransaction.add(R.id.main_container, addFragment);
      fragmentTransaction.hide(hideFragment);
    }
    fragmentTransaction.commitNowAllowingStateLoss();
  }

  /**
   * Null entries are skipped. An empty list still commits an empty transaction.
   */
  public void hideFragments(List<BaseFragment> hideFragments) {
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    for (BaseFragment hideFragment : hideFragments) {
      if (hideFragment != null) {
        fragmentTransaction.hide(hideFragment);
      }
    }
    fragmentTransaction.commitNowAllowingStateLoss();
  }
}
