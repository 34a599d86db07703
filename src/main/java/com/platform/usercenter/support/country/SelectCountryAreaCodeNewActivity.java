/*
 * Shows a list of countries or areas with their mobile prefixes and returns the tapped one to the
 * caller. A loader delivers a sorted list with header rows plus a section-to-position map, and a
 * server request is also sent at start. Rows are grouped under pinned section headers, and a
 * letter bar jumps to a section. A search field filters rows by name. The flag isHasQueryText is
 * shared by the query, focus, back-key and search-animation handlers. When the search view's state
 * changes, the search header slides up or back while the toolbar and a foreground overlay fade.
 */
package com.platform.usercenter.support.country;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.heytap.nearx.uikit.widget.NearSearchView;
import com.heytap.nearx.uikit.widget.NearTouchSearchView;
import com.platform.usercenter.common.lib.utils.NoDoubleClickListener;
import com.platform.usercenter.common.lib.utils.Sets;
import com.platform.usercenter.common.lib.utils.Utilities;
import com.platform.usercenter.common.lib.utils.ViewPaddingTopSetter;
import com.platform.usercenter.common.lib.utils.ViewTopMarginSetter;
import com.platform.usercenter.common.lib.utils.Views;
import com.platform.usercenter.common.util.UCDeviceInfoUtil;
import com.platform.usercenter.data.R;
import com.platform.usercenter.support.sp.UCSPHelper;
import com.platform.usercenter.support.ui.BaseModToolbarActivity;
import com.platform.usercenter.support.widget.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

/**
 * The activity is its own toolbar menu listener, loader callback, search-state listener and
 * letter-bar listener, so all of these events land in methods of this class.
 */
