/*
 * Shows a sectioned list of countries and their mobile prefixes, lets the user filter it by typing
 * or jump through it with a letter index bar, and returns the tapped entry as the activity result.
 * On create, a loader is started and a country request is sent. When the loader delivers,
 * `onLoadFinished` stores the full list and the section index and shows them with pinned headers.
 * Typing swaps in a filtered, unpinned list, and clearing the query or pressing back restores the
 * full one. `isHasQueryText` is shared between the query listener, the back key, focus loss and
 * the search animation end. `animBack` reverses animators that `animToSearch` builds on its first
 * call, so it relies on that call having happened first.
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
import com.platform.usercenter.common.lib.utils.Sets;
import com.platform.usercenter.common.lib.utils.UCLogUtil;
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

public class SelectCountryAreaCodeActivity extends BaseModToolbarActivity implements Toolbar.OnMenuItemClickListener, LoaderManager.LoaderCallbacks<CountryGroup>,
        NearSearchView.OnStateChangeListener, NearTouchSearchView.TouchSearchActionListener {

    // 国家码列表界面
    public static final int REQUESTCODE_SELECT_COUNTRYCODE = 950;
    /**
     * Result extra key; the item click listener stores the tapped `CountryHeader` under it before
     * finishing.
     */
    public static final String KEY_EXTRA_SELECT_COUNTRYCODE = "EXTRA_SELECT_COUNTRYCODE";
    /**
     * Boolean launch extra read in `initData`; when true, `finish()` plays the zoom/push-down
     * transition instead of the default one.
     */
    public static final String KEY_EXTRA_LAUNCHER_IN_MODAL = "EXTRA_OPEN_IN_MODAL";
    private PinnedSectionListView mListView;     // 国家码显示
    private PinnedAdapter mAdapter;
    private NearTouchSearchView mSpellBar;      // 国家码索引栏
    private NearSearchView mSearchViewGroup;  // 国家码查询栏，带透明蒙层
    private ImageView mBackGround = null;

    private SearchView mSearchView;    // 搜索框
    private boolean mIsOpenInModal; // 是否半组件打开

    /**
     * Full loaded list, null until the first `onLoadFinished`; the back key and the empty-query
     * path hand this same reference back to the adapter.
     */
    private ArrayList<CountryHeader> mSource;
    /**
     * Maps an index bar key to the adapter position of its section row, looked up by `onKey`.
     */
    private LinkedHashMap<String, Integer> mSectionIndex;
    /**
     * True while the search box holds text; the back key then clears the filter instead of leaving
     * the screen.
     */
    private boolean isHasQueryText = false;
    /**
     * 界面View动画参数可在此调整
     */
    protected Interpolator mCubicBezierInterpolator;  // 动画曲线
    protected Interpolator mCubicBezierOutInterpolator;  // 动画曲线
    /**
     * Durations are in milliseconds, as `ObjectAnimator` and `ViewPropertyAnimator` take them.
     */
    protected int mFadeDuration = 150; //透明度渐变时间
    protected int mLineDuration = 250; //线性移动时间
    // 搜索动画是否已结束
    private boolean isAnmiEnd = true;
    /**
     * The setters and animators below stay null until the first `animToSearch`, which creates them
     * once and reuses them afterwards.
     */
    private ViewTopMarginSetter searchMarginTopSetter;
    private ObjectAnimator mSearchAnimator;
    private ObjectAnimator mContainerPaddingAnimator;
    private ViewPaddingTopSetter viewPaddingTopSetter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //  界面View动画参数可在此调整
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // `PathInterpolator` exists only from API 21, so older devices fall back to linear
            // motion. The four numbers are the cubic Bezier control points; the two curves share
            // the first point and differ in the second.
            mCubicBezierInterpolator = new PathInterpolator(0.3f, 0f, 0.1f, 1f);
            mCubicBezierOutInterpolator = new PathInterpolator(0.3f, 0f, 0.9f, 1f);
        } else {
            mCubicBezierInterpolator = new LinearInterpolator();
            mCubicBezierOutInterpolator = new LinearInterpolator();
        }

        // The layout must be set before `initView` looks up its views, and `initView` must build
        // the adapter before `initData` can start a loader that feeds it.
        setContentResource(R.layout.activity_select_country_areacode);
        initView();
        initData();
    }

    private void initView() {
        setTitle(R.string.select_country_code_title);
        setIsTitleCenterStyle(true);
        setDisplayHomeAsUpEnabled(false);
        // The cancel menu inflated here routes clicks to `onMenuItemClick`, which finishes without
        // a result.
        updateToolBar(getString(R.string.select_country_code_title), true, R.menu.toolbar_cancel, this);

        // 国家码索引栏
        mSpellBar = (NearTouchSearchView) Views.findViewById(this, R.id.ht_spell_bar);
        mSpellBar.setTouchSearchActionListener(this);
        // The bar stays registered for key callbacks even when hidden; `onKey` then simply never
        // fires from it.
        if (!needShowSpellBar()) {
            mSpellBar.setVisibility(View.GONE);
        }

        // 国家码列表
        mListView = (PinnedSectionListView) Views.findViewById(this, R.id.list);
        mListView.setShadowVisible(false);
        TextView emptyView = (TextView) Views.findViewById(this, R.id.empty_layout);
        mListView.setEmptyView(emptyView);
        // Any touch on the list ends an index bar gesture in progress. Returning false leaves
        // scrolling and item clicks to the list.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSpellBar.endTouch();
                return false;
            }
        });
        // 搜索headView
        mSearchViewGroup = (NearSearchView) Views.findViewById(this, R.id.search_header);
        // 搜索栏透明蒙层背景
        mBackGround = (ImageView) Views.findViewById(this, R.id.foreground);
        // The overlay listener consumes every touch on the dimmed area, so rows under it cannot be
        // tapped while searching.
        mBackGround.setOnTouchListener(mOnTouchListener);
        if (mSearchViewGroup != null) {
            mSearchView = mSearchViewGroup.getSearchView();// 获取searchView
        }
        mSearchView.setQueryHint(getString(R.string.select_country_code_search_tips));
        mSearchView.setQuery(new String(), false);
        mSearchView.setOnQueryTextFocusChangeListener(mOnFocusChangeListener);
        mSearchViewGroup.setOnAnimationListener(mOnAnimListener);// SearchView动画监听
        mSearchViewGroup.addOnStateChangeListener(this);// 状态变化监听
        mSearchView.setOnQueryTextListener(mOnQueryTextListener);
        if (mSearchView != null) {
            mSearchViewGroup.setOnSearchViewClickListener(mOnSearchViewClickListener);
        }

        // 国家码列表适配器，用于数据填入Listview
        mAdapter = new PinnedAdapter();
        mListView.setAdapter(mAdapter);

        // 国家码列表点击监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Out-of-range positions and section header rows produce no result, so only real
                // country rows close the screen.
                if (position < 0 || position >= mAdapter.getCount()) {
                    return;
                }
                CountryHeader entity = mAdapter.getItem(position);
                if (entity.isHeader) {
                    return;
                }
                // The entry's `language` field is what gets stored as the favourite, before the
                // result is set.
                saveFavor(entity.language);
                Intent intent = new Intent();
                intent.putExtra(KEY_EXTRA_SELECT_COUNTRYCODE, entity);
                UCLogUtil.i("country--select", "entity=" + entity);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 是否显示SpellBar
     *
     * @return 是否显示SpellBar
     */
    private boolean needShowSpellBar() {
        String language = UCDeviceInfoUtil.getLanguageTag();
        // Example: "zh-CN" or "ZH-tw" shows the bar, "en-GB" shows it through the prefix check,
        // and "fr-FR" hides it. The prefix test is case sensitive, unlike the two equality tests.
        return "zh-TW".equalsIgnoreCase(language) || "zh-CN".equalsIgnoreCase(language) || language.startsWith("en-");
    }

    /**
     * 保存常用
     */
    private void saveFavor(String countryId) {
        // Persistence is left to `UCSPHelper`; nothing here reads the favourites back.
        UCSPHelper.setFavorCountries(SelectCountryAreaCodeActivity.this, countryId);
    }

    private void initData() {
        //是否半组件打开
        mIsOpenInModal = getIntent().getBooleanExtra(KEY_EXTRA_LAUNCHER_IN_MODAL, false);

        // Loader id 0 with this activity as callbacks. If a loader with this id already exists, as
        // after a configuration change, it is reused and its last result is delivered again.
        getSupportLoaderManager().initLoader(0, null, this);
        // 获取国家化信息
        loadFromServer();
    }

    @Override
    public void finish() {
        super.finish();
        if (mIsOpenInModal) {
            overridePendingTransition(R.anim.nx_zoom_fade_enter, R.anim.nx_push_down_exit_activitydialog);
        }
    }

    /**
     * 发送国家码列表信息请求
     */
    private void loadFromServer() {
        // The request is tagged with this activity's identity hash so its response can be told
        // apart from other requests.
        new SupportCountriesProtocol().sendRequestByJson(this.hashCode());
    }

    /**
     * 输入框变动查询
     *
     * @param constraint constraint 输入值
     */
    public void search(String constraint) {
        // An empty query never reaches here from the text listener, which restores the full list
        // itself. A null `mSource` means nothing has loaded yet.
        if (TextUtils.isEmpty(constraint) || mSource == null) {
            return;
        }
        // Matches are collected into a `HashSet`, so duplicates collapse and the shown order
        // follows the set's iteration rather than `mSource`'s order.
        HashSet<CountryHeader> oldSet = Sets.newHashSet();
        // mSource stays null until the loader has delivered data, so a query typed before then
        // is ignored above.
        for (CountryHeader entity : mSource) {
            // Rows with an empty name can never match, so they are skipped.
            if (TextUtils.isEmpty(entity.name)) {
                continue;
            }
            // The first test is case sensitive and the second compares lower-cased copies.
            // Example: "chi" fails the first test against "China" but passes the second.
            if (entity.name.contains(constraint)
                    || (!TextUtils.isEmpty(constraint) && entity.name.toLowerCase().contains(constraint.toLowerCase()))) {
                oldSet.add(entity);
            }


        }
        // Passing false turns pinned sections off, since filtered results are not grouped. The
        // index bar margin is dropped to match.
        mAdapter.showList(new ArrayList<CountryHeader>(oldSet), false);
        setListViewMargin(false);
    }

    /**
     * 根据当前数据动态设置底部List的右边距
     *
     * @param isAddMargin 是否增加边距
     */
    public void setListViewMargin(boolean isAddMargin) {
        // The margins are changed in place on the list's existing layout params.
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) mListView.getLayoutParams();
        if (isAddMargin) {
            //为PinnedSection做预留右边距（显示字母用）
            lp.setMargins(0, 0, getResources().getDimensionPixelOffset(R.dimen.NXM10), 0);
        } else {
            //收起右边距
            lp.setMargins(0, 0, 0, 0);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts, so a held key does not clear the filter and then leave
        // in one gesture.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // With a query active, back restores the full pinned list and consumes the key.
            // Otherwise the default back handling runs.
            if (mSearchViewGroup != null && isHasQueryText) {
                mAdapter.showList(mSource, true);
                setListViewMargin(true);
                isHasQueryText = false;
                mSpellBar.endTouch();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 动画收起
     */
    private void animBack() {
        // The index bar returns only for languages where `needShowSpellBar` allows it, mirroring
        // `animToSearch`.
        if (needShowSpellBar()) {
            mSpellBar.setVisibility(View.VISIBLE);
            mSpellBar.endTouch();
        }
        // The exit curve is set before `reverse()`, which plays each animator from its current
        // value back to its start value.
        mSearchAnimator.setInterpolator(mCubicBezierOutInterpolator);
        mContainerPaddingAnimator.setInterpolator(mCubicBezierOutInterpolator);
        mSearchAnimator.reverse();
        mContainerPaddingAnimator.reverse();
        mToolbar.setVisibility(View.VISIBLE);
        mToolbar.animate().alpha(1f).setDuration(mFadeDuration).start();
        //背景动画
        ViewPropertyAnimator backAnimator = mBackGround.animate().alpha(0f).setDuration(mFadeDuration);
        // `withEndAction` needs API 16; older devices use a full listener to reach the same end
        // step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            backAnimator.withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The overlay is made GONE once faded so it stops swallowing touches on the
                    // list.
                    mBackGround.setVisibility(View.GONE);
                }
            });
        } else {
            backAnimator.setListener(new Animator.AnimatorListener() {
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
        backAnimator.start();
    }

    /**
     * 动画进入
     */
    private void animToSearch() {
        if (needShowSpellBar()) {
            // INVISIBLE rather than GONE keeps the bar's space in the layout while search is open.
            mSpellBar.setVisibility(View.INVISIBLE);
            mSpellBar.endTouch();
        }

        // Start values are captured from the layout on the first call only. Example: with a top
        // margin of 0 and a header 120 px tall, the margin animator runs from 0 to -120, and later
        // calls and reversals reuse those bounds.
        if (mSearchAnimator == null) {
            //首次初始化。设置搜索栏目动画参数
            searchMarginTopSetter = new ViewTopMarginSetter();
            // The margin setter drives the app bar layout, while its bounds come from the search
            // header's own margin and height.
            searchMarginTopSetter.addView(mColorAppBarLayout);
            final int startValue = ViewTopMarginSetter.getViewTopMargin(mSearchViewGroup);
            final int endValue = -mSearchViewGroup.getHeight();
            mSearchAnimator = ObjectAnimator.ofInt(searchMarginTopSetter, "topMargin", startValue, endValue);
            mSearchAnimator.setDuration(mLineDuration);
            //设置内容框padding
            final int startPadding = mContentLayout.getPaddingTop();
            viewPaddingTopSetter = new ViewPaddingTopSetter(mContentLayout);
            // The content's top padding shrinks from its current value to 0 as the header slides
            // up.
            mContainerPaddingAnimator = ObjectAnimator.ofInt(viewPaddingTopSetter, "paddingTop", startPadding, 0);
            mContainerPaddingAnimator.setDuration(mLineDuration);
        }
        mSearchAnimator.setInterpolator(mCubicBezierInterpolator);
        mContainerPaddingAnimator.setInterpolator(mCubicBezierInterpolator);
        mSearchAnimator.start();
        mContainerPaddingAnimator.start();
        mToolbar.animate().alpha(0f).setDuration(mFadeDuration).start();

        mBackGround.setVisibility(View.VISIBLE);
        // The overlay is shown fully transparent and then faded in, so it appears gradually
        // instead of flashing.
        mBackGround.setAlpha(0);
        mBackGround.animate().alpha(1f).setDuration(mFadeDuration).start();
    }

    @Override
    public Loader<CountryGroup> onCreateLoader(int id, Bundle args) {
        // The loader loads and sorts the countries and delivers them as one `CountryGroup`.
        return new CountriesLoadAndSortLoader(this);
    }

    @Override
    public void onLoadFinished(Loader<CountryGroup> loader, CountryGroup data) {
        // A null result leaves the current list and index unchanged.
        if (data != null) {
            mSource = data.countries;
            mSectionIndex = data.indexMap;
            mAdapter.showList(mSource, true);
            setListViewMargin(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<CountryGroup> loader) {
    }

    @Override
    public void onKey(CharSequence key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Pinning is on only while the full list is shown, so index keys do nothing over filtered
        // results.
        if (!mListView.isPinnedSectionEnable()) {
            return;
        }
        if (mSectionIndex == null || mSectionIndex.size() <= 0) {
            return;
        }
        if (mSectionIndex.containsKey(key)) {
            int index = mSectionIndex.get(key);
            // Positions outside 1 to count-1 fall back to the top. Example: with 50 rows, a stored
            // index of 60 selects row 0.
            if (index <= 0 || index > mAdapter.getCount() - 1) {
                index = 0;
            }
            mListView.setSelection(index);
        }
    }

    public void onLongKey(CharSequence key) {
        //长按暂不响应
    }

    @Override
    public void onStateChange(int previousState, int newState) {
        // A state of 1 runs the enter animation, 0 runs the exit animation, and any other value is
        // ignored.
        if (newState == 1) {
            animToSearch();
        } else if (newState == 0) {
            animBack();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item finishes without setting a result; the toolbar menu here is the cancel
        // menu.
        finish();
        return true;
    }

    /**
     * 蒙版布局事件监听
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN cancels the search, but every event on the overlay is consumed.
            if (v.getId() == R.id.foreground) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (needShowSpellBar()) {
                        mSpellBar.setVisibility(View.VISIBLE);
                    }
                    mSpellBar.endTouch();
                    mSearchViewGroup.handleCancelClick();
                }
                return true;// 消耗掉，点击为半透明不可点击状态
            }
            return false;
        }
    };

    /**
     * 搜索栏焦点变化监听
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus while text is present keeps the search state. With an empty box, the
            // index bar is restored.
            if (!hasFocus) {// 真正的失去焦点
                if (!isHasQueryText) {
                    if (v instanceof SearchView) {
                        // 退出搜索界面清空搜索框搜索状态
                        isHasQueryText = false;
                        if (needShowSpellBar()) {
                            mSpellBar.setVisibility(View.VISIBLE);
                        }
                        mSpellBar.endTouch();
                    }
                }
            }
        }
    };

    /**
     * 搜索动画监听
     */
    private NearSearchView.OnAnimationListener mOnAnimListener = new NearSearchView.OnAnimationListener() {

        @Override
        public void onAnimationStart(int animation) {
            // Marks a search view animation as running until `onAnimationEnd` resets the flag.
            isAnmiEnd = false;

        }

        @Override
        public void onAnimationEnd(int animation) {
            // 退出搜索界面清空搜索框搜索状态
            isHasQueryText = false;
            mSearchView.setQuery("", false);
            isAnmiEnd = true;
        }
    };

    // 输入框变动监听搜索
    private SearchView.OnQueryTextListener mOnQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            mSearchView.setQuery(query, false);
            // Returning false leaves the submit to `SearchView`'s default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String keywords) {
            // Clearing the text brings back the dimmed overlay and the full pinned list with its
            // index margin.
            if (keywords.isEmpty()) {
                isHasQueryText = false;
                mBackGround.setVisibility(View.VISIBLE);
                mAdapter.showList(mSource, true);
                setListViewMargin(true);
            } else {
                isHasQueryText = true;
                // The overlay is hidden while text is present so the filtered rows can be tapped.
                mBackGround.setVisibility(View.GONE);
                search(keywords);
            }

            return false;
        }
    };

    /**
     * 搜索栏点击事件监听
     */
    private NearSearchView.OnSearchViewClickListener mOnSearchViewClickListener = new NearSearchView.OnSearchViewClickListener() {

        @Override
        public void onSearchViewClick() {
            // Unlike the other paths, this hides the bar without checking `needShowSpellBar`.
            mSpellBar.setVisibility(View.INVISIBLE);
            mSpellBar.endTouch();
        }
    };


    /**
     * Adapter over whichever list `showList` was last given, mixing section header rows with
     * country rows.
     */
    class PinnedAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private static final int VIEW_TYPE_SECTION = 0;
        private static final int VIEW_TYPE_CONTENT = 1;
        /**
         * `getItemViewType` must return values below this count, which lets recycled views be
         * matched to their type.
         */
        private static final int VIEW_TYPE_COUNT = 2; // 0:header,1:content

        private ArrayList<CountryHeader> mCountries;

        private PinnedAdapter() {
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only section header rows are pinned at the top while scrolling.
            return viewType == 0;
        }

        /**
         * Keeps the passed list by reference. Pinning on the list view is switched together with
         * the data, so `onKey` and the pinned headers follow the current mode.
         */
        void showList(ArrayList<CountryHeader> countries, boolean isAll) {
            mCountries = countries;
            mListView.setPinnedSectionEnable(isAll);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null or empty list counts as no rows, which lets the list view show its empty
            // view.
            if (Utilities.isNullOrEmpty(mCountries)) {
                return 0;
            }
            return mCountries.size();
        }

        @Override
        public CountryHeader getItem(int position) {
            if (Utilities.isNullOrEmpty(mCountries)) {
                return null;
            }
            return mCountries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position).isHeader) {
                return VIEW_TYPE_SECTION;
            }
            return VIEW_TYPE_CONTENT;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_COUNT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list view hands back a recycled view only of the same type, so the tag can be
            // cast to that type's holder.
            if (getItemViewType(position) == VIEW_TYPE_SECTION) {
                ViewSectionHolder viewSectionHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getSelfContext()).inflate(R.layout.widget_item_country_header, parent, false);
                    viewSectionHolder = new ViewSectionHolder(convertView);
                    convertView.setTag(viewSectionHolder);
                } else {
                    viewSectionHolder = (ViewSectionHolder) convertView.getTag();
                }
                CountryHeader entity = getItem(position);
                // A header with an empty title keeps whatever text the recycled view last showed.
                if (entity != null && !TextUtils.isEmpty(entity.header)) {
                    viewSectionHolder.mViewSectionName.setText(entity.header);
                }
            } else if (getItemViewType(position) == VIEW_TYPE_CONTENT) {
                ViewContentHolder viewContentHolder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(getSelfContext()).inflate(R.layout.widget_item_country_areacode, parent, false);
                    viewContentHolder = new ViewContentHolder(convertView);
                    convertView.setTag(viewContentHolder);
                } else {
                    viewContentHolder = (ViewContentHolder) convertView.getTag();
                }
                CountryHeader entity = getItem(position);
                viewContentHolder.bindView(position, entity);
            } else {
                convertView = null;
            }
            return convertView;
        }

        /**
         * content 的viewHolder
         */
        class ViewContentHolder {
            ViewContentHolder(View convertView) {
                mCountry = (TextView) Views.findViewById(convertView, R.id.country);
                mMobilePrefix = (TextView) Views.findViewById(convertView, R.id.mobile_prefix);
                mLine = (ImageView) Views.findViewById(convertView, R.id.bottom_line);
            }

            void bindView(int position, CountryHeader entity) {
                if (entity != null) {
                    mCountry.setText(entity.name);
                    mMobilePrefix.setText(entity.mobilePrefix);
                    // The divider is hidden on the last row and on a row directly followed by a
                    // section header. Example: with rows [A-header, Angola, B-header, Benin],
                    // Angola and Benin hide it.
                    if (position == getCount() - 1) {
                        mLine.setVisibility(View.INVISIBLE);
                    } else if (position + 1 < getCount() && getItemViewType(position + 1) == VIEW_TYPE_SECTION) {
                        mLine.setVisibility(View.INVISIBLE);
                    } else {
                        mLine.setVisibility(View.VISIBLE);
                    }
                }
            }

            ImageView mLine;
            TextView mCountry;
            TextView mMobilePrefix;
        }

        /**
         * section 的viewHolder
         */
        class ViewSectionHolder {
            TextView mViewSectionName;

            ViewSectionHolder(View convertView) {
                mViewSectionName = (TextView) Views.findViewById(convertView, R.id.country_header);
            }
        }
    }
}
