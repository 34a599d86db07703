/*
 * Fills a four-column grid with media items for selection. Items flagged isCameraEntry are drawn
 * as a camera tile, and the rest as thumbnails whose isFromFile flag counts as selected. The
 * options' mediaType sets how many items may be selected. The adapter never changes isFromFile
 * itself: clicks only report the current state and position to OnCheckMediaListener, so the stored
 * flags change only through whoever owns the list.
 */
package com.nearme.wallet.photo.albumselect.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearCheckBox;
import com.nearme.customcompenents.R;
import com.nearme.utils.TimeUtil;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.photo.albumselect.PhotoSelector;
import com.nearme.wallet.photo.bean.PhotoFile;
import com.platform.usercenter.utils.DensityUtil;

import java.util.List;

/**
 * description: 相册媒体文件列表
 */
public class PhotoSelectListAdapter extends RecyclerView.Adapter {
    private Context context;
    private PhotoSelector.PhotoOptions options;
    List<PhotoFile> photos;

    OnCheckMediaListener checkMediaListener;

    private OnRecyclerItemClickListener itemClickListener;

    public void setOnCheckMediaListener(OnCheckMediaListener listener) {
        this.checkMediaListener = listener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public PhotoSelectListAdapter(Context context, List<PhotoFile> photos, PhotoSelector.PhotoOptions options) {
        this.context = context;
        this.photos = photos;
        this.options = options;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_media_file_view_common, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        ViewGroup.LayoutParams params = viewHolder.image.getLayoutParams();
        // Layout params are set on both branches because holders are recycled. A camera tile
        // shrinks the image to wrap content, and a thumbnail restores match parent.
        if (photos.get(position).isCameraEntry) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewHolder.image.setImageResource(R.drawable.icon_open_camera);

            // The dashed background is cleared again on the thumbnail branch for the same
            // recycling reason.
            viewHolder.rootLayout.setBackground(context.getResources().getDrawable(R.drawable.bg_dash_rec));

            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.maskView.setVisibility(View.GONE);
            viewHolder.videoLayout.setVisibility(View.GONE);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            // With a limit of 1 no checkbox shows, and tapping the item is the only way to report
            // a choice.
            viewHolder.checkBox.setVisibility(options.mediaType > 1 ? View.VISIBLE : View.GONE);
            viewHolder.image.setImageUrl(photos.get(position).path);

            viewHolder.rootLayout.setBackground(null);

            // A selected item stays enabled so it can be unchecked, while an unselected one is
            // enabled only while the selected count is below mediaType. For example, with
            // mediaType 3 and 3 items selected, the unselected items are disabled and, on the next
            // line, masked.
            viewHolder.checkBox.setEnabled(photos.get(position).isFromFile || options.mediaType > countSelected());
            viewHolder.checkBox.setChecked(photos.get(position).isFromFile);
            viewHolder.maskView.setVisibility((!photos.get(position).isFromFile && options.mediaType == countSelected()) ? View.VISIBLE : View.GONE);

            if (photos.get(position).isVideo) {
                viewHolder.videoLayout.setVisibility(View.VISIBLE);
                // Only video items show the duration overlay; others hide it so a recycled holder
                // drops an old duration.
                viewHolder.durationText.setText(TimeUtil.formatDuration(photos.get(position).duration));
            } else {
                viewHolder.videoLayout.setVisibility(View.GONE);
            }
        }
        viewHolder.image.setLayoutParams(params);

        // Both listeners pass the state before the tap, not the new state, along with the position
        // captured at bind time.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMediaListener != null) {
                    checkMediaListener.onCheckChanged(photos.get(position).isFromFile, position);
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkMediaListener != null) {
                    checkMediaListener.onCheckChanged(photos.get(position).isFromFile, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        if (photos == null) {
            return 0;
        }
        return photos.size();
    }

    /**
     * Counts items whose isFromFile is set by scanning the whole list, so each bind costs time
     * linear in the list size. A null list gives 0.
     */
    private int countSelected() {
        int count = 0;
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                if (photos.get(i).isFromFile) {
                    count++;
                }
            }
        }
        return count;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleNetworkImageView image;
        private NearCheckBox checkBox;

        private View maskView;

        private RelativeLayout videoLayout;

        private TextView durationText;

        private RelativeLayout rootLayout;

        ViewHolder(View itemView) {
            super(itemView);

            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_root);
            image = itemView.findViewById(R.id.iv_data);
            checkBox = itemView.findViewById(R.id.iv_check);
            maskView = itemView.findViewById(R.id.view_lay);
            videoLayout = (RelativeLayout)itemView.findViewById(R.id.rl_video);
            durationText = (TextView)itemView.findViewById(R.id.tv_duration);
            rootLayout = (RelativeLayout)itemView.findViewById(R.id.rl_root);

            // Cells are square: the screen width minus three gaps of 2.67 dp, split over four
            // columns with integer division. If the gaps came to 8 px on a 1080 px screen, each
            // cell would be (1080 - 24) / 4 = 264 px.
            int itemWidth = DensityUtil.dip2px(rootLayout.getContext(), 2.67f);
            int width = rootLayout.getContext().getResources().getDisplayMetrics().widthPixels - (itemWidth * 3);
            ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
            int colum = 4;
            params.width = width / colum;
            params.height = width / colum;
            rootLayout.setLayoutParams(params);
        }
    }

    public interface OnCheckMediaListener {
        /**
         * isChecked is the item's selected state before the click.
         */
        void onCheckChanged(boolean isChecked, int position);
    }

    public interface OnRecyclerItemClickListener {
        /**
         * Also used by PhotoFolderAdapter to report a tapped folder's position.
         */
        void onItemClick(int position);
    }

}
