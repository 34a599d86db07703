/*
 * Scans the device media store for images, and for videos too when asked, and groups the kept
 * entries into album folders for a picker. loadFolders runs one query on the calling thread
 * against the external files table, newest modification first. It filters each row and files it
 * under its parent-directory folder and in a running list of every kept entry. After closing the
 * cursor it puts an all-photos folder at index 0 and, when videos were kept, an all-videos folder
 * at index 1, then passes the list to the FolderLoadCallback.
 */
package com.nearme.wallet.photo.albumselect.loader;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nearme.wallet.common.util.MediaFileUtils;
import com.nearme.wallet.photo.bean.PhotoFile;
import com.nearme.wallet.photo.bean.PhotoFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * C端相册文件夹加载工具，既加载图片文件夹也加载视频文件夹
 *
 */
public final class PhotoFolderLoader {
    /** 文件相对应的媒体数据库资源地址 */
    private static final Uri filesUri;
    /** 只查询图片时使用的投影 */
    private static final String[] blankProjection;
    /** 同时查询图片和视频时使用的投影 */
    private static final String[] mediaProjection;
    /** 只查询图片时的查询参数 */
    private static final String[] imageSelectionArgs;
    /** 查询图片和视频时的查询参数 */
    private static final String[] imageVideoSelectionArgs;

    /** 外界传进来的activity对象 */
    private Activity activity;

    static {
        // The external files table holds both images and videos, so one query can return both
        // kinds.
        filesUri = MediaStore.Files.getContentUri("external");

        blankProjection = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME
        };

        // Adds DURATION to the image-only projection, since that column is read only for video
        // rows.
        mediaProjection = new String[] {
                MediaStore.Files.FileColumns._ID,
                MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.SIZE,
                MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION
        };

        // Each argument array must match the placeholder count of its selection string: one for
        // the image-only query, two for the OR query.
        imageSelectionArgs = new String[] {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
        };

