/*
 * Lets the user pick a community from a paged, searchable list and hands the chosen one back to
 * the caller. Every list change goes through requestCommunities. It builds a CommunityReq for the
 * current page of 15 rows, sends it through PlaceLoader, turns the reply into PlaceModel rows and
 * passes them to a per-call callback, which appends them to the adapter or shows an empty layout.
 * Search, pull-to-refresh, load-more, retry and network events all share currentPage, totalPages
 * and requestGeneration, and only the newest first-page request's replies are applied. Tapping a
 * row returns it as JSON and finishes.
 */
package com.nearme.wallet.qinlink.view;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nearme.common.lib.eventbus.RetryEvent;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.network.AuthTransactionListener;
import com.nearme.nfc.domain.door.req.CommunityReq;
import com.nearme.nfc.domain.door.rsp.Community;
import com.nearme.nfc.domain.door.rsp.CommunityRsp;
import com.nearme.utils.ActivityUtil;
import com.nearme.utils.JsonUtils;
import com.nearme.wallet.common.widget.NetStatusErrorView;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.callback.CommunityResultCallback;
import com.nearme.wallet.eventbus.NetStateChangeEvent;
import com.nearme.wallet.qinlink.adapter.PlaceAdapter;
import com.nearme.wallet.qinlink.helper.PlaceLoader;
import com.nearme.wallet.qinlink.model.PlaceModel;
import com.nearme.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KeySelectCommunityActivity
  extends EntranceBaseActivity
{
  /**
   * Backs the list view: callers set its places list to null to blank the screen and append rows
   * through addPlaces.
   */
  PlaceAdapter adapter;
  /**
   * Taken from the "CITY_CODE" extra; it stays null without an intent, and then requests carry no
   * city filter.
   */
  private String cityCode;
  /**
   * Text for the empty layout; onSuccess switches it between the no-community and search-not-exist
   * strings depending on whether the request had a keyword.
   */
  String emptyText;
  private PlaceLoader repository;
  private EditText searchEdit;
  /**
   * Query used for requests; null until the user types, so the first load is unfiltered, and a
   * whitespace-only query leaves it unchanged.
   */
  private String searchKey;
  /**
   * One-based number of the next page to ask for; reset to 1 for a new result set and advanced in
   * onDataReceived only when a page brought rows.
   */
  private int currentPage = 1;
  /**
   * Taken from the last reply's total count; starting at 1 lets the first request through the
   * currentPage > totalPages check.
   */
  private int totalPages = 1;
  /**
   * Advances whenever a first-page request starts a new result set; replies from older requests
   * are ignored.
   */
  private int requestGeneration;
  private NetStatusErrorView errorView;
  private RefreshLayout refreshLayout;
  private ListView communityListView;
  
  public KeySelectCommunityActivity()
  {
    super(R.layout.activity_key_select_community);
  }
  
  @Override
  public void onClick(View view) {}
  
  @Override
  public final void initViews()
  {
    // The adapter is created here but attached to the list view only in initListeners, after
    // initData has looked the list view up.
    adapter = new PlaceAdapter(this);
    Intent intent = getIntent();
    if (intent != null) {
      cityCode = intent.getStringExtra("CITY_CODE");
    }
    repository = new PlaceLoader(this);
    emptyText = getResources().getString(R.string.have_no_community);
  }
  
  @Override
  public final void initData()
  {
    // initListeners and loadContent dereference these views, so this lookup has to come before
    // them.
    searchEdit = ((EditText)findViewById(R.id.communitySearch));
    refreshLayout = ((RefreshLayout)findViewById(R.id.communityListRf));
    communityListView = ((ListView)findViewById(R.id.communityListLv));
    errorView = ((NetStatusErrorView)findViewById(R.id.errorView));
    errorView.setBg(com.nearme.lib.common.R.color.white);
  }
  
  @Override
  public final void initListeners()
  {
    communityListView.setAdapter(adapter);
    // The error view doubles as the loading indicator; onSuccess hides it before results are
    // delivered.
    setLoadingView(errorView);
    // First load: searchKey is still null and currentPage is 1, so this fetches the unfiltered
    // first page for the city and shows the empty layout if nothing comes back.
    requestCommunities(searchKey, cityCode, new CommunityResultCallback()
    {
      @Override
      public final void onResult(Object result)
      {
        List list = (List)result;
        if (!Utilities.isNullOrEmpty(list))
        {
          adapter.addPlaces(list);
          adapter.notifyDataSetChanged();
          return;
        }
        showEmptyLayout(R.drawable.no_content, emptyText);
      }
    });
  }
  
  @Override
  public final void loadContent()
  {
    searchEdit.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        trackEventWithValue("SelectComplexPage", "SearchButton");
      }
    });
    searchEdit.addTextChangedListener(new TextWatcher()
    {
      @Override
      public final void afterTextChanged(Editable editable)
      {
        // Runs on every edit, so each keystroke restarts from page 1; typing "ab" sends one
        // request for "a" and then one for "ab", and the bumped generation makes the reply for "a"
        // be dropped.
        String key = editable.toString();
        // a query made only of whitespace matches nothing
        if ((!TextUtils.isEmpty(key)) && (TextUtils.isEmpty(key.trim())))
        {
          emptyText = getResources().getString(R.string.search_not_exist);
          // The page is reset and the adapter cleared before requesting, so the new results
          // replace the old rows instead of being appended to them.
          currentPage = 1;
          retryShowContentLoading();
          adapter.places = null;
          adapter.notifyDataSetChanged();
          showEmptyLayout(R.drawable.no_content, emptyText);
          return;
        }
        searchKey = key;
        LogUtil.w("Wallet_MainActivity", "searchKey=" + searchKey);
        currentPage = 1;
        retryShowContentLoading();
        adapter.places = null;
        adapter.notifyDataSetChanged();
        requestCommunities(searchKey, cityCode, new CommunityResultCallback()
        {
          @Override
          public final void onResult(Object result)
          {
            List list = (List)result;
            if (!Utilities.isNullOrEmpty(list))
            {
              adapter.addPlaces(list);
              adapter.notifyDataSetChanged();
              return;
            }
            // The empty layout appears only if nothing is on screen, so an empty page never hides
            // rows already shown.
            if (Utilities.isNullOrEmpty(adapter.places)) {
              showEmptyLayout(R.drawable.no_content, emptyText);
            }
          }
        });
      }
      
      @Override
      public final void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      @Override
      public final void onTextChanged(CharSequence text, int start, int before, int count) {}
    });
    searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      @Override
      public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
      {
        // Only the keyboard's search action is handled, with the same steps as the text watcher;
        // true consumes the action, and false leaves other actions and the blank-query case to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
          String key = view.getText().toString();
          if ((!TextUtils.isEmpty(key)) && (TextUtils.isEmpty(key.trim())))
          {
            emptyText = getResources().getString(R.string.search_not_exist);
            currentPage = 1;
            retryShowContentLoading();
            adapter.places = null;
            adapter.notifyDataSetChanged();
            showEmptyLayout(R.drawable.no_content, emptyText);
            return false;
          }
          searchKey = key;
          LogUtil.w("Wallet_MainActivity", "searchKey=" + searchKey);
          currentPage = 1;
          retryShowContentLoading();
          adapter.places = null;
          adapter.notifyDataSetChanged();
          requestCommunities(searchKey, cityCode, new CommunityResultCallback()
          {
            @Override
            public final void onResult(Object result)
            {
              List list = (List)result;
              if (!Utilities.isNullOrEmpty(list))
              {
                adapter.addPlaces(list);
                adapter.notifyDataSetChanged();
                return;
              }
              if (Utilities.isNullOrEmpty(adapter.places)) {
                showEmptyLayout(R.drawable.no_content, emptyText);
              }
            }
          });
          return true;
        }
        return false;
      }
    });
    communityListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // The position indexes adapter.places directly; the chosen place goes back as JSON under
        // "CITY_INFO" with result code 1002.
        PlaceModel place = adapter.places.get(position);
        if (place != null) {
          trackEventWithValue("SelectComplexPage", place.getName());
        }
        Intent intent = new Intent();
        JsonUtils.getInstance();
        intent.putExtra("CITY_INFO", JsonUtils.toJson(place));
        setResult(1002, intent);
        finish();
      }
    });
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      @Override
      public final void onRefresh()
      {
        // Refresh restarts at page 1 with the current search key; the rows are cleared only once
        // the reply arrives, so the old list stays visible meanwhile.
        currentPage = 1;
        retryShowContentLoading();
        requestCommunities(searchKey, cityCode, new CommunityResultCallback()
        {
          @Override
          public final void onResult(Object result)
          {
            List list = (List)result;
            adapter.places = null;
            if (!Utilities.isNullOrEmpty(list))
            {
              adapter.addPlaces(list);
              adapter.notifyDataSetChanged();
              return;
            }
            if (Utilities.isNullOrEmpty(adapter.places)) {
              showEmptyLayout(R.drawable.no_content, emptyText);
            }
          }
        });
      }
    });
    refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener()
    {
      @Override
      public final void onLoad()
      {
        LogUtil.w("EVENT_KeySelectPlaceFragment", "setOnLoadListener");
        // currentPage is not reset here, so this asks for the page after the last one loaded; past
        // the last page, requestCommunities answers null at once without a network call.
        requestCommunities(searchKey, cityCode, new CommunityResultCallback()
        {
          @Override
          public final void onResult(Object result)
          {
            List list = (List)result;
            // Both the pull-to-refresh spinner and the load-more footer are stopped before the new
            // rows are appended.
            if ((refreshLayout != null) && (refreshLayout.isShown())) {
              refreshLayout.setRefreshing(false);
            }
            if (refreshLayout != null) {
              refreshLayout.setLoading(false);
            }
            adapter.addPlaces(list);
            adapter.notifyDataSetChanged();
          }
        });
      }
    });
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    trackPage("SelectComplexPage");
  }
  
  /**
   * Builds the page request, sends it, and reports the parsed rows to callback on success. A null
   * callback returns before any shared state changes, and a page past totalPages yields a null
   * result with no network call.
   */
  private void requestCommunities(final String keyword, String city, final CommunityResultCallback<List<PlaceModel>> callback)
  {
    if (callback == null) {
      return;
    }
    // A first-page request starts a new result set and supersedes any request still pending.
    if (currentPage == 1) {
      requestGeneration++;
    }
    // Each listener captures this value, and both onDataReceived and onSuccess compare it with the
    // field to spot a reply from a superseded request.
    final int generation = requestGeneration;
    // For example, with totalPages 3, a load-more at currentPage 4 gets a null result straight
    // away.
    if (currentPage > totalPages)
    {
      callback.onResult(null);
      return;
    }
    CommunityReq req = new CommunityReq();
    if (!TextUtils.isEmpty(city)) {
      req.setCityCode(city);
    }
    req.setCurrentPage(currentPage);
    // Page size 15 must match the divisor used below to turn the total count into a page count.
    req.setPageSize(15);
    // A null or empty keyword is left out of the request, so all communities for the city are
    // listed.
    if (!TextUtils.isEmpty(keyword)) {
      req.setCommunityName(keyword);
    }
    PlaceLoader.loadCommunities(req, new AuthTransactionListener()
    {
      // Holds the parsed page between onDataReceived and onSuccess. It is reset on each parse so an
      // empty reply yields null, not the previous page.
      private List<PlaceModel> places;
      
      @Override
      public final void onDataReceived(Object response)
      {
        CommunityRsp rsp = (CommunityRsp)response;
        places = null;
        // A stale reply leaves places null and changes neither currentPage nor totalPages.
        if (generation != requestGeneration) {
          return;
        }
        if ((rsp != null) && (!Utilities.isNullOrEmpty(rsp.getCommunityList())))
        {
          places = new ArrayList<>();
          for (Community community : rsp.getCommunityList())
          {
            PlaceModel place = new PlaceModel();
            place.setCode(String.valueOf(community.getCommunityId()));
            place.setName(community.getCommunityName());
            places.add(place);
          }
          // The page advances only when rows arrived, so an empty page makes the next load-more
          // ask for the same page again.
          currentPage++;
          // Without a total count, the previous totalPages is kept.
          if (rsp.getTotalCount() != null)
          {
            // page count rounded up to whole pages of 15
            totalPages = rsp.getTotalCount().intValue() / 15;
            // Adds one page for any remainder: 31 rows give 31 / 15 = 2 plus 1 = 3 pages, while 30
            // rows give exactly 2.
            totalPages = totalPages + (rsp.getTotalCount().intValue() % 15 > 0 ? 1 : 0);
          }
        }
      }
      
      @Override
      public final void onFailureDispatch(int code, Object message)
      {
        // Each failure path shows the message in the loading view and stops both spinners;
        // currentPage is untouched, so a retry asks for the same page.
        showLoadingResult(String.valueOf(message));
        if ((refreshLayout != null) && (refreshLayout.isShown())) {
          refreshLayout.setRefreshing(false);
        }
        if (refreshLayout != null) {
          refreshLayout.setLoading(false);
        }
        LogUtil.w("EVENT_KeySelectPlaceFragment", "onFail," + message + "[" + code + "]");
      }
      
      @Override
      public final void onFailure(int code, String message)
      {
        showLoadingResult(code, message);
        if ((refreshLayout != null) && (refreshLayout.isShown())) {
          refreshLayout.setRefreshing(false);
        }
        if (refreshLayout != null) {
          refreshLayout.setLoading(false);
        }
        LogUtil.w("EVENT_KeySelectPlaceFragment", "onNetError," + message + "[" + code + "]");
      }
      
      @Override
      public final void onFailureUI(boolean flag, int code, Object message, String detail)
      {
        showLoadingResult(String.valueOf(message));
        if ((refreshLayout != null) && (refreshLayout.isShown())) {
          refreshLayout.setRefreshing(false);
        }
        if (refreshLayout != null) {
          refreshLayout.setLoading(false);
        }
        LogUtil.w("EVENT_KeySelectPlaceFragment", "onInnerError," + message + "[" + code + "]");
      }
      
      @Override
      public final void onAuthFinished()
      {
        // Only stops the spinners; no rows are delivered on this path.
        if ((refreshLayout != null) && (refreshLayout.isShown())) {
          refreshLayout.setRefreshing(false);
        }
        if (refreshLayout != null) {
          refreshLayout.setLoading(false);
        }
        LogUtil.w("EVENT_KeySelectPlaceFragment", "doInAuthOperating");
      }
      
      @Override
      public final void onSuccess(int code, Object response)
      {
        // A reply from a superseded request neither stops the spinners nor reaches the callback.
        if (generation != requestGeneration) {
          return;
        }
        if ((refreshLayout != null) && (refreshLayout.isShown())) {
          refreshLayout.setRefreshing(false);
        }
        if (refreshLayout != null) {
          refreshLayout.setLoading(false);
        }
        // Chosen from this request's own keyword, not the current searchKey, so the empty text
        // matches the results shown.
        if (TextUtils.isEmpty(keyword)) {
          emptyText = getResources().getString(R.string.have_no_community);
        } else {
          emptyText = getResources().getString(R.string.search_not_exist);
        }
        if (adapter != null) {
          adapter.keyword = keyword;
        }
        // This hides the loading/error view before the results are delivered.
        errorView.setVisibility(View.GONE);
        // places is null when the reply had no rows; every callback treats that as an empty page.
        callback.onResult(places);
        LogUtil.w("EVENT_KeySelectPlaceFragment", "onSuccess,page=" + currentPage);
      }
      
      @Override
      public final void onAuthResult(boolean result) {}
    });
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void retryQuery(RetryEvent event)
  {
    // Triggered by a RetryEvent on the main thread; it re-requests currentPage without resetting
    // it, so a failed page is asked for again.
    if (!ActivityUtil.isContextAlive(this)) {
      return;
    }
    retryShowContentLoading();
    requestCommunities(searchKey, cityCode, new CommunityResultCallback()
    {
      @Override
      public final void onResult(Object result)
      {
        List list = (List)result;
        if (!Utilities.isNullOrEmpty(list))
        {
          adapter.addPlaces(list);
          adapter.notifyDataSetChanged();
          return;
        }
        if (Utilities.isNullOrEmpty(adapter.places)) {
          showEmptyLayout(R.drawable.no_content, emptyText);
        }
      }
    });
  }
  
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onNetworkChanged(NetStateChangeEvent event)
  {
    // Reloads only when the list is still empty and the event reports a network, so rows already
    // shown are never refetched.
    if (!ActivityUtil.isContextAlive(this)) {
      return;
    }
    if (adapter == null) {
      return;
    }
    if (!Utilities.isNullOrEmpty(adapter.places)) {
      return;
    }
    if ((event == null) || (event.isNoneNet())) {
      return;
    }
    retryShowContentLoading();
    requestCommunities(searchKey, cityCode, new CommunityResultCallback()
    {
      @Override
      public final void onResult(Object result)
      {
        List list = (List)result;
        if (!Utilities.isNullOrEmpty(list))
        {
          adapter.addPlaces(list);
          adapter.notifyDataSetChanged();
          return;
        }
        if (Utilities.isNullOrEmpty(adapter.places)) {
          showEmptyLayout(R.drawable.no_content, emptyText);
        }
      }
    });
  }
}
