/*
 * Fetches notice lists from the server, filters them by page type and by dismissal on this device
 * and account, and shows the remaining notices in a marquee banner. Dismissal is kept in H5 shared
 * preferences under a key built from the notice's bizId, the device IMEI and the saved ouid.
 * dismissNotice writes "false" there and filterVisibleNotices reads it with a default of "true",
 * so the two key formats must stay identical. NoticeViewHolder ties these together. All working
 * methods are static; getInstance returns a singleton that holds no state.
 */
package com.nearme.wallet.notice;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.DeviceUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.AuthTransactionListener;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.domain.req.ListSwipeNoticeReq;
import com.nearme.wallet.domain.req.NoticePageTypeReq;
import com.nearme.wallet.domain.rsp.ListSwipeNoticeRsp;
import com.nearme.wallet.domain.rsp.PageNoticeDetailVO;
import com.nearme.wallet.domain.rsp.PageNoticeRspVO;
import com.nearme.wallet.main.net.ReqGetSwipeNoticeRequest;
import com.nearme.wallet.request.PublicNoticeReq;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.OuidHelper;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.MarqueeView;

import java.util.ArrayList;
import java.util.List;

public class NoticeManager {
    private static volatile NoticeManager instance;

    private NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each type string is parsed as a byte. A value that is not a number or lies outside
     * -128..127, such as "200", throws NumberFormatException before any request is sent. The
     * dispatcher's getInstance result is ignored; the static execute sends the request and reports
     * to the listener.
     */
    public static void requestPublicNotices(TransactionListener<PageNoticeRspVO> transactionListener, List<String> publicNoticeTypes) {
        List<Byte> list = new ArrayList<>();
        for (String e : publicNoticeTypes) {
            list.add(Byte.parseByte(e));
        }
        NoticePageTypeReq noticePageTypeReq = new NoticePageTypeReq(list);
        PublicNoticeReq publicNoticeReq = new PublicNoticeReq(noticePageTypeReq);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(publicNoticeReq, transactionListener);
    }

    /**
     * For example, bizId 42 stores "false" under "notice_visible42" followed by the IMEI and ouid.
     * That hides the notice for this device and account.
     */
    public static void dismissNotice(String bizId) {
        String key = "notice_visible" + bizId + DeviceUtil.getIMEI(AppUtil.getAppContext()) + OuidHelper.getSavedOuid();
        SPreferenceCommonHelper.setH5String(AppUtil.getAppContext(), key, "false");
    }

    /**
     * Returns the input list itself, unfiltered, when it is null or empty or when no types are
     * given. Otherwise it returns a new list, in the original order, of notices whose page type is
     * listed and that have not been dismissed. Page types compare as text, so type 3 matches "3".
     */
    public static List<PageNoticeDetailVO> filterVisibleNotices(List<PageNoticeDetailVO> originalList, List<String> publicNoticeTypes) {
        if (originalList == null || originalList.isEmpty()) {
            LogUtil.w("WalletNoticeManager", "originalList is empty");
            return originalList;
        }
        if (publicNoticeTypes == null || publicNoticeTypes.isEmpty()) {
            LogUtil.w("WalletNoticeManager", "publicNoticeTypes is empty");
            return originalList;
        }

        List<PageNoticeDetailVO> pageNoticeDetailVOS = new ArrayList<>();
        for (PageNoticeDetailVO pageNoticeDetailVO : originalList) {
            if (pageNoticeDetailVO.getPageType() != null && publicNoticeTypes.contains(String.valueOf(pageNoticeDetailVO.getPageType()))) {
                String notice_visible = "notice_visible" + pageNoticeDetailVO.getBizId() + DeviceUtil.getIMEI(AppUtil.getAppContext()) + OuidHelper.getSavedOuid();
                String visible = SPreferenceCommonHelper.getH5String(AppUtil.getAppContext(), notice_visible, "true");
                if ("true".equals(visible)) {
                    pageNoticeDetailVOS.add(pageNoticeDetailVO);
                }
            }
        }
        return pageNoticeDetailVOS;
    }

