/*
 * Shows the album folders as a list and tracks which one is current. Each row shows the folder
 * cover, name, file count and a video marker. Tapping a row makes that folder's isAllPhotos flag
 * the only one set and rebinds all rows. It then reports the position through the click listener
 * type shared with PhotoSelectListAdapter.
 */
package com.nearme.wallet.photo.albumselect.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.customcompenents.R;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.photo.bean.PhotoFolder;

import java.util.List;

/**
 * description: 相册文件夹列表
 */
public class PhotoFolderAdapter  extends RecyclerView.Adapter {
    List<PhotoFolder> folders;

    PhotoSelectListAdapter.OnRecyclerItemClickListener itemClickListener;

    public PhotoFolderAdapter(List<PhotoFolder> folders) {
        this.folders = folders;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media_folder, parent, false);
        return new FolderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FolderViewHolder folderHolder = (FolderViewHolder) holder;
        if (folders.get(position).coverPath != null) {
            folderHolder.cover.setImageUrl(folders.get(position).coverPath);
        }
        // The count is the size of the folder's file list, so files must not be null for any bound
        // folder.
        folderHolder.count.setText(String.valueOf(folders.get(position).files.size()));
        folderHolder.title.setText(folders.get(position).name);
        folderHolder.videoTypeIcon.setVisibility(folders.get(position).isVideoFolder ? View.VISIBLE : View.GONE);

        folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check guards against the list having shrunk after this listener
                // captured position at bind time.
                if (folders != null && folders.size() > position ){
                    // Clicking the folder that is already flagged changes nothing and skips the
                    // rebind, but the listener below still fires.
                    if (!folders.get(position).isAllPhotos) {
                        // After this loop only the clicked folder has isAllPhotos set. For
                        // example, moving from folder 0 to folder 2 clears 0 and sets 2.
                        for (int j = 0; j < folders.size(); j++) {
                            if (j == position) {
                                folders.get(position).isAllPhotos = true;
                            } else if(folders.get(j).isAllPhotos){
                                folders.get(j).isAllPhotos = false;
                            }
                        }
                        // A full rebind is done because two rows changed, and only the clicked
                        // position is known here.
                        notifyDataSetChanged();
                    }
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        if (folders == null) {
            return 0;
        }
        return folders.size();
    }

    public void setOnRecyclerItemClickListener(PhotoSelectListAdapter.OnRecyclerItemClickListener listener) {
        this.itemClickListener = listener;
    }


    static final class FolderViewHolder extends RecyclerView.ViewHolder {

        private CircleNetworkImageView cover;
        private TextView title;
        private TextView count;
        private ImageView checkIcon;

        private ImageView videoTypeIcon;

        FolderViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_left);
            title = itemView.findViewById(R.id.tv_title);
            count = itemView.findViewById(R.id.tv_count);
            checkIcon = itemView.findViewById(R.id.iv_check);
            videoTypeIcon = itemView.findViewById(R.id.iv_video_type);
        }
    }

}
