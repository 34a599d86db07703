/*
 * Lists task-center entries in a RecyclerView, mixing header rows and task rows according to each
 * entry's tag. getItemViewType maps tag "1" to a header, "2" to a task row and anything else to an
 * empty placeholder. onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * header and task rows while leaving placeholders blank. Headers render their description as HTML
 * with tappable links and open the entry's URL from both the subtitle and the arrow. Task rows
 * open the URL when the whole row is tapped, and both row kinds report an exposure statistic on
 * every bind.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.router.Router;
import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.widget.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * Starts empty and is only read here, so any caller that changes it must also notify the
     * adapter.
     */
    List<BusinessEntryRspVo> entries;

    static final String TAG = TaskCenterAdapter.class.getSimpleName();

    public TaskCenterAdapter(Context context) {
        this.context = context;

        entries = new ArrayList<>(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder rsp;

        // These values mirror getItemViewType: 1 is a header, 2 is a task row, and anything else
        // (-1) becomes a bare View with no content.
        if ( 1 == viewType ) {
            rsp = new TaskTitleHolder(LayoutInflater.from(context).inflate(R.layout.item_task_title, parent, false));
        } else if ( 2 == viewType ) {
            rsp = new TaskItemHolder(LayoutInflater.from(context).inflate(R.layout.item_task_center, parent, false));
        } else {
            rsp = new PlaceholderHolder(new View(context));
        }

        return rsp;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if ( holder instanceof  TaskTitleHolder ) {

            final TaskTitleHolder taskHolder = (TaskTitleHolder) holder;
            final BusinessEntryRspVo vo = entries.get(position);
            taskHolder.title.setText(vo.getShowName());

            String showDesc = vo.getShowDesc();
            if ( !TextUtils.isEmpty(showDesc) ) {
                // showDesc is parsed as HTML and given LinkMovementMethod so that links inside it
                // respond to taps. An empty value clears text left over from a recycled row.
                Spanned spanned = Html.fromHtml(showDesc);
                taskHolder.subTitle.setText(spanned);
                taskHolder.subTitle.setClickable(true);
                taskHolder.subTitle.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                taskHolder.subTitle.setText("");
            }

            // The subtitle and the arrow open the same URL and send the same click statistic.
            // Appending an empty string turns a null URL into the text "null" rather than passing
            // null to Router.
            taskHolder.subTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Router.open(context, vo.getOpenUrl() + "");
                    AppStatisticManager.getInstance().onStateViewClick("6000", "task_more", "task_more");
                }
            });
            taskHolder.goArrow.setClickable(true);
            taskHolder.goArrow.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    Router.open(context, vo.getOpenUrl() + "");
                    String id = vo.getBizId();
                    AppStatisticManager.getInstance().onStateViewClick("6000", "task_more", "task_more");
                }
            });
            // Exposure is reported on each bind, with a null bizId sent as empty text.
            AppStatisticManager.getInstance().onAppViewExposure("6000", vo.getBizId() != null ? vo.getBizId() : "");
        } else if ( holder instanceof  TaskItemHolder ) {

            final TaskItemHolder taskHolder = (TaskItemHolder) holder;
            final BusinessEntryRspVo vo = entries.get(position);

            String icon = vo.getIconUrl();
            if (!TextUtils.isEmpty(icon)) {
                taskHolder.image.setImageUrl(icon);
            } else {
                taskHolder.image.setImageDrawable(null);
            }
            taskHolder.title.setText(vo.getShowName() == null ? "" : vo.getShowName());
            taskHolder.desc.setText(vo.getShowDesc() == null ? "" : vo.getShowDesc());

            taskHolder.itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // A row without an open URL only logs a warning; no click statistic is sent.
                    if (TextUtils.isEmpty(vo.getOpenUrl())) {
                        LogUtil.w(TAG, "OpenUrl is empty");
                        return;
                    }
                    Router.open(context, vo.getOpenUrl() + "");
                    String id = vo.getBizId();
                    AppStatisticManager.getInstance().onStateViewClick("6000", id);
                }
            });

            AppStatisticManager.getInstance().onAppViewExposure("6000", vo.getBizId() != null ? vo.getBizId() : "");
        }
    }

    @Override
    public int getItemCount() {
        // The null check holds even though the constructor always creates the list.
        return entries == null ? 0 : entries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Tag "1" gives 1 and tag "2" gives 2; any other tag, null included, stays -1, which
        // onCreateViewHolder turns into a placeholder. For example, tags ["1","2","2"] render as
        // one header followed by two task rows.
        int type = -1;
        String entryType = entries.get(position).getTag();
        if (TextUtils.equals("1", entryType)) {
            type = 1;
        } else if (TextUtils.equals("2", entryType)) {
            type = 2;
        }
        return type;
    }

    //ViewHolder
    final class TaskTitleHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subTitle;
        ImageView goArrow;

        public TaskTitleHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv_task_title);
            subTitle = view.findViewById(R.id.tv_task_sub_title);
            goArrow = view.findViewById(R.id.img_task_go);
        }
    }

    final class TaskItemHolder extends RecyclerView.ViewHolder {

        CircleNetworkImageView image;
        TextView title;
        TextView desc;
        TextView actionButton;

        public TaskItemHolder(View view) {
            super(view);

            image = view.findViewById(R.id.img_task_icon);
            title = view.findViewById(R.id.tv_task_title);
            desc = view.findViewById(R.id.tv_task_desc);
            actionButton = view.findViewById(R.id.btn_task);
        }
    }

    /**
     * Holder for unknown tags; it wraps an empty View that onBindViewHolder never touches.
     */
    final class PlaceholderHolder extends RecyclerView.ViewHolder {

        private PlaceholderHolder(View view) {
            super(view);
        }
    }
}
