/*
 * An account entry widget that combines an auto-complete field, a country-code view and a toggle
 * that shows an external account list. Each text change is classified in afterTextChanged. Six or
 * more characters accepted by PatternUtils.matchMobileSimple show the country-code view and report
 * TYPE_MOBILE. Anything else hides that view and reports TYPE_EMAIL if it was showing, and a
 * layout listener widens the field's start padding to clear the country view. setFilterListView
 * must run before setAdapter, because setAdapter fills nothing while no list is attached. Picks
 * from the drop-down or the external list report completion with true, and typing reports false.
 */
package com.platform.usercenter.support.widget;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.heytap.nearx.uikit.widget.NearAutoCompleteTextView;
import com.heytap.nearx.uikit.widget.NearRotateView;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.data.R;
import com.platform.usercenter.data.repository.SDKAccountConfig;
import com.platform.usercenter.support.country.DefaultCountryCallCodeLoader;
import com.platform.usercenter.support.country.SupportCountriesProtocol;
import com.platform.usercenter.support.model.AccountList;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.tools.UIUtils;
import com.platform.usercenter.utils.PatternUtils;

import java.util.List;

public class MultiAutoRecognitionTextView2 extends ConstraintLayout implements View.OnClickListener {

    private NearAutoCompleteTextView mAutoCompleteTextView;
    private AccountListAdapter mAccountListAdapter;
    private NearRotateView mMoreImg;
    private ListView mMultiListView;
    private ArrayAdapter<String> mAutoCompleteAdapter;
    private OnLoginTypeChangeListener mOnLoginTypeChangeListener;
    private OnCompleteCallback mCallback;
    private TextView mCountryCodeTextView;
    private View mSelectCountryView;
    /**
     * Start padding the field had after inflation, or 16dp converted to pixels when that was zero;
     * it is the base for the padding computed beside the country view.
     */
    private int mDefaultLeftPadding;
    /**
     * True when the inflated field had zero left padding; hiding the country view then restores a
     * padding of 0 rather than mDefaultLeftPadding.
     */
    private boolean getPaddingLeftZero = false;

