/*
 * Keeps a stack of page entries (an id and a name each) for statistics, with the newest page at
 * the head of a LinkedList. push adds at the head, and lookups by name scan from the head, so they
 * find the most recently pushed page of that name. pop removes that entry, previous returns the
 * entry pushed just before it, and updateTopPageId rewrites the id of the newest entry.
 */
package com.nearme.wallet.statistic;

import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 统计页面栈
 */
public class StatisticPageStack {
    private static final String TAG = "StatisticPageStack";

    private LinkedList<PageInfo> mPageStack = new LinkedList<PageInfo>();

    public void push(PageInfo pageInfo) {
        if (pageInfo == null) {
            throw new NullPointerException("pageInfo is null");
        }
        // LinkedList.push inserts at the head, so iteration runs from newest to oldest.
        mPageStack.push(pageInfo);
    }

    public PageInfo pop(String pageName) {
        PageInfo pageInfo = searchFirst(pageName);
        if (pageInfo != null) {
            // PageInfo does not override equals, so remove matches by identity and drops exactly
            // the entry found, not an older entry with the same name.
            mPageStack.remove(pageInfo);
            return pageInfo;
        }
        return null;
    }

    public PageInfo peekTop() {
        if (mPageStack.iterator().hasNext()) {
            return mPageStack.iterator().next();
        }
        return null;
    }

    /**
     * Example: after pushing A, B, C the order is C, B, A; previous("C") returns B, and
     * previous("A") returns null because A is at the bottom.
     */
    public PageInfo previous(String pageName) {
        Iterator<PageInfo> it = mPageStack.iterator();
        while (it.hasNext()) {
            PageInfo pageInfo = it.next();
            // Uses TextUtils.equals, so a null pageName matches entries whose name is also null.
            if (pageInfo != null && TextUtils.equals(pageName, pageInfo.getPageName())) {
                if (it.hasNext()) {
                    return it.next();
                }
            }
        }
        return null;
    }

    public PageInfo searchFirst(String pageName) {
        for (PageInfo pageInfo : mPageStack) {
            if (pageInfo != null && TextUtils.equals(pageName, pageInfo.getPageName())) {
                return pageInfo;
            }
        }
        return null;
    }

    public void updateTopPageId(String pageId) {
        // On an empty stack this only logs a warning and changes nothing.
        if (!mPageStack.iterator().hasNext()) {
            LogUtil.w(TAG, "no more elements exits");
            return;
        }

        PageInfo pageInfo = mPageStack.iterator().next();
        pageInfo.setPageId(pageId);
    }

    public void printStack() {
        StringBuilder sb = new StringBuilder();
        for (PageInfo next : mPageStack) {
            sb.append(next.toString());
            sb.append("\n");
        }
        LogUtil.w(TAG, "page stack info: \n"+sb.toString());
    }

    public int size(){
        if(mPageStack!=null)
            return mPageStack.size();
        return 0;
    }

    /**
     * Mutable holder compared by identity, since equals and hashCode are not overridden.
     */
    public static class PageInfo {
        String pageId;
        String pageName;

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getPageId() {
            return pageId;
        }

        public void setPageId(String pageId) {
            this.pageId = pageId;
        }

        @Override
        public String toString() {
            return "PageInfo{" +
                    "pageId='" + pageId + '\'' +
                    ", pageName='" + pageName + '\'' +
                    '}';
        }
    }

}