public class SelectCountryAreaCodeNewActivity extends BaseModToolbarActivity implements
        Toolbar.OnMenuItemClickListener,
        LoaderManager.LoaderCallbacks<CountryGroup>, NearSearchView.OnStateChangeListener,
        NearTouchSearchView.TouchSearchActionListener {
    /**
     * Key of the result intent extra that holds the chosen CountryHeader.
     */
    public static final String KEY_EXTRA_SELECT_COUNTRYCODE = "EXTRA_SELECT_COUNTRYCODE";
    /**
     * Boolean intent extra read in initData; when true, finish() plays a zoom-fade enter and
     * push-down exit transition.
     */
    public static final String KEY_EXTRA_LAUNCHER_IN_MODAL = "EXTRA_OPEN_IN_MODAL";
    /**
     * Public request code for callers that start this screen for a result.
     */
    public static final int REQUESTCODE_SELECT_COUNTRYCODE = 0x03B6;
    private SearchView mSearchView;
    private NearSearchView mSearchViewGroup;
    private ImageView mBackGround = null;
    private NearTouchSearchView mSpellBar;
    private PinnedSectionListView mListView;
    private PinnedAdapter mAdapter;
    /**
     * Full sorted list, header rows included, set in onLoadFinished; while it is null, search does
     * nothing.
     */
    private ArrayList<CountryHeader> mSource;
    /**
     * Maps a letter-bar key to its list position; onKey uses it to jump.
     */
    private LinkedHashMap<String, Integer> mSectionIndex;
    private boolean mIsOpenInModal;
    protected Interpolator mCubicBezierInterpolator;
    protected Interpolator mCubicBezierOutInterpolator;
    /**
     * True while the search field holds text; the back key and the focus listener act on it.
     */
    private boolean isHasQueryText = false;
    /**
     * Set false when the search view's animation starts and true when it ends.
     */
    private boolean isAnmiEnd = true;

    /**
     * Durations in milliseconds: the fade is used for toolbar and overlay alpha, the line duration
     * for the margin and padding animators.
     */
    protected int mFadeDuration = 150;
    protected int mLineDuration = 250;

    /**
     * The two animators are built once, on the first animToSearch, and animBack reverses them, so
     * animBack needs animToSearch to have run first.
     */
    private ObjectAnimator mContainerPaddingAnimator;
    private ObjectAnimator mSearchAnimator;
    private ViewTopMarginSetter searchMarginTopSetter;
    private ViewPaddingTopSetter viewPaddingTopSetter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // PathInterpolator needs API 21; older devices fall back to linear motion. The "out" curve
        // uses 0.9 as its second x control point, which gives a softer ending than 0.1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mCubicBezierInterpolator = new PathInterpolator(0.3f, 0f, 0.1f, 1f);
            mCubicBezierOutInterpolator = new PathInterpolator(0.3f, 0f, 0.9f, 1f);
        } else {
            mCubicBezierInterpolator = new LinearInterpolator();
            mCubicBezierOutInterpolator = new LinearInterpolator();
        }
        // The layout must be set before initView, which looks up views in it.
        setContentResource(R.layout.activity_select_country_areacode);

        // initView runs first because it creates mAdapter, which onLoadFinished uses once the
        // loader started in initData delivers.
        initView();
        initData();
    }


    private void initView() {
        setTitle(getString(R.string.country_or_area));
        hideDivider();
        setIsTitleCenterStyle(false);
        setNavigationDivider(null);
        setNavigationIcon(R.drawable.titlebar_back);//默认返回图标
        mToolbar.setNavigationOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                finish();
            }
        });

        mSpellBar = Views.findViewById(this, R.id.ht_spell_bar);
        mSpellBar.setTouchSearchActionListener(this);
        // The letter bar only appears for the language tags accepted by needShowSpellBar.
        if (!needShowSpellBar()) {
            mSpellBar.setVisibility(View.GONE);
        }
        mListView = Views.findViewById(this, R.id.list);
        mListView.setShadowVisible(false);
        TextView emptyView = Views.findViewById(this, R.id.empty_layout);
        mListView.setEmptyView(emptyView);
        // Any touch on the list ends a letter-bar touch; returning false lets the list still
        // scroll and handle clicks.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSpellBar.endTouch();
                return false;
            }
        });
        mSearchViewGroup= Views.findViewById(this, R.id.search_header);
        mBackGround = Views.findViewById(this, R.id.foreground);
        // The foreground overlay covers the list while search is open with an empty query; its
        // touch listener cancels search.
        mBackGround.setOnTouchListener(mOnTouchListener);
        if (mSearchViewGroup != null) {
            mSearchView = mSearchViewGroup.getSearchView();
        }
        mSearchView.setQueryHint(getString(R.string.select_country_code_search_tips));
        // Starts with an empty query and does not submit it.
        mSearchView.setQuery(new String(), false);
        mSearchView.setOnQueryTextFocusChangeListener(mOnFocusChangeListener);

        mSearchViewGroup.setOnAnimationListener(mOnAnimListener);
        mSearchViewGroup.addOnStateChangeListener(this);
        mSearchView.setOnQueryTextListener(mOnQueryTextListener);

        if (mSearchView != null) {
            mSearchViewGroup.setOnSearchViewClickListener(mOnSearchViewClickListener);
        }

        mAdapter = new PinnedAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range positions and header rows are ignored, so only a country row can be
                // returned.
                if (position >= 0 && position < mAdapter.getCount()) {
                    CountryHeader item = mAdapter.getItem(position);
                    if (item.isHeader) {
                        return;
                    }
                    // The row's language is stored as a favorite before the row is returned.
                    saveFavor(item.language);
                    Intent intent = new Intent();
                    // The whole CountryHeader is put in the intent, so it must be Serializable or
                    // Parcelable for putExtra to accept it.
                    intent.putExtra(KEY_EXTRA_SELECT_COUNTRYCODE, item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Tag comparisons: "zh-TW" and "zh-CN" match without regard to case, while the "en-" prefix
     * check is case-sensitive; "en-US" gives true, "EN-us" and "fr-FR" give false.
     */
    private boolean needShowSpellBar() {
        String languageTag = UCDeviceInfoUtil.getLanguageTag();
        return "zh-TW".equalsIgnoreCase(languageTag) ||
                "zh-CN".equalsIgnoreCase(languageTag) ||
                languageTag.startsWith("en-");
    }

    private void saveFavor(String countryTag) {
        UCSPHelper.setFavorCountries(this, countryTag);
    }

    private void initData() {
        // A missing extra means the screen was not opened modally.
        mIsOpenInModal = getIntent().getBooleanExtra(KEY_EXTRA_LAUNCHER_IN_MODAL, false);
        // Loader id 0 with no args; results arrive in onLoadFinished.
        getSupportLoaderManager().initLoader(0, null, this);
        loadFromServer();
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish() directly to replace the default exit
        // animation.
        super.finish();
        if (mIsOpenInModal) {
            overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
        }
    }

    private void loadFromServer() {
        // Sends the request with this activity's hashCode as its argument; the reply is not
        // handled in this class.
        new SupportCountriesProtocol().sendRequestByJson(hashCode());
    }

    /**
     * Matches names containing the keyword as typed, then again with both sides lower-cased, so
     * "chi" matches "China". Results go through a HashSet, so their order is not that of mSource
     * and equal entries collapse. Rows with an empty name never match. Results are shown without
     * pinned headers and with no right margin, since the letter bar does not apply.
     */
    public void search(String keyword) {
        if (TextUtils.isEmpty(keyword) || mSource == null) {
            return;
        }
        HashSet<CountryHeader> list = Sets.newHashSet();
        for (CountryHeader countryCode : mSource) {
            if (!TextUtils.isEmpty(countryCode.name) &&
                    (countryCode.name.contains(keyword) ||
                            (!TextUtils.isEmpty(keyword) && countryCode.name.toLowerCase().contains(keyword.toLowerCase())))) {
                list.add(countryCode);
            }
        }
        mAdapter.showList(new ArrayList<CountryHeader>(list), false);
        setListViewMargin(false);
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only when the search field loses focus with no text is the letter bar restored.
            if (!hasFocus && !isHasQueryText) {
                if (v instanceof SearchView) {
                    isHasQueryText = false;
                    if (needShowSpellBar()) {
                        mSpellBar.setVisibility(View.VISIBLE);
                    }
                    mSpellBar.endTouch();
                }
            }
        }
    };

    /**
     * With addMargin the list gets a right margin of the NXM10 dimension, leaving room for the
     * letter bar; without it all margins are zero.
     */
    public void setListViewMargin(boolean addMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
        if (addMargin) {
            params.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.NXM10), 0);
        } else {
            params.setMargins(0, 0, 0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press, not auto-repeats, is checked here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mSearchViewGroup != null) {
                // With search text present, back restores the full sectioned list and is consumed
                // instead of leaving the screen; otherwise default handling applies.
                if (isHasQueryText) {
                    mAdapter.showList(mSource, true);
                    setListViewMargin(true);
                    isHasQueryText = false;
                    mSpellBar.endTouch();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The overlay returns true for every event so touches never reach the list beneath. On
            // ACTION_DOWN it shows the letter bar again and cancels search.
            if (v.getId() == R.id.foreground) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (needShowSpellBar()) {
                        mSpellBar.setVisibility(View.VISIBLE);
                    }
                    mSpellBar.endTouch();
                    mSearchViewGroup.handleCancelClick();
                }
                return true;
            }
            return false;
        }
    };

    private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets SearchView go on with its default submit handling.
            mSearchView.setQuery(query, false);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // An empty query brings back the overlay and the full sectioned list; any text hides
            // the overlay and filters through search.
            if (newText.isEmpty()) {
                isHasQueryText = false;
                mBackGround.setVisibility(View.VISIBLE);
                mAdapter.showList(mSource, true);
                setListViewMargin(true);
            } else {
                isHasQueryText = true;
                mBackGround.setVisibility(View.GONE);
                search(newText);
            }
            return false;
        }
    };

    /**
     * Plays the search-entry animation backwards with the softer curve, then fades the toolbar in
     * and the overlay out. The overlay is set GONE only once its fade ends, so it stays visible
     * during the fade.
     */
    private void animBack() {
        if (needShowSpellBar()) {
            mSpellBar.setVisibility(View.VISIBLE);
            mSpellBar.endTouch();
        }
        mSearchAnimator.setInterpolator(mCubicBezierOutInterpolator);
        mContainerPaddingAnimator.setInterpolator(mCubicBezierOutInterpolator);
        mSearchAnimator.reverse();
        mContainerPaddingAnimator.reverse();
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().alpha(1f).setDuration(mFadeDuration).start();
        ViewPropertyAnimator foregroundAnimator = mBackGround.animate().alpha(0f).setDuration(mFadeDuration);
        // withEndAction exists from API 16; older versions use an animator listener to do the same
        // thing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            foregroundAnimator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    mBackGround.setVisibility(View.GONE);
                }
            });
        } else {
            foregroundAnimator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    mBackGround.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
        }
        foregroundAnimator.start();
    }

    /**
     * The letter bar is set INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private void animToSearch() {
        if (needShowSpellBar()) {
            mSpellBar.setVisibility(View.INVISIBLE);
            mSpellBar.endTouch();
        }
        // Start values are captured on the first call only. For example, with a search header top
        // margin of 0 and a height of 120 px, the app bar margin goes from 0 to -120. The content
        // top padding animates from its current value to 0. Later reversals return to these first
        // values.
        if (mSearchAnimator == null) {
            searchMarginTopSetter = new ViewTopMarginSetter();
            searchMarginTopSetter.addView(mColorAppBarLayout);
            int formStart = ViewTopMarginSetter.getViewTopMargin(mSearchViewGroup);
            int formEnd = -mSearchViewGroup.getHeight();
            mSearchAnimator = ObjectAnimator.ofInt(searchMarginTopSetter, "topMargin", formStart, formEnd);
            mSearchAnimator.setDuration(mLineDuration);
            viewPaddingTopSetter = new ViewPaddingTopSetter(mContentLayout);
            mContainerPaddingAnimator = ObjectAnimator.ofInt(viewPaddingTopSetter, "paddingTop", mContentLayout.getPaddingTop(), 0);
            mContainerPaddingAnimator.setDuration(mLineDuration);
        }
        mSearchAnimator.setInterpolator(mCubicBezierInterpolator);
        mContainerPaddingAnimator.setInterpolator(mCubicBezierInterpolator);
        mSearchAnimator.start();
        mContainerPaddingAnimator.start();
        mToolbar.animate().alpha(0f).setDuration(mFadeDuration).start();
        // The overlay is made visible at alpha 0 before fading in, so it does not flash at full
        // opacity.
        mBackGround.setVisibility(View.VISIBLE);
        mBackGround.setAlpha(0);
        mBackGround.animate().alpha(1f).setDuration(mFadeDuration).start();
    }

    private NearSearchView.OnAnimationListener mOnAnimListener = new NearSearchView.OnAnimationListener() {
        @Override
        public void onAnimationStart(int animId) {
            isAnmiEnd = false;
        }

        @Override
        public void onAnimationEnd(int animId) {
            isHasQueryText = false;
            mSearchView.setQuery(new String(), false);
            isAnmiEnd = true;
        }
    };

    private NearSearchView.OnSearchViewClickListener mOnSearchViewClickListener = new NearSearchView.OnSearchViewClickListener() {
        @Override
        public void onSearchViewClick() {
            // Tapping the search view hides the letter bar and ends any touch on it.
            mSpellBar.setVisibility(View.INVISIBLE);
            mSpellBar.endTouch();
        }
    };


    @Override
    public Loader<CountryGroup> onCreateLoader(int id, Bundle args) {
        return new CountriesLoadAndSortLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<CountryGroup> loader, CountryGroup cursor) {
        // A null result is ignored and the list keeps whatever it showed before.
        if (cursor != null) {
            mSource = cursor.countries;
            mSectionIndex = cursor.indexMap;
            mAdapter.showList(mSource, true);
            setListViewMargin(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<CountryGroup> loader) {
    }

    @Override
    public void onKey(CharSequence key) {
        // Jumps only while pinned sections are enabled, which happens only when the full list is
        // shown, not search results.
        if (!TextUtils.isEmpty(key) && mListView.isPinnedSectionEnable()
                && mSectionIndex != null && mSectionIndex.size() > 0
                && mSectionIndex.containsKey(key)) {
            int section = mSectionIndex.get(key);
            // A position of 0 or less, or past the last row, falls back to 0; for example, 25 with
            // 20 rows selects row 0.
            mListView.setSelection((section <= 0 || section > mAdapter.getCount() - 1) ? 0 : section);
        }
    }

    /**
     * Long presses on the letter bar do nothing.
     */
    public void onLongKey(CharSequence key) {

    }

    @Override
    public void onStateChange(int oldState, int newState) {
        // 1: search view is being shown, 0: search view is being hidden
        if (newState == 1) {
            animToSearch();
        } else if (newState == 0) {
            animBack();
        }
    }

    /**
     * Two row types share the list: headers (type 0), which are pinned, and country rows (type 1).
     * It holds a reference to the list passed to showList rather than a copy.
     */
    class PinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private static final int VIEW_TYPE_COUNT = 2;
        private static final int VIEW_TYPE_SECTION = 0;
        private static final int VIEW_TYPE_CONTENT = 1;
        private ArrayList<CountryHeader> mCountries;

        private PinnedAdapter() {
        }

        void showList(ArrayList<CountryHeader> list, boolean showSectionHeader) {
            mCountries = list;
            // Pinned headers are switched on for the full list and off for search results, which
            // is also what gates onKey.
            mListView.setPinnedSectionEnable(showSectionHeader);
            notifyDataSetChanged();
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            return Utilities.isNullOrEmpty(mCountries) ? 0 : mCountries.size();
        }

        @Override
        public CountryHeader getItem(int position) {
            return Utilities.isNullOrEmpty(mCountries) ? null : mCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).isHeader ? VIEW_TYPE_SECTION : VIEW_TYPE_CONTENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are inflated only when convertView is null; otherwise the holder cached in its
            // tag is reused. This relies on the list passing back a view of the same type.
            int itemViewType = getItemViewType(position);
            if (itemViewType == VIEW_TYPE_SECTION) {
                ViewSectionHolder viewSectionHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getSelfContext()).inflate(R.layout.widget_item_country_header, parent, false);
                    viewSectionHolder = new ViewSectionHolder(convertView);
                    convertView.setTag(viewSectionHolder);
                } else {
                    viewSectionHolder = (ViewSectionHolder) convertView.getTag();
                }
                CountryHeader bean = getItem(position);
                // A header with an empty text keeps whatever the reused view showed before.
                if (bean != null && !TextUtils.isEmpty(bean.header))
                    viewSectionHolder.mViewSectionName.setText(bean.header);

            } else if (itemViewType == VIEW_TYPE_CONTENT) {
                ViewContentHolder viewContentHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getSelfContext()).inflate(R.layout.widget_item_country_areacode, parent, false);
                    viewContentHolder = new ViewContentHolder(convertView);
                    convertView.setTag(viewContentHolder);
                } else {
                    viewContentHolder = (ViewContentHolder) convertView.getTag();
                }
                viewContentHolder.bindView(position, getItem(position));

            } else {
                convertView = null;
            }
            return convertView;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // 0 is VIEW_TYPE_SECTION, so only header rows are pinned.
            return viewType == 0;
        }

        class ViewSectionHolder {
            TextView mViewSectionName;

            ViewSectionHolder(View convertView) {
                mViewSectionName = Views.findViewById(convertView, R.id.country_header);
            }
        }

        class ViewContentHolder {
            TextView mCountry;
            TextView mMobilePrefix;
            ImageView mLine;

            ViewContentHolder(View convertView) {
                mCountry = Views.findViewById(convertView, R.id.country);
                mMobilePrefix = Views.findViewById(convertView, R.id.mobile_prefix);
                mLine = Views.findViewById(convertView, R.id.bottom_line);
            }

            /**
             * The bottom line is hidden on the last row and on any row followed by a header; for
             * example, a country at 3 with a header at 4 shows no line.
             */
            void bindView(int position, CountryHeader bean) {
                if (bean != null) {
                    mCountry.setText(bean.name);
                    mMobilePrefix.setText(bean.mobilePrefix);
                    mLine.setVisibility(
                            (position == getCount() - 1 || (position + 1 < getCount() && getItemViewType(position + 1) == VIEW_TYPE_SECTION)) ?
                                    View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }

    /**
     * Any toolbar menu item closes the screen.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        finish();
        return true;
    }
}
