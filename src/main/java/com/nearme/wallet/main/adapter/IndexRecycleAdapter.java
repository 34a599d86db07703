/*
 * Shows a list of business entries as grid tiles, picture-and-text cards or list rows, with the
 * layout fixed for the whole adapter by the style string given at construction. Any other style,
 * or none, shows a placeholder row. updateItems swaps in new data: in grid style it rebuilds
 * everything, otherwise it diffs old against new. Binding fills the holder's views and attaches
 * debounced click handlers. The handlers look up the entry at the holder's current adapter
 * position, then either show a maintenance dialog or open the entry's URL, and report a statistic.
 * Grid tiles also register a red-dot listener keyed by the entry's bizId.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.lib.utils.Views;
import com.nearme.reddot.RedDotListener;
import com.nearme.reddot.RedDotManager;
import com.nearme.reddot.RedDotNode;
import com.nearme.reddot.RedDotViewBinder;
import com.nearme.reddot.event.RedDotMessage;
import com.nearme.wallet.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.main.domain.rsp.BusinessEntryRspVo;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticLoader;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.widget.DebouncedClickListener;
import com.nearme.widget.RedDotView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexRecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = getClass().getSimpleName();
    private final LayoutInflater inflater;

    /**
     * The backing list read by getItemCount, binding and every click handler. The handlers read
     * this field when they run rather than capturing it, so they always see the latest list,
     * including after updateItems replaces the object.
     */
    List<BusinessEntryRspVo> items;

    /**
     * Stays null when the constructor gets a null or empty style, which sends every row to the
     * placeholder type.
     */
    private String layoutStyle;

    private boolean dirty = false;

    Context context;

    public IndexRecycleAdapter(Context context, String style) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<BusinessEntryRspVo>();
        if (!TextUtils.isEmpty(style)) {
            layoutStyle = style;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on layoutStyle, never on position, so all rows in one adapter
        // share one type. For example, "LISTVIEW" gives 3 and a ListViewHolder, while null or an
        // unknown style gives 4 and a NoneViewHolder.
        if ("GRIDVIEW".equals(layoutStyle)) {
            return 1;
        } else if ("PIC_TEXT".equals(layoutStyle)) {
            return 2;
        } else if ("LISTVIEW".equals(layoutStyle)) {
            return 3;
        }
        return 4;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final void updateItems(List<BusinessEntryRspVo> newItems) {
        // Grid style refills the existing list in place and rebinds everything, with no diff.
        if ("GRIDVIEW".equals(layoutStyle)) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
            return;
        }
        // This keeps the current list object so the diff compares against it after the field is
        // reassigned below.
        final List<BusinessEntryRspVo> oldList = items;
        // Copying means later changes to the caller's list cannot change what the diff or the
        // adapter sees.
        final List<BusinessEntryRspVo> newList = new ArrayList<>(newItems);

        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {

            @Override
            public final int getOldListSize() {
                return oldList.size();
            }

            @Override
            public final int getNewListSize() {
                return newList.size();
            }

            @Override
            public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Identity is decided by class alone, so entries of one class are treated as
                // interchangeable, and equals() in areContentsTheSame decides whether a paired row
                // gets a change notification.
                return oldList.get(oldItemPosition).getClass()
                        .equals(newList.get(newItemPosition).getClass());
            }

            @Override
            public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
            }
        });
        // The field must hold the new data before dispatching, because the notifications trigger
        // binds that read items.
        items = new ArrayList<>(newList);
        diffResult.dispatchUpdatesTo(this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null or empty style, or view type 4, falls through to the placeholder.
        if (!TextUtils.isEmpty(layoutStyle)) {
            if (viewType == 1) {
                View view = inflater.inflate(R.layout.layout_index_service_grid_item, parent, false);
                return new ServiceViewHolder(view);
            } else if (viewType == 2) {
                View view = inflater.inflate(R.layout.widget_wallet_index_promote_list_item, parent, false);
                return new PictureTextViewHolder(view);
            } else if (viewType == 3) {
                View view = inflater.inflate(R.layout.layout_index_activity_item, parent, false);
                return new ListViewHolder(view);
            }
        }
        // Binding does nothing for this holder, so the row shows only the inflated layout.
        View view = inflater.inflate(R.layout.widget_wallet_new_index_none, parent, false);
        return new NoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ServiceViewHolder) {
            LogUtil.d(TAG, "ServiceViewHolder " + holder);
            // The bound position is used here; the click handlers below re-read the adapter
            // position instead, because rows can shift after binding.
            final BusinessEntryRspVo vo = items.get(position);
            // The icon is only set when the entry has a URL.
            if (!TextUtils.isEmpty(vo.getIconUrl())) {
                ((ServiceViewHolder) holder).icon.setImageUrl(vo.getIconUrl());
            }
            ((ServiceViewHolder) holder).name.setText(vo.getShowName());
            // The dot view is optional, so registration is skipped when the holder has none.
            if (((ServiceViewHolder) holder).redDot != null) {
                // The page id is looked up from the simple class name of the context hosting the
                // dot view.
                String simpleName = ((ServiceViewHolder) holder).redDot.getContext().getClass().getSimpleName();
                // A new listener is registered on every bind, including rebinds of recycled
                // holders. The listener captures the holder, and its registration outlives a
                // rebind to another entry, so it binds the dot only while the holder still shows
                // this entry.
                RedDotManager.getInstance().register(StatisticLoader.getPageId(simpleName), vo.getBizId(), new RedDotListener() {
                    @Override
                    public void update(RedDotNode redDotNode) {
                        // A negative adapter position means the holder is not currently bound to a
                        // row; checking for it first keeps items.get from being called with it.
                        if (holder.getAdapterPosition() >= 0 && TextUtils.equals(vo.getBizId(), items.get(holder.getAdapterPosition()).getBizId())) {
                            RedDotViewBinder.bind(((ServiceViewHolder) holder).redDot, redDotNode);
                        }
                    }
                });
            }


            ((ServiceViewHolder) holder).itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    // While the holder is detached or its row is pending removal, the position is
                    // negative, so the click is ignored rather than indexing the list with it.
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    // The entry is re-read at the current position so a click after rows shift
                    // acts on the entry actually shown.
                    BusinessEntryRspVo vo = items.get(holder.getAdapterPosition());
                    // The red-dot message is posted on every click, before the maintenance check,
                    // so both branches below send it.
                    RedDotManager.getInstance().postMessage(new RedDotMessage(vo.getBizId()));
                    Byte maintainNeed = vo.getMaintainNeed();
                    // maintainNeed is a boxed Byte, so it is null-checked before the unboxing
                    // comparison. Only the value 1 shows the dialog, and that path never opens the
                    // URL.
                    if (maintainNeed != null && maintainNeed == 1) {
                        // Null or empty texts become "", so the dialog and the statistic map
                        // receive non-null strings.
                        String title = TextUtils.isEmpty(vo.getMaintainTitle()) ? "" : vo.getMaintainTitle();
                        String message = TextUtils.isEmpty(vo.getMaintainTip()) ? "" : vo.getMaintainTip();
                        new NearAlertDialog.Builder(context)
                                .setTitle(title)
                                .setMessage(message)
                                .setNegativeButton(context.getString(R.string.maintain_know), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();

                        // Records the dialog's exposure with fixed page and dialog ids, the title
                        // shown, and the bizId, or "" when it is null.
                        HashMap<String, String> map = Maps.newHashMap();
                        map.put(StatisticManager.K_BACKGROUND_PAGE_ID, "7001");
                        map.put(StatisticManager.K_DIALOG_ID, "pop1004");
                        map.put(StatisticManager.K_DIALOG_TITLE, title);
                        map.put("bizId", vo.getBizId() != null ? vo.getBizId() : "");
                        AppStatisticManager.getInstance().onPopViewExposure(map);

                    } else {
                        String url = vo.getOpenUrl();
                        if (url != null && !TextUtils.isEmpty(url)) {
                            // Navigation happens only for a non-empty URL, but the click statistic
                            // below is recorded either way.
                            Navigator.open(context, url);
                        }
                        AppStatisticManager.getInstance().onStateViewClick("7001", vo.getBizId());
                        
                    }
                }
            });
        } else if (holder instanceof ListViewHolder) {
            LogUtil.d(TAG, "ListViewHolder " + holder);
            final BusinessEntryRspVo vo = items.get(position);
            // Visibility is set in both branches because recycled holders move between entries
            // with and without icons.
            if (!TextUtils.isEmpty(vo.getIconUrl())) {
                ((ListViewHolder) holder).icon.setVisibility(View.VISIBLE);
                ((ListViewHolder) holder).icon.setErrorDrawable(R.drawable.circle_imageview_bg);
                ((ListViewHolder) holder).icon.setImageUrl(vo.getIconUrl());
            } else {
                ((ListViewHolder) holder).icon.setVisibility(View.GONE);
            }
            // This hides the description view when there is no text, rather than leaving an empty
            // gap or a previous entry's text.
            if(!TextUtils.isEmpty(vo.getShowDesc())){
                ((ListViewHolder) holder).desc.setVisibility(View.VISIBLE);
                ((ListViewHolder) holder).desc.setText(vo.getShowDesc());
            }else{
                ((ListViewHolder) holder).desc.setVisibility(View.GONE);
            }

            ((ListViewHolder) holder).title.setText(vo.getShowName());
            ((ListViewHolder) holder).itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    // Same pattern as the grid tiles: the negative position guard comes first,
                    // then the entry is read at the current position.
                    int pos = holder.getAdapterPosition();
                    BusinessEntryRspVo vo = items.get(pos);
                    String url = vo.getOpenUrl();
                    if (url != null && !TextUtils.isEmpty(url)) {
                        Navigator.open(context, url);
                    }
                    AppStatisticManager.getInstance().onStateViewClick("7001", vo.getBizId());
                }
            });
        } else if (holder instanceof PictureTextViewHolder) {
            LogUtil.d(TAG, "PictureTextViewHolder " + holder);
            final BusinessEntryRspVo vo = items.get(position);
            if (!TextUtils.isEmpty(vo.getIconUrl())) {
                ((PictureTextViewHolder) holder).icon.setVisibility(View.VISIBLE);
                ((PictureTextViewHolder) holder).icon.setImageUrl(vo.getIconUrl());
            } else {
                ((PictureTextViewHolder) holder).icon.setVisibility(View.GONE);
            }

            // The tag is hidden when empty, so a recycled card does not keep the previous entry's
            // tag.
            if(!TextUtils.isEmpty(vo.getTag())){
                ((PictureTextViewHolder) holder).tag.setVisibility(View.VISIBLE);
                ((PictureTextViewHolder) holder).tag.setText(vo.getTag());
            }else{
                ((PictureTextViewHolder) holder).tag.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(vo.getShowDesc())){
                ((PictureTextViewHolder) holder).desc.setVisibility(View.VISIBLE);
                ((PictureTextViewHolder) holder).desc.setText(vo.getShowDesc());
            }else{
                ((PictureTextViewHolder) holder).desc.setVisibility(View.GONE);
            }
            ((PictureTextViewHolder) holder).title.setText(vo.getShowName());
            ((PictureTextViewHolder) holder).wording.setText(vo.getWording());
            ((PictureTextViewHolder) holder).itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (holder.getAdapterPosition() < 0) {
                        return;
                    }
                    // The click resolves the entry from the current adapter position, just like
                    // the list rows; it opens the URL when present and always records the click.
                    int pos = holder.getAdapterPosition();
                    BusinessEntryRspVo vo = items.get(pos);
                    String url = vo.getOpenUrl();
                    if (url != null && !TextUtils.isEmpty(url)) {
                        Navigator.open(context, url);
                    }
                    AppStatisticManager.getInstance().onStateViewClick("7001", vo.getBizId());
                    
                }
            });
        }
    }

    /**
     * Caches the tile's icon, name and optional red-dot view, looked up once per inflated view.
     */
    public static class ServiceViewHolder extends RecyclerView.ViewHolder {
        CircleNetworkImageView icon;
        TextView name;
        RedDotView redDot;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            icon = (CircleNetworkImageView) Views.findViewById(itemView, R.id.service_img);
            name = (TextView) Views.findViewById(itemView, R.id.service_name);
            redDot = (RedDotView) Views.findViewById(itemView, R.id.service_red_dot);
        }
    }

    public static class ListViewHolder extends RecyclerView.ViewHolder {
        CircleNetworkImageView icon;
        TextView title;
        TextView desc;

        public ListViewHolder(View itemView) {
            super(itemView);
            icon = (CircleNetworkImageView) Views.findViewById(itemView, R.id.index_activity_icon);
            title = (TextView) Views.findViewById(itemView, R.id.index_activity_title);
            desc = (TextView) Views.findViewById(itemView, R.id.index_activity_desc);
        }
    }

    /**
     * Placeholder holder with no cached views; binding leaves it untouched.
     */
    public static class NoneViewHolder extends RecyclerView.ViewHolder {

        public NoneViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Caches the card's icon, title, description, wording and tag views.
     */
    public static class PictureTextViewHolder extends RecyclerView.ViewHolder {

        CircleNetworkImageView icon;
        TextView title;
        TextView desc;
        TextView wording;
        TextView tag;

        public PictureTextViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.index_promote_icon);
            title = itemView.findViewById(R.id.index_promote_title);
            desc = itemView.findViewById(R.id.index_promote_desc);
            wording = itemView.findViewById(R.id.index_promote_wording);
            tag = itemView.findViewById(R.id.index_promote_title_tag);
        }
    }
}
