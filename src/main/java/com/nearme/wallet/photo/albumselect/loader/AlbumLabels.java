package com.nearme.wallet.photo.albumselect.loader;

import com.nearme.common.util.AppUtil;
import com.nearme.customcompenents.R;

/**
 * C端相册标题
 *
 */
public interface AlbumLabels {
    /**
     * 图片集合文件夹标题
     */
    String allPhotosLabel = AppUtil.getAppContext().getResources().getString(R.string.allPhotos);
    /**
     * 视频集合文件夹标题
     */
    String allVideosLabel = AppUtil.getAppContext().getResources().getString(R.string.allVideos);
}