        imageVideoSelectionArgs = new String[] {
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
        };
    }

    /**
     * The activity supplies the ContentResolver for the query, so it must be non-null before
     * loadFolders runs.
     */
    public PhotoFolderLoader(Activity act) {
        activity = act;
    }

    /**
     * 加载图片文件夹
     * @param isCameraEntry      Whether add a fake entry which click to open system camera
     * @param isPreviewVideo     Whether videos are loaded as well
     * @param callback           Callback for load finish
     */
    public final void loadFolders(
            boolean isCameraEntry,
            boolean isPreviewVideo,
            FolderLoadCallback callback) {
        // Rows with _size 0 are excluded in SQL, and DATE_MODIFIED desc makes every list below
        // newest first, so the first file seen in a folder is its most recent.
        Cursor allImageCursor = activity.getContentResolver().query(
                filesUri,
                isPreviewVideo ? mediaProjection : blankProjection,
                isPreviewVideo ? "(media_type=? OR media_type=?) AND _size>0" : "media_type=? AND _size>0",
                isPreviewVideo ? imageVideoSelectionArgs : imageSelectionArgs,
                MediaStore.Files.FileColumns.DATE_MODIFIED + " desc"
        );
        List<PhotoFolder> folders = new ArrayList<>();

        // Return list when no images or videos found
        if (allImageCursor == null || allImageCursor.isClosed() || allImageCursor.getCount() <= 0) {
            // following code returns, so we should close the cursor
            if (allImageCursor != null) {
                allImageCursor.close();
            }
            // The callback still fires, with an empty list.
            callback.onFoldersLoaded(folders);
            return;
        }
        /** C端所有的照片 */
        List<PhotoFile> allImageList = new ArrayList<>();
        /** C端所有的视频 */
        List<PhotoFile> allVideoList = new ArrayList<>();

        // Loop all images
        while (allImageCursor.moveToNext()) {
            PhotoFile image = new PhotoFile();
            image.displayName = allImageCursor.getString(allImageCursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            image.path = allImageCursor.getString(allImageCursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            // Rows with a missing or whitespace-only name or path are dropped, as are names ending
            // in the lowercase suffix .gif.
            if (TextUtils.isEmpty(image.displayName) ||
                    TextUtils.isEmpty(image.path) ||
                    TextUtils.getTrimmedLength(image.displayName) == 0 ||
                    TextUtils.getTrimmedLength(image.path) == 0 ||
                    image.displayName.endsWith(".gif")
                    ) {
                continue;
            }
            image.size = allImageCursor.getInt(allImageCursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            // Below API 16 width and height stay 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                image.width = allImageCursor.getInt(allImageCursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
                image.height = allImageCursor.getInt(allImageCursor
                        .getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));
            }
            // Only paths that MediaFileUtils.isValidFile accepts are grouped; others reach no
            // list.
            if (MediaFileUtils.isValidFile(image.path)) {
                image.folderName = MediaFileUtils.getFolderName(image.path);
                image.folderPath = MediaFileUtils.getFolderPath(image.path);
                image.isVideo = allImageCursor.getInt(allImageCursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                if (image.isVideo) {
                    image.duration = allImageCursor.getLong(allImageCursor
                            .getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    // Videos must last at least 1 s and less than 1 h: 999 ms or 3,600,000 ms
                    // drops the row from every list, while 59 min (3,540,000 ms) is kept and also
                    // goes to its folder and allImageList below.
                    if (image.duration >= 3600000L || image.duration < 1000L) {
                        continue;
                    }
                    allVideoList.add(image);
                }
                // This probe is matched through PhotoFolder.equals, which compares key, so files
                // sharing a folderPath collect in one folder; for a new key the probe itself is
                // added with this file as its cover.
                PhotoFolder imageFolder = new PhotoFolder();
                imageFolder.key = image.folderPath;
                // If folder not exist yet, then its first image will be the cover
                if (folders.size() <= 0 ||
                        !folders.contains(imageFolder) ||
                        folders.indexOf(imageFolder) < 0)
                {
                    imageFolder.name = image.folderName;
                    imageFolder.files.add(image);
                    imageFolder.coverPath = image.path;
                    folders.add(imageFolder);
                } else {
                    // Contains according to above, so no need to null check
                    folders.get(folders.indexOf(imageFolder)).files.add(image);
                }
                // Videos land here too, so the all-photos folder lists every kept entry.
                allImageList.add(image);
            }
        }
        allImageCursor.close();
        if (allImageList.size() > 0) {
            // Add fake camera entry to let it be the first one
            if (isCameraEntry) {
                PhotoFile cameraEntryFake = new PhotoFile();
                cameraEntryFake.isCameraEntry = true;
                // The camera placeholder has no path, so the cover below skips to index 1.
                allImageList.add(0, cameraEntryFake);
            }
            // Take the all image folder to be the top
            PhotoFolder allImageFolder = new PhotoFolder();
            allImageFolder.key = AlbumLabels.allPhotosLabel;
            allImageFolder.name = AlbumLabels.allPhotosLabel;
            // Example: [camera, a.jpg, b.jpg] gives cover a.jpg, the newest real file.
            allImageFolder.coverPath = isCameraEntry ?
                    allImageList.get(1).path :
                    allImageList.get(0).path;
            allImageFolder.files.addAll(allImageList);
            allImageFolder.isAllPhotos = true;
            folders.add(0, allImageFolder);

            if (allVideoList.size() > 0) {
                // Take video folder right below all image folder
                PhotoFolder allVideoFolder = new PhotoFolder();
                allVideoFolder.key = AlbumLabels.allVideosLabel;
                allVideoFolder.name = AlbumLabels.allVideosLabel;
                allVideoFolder.coverPath = allVideoList.get(0).path;
                allVideoFolder.files.addAll(allVideoList);
                allVideoFolder.isVideoFolder = true;
                // The all-photos folder sits at 0, so the video folder lands at index 1, ahead of
                // the directory folders.
                folders.add(folders.indexOf(allImageFolder) + 1, allVideoFolder);
            }
            if (folders.size() > 0) {
                callback.onFoldersLoaded(folders);
            }
        }
    }
}
