/*
 * Feeds paged credit-history records to an ExpandableListView as dated groups with child entries.
 * addGroups merges each incoming page into two structures holding the same group objects. groups
 * is the ordered list the view reads by position, and groupsByDate looks groups up by date, so a
 * date already seen grows its existing group instead of adding a second header. getGroupView and
 * getChildView inflate a row once, cache its TextViews in a holder stored as the view's tag, and
 * refill them on reuse. Positions double as ids, and hasStableIds returns false to match.
 */
package com.privevik;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.parser.CreditsHistoryRecordProtocol.RecordChildEntity;
import com.heytap.uccreditlib.parser.CreditsHistoryRecordProtocol.RecordGroupEntity;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CreditsHistoryAdapter extends BaseExpandableListAdapter {

    /**
     * Caches the three TextViews of a child row so that reused rows skip findViewById.
     */
    static class ChildViewHolder {
        public TextView time;
        public TextView content;
        public TextView amount;
    }

    /**
     * Caches the date label and the two totals of a group header row.
     */
    static class GroupViewHolder {
        public TextView month;
        public TextView addTotal;
        public TextView subTotal;
    }

    /**
     * Set from the constructor, or taken from the parent in getChildView or getGroupView while
     * still null.
     */
    public ExpandableListView listView;

    /**
     * Group order is the order in which each date first arrived through addGroups.
     */
    public List<RecordGroupEntity> groups = new ArrayList<RecordGroupEntity>();
    /**
     * Keyed by date and pointing at the same objects as groups, so a merge changes the very group
     * the list displays.
     */
    public HashMap<Long, RecordGroupEntity> groupsByDate = new HashMap<Long, RecordGroupEntity>();
    /**
     * Running total of child entries received through addGroups, counted whether or not their date
     * merged into an existing group.
     */
    public int childCount = 0;
    public LayoutInflater inflater;
    public Resources resources;

    public CreditsHistoryAdapter(Context context, ExpandableListView listview) {
        listView = listview;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    /**
     * Merges a page of groups. Example: groups already holds date D with 3 children, and a page
     * brings D with 2 and E with 4. D's 2 are appended to the existing group, E is added as the
     * new last group, and childCount rises by 6. Null or empty pages and null items are ignored.
     */
    public void addGroups(List<RecordGroupEntity> items) {
        if (Utilities.isNullOrEmpty(items)) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            RecordGroupEntity item = items.get(i);
            if (item != null) {
                RecordGroupEntity localItem = groupsByDate.get(item.date);
                childCount += item.list.size();
                // An existing group keeps its object and position and only its child list grows;
                // the incoming group object is not kept.
                if (localItem != null) {
                    localItem.list.addAll(item.list);
                    groupsByDate.put(item.date, localItem);
                } else {
                    groupsByDate.put(item.date, item);
                    groups.add(item);
                }
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View contentView, ViewGroup parent) {
        // Captures the hosting list the first time a row is built if none was given; the cast
        // requires the parent to be an ExpandableListView.
        if (listView == null && parent != null) {
            listView = (ExpandableListView) parent;
        }
        ChildViewHolder holder = null;
        // A recycled view carries its holder as its tag. A new view is inflated without attaching
        // it to parent, which is left to the adapter view.
        if (contentView != null) {
            holder = (ChildViewHolder) contentView.getTag();
        } else {
            contentView = inflater.inflate(R.layout.credits_widget_credits_list_child_item_layout,
                    parent, false);
            holder = new ChildViewHolder();
            holder.time = (TextView) contentView.findViewById(R.id.credits_history_item_time);
            holder.content = (TextView) contentView.findViewById(R.id.credits_history_item_content);
            holder.amount = (TextView) contentView.findViewById(R.id.credits_history_item_amount);
            contentView.setTag(holder);
        }
        // child is null when there are no groups or the group's list is null, and the recycled row
        // then keeps its previous text.
        RecordChildEntity child = getChild(groupPosition, childPosition);
        if (child != null) {
            holder.time.setText(child.formatTime);
            holder.content.setText(child.description);
            
            if (child.isAdd()) {
                holder.amount.setText(Html.fromHtml(TextBuilder.createBuilder("")
                        .append(child.amount).toString()));
                holder.amount.setTextColor(Color.parseColor(""));
            } else {
                holder.amount.setText(Html.fromHtml(TextBuilder.createBuilder("")
                        .append(child.amount).toString()));
                holder.amount.setTextColor(Color.parseColor(""));
            }
        }
        return contentView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 both for no groups and for a group whose list is null, the same cases in which
        // getChild returns null.
        if (Utilities.isNullOrEmpty(groups)) {
            return 0;
        }
        List<RecordChildEntity> list = groups.get(groupPosition).list;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when groups is empty; otherwise groupPosition must lie within groups.
        if (Utilities.isNullOrEmpty(groups)) {
            return null;
        }
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View contentView, ViewGroup parent) {
        if (listView == null && parent != null) {
            listView = (ExpandableListView) parent;
        }
        GroupViewHolder holder = null;
        if (contentView != null) {
            holder = (GroupViewHolder) contentView.getTag();
        } else {
            contentView = inflater.inflate(R.layout.credits_widget_credits_list_group_item_layout,
                    parent, false);
            holder = new GroupViewHolder();
            holder.month = (TextView) contentView.findViewById(R.id.credits_group_month);
            holder.addTotal = (TextView) contentView.findViewById(R.id.credits_group_add);
            holder.subTotal = (TextView) contentView.findViewById(R.id.credits_group_sub);
            contentView.setTag(holder);
        }
        // group stays null when the list is empty, which leaves a reused header unchanged.
        RecordGroupEntity group = null;
        if (!Utilities.isNullOrEmpty(groups)) {
            group = groups.get(groupPosition);
        }
        if (group != null) {
            holder.month.setText(group.formatDate);
            int total = group.subTotal;
            // A total of 0 uses a separate string resource from nonzero totals. Both receive the
            // number as the format argument, so subtotals of 0 and 15 format through different
            // strings.
            if (total == 0) {
                holder.subTotal.setText(resources.getString(R.string.user_credits_history_sub_without_minus, total));
            } else {
                holder.subTotal.setText(resources.getString(R.string.user_credits_history_sub, total));
            }
            // The added total repeats the same zero-or-nonzero choice with its own pair of
            // strings.
            total = group.addTotal;
            if (total == 0) {
                holder.addTotal.setText(resources.getString(R.string.user_credits_history_add_without_plus, total));
            } else {
                holder.addTotal.setText(resources.getString(R.string.user_credits_history_add, total));
            }
        }
        return contentView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable, so child clicks reach the list's listeners.
        return true;
    }

    @Override
    public RecordChildEntity getChild(int groupPosition, int childPosition) {
        if (Utilities.isNullOrEmpty(groups)) {
            return null;
        }
        List<RecordChildEntity> list = groups.get(groupPosition).list;
        if (list == null) {
            return null;
        }
        return list.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
}
