package com.nearme.wallet.photo.albumselect.loader;

import com.nearme.wallet.photo.bean.PhotoFolder;

import java.util.List;

/**
 * C端相册文件夹加载回调
 *
 */
public interface FolderLoadCallback {
    /**
     * 文件夹加载完成回调，返回所有文件夹（包括图片和视频）
     * @param folderList All folders
     */
    void onFoldersLoaded(List<PhotoFolder> folderList);
}
