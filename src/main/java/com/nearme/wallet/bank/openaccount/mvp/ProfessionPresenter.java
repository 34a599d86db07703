package com.nearme.wallet.bank.openaccount.mvp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.utils.ToastUtil;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.GDBJobFetchReq;
import com.nearme.wallet.bank.openaccount.JobSelectedEvent;
import com.nearme.wallet.st.domain.rsp.ProfessionGroup;
import com.nearme.wallet.st.domain.rsp.ProfessionInfo;
import com.nearme.wallet.st.domain.rsp.ProfessionInfosRspVo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Loads the profession list, shows it as groups with child items, and reports the tapped item as a
 * JobSelectedEvent before closing the view.
 */
public final class ProfessionPresenter implements ProfessionContract.Presenter {

    ProfessionContract.View2 view;
    ProfessionAdapter adapter;
    ProfessionInfo selectedProfession;
    private Intent intent;

    public ProfessionPresenter(ProfessionContract.View2 view, Intent intent) {
        this.view = view;
        this.intent = intent;

    }


    @Override
    public void loadData() {
        // Read on each load so the adapter can mark the item chosen earlier. It is null when the
        // intent carries none, which leaves every radio button unselected.
        selectedProfession = (ProfessionInfo) intent.getSerializableExtra("selectedProfessionInfo");
        view.setLoading(true);
        // The returned instance is discarded; this call comes before the static execute, as in
        // IdCardCaptureCallback.
        RequestDispatcher.getInstance(AppUtil.getAppContext());
        RequestDispatcher.execute(new GDBJobFetchReq(), professionCallback);
    }

    private UiTransactionListener<ProfessionInfosRspVo> professionCallback =
            new UiTransactionListener<ProfessionInfosRspVo>() {
                @Override
                public void onTransactionSuccessUI(int id, int requestId, Object requestParams, ProfessionInfosRspVo
                        requestResult) {
                    super.onTransactionSuccessUI(id, requestId, requestParams, requestResult);
                    // The response can arrive after detach(). A null view means the screen is
                    // gone, so nothing is shown.
                    if (view == null) {
                        return;
                    }

                    view.setLoading(false);
                    // A null group list still stops the spinner but installs no adapter, so the
                    // list stays empty.
                    if (requestResult.getProfessionGroups() != null) {
                        List<ProfessionGroup> data = requestResult.getProfessionGroups();
                        adapter = new ProfessionAdapter(view.getContext(), data);
                        // Set before setAdapter so the first rows drawn already show the
                        // preselected item.
                        adapter.selectedInfo = selectedProfession;
                        view.setAdapter(adapter);
                    }
                }

                @Override
                public void onTransactionFailedUI(int requestId, int business, Object requestParams,
                                                  Object failedResult) {
                    super.onTransactionFailedUI(requestId, business, requestParams, failedResult);
                    if (view == null) {
                        return;
                    }
                    view.setLoading(false);
                    // Only a non-null failure result is logged and toasted, and it is used as the
                    // message string.
                    if (failedResult != null) {
                        String error = (String) failedResult;
                        LogUtil.i("JobSecondLevelPresenterImpl", error);
                        ToastUtil.getInstance(AppUtil.getAppContext()).showToast(error, Toast.LENGTH_SHORT);
                    }
                }
            };


    @Override
    public void detach() {
        this.view = null;
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        // getProfessionInfo yields null for a group with no list or an index past its end; the
        // event then carries null.
        ProfessionInfo choose = adapter.getProfessionInfo(groupPosition, childPosition);
        JobSelectedEvent event = new JobSelectedEvent(choose);
        // The event is handed to EventBus.getDefault().post before closeView, so it goes out while this screen
        // is still open.
        EventBus.getDefault().post(event);
        view.closeView();
    }

    @Override
    public String getTitle() {
        return "职业";
    }

    /**
     * Groups are ProfessionGroups and children are their ProfessionInfos. Rows are never recycled:
     * each get*View call inflates a fresh layout.
     */
    public static final class ProfessionAdapter extends BaseExpandableListAdapter {

        public ProfessionInfo selectedInfo;
        private Context context;
        private List<ProfessionGroup> groups;

        public ProfessionAdapter(Context context, List<ProfessionGroup> data) {
            this.context = context;
            groups = data;
        }


        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose list is null counts as having zero children instead of failing.
            if (groups.get(groupPosition).getProfessionInfos() != null) {
                return groups.get(groupPosition).getProfessionInfos().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupAt(groupPosition);
        }

        private ProfessionGroup getGroupAt(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getProfessionInfo(groupPosition, childPosition);
        }

        public ProfessionInfo getProfessionInfo(int groupPosition, int childPosition) {

            // Guards both a null list and an index at or past the size. For example, with size 3
            // and childPosition = 3 it returns null.
            if (groups.get(groupPosition).getProfessionInfos() == null
                    || groups.get(groupPosition).getProfessionInfos().size() <= childPosition) {
                return null;
            }
            return groups.get(groupPosition).getProfessionInfos().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {
            convertView = LayoutInflater.from(context).inflate(com.nearme.wallet.bank.R.layout.layout_second_level_group, viewGroup, false);
            ProfessionGroup group = getGroupAt(groupPosition);
            TextView tvGroupName = (TextView) convertView.findViewById(com.nearme.wallet.bank.R.id.tvGroupName);
            tvGroupName.setText(group.getName());
            ImageView ivGroup = (ImageView) convertView.findViewById(com.nearme.wallet.bank.R.id.ivGroup);
            // The group indicator's selected state follows the expanded flag isExpanded.
            ivGroup.setSelected(isExpanded);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            convertView = LayoutInflater.from(context).inflate(com.nearme.wallet.bank.R.layout.layout_second_level_item, viewGroup, false);
            ProfessionInfo info = getProfessionInfo(groupPosition, childPosition);
            TextView nameView = (TextView) convertView.findViewById(com.nearme.wallet.bank.R.id.tvItemName);
            // Rows with no data render blank instead of throwing.
            if (info != null) {
                nameView.setText(info.getName());
            } else {
                nameView.setText("");
            }
            ImageView ivItem = (ImageView) convertView.findViewById(com.nearme.wallet.bank.R.id.ivItem);
            // Matching is by code, ignoring case, not by reference, because the preselected item
            // comes from the intent and the rows come from the network response.
            if (selectedInfo == null || info == null) {
                ivItem.setBackgroundResource(com.nearme.wallet.R.drawable.radio_button_blue_normal);
            } else if (selectedInfo.getCode().equalsIgnoreCase(info.getCode())) {
                ivItem.setBackgroundResource(com.nearme.wallet.R.drawable.radio_button_blue_selected);
            } else {
                ivItem.setBackgroundResource(com.nearme.wallet.R.drawable.radio_button_blue_normal);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

}
