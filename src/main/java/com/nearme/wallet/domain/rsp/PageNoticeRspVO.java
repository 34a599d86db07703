/*
 * Wraps the list of PageNoticeDetailVO entries returned for a page notice query. It is the data
 * payload of PageNoticeRspVOPbResult_PublicNoticeReq.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.List;

/**
 * 获取页面公告详情的返回的对象
 */
public class PageNoticeRspVO implements Serializable {

    private static final long serialVersionUID = -6589271226746367703L;

    /**
     * 页面公告的返回列表
     */
    @Tag(1)
    private List<PageNoticeDetailVO> pageNoticeDetailVOList;

    /**
     * Returns the list field itself. It is null until set, so callers see null for an absent list
     * and an empty list only when one was set.
     */
    public List<PageNoticeDetailVO> getPageNoticeDetailVOList() {
        return pageNoticeDetailVOList;
    }

    /**
     * 设置：页面公告的返回列表
     *
     * @param pageNoticeDetailVOList
     */
    public void setPageNoticeDetailVOList(List<PageNoticeDetailVO> pageNoticeDetailVOList) {
        this.pageNoticeDetailVOList = pageNoticeDetailVOList;
    }


    @Override
    public String toString() {
        return "PageNoticeRspVO{" + "pageNoticeDetailVOList=" + pageNoticeDetailVOList + '}';
    }
}
