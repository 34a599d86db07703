package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nearme.wallet.R;

/**
 * A page of records: the list with a floating header naming the group of the first visible row,
 * a footer that loads more when the list is scrolled to its end, and the loading, empty and error
 * states in place of the list. Subclasses load the next page in loadMore.
 */
public class NfcRecordView extends FrameLayout implements AbsListView.OnScrollListener {

    /** Text of the group a row belongs to (e.g. its month), shown above the list. */
    public interface HeaderTextProvider {
        String getHeaderText(int position);
    }

    /** When set, the page is not on screen and its footer is hidden from the activity. */
    public boolean inactive;

    private final ListView listView;
    private final TextView headerView;
    private final TextView footerView;
    private final TextView messageView;
    private final ProgressBar loadingView;
    private HeaderTextProvider headerProvider;
    private boolean showFooter = true;
    private boolean footerLoading;
    private boolean loaded;

    public NfcRecordView(Context context) {
        super(context);
        listView = new ListView(context);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        listView.addFooterView(footerView, null, false);
        addView(listView);
        headerView = new TextView(context);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        listView.setOnScrollListener(this); // it calls onScroll at once, which sets the header
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(GONE);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        resetFooter();
    }

    /**
     * Called when the list reaches its end while more can be loaded.
     */
    public void loadMore() {
    }

    public void setAdapter(BaseAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setFloatHeader(HeaderTextProvider provider) {
        headerProvider = provider;
        updateHeader(listView.getFirstVisiblePosition());
    }

    public void notifyLoaded() {
        loaded = true;
        loadingView.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    public void showLoading() {
        messageView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    /**
     * State 1 shows the list; any other state hides it behind the message view.
     */
    public void showState(int state) {
        loadingView.setVisibility(GONE);
        listView.setVisibility(state == 1 ? VISIBLE : GONE);
        messageView.setVisibility(state == 1 ? GONE : VISIBLE);
    }

    public void showMessage(String msg) {
        showMessage(2, msg);
    }

    public void showMessage(int state, String msg) {
        showState(state);
        messageView.setText(msg);
        messageView.setVisibility(VISIBLE);
    }

    public void showLoadError() {
        showMessage(getContext().getString(R.string.nfc_records_load_error));
    }

    /**
     * End of a page load: hasMore keeps the footer offering the next page.
     */
    public void onLoadComplete(boolean hasMore) {
        notifyLoaded();
        setFooterLoading(false);
        setShowFooter(hasMore);
    }

    public void setShowFooter(boolean show) {
        showFooter = show;
        footerView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setFooterLoading(boolean loading) {
        footerLoading = loading;
        footerView.setText(loading ? R.string.nfc_records_loading_more : R.string.nfc_records_more);
    }

    public void resetFooter() {
        setShowFooter(true);
        setFooterLoading(false);
    }

    /**
     * Visibility of the activity's own footer: shown only for the active page once it loaded all.
     */
    public int getActivityFooterVisiable() {
        return !inactive && loaded && !showFooter ? View.VISIBLE : View.GONE;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader(firstVisibleItem);
        if (showFooter && !footerLoading && totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            setFooterLoading(true);
            loadMore();
        }
    }

    private void updateHeader(int position) {
        String text = headerProvider == null || listView.getAdapter() == null
                || position >= listView.getAdapter().getCount() - listView.getFooterViewsCount()
                ? null : headerProvider.getHeaderText(position);
        headerView.setText(text);
        headerView.setVisibility(text == null ? GONE : VISIBLE);
    }
}