    /**
     * The request is built around the listener and supplies the callback passed to execute; the
     * call is wrapped in an AuthResponseTransaction.
     */
    public static void requestSwipeNotices(String ouId, String opId, AuthTransactionListener<ListSwipeNoticeRsp> transactionListener) {
        ListSwipeNoticeReq listSwipeNoticeReq = new ListSwipeNoticeReq(ouId, opId);
        ReqGetSwipeNoticeRequest reqGetSwipeNoticeRequest = new ReqGetSwipeNoticeRequest(listSwipeNoticeReq, transactionListener);
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new AuthResponseTransaction(reqGetSwipeNoticeRequest), reqGetSwipeNoticeRequest.getRspCallback());
    }

    public static final class NoticeViewHolder {
        private View rootView;
        private RelativeLayout noticeContainer;
        private CircleNetworkImageView iconView;
        MarqueeView marqueeView;
        private ImageView closeButton;
        List<PageNoticeDetailVO> notices;
        OnItemClickListener itemClickListener;
        OnCloseClickListener closeClickListener;

        /**
         * Inflates the vsNotice stub when it is still in the layout. After inflation Android
         * replaces the stub, so a second holder on the same view skips this step. Any view not
         * found stays null and makes showNotices return early.
         */
        public NoticeViewHolder(View view) {
            this.rootView = view;
            if (view.findViewById(R.id.vsNotice) != null) {
                ViewStub viewStub = view.findViewById(R.id.vsNotice);
                viewStub.inflate();
            }
            noticeContainer = view.findViewById(R.id.rlNotice);
            iconView = view.findViewById(R.id.cniNoticeIcon);
            marqueeView = view.findViewById(R.id.mvNotice);
            closeButton = view.findViewById(R.id.ivClose);
        }


        /**
         * The filtered list is stored in notices, and the marquee gets names in the same order, so
         * a marquee position indexes notices directly. A null or empty result hides the banner.
         */
        public final void showNotices(List<PageNoticeDetailVO> list, List<String> noticeTypes) {
            if (rootView == null || noticeContainer == null || iconView == null || marqueeView == null || closeButton == null) {
                LogUtil.w("NoticeViewDelegate", "null view");
                return;
            }

            NoticeManager.getInstance();
            notices = filterVisibleNotices(list, noticeTypes);
            if (notices != null && !notices.isEmpty()) {
                LogUtil.w("NoticeViewDelegate", "!pageNoticeDetailVOS.isEmpty()");
                noticeContainer.setVisibility(View.VISIBLE);
                List<String> showNames = new ArrayList<>();
                for (PageNoticeDetailVO pageNoticeDetailVO : notices) {
                    showNames.add(pageNoticeDetailVO.getShowName());
                }
                marqueeView.showMessages(showNames);
                // Reads the notices field at click time, so after a re-render it indexes the new
                // list. Items with no open URL ignore the click; otherwise the external listener
                // is told before navigation starts.
                marqueeView.setOnItemClickListener(position -> {
                    LogUtil.w("NoticeViewDelegate", "onItemClick");
                    if (!TextUtils.isEmpty(notices.get(position).getOpenUrl())) {
                        LogUtil.w("NoticeViewDelegate", "onItemClick#openUrl is not empty");
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(position);
                        }
                        Navigator.navigate(AppUtil.getAppContext(), notices.get(position).getOpenUrl());
                    }
                });
                closeButton.setOnClickListener(new DebouncedClickListener() {

                    @Override
                    public void onSafeClick(View v) {
                        // The bizId is read from the current marquee position before dismissal.
                        // isLast is true only when exactly one notice is shown, so closing one of
                        // two reports false.
                        LogUtil.w("NoticeViewDelegate", "close notice bizId:" + notices.get(marqueeView.getPosition()).getBizId());
                        if (closeClickListener != null) {
                            boolean isLast = notices.size() == 1;
                            closeClickListener.onCloseClick(isLast);
                        }
                        NoticeManager.getInstance();
                        dismissNotice(notices.get(marqueeView.getPosition()).getBizId());
                        // With a non-empty noticeTypes, re-running showNotices on the same list
                        // re-reads the preferences, so the dismissed notice drops out. The
                        // remaining notices are shown again, the listeners are re-bound, and if
                        // none remain the banner is hidden.
                        showNotices(notices, noticeTypes);
                    }

                });
            } else {
                LogUtil.w("NoticeViewDelegate", "null || pageNoticeDetailVOS.isEmpty()");
                noticeContainer.setVisibility(View.GONE);
            }
        }

        public final void hideNotice() {
            if (noticeContainer == null) {
                LogUtil.w("NoticeViewDelegate", "hideNotice null view");
                return;
            }
            noticeContainer.setVisibility(View.GONE);
        }

        /**
         * Ignored when the marquee view was not found.
         */
        public final void setOnCurrentPositionChange(MarqueeView.OnCurrentPositionChangeListener listener) {
            if (marqueeView != null) {
                marqueeView.setOnCurrentPositionChangeListener(listener);
            }
        }

        public final void setOnCurrentPositionClick(OnItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        public final void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
            this.closeClickListener = onCloseClickListener;
        }




        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        public interface OnCloseClickListener {
            void onCloseClick(boolean isLast);
        }
    }



}
