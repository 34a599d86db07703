/*
 * Builds a login account field that combines an auto-complete text box, a country calling-code
 * selector and an optional external list of saved accounts. Two text watchers run on every edit:
 * one reports the raw text to OnCompleteCallback and adjusts typeface and list visibility, the
 * other, outside the CN region, shows or hides the country selector and reports a mobile or email
 * login type. Saved accounts arrive through setAdapter, which prefills the first one and feeds
 * both the drop-down and the external list from the same List instance. Deleting a row in that
 * list persists the shortened list through UCSPHelper and calls setAdapter again.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearRotateView;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.data.R;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.country.SupportCountriesProtocol;
import com.platform.usercenter.support.model.AccountList;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.utils.PatternUtils;

import java.util.List;

public class MultiAutoRecognitionTextView extends RelativeLayout implements View.OnClickListener {
    private ColorAutoCompleteTextView mAutoCompleteTextView;
    private ArrayAdapter<String> mAutoCompleteAdapter;
    // mMoreImg是输入框后面的小图标（向下箭头）
    private NearRotateView mMoreImg;

    /**
     * Receives TYPE_MOBILE or TYPE_EMAIL when the detected input kind switches.
     */
    private OnLoginTypeChangeListener mOnLoginTypeChangeListener;
    /**
     * External list owned by the host layout; stays null until setFilterListView is called, and
     * needRecord() checks it.
     */
    private ListView mMultiListView;
    private AccountListAdapter mAccountListAdapter;

    /**
     * Given the current text on each edit with isComplete false, and a chosen or prefilled account
     * with isComplete true.
     */
    private OnCompleteCallback mCallback;
    private View mSelectCountryView;
    private TextView mCountryCodeTextView;
    /**
     * Set once in init when SDKAccountConfig reports "CN"; afterwards the country selector stays
     * visible and the mobile/email detection is skipped.
     */
    private boolean mIsChina;

    /**
     * For CN nothing is attached. Otherwise the listener is passed this whole widget rather than
     * the inner clicked view.
     */
    public void setSelectCountryListener(final OnClickListener listener) {
        if (mIsChina) {
            return;
        }
        mSelectCountryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MultiAutoRecognitionTextView.this);
                }
            }
        });
    }

    public void setCountryCodeText(String countryCode) {
        mCountryCodeTextView.setText(countryCode);
    }

    public MultiAutoRecognitionTextView(Context context) {
        this(context, null);
    }

    public MultiAutoRecognitionTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAutoRecognitionTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_multi_autorecognition_textview, this);
        mMoreImg = Views.findViewById(this, R.id.img_more_tag);
        mMoreImg.setOnClickListener(this);
        mSelectCountryView = Views.findViewById(this, R.id.layout_select_country);
        DefaultCountryCallCodeLoader loader = new DefaultCountryCallCodeLoader(context);
        // Prefills the calling code from the configured region so the selector already has a
        // prefix when it first appears.
        SupportCountriesProtocol.Country country = loader.getCountryByArea(SDKAccountConfig.getCountry());
        mCountryCodeTextView = Views.findViewById(this, R.id.tv_country);
        mCountryCodeTextView.setText(country.mobilePrefix);

        int dropDownWidth = (int) context.getResources().getDimension(R.dimen.login_account_drop_down_width);
        mAutoCompleteTextView = Views.findViewById(this, R.id.multi_autocomple_text);
        mAutoCompleteTextView.setDropDownBackgroundResource(R.drawable.nx_listitem_backgroud_full);
        mAutoCompleteTextView.addTextChangedListener(getAccountEditChangeLsn());
        // A threshold of 1 lets the suggestion drop-down open after one typed character.
        mAutoCompleteTextView.setThreshold(1);
        mAutoCompleteTextView.setOnItemClickListener(mItemClickLsn);
        mAutoCompleteTextView.setDropDownHorizontalOffset(0);
        mAutoCompleteTextView.setDropDownWidth(dropDownWidth);
        mAutoCompleteTextView.setFilters(new InputFilter[] { Utilities.getNoWhitespacefilter() });
        // Added after the account watcher, so on each edit the callback and typeface update run
        // before the mobile/email detection.
        mAutoCompleteTextView.addTextChangedListener(mTextWacther);
        // The assignment caches the region check in mIsChina for the watcher and the listener
        // setters. For CN the region label is hidden, the selector is shown for good, and the
        // region prefix is swapped for DEFAULT_COUNTRY's.
        if (mIsChina = "CN".equalsIgnoreCase(SDKAccountConfig.getCountry())) {
            View tvShowRegion = Views.findViewById(this, R.id.tv_show_region);
            tvShowRegion.setVisibility(View.GONE);
            mSelectCountryView.setVisibility(View.VISIBLE);
            mCountryCodeTextView.setText(DefaultCountryCallCodeLoader.DEFAULT_COUNTRY.mobilePrefix);
            mAutoCompleteTextView.setHint(R.string.activity_register_hint_mobile);
        }
    }

    private void notifyLoginTypeChange(String type) {
        if (mOnLoginTypeChangeListener != null) {
            mOnLoginTypeChangeListener.onChange(type);
        }
    }

    /**
     * Non-CN detection. Text under 6 characters, or text that fails
     * PatternUtils.matchMobileSimple, hides the selector. Text that passes shows it. A listener is
     * notified only on a change: TYPE_EMAIL when a visible selector is hidden, TYPE_MOBILE when a
     * hidden one is shown. So typing 5 characters then a sixth that passes gives one TYPE_MOBILE
     * and no repeats on later keystrokes.
     */
    private TextWatcher mTextWacther = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (mIsChina) {
                return;
            }
            String text = s.toString();
            if (TextUtils.isEmpty(text) || text.length() < 6) {
                if (mSelectCountryView.getVisibility() != View.GONE) {
                    notifyLoginTypeChange(OnLoginTypeChangeListener.TYPE_EMAIL);
                }
                mSelectCountryView.setVisibility(View.GONE);
                return;
            }
            if (!PatternUtils.matchMobileSimple(text)) {
                if (mSelectCountryView.getVisibility() != View.GONE) {
                    notifyLoginTypeChange(OnLoginTypeChangeListener.TYPE_EMAIL);
                }
                mSelectCountryView.setVisibility(View.GONE);
                return;
            }

            // Runs only on the hidden-to-visible change. The prefix is reloaded only when the code
            // text was cleared, so a country the user already picked survives.
            if (mSelectCountryView.getVisibility() == View.GONE) {
                if (TextUtils.isEmpty(mCountryCodeTextView.getText())) {
                    DefaultCountryCallCodeLoader loader = new DefaultCountryCallCodeLoader(getContext());
                    SupportCountriesProtocol.Country country = loader.getCountryByArea(SDKAccountConfig.getCountry());
                    mCountryCodeTextView.setText(country.mobilePrefix);
                }
                if (mSelectCountryView.getVisibility() != View.VISIBLE) {
                    notifyLoginTypeChange(OnLoginTypeChangeListener.TYPE_MOBILE);
                }
                mSelectCountryView.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * 账号内容监听
     */
    private TextWatcher getAccountEditChangeLsn() {
        // While the field is on screen and a saved-accounts list exists, any edit closes that
        // list. Every edit also goes to the callback with isComplete false, and the typeface turns
        // bold whenever hasEditable accepts the text.
        return new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                if (mAutoCompleteTextView.isShown()) {
                    if (needRecord()) {
                        mMultiListView.setVisibility(View.GONE);
                    }
                }

                if (mCallback != null) {
                    mCallback.onComplete(false, editable.toString());
                }

                if (hasEditable(editable)) {
                    mAutoCompleteTextView.setTypeface(null, Typeface.BOLD);
                } else {
                    mAutoCompleteTextView.setTypeface(null, Typeface.NORMAL);
                }
            }
        };
    }

    /**
     * For CN the watcher never reports a type, so TYPE_MOBILE is sent at once. In that case the
     * listener must be non-null, because it is called without a check.
     */
    public void setOnLoginTypeChangeListener(OnLoginTypeChangeListener onLoginTypeChangeListener) {
        this.mOnLoginTypeChangeListener = onLoginTypeChangeListener;
        if (mIsChina) {
            this.mOnLoginTypeChangeListener.onChange(OnLoginTypeChangeListener.TYPE_MOBILE);
        }
    }

    public void setOnCompleteCallBack(OnCompleteCallback callback) {
        this.mCallback = callback;
    }

    public String getText() {
        return mAutoCompleteTextView.getText().toString();
    }

    public void setText(String text) {
        mAutoCompleteTextView.setText(text);
    }

    public void requestInputFoucus() {
        mAutoCompleteTextView.requestFocus();
    }

    /**
     * 注意这个方法，如果input这个组件不需要保存或者选择账号，则不要调用此方法
     */
    public void setFilterListView(ListView listView) {
        this.mMultiListView = listView;
        this.mMultiListView.setOnItemClickListener(mListItemClickLsn);
    }

    /**
     * Meant for the host to call with the view that took a touch. Touches on the list itself or on
     * the arrow are ignored, since the arrow's own click toggles the list.
     */
    public void checkToHideList(View consumeView) {
        if (consumeView == mMultiListView || consumeView == mMoreImg) {
            return;
        }
        if (needRecord() && mMultiListView.getVisibility() == View.VISIBLE) {
            mMultiListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_more_tag) {
            mMoreImg.toggleExpanded();
            if (mMultiListView != null) {
                if (mMultiListView.getVisibility() == View.VISIBLE) {
                    mMultiListView.setVisibility(View.GONE);
                } else {
                    mMultiListView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A null or empty list hides the arrow, its container and the external list. Without an
     * external list the method returns before prefilling, so the field keeps its text.
     */
    public void setAdapter(List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            mMoreImg.setVisibility(View.GONE);
            findViewById(R.id.multi_more_layout).setVisibility(View.GONE);
            if (mMultiListView != null) {
                mMultiListView.setVisibility(View.GONE);
            }
            return;
        }

        if (!needRecord()) {
            return;
        }
        String firstAccount = accounts.get(0);
        mAutoCompleteTextView.setText(firstAccount);
        if (mCallback != null) {
            mCallback.onComplete(true, firstAccount);
        }
        if (accounts.size() == 0) {
            mMoreImg.setVisibility(View.GONE);
            findViewById(R.id.multi_more_layout).setVisibility(View.GONE);
            return;
        }

        mMoreImg.setVisibility(View.VISIBLE);
        findViewById(R.id.multi_more_layout).setVisibility(View.VISIBLE);
        // Both adapters are given the same List object, so removing an account from it is seen by
        // both.
        mAutoCompleteAdapter = new ArrayAdapter<String>(getContext(), R.layout.widget_multi_autocomplete_list_item,
                R.id.account_name, accounts);
        mAutoCompleteTextView.setAdapter(mAutoCompleteAdapter);
        if (mMultiListView != null) {
            mAccountListAdapter = new AccountListAdapter(getContext(), R.layout.widget_mutil_account_list_item,
                    accounts);
            mMultiListView.setAdapter(mAccountListAdapter);
        }
    }

    /**
     * Adapter for the external saved-accounts list; each row shows an account with a delete icon
     * that edits the shared list.
     */
    class AccountListAdapter extends ArrayAdapter<String> {
        private List<String> mAccounts;

        public AccountListAdapter(Context context, int resource, List<String> array) {
            super(context, resource, array);
            mAccounts = array;
        }

        @Override
        public int getCount() {
            // Reports zero rows and a null item for a null or empty list, so an emptied list draws
            // nothing.
            if (Utilities.isNullOrEmpty(mAccounts)) {
                return 0;
            }
            return mAccounts.size();
        }

        @Override
        public String getItem(int pos) {
            if (Utilities.isNullOrEmpty(mAccounts)) {
                return null;
            }
            return mAccounts.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Rows keep a ViewHolder in their tag, so a recycled convertView reuses its found
            // views instead of inflating again.
            ViewHolder vHolder = null;
            View view = null;
            if (convertView == null) {
                vHolder = new ViewHolder();
                LayoutInflater factory = LayoutInflater.from(parent.getContext());
                int resource = R.layout.widget_mutil_account_list_item;
                view = factory.inflate(resource, null);
                vHolder.mDelImg = Views.findViewById(view, R.id.account_del_img);
                vHolder.mDelImg.setVisibility(View.VISIBLE);
                vHolder.mAccountName = Views.findViewById(view, R.id.account_name);
                view.setTag(vHolder);
            } else {
                view = convertView;
                vHolder = (ViewHolder) view.getTag();
            }
            // The delete listener is bound again on every getView and reads the account from the
            // icon's tag, so a recycled row deletes the account it now shows. Empty items keep
            // whatever text and tag the recycled row had.
            if (!TextUtils.isEmpty(getItem(pos))) {
                vHolder.mAccountName.setText(getItem(pos));
                vHolder.mDelImg.setTag(getItem(pos));
                vHolder.mDelImg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Removes the first equal entry from the shared list, saves a copy as an
                        // AccountList, then calls setAdapter. That prefills the new first account,
                        // or hides the arrow and list once the last one is gone.
                        String tpHis = (String) view.getTag();
                        if (!TextUtils.isEmpty(tpHis)) {
                            mAccounts.remove(tpHis);
                            AccountList allAccount = new AccountList();
                            allAccount.addAll(mAccounts);
                            notifyDataSetChanged();
                            UCSPHelper.setAccountList(getContext(), allAccount);
                            setAdapter(mAccounts);
                        }
                    }
                });
            }
            return view;
        }

        final class ViewHolder {
            TextView mAccountName;
            ImageView mDelImg;

            private ViewHolder() {
            }
        }

    }

    /**
     * 发现列表点击
     */
    private final AdapterView.OnItemClickListener mListItemClickLsn = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Choosing a saved account fills the field, closes both the list and the drop-down,
            // and reports the account as complete. setText also fires the watchers, which first
            // report it with isComplete false.
            if (mAccountListAdapter != null) {
                String item = mAccountListAdapter.getItem(position);
                setText(item);
                mMultiListView.setVisibility(View.GONE);
                mAutoCompleteTextView.dismissDropDown();
                if (mCallback != null) {
                    mCallback.onComplete(true, item);
                }
            }
        }
    };

    /**
     * 下拉列表点击
     */
    private final AdapterView.OnItemClickListener mItemClickLsn = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same flow for a drop-down pick. The item is read from mAutoCompleteAdapter, which
            // setAdapter creates only after an external list has been set.
            if (mAutoCompleteAdapter != null) {
                String item = mAutoCompleteAdapter.getItem(position);
                setText(item);
                mMultiListView.setVisibility(View.GONE);
                mAutoCompleteTextView.dismissDropDown();
                if (mCallback != null) {
                    mCallback.onComplete(true, item);
                }
            }
        }
    };

    /**
     * True only after setFilterListView has supplied a list, which is what lets the methods that
     * call it touch mMultiListView.
     */
    private boolean needRecord() {
        if (mMultiListView == null) {
            return false;
        }
        return true;
    }

    /**
     * Type strings sent by the mobile/email detection and by the CN setup in
     * setOnLoginTypeChangeListener.
     */
    public interface OnLoginTypeChangeListener {
        String TYPE_MOBILE = "TYPE_MOBILE";
        String TYPE_EMAIL = "TYPE_EMAIL";

        void onChange(String type);
    }

    /**
     * isComplete is true for a prefilled or picked saved account, false for text typed by the
     * user.
     */
    public interface OnCompleteCallback {
        void onComplete(boolean isComplete, String content);
    }
}