    /**
     * Handles a pick from the auto-complete drop-down. mAutoCompleteAdapter is only created by
     * setAdapter after a list is attached, so mMultiListView is set here. setText runs the text
     * watchers first, so the callback gets a false report before this true one.
     */
    private final AdapterView.OnItemClickListener mItemClickLsn = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (mAutoCompleteAdapter != null) {
                String data = mAutoCompleteAdapter.getItem(position);
                setText(data);
                mMultiListView.setVisibility(GONE);
                mAutoCompleteTextView.dismissDropDown();
                if (mCallback != null) {
                    mCallback.onComplete(true, data);
                }
            }
        }
    };

    /**
     * Same flow as mItemClickLsn, but for a row picked in the external list attached by
     * setFilterListView.
     */
    private final AdapterView.OnItemClickListener mListItemClickLsn = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            if (mAccountListAdapter != null) {
                String data = mAccountListAdapter.getItem(position);
                setText(data);
                mMultiListView.setVisibility(GONE);
                mAutoCompleteTextView.dismissDropDown();
                if (mCallback != null) {
                    mCallback.onComplete(true, data);
                }
            }
        }
    };

    public MultiAutoRecognitionTextView2(final Context context) {
        this(context, null);
    }

    public MultiAutoRecognitionTextView2(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAutoRecognitionTextView2(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Wraps the listener so it receives this widget, not the inner country view, as the clicked
     * view; a null listener makes clicks do nothing.
     */
    public void setSelectCountryListener(final OnClickListener listener) {
        mSelectCountryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onClick(MultiAutoRecognitionTextView2.this);
                }
            }
        });
    }

    public void setCountryCodeText(final String country) {
        mCountryCodeTextView.setText(country);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_multi_autorecognition_textview_v2, this);

        mMoreImg = (NearRotateView) Views.findViewById(this, R.id.img_more_tag);
        mMoreImg.setOnClickListener(this);

        mSelectCountryView = Views.findViewById(this, R.id.layout_select_country);

        // i2 - i is right minus left, the country view's width, recomputed on every layout of it.
        // With a width of 120px and a default padding of 48px, the field's start padding becomes
        // 120 + 96 = 216px.
        mSelectCountryView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                int left = i2 - i;
                updateTextLeftPadding(left + mDefaultLeftPadding * 2);
            }
        });
        // Seeds the country code with the mobile prefix of the configured country; the text
        // watcher reloads it the same way if the code text is empty later.
        DefaultCountryCallCodeLoader countryCallCodeLoader = new DefaultCountryCallCodeLoader(context);
        SupportCountriesProtocol.Country country = countryCallCodeLoader.getCountryByArea(SDKAccountConfig.getCountry());

        mCountryCodeTextView = (TextView) Views.findViewById(this, R.id.tv_country);
        mCountryCodeTextView.setText(country.mobilePrefix);

        int dropDownWidth = (int) context.getResources().getDimension(R.dimen.login_account_drop_down_width);
        mAutoCompleteTextView = (NearAutoCompleteTextView) Views.findViewById(this, R.id.multi_autocomple_text);
        mAutoCompleteTextView.setDropDownBackgroundResource(R.drawable.nx_listitem_backgroud_full);
        mAutoCompleteTextView.addTextChangedListener(getAccountEditChangeLsn());
        // A threshold of 1 lets the drop-down offer suggestions after a single typed character.
        mAutoCompleteTextView.setThreshold(1);
        mAutoCompleteTextView.setOnItemClickListener(mItemClickLsn);
        mAutoCompleteTextView.setDropDownHorizontalOffset(0);
        mAutoCompleteTextView.setDropDownWidth(dropDownWidth);
        mDefaultLeftPadding = mAutoCompleteTextView.getPaddingLeft();
        if (mDefaultLeftPadding == 0){
            getPaddingLeftZero = true;
            mDefaultLeftPadding = UIUtils.dp2px(context, 16);
        }
        // setFilters replaces any filters set in the layout with the whitespace filter alone.
        mAutoCompleteTextView.setFilters(new InputFilter[] { Utilities.getNoWhitespacefilter() });
        // The tag keeps the layout's hint, so it can be restored after the hint is cleared on blur
        // or while text is present.
        mAutoCompleteTextView.setTag(mAutoCompleteTextView.getHint());
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String newStr = editable.toString();
                // Five characters never count as mobile, whatever they are; only strings of six or
                // more reach the pattern check.
                if (!TextUtils.isEmpty(newStr) && newStr.length() >= 6) {
                    if (PatternUtils.matchMobileSimple(newStr)) {
                        // Acts only on the hidden-to-visible transition, so further keystrokes on
                        // a mobile number do not report TYPE_MOBILE again.
                        if (mSelectCountryView.getVisibility() == GONE) {

                            if (TextUtils.isEmpty(mCountryCodeTextView.getText())){
                                DefaultCountryCallCodeLoader countryCallCodeLoader = new DefaultCountryCallCodeLoader(context);
                                SupportCountriesProtocol.Country country = countryCallCodeLoader.getCountryByArea(SDKAccountConfig.getCountry());
                                mCountryCodeTextView.setText(country.mobilePrefix);
                            }
                            if (mSelectCountryView.getVisibility() != View.VISIBLE){
                                notifyLoginTypeChange(OnLoginTypeChangeListener.TYPE_MOBILE);
                            }
                            mSelectCountryView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // TYPE_EMAIL is reported only when the country view was showing, so
                        // listeners get one report per switch.
                        if (mSelectCountryView.getVisibility() != GONE){
                            notifyLoginTypeChange(OnLoginTypeChangeListener.TYPE_EMAIL);
                        }

                        mSelectCountryView.setVisibility(GONE);
                        if (getPaddingLeftZero){
                            updateTextLeftPadding(0);
                        }else {
                            updateTextLeftPadding(mDefaultLeftPadding);
                        }

                    }

                } else {
                    // Short or empty input hides the country view as well. The hint is shown only
                    // while the field is empty, so partial input never sits beside hint text.
                    if (mSelectCountryView.getVisibility() != GONE) {
                        notifyLoginTypeChange(OnLoginTypeChangeListener.TYPE_EMAIL);
                        if (getPaddingLeftZero){
                            updateTextLeftPadding(0);
                        }else {
                            updateTextLeftPadding(mDefaultLeftPadding);
                        }
                    }
                    mSelectCountryView.setVisibility(GONE);
                    if (TextUtils.isEmpty(newStr)) {
                        mAutoCompleteTextView.setHint((CharSequence) mAutoCompleteTextView.getTag());
                    } else {
                        mAutoCompleteTextView.setHint("");
                    }
                }
            }
        });
        // The hint appears only while the field has focus and is empty. Losing focus clears it,
        // even for an empty field.
        mAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (mAutoCompleteTextView.getText().toString().length() == 0) {
                        mAutoCompleteTextView.setHint((CharSequence) mAutoCompleteTextView.getTag());
                    }
                } else {
                    mAutoCompleteTextView.setHint("");
                }

            }
        });
    }

    /**
     * 更新EditText左侧的pading
     */
    private void updateTextLeftPadding(int dp) {
        // Values passed in are pixels: view widths or dp2px results. On API 17 and up the value
        // goes to the start side through relative padding and the end padding is kept; older
        // versions set the left padding. Gravity is reset to center-vertical on each call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mAutoCompleteTextView.setPaddingRelative(dp, mAutoCompleteTextView.getPaddingTop(),
                mAutoCompleteTextView.getPaddingEnd(), mAutoCompleteTextView.getPaddingBottom());
        }else {
            mAutoCompleteTextView.setPadding(dp, mAutoCompleteTextView.getPaddingTop(),
                mAutoCompleteTextView.getPaddingRight(), mAutoCompleteTextView.getPaddingBottom());
        }
        mAutoCompleteTextView.setGravity(Gravity.CENTER_VERTICAL);

    }

    private void notifyLoginTypeChange(String type) {
        if (mOnLoginTypeChangeListener != null) {
            mOnLoginTypeChangeListener.onChange(type);
        }
    }

    public boolean isAccountViewFocused() {
        return mAutoCompleteTextView.isFocused();
    }

    /**
     * Runs on every text change, programmatic ones included. It hides the external list while the
     * field is on screen and a list is attached, then reports the text to the callback with false.
     */
    private TextWatcher getAccountEditChangeLsn() {
        return new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(final Editable edit) {
                if (mAutoCompleteTextView.isShown()) {
                    if (needRecord()) {
                        mMultiListView.setVisibility(GONE);
                    }
                }

                if (mCallback != null) {
                    mCallback.onComplete(false, edit.toString());
                }
            }
        };
    }

    public void setOnLoginTypeChangeListener(OnLoginTypeChangeListener listener) {
        mOnLoginTypeChangeListener = listener;
    }

    public void setOnCompleteCallBack(OnCompleteCallback callback) {
        mCallback = callback;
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

    public void setFilterListView(ListView listView) {
        mMultiListView = listView;
        mMultiListView.setOnItemClickListener(mListItemClickLsn);
    }

    /**
     * Meant to be called with a touched view. Touches on the list itself or on the toggle are
     * ignored, and any other touch hides a visible list.
     */
    public void checkToHideList(final View view) {
        if (view == mMultiListView || view == mMoreImg) {
            return;
        }
        if (needRecord()) {
            if (mMultiListView.getVisibility() == VISIBLE) {
                mMultiListView.setVisibility(GONE);
            }
        }
    }

    /**
     * True once setFilterListView has attached a list; every use of mMultiListView outside the
     * click handlers is guarded by it.
     */
    private boolean needRecord() {
        return mMultiListView != null;
    }

    /**
     * The toggle rotates the arrow and flips the list's visibility; bringToFront makes the shown
     * list draw above its siblings.
     */
    public void onClick(final View view) {
        if (view.getId() == R.id.img_more_tag) {
            mMoreImg.toggleExpanded();
            if (mMultiListView != null) {
                if (mMultiListView.getVisibility() == VISIBLE) {
                    mMultiListView.setVisibility(GONE);
                } else {
                    mMultiListView.setVisibility(VISIBLE);
                    mMultiListView.bringToFront();
                }
            }
        }
    }

    /**
     * Fills the first account into the field and reports it as completed. With null or an empty
     * list it hides the more controls and returns, also hiding the external list when one is
     * attached. With accounts but no attached list it returns
     * before filling anything.
     */
    public void setAdapter(List<String> accounts) {
        if (accounts == null || accounts.isEmpty()) {
            mMoreImg.setVisibility(GONE);
            findViewById(R.id.multi_more_layout).setVisibility(GONE);
            if (needRecord()) {
                mMultiListView.setVisibility(GONE);
            }
            return;
        }
        if (!needRecord()) {
            return;
        }
        String firstData = accounts.get(0);
        mAutoCompleteTextView.setText(firstData);
        if (mCallback != null) {
            mCallback.onComplete(true, firstData);
        }
        if (accounts.size() == 0) {
            mMoreImg.setVisibility(GONE);
            findViewById(R.id.multi_more_layout).setVisibility(GONE);
        } else {
            mMoreImg.setVisibility(VISIBLE);
            findViewById(R.id.multi_more_layout).setVisibility(VISIBLE);
            // The drop-down adapter and AccountListAdapter wrap the same list instance, so a
            // removal made through one is seen by the other.
            mAutoCompleteAdapter = new ArrayAdapter<String>(getContext(), R.layout.widget_multi_autocomplete_list_item, R.id.account_name, accounts);
            mAutoCompleteTextView.setAdapter(mAutoCompleteAdapter);
            if (mMultiListView != null) {
                mAccountListAdapter = new AccountListAdapter(getContext(), R.layout.widget_mutil_account_list_item, accounts);
                mMultiListView.setAdapter(mAccountListAdapter);
            }
        }
    }


    /**
     * Rows of the external account list, each with a delete button. The counts and items come from
     * mAccounts, the list shared with the drop-down adapter.
     */
    class AccountListAdapter extends ArrayAdapter<String> {

        private List<String> mAccounts;

        public AccountListAdapter(final Context context, final int textViewResourceId, final List<String> objects) {
            super(context, textViewResourceId, objects);
            mAccounts = objects;
        }

        public int getCount() {
            if (Utilities.isNullOrEmpty(mAccounts)) {
                return 0;
            }
            return mAccounts.size();
        }

        public String getItem(final int position) {
            if (Utilities.isNullOrEmpty(mAccounts)) {
                return null;
            }
            return mAccounts.get(position);
        }

        public long getItemId(final int position) {
            return position;
        }

        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View v = convertView;
            ViewHolder menueItems;
            // A new row inflates the layout and stores a ViewHolder in its tag; recycled rows
            // reuse that holder instead of looking up the views again.
            if (v == null) {
                menueItems = new ViewHolder();
                LayoutInflater vi = LayoutInflater.from(parent.getContext());
                v = vi.inflate(R.layout.widget_mutil_account_list_item, null);
                menueItems.mDelImg = (ImageView) Views.findViewById(v, R.id.account_del_img);
                menueItems.mDelImg.setVisibility(View.VISIBLE);
                menueItems.mAccountName = (TextView) Views.findViewById(v, R.id.account_name);
                v.setTag(menueItems);
            } else {
                menueItems = (ViewHolder) convertView.getTag();
            }

            if (!TextUtils.isEmpty(getItem(position))) {
                menueItems.mAccountName.setText(getItem(position));
                // The delete button carries the row's account in its tag, which the click handler
                // reads back.
                menueItems.mDelImg.setTag(getItem(position));
                // Deleting removes the account from the shared list and saves the rest through
                // UCSPHelper. It then calls setAdapter again, which fills the first remaining
                // account or hides the more controls when none are left. For example, deleting a
                // from [a, b] saves [b] and puts b in the field.
                menueItems.mDelImg.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        String account = (String) v.getTag();
                        if (!TextUtils.isEmpty(account)) {
                            mAccounts.remove(account);
                            AccountList accountList = new AccountList();
                            accountList.addAll(mAccounts);
                            notifyDataSetChanged();
                            UCSPHelper.setAccountList(getContext(), accountList);
                            setAdapter(mAccounts);
                        }
                    }
                });
            }

            return v;
        }

        final class ViewHolder {
            ImageView mDelImg;
            TextView mAccountName;
        }
    }

    /**
     * The flag is true when the text came from a pick or from setAdapter, and false for each text
     * change seen by the watcher.
     */
    public interface OnCompleteCallback {
        void onComplete(boolean removeLayoutChangeLsn, String str);
    }

    /**
     * The type strings sent to onChange when input switches between the mobile form and any other
     * form.
     */
    public interface OnLoginTypeChangeListener {
        public static final String TYPE_MOBILE = "TYPE_MOBILE";
        public static final String TYPE_EMAIL = "TYPE_EMAIL";
        void onChange(String type);
    }

}
