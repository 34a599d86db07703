/*
 * Holds one picker entry, image or video, built from a media-store row, from a File through
 * fromFile, or as a fake camera entry. Parcel writing and reading must list fields in the same
 * order, and equality is by path.
 */
package com.nearme.wallet.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.wallet.common.util.MediaFileUtils;

import java.io.File;

/**
 * C端相册图片类
 *
 */
public class PhotoFile implements Parcelable {
    /**
     * Photo display name
     */
    public String displayName;
    /**
     * Photo absolute file path
     */
    public String path;
    /**
     * Photo file size in bytes
     */
    public int size;
    /**
     * Photo width in pixel (API 16+), 0 for lower
     */
    public int width;
    /**
     * Photo height in pixel (API 16+), 0 for lower
     */
    public int height;
    /**
     * Folder name
     */
    public String folderName;
    /**
     * Folder absolute file path
     */
    public String folderPath;

    /**
     * 是否从文件而来
     */
    public boolean isFromFile;

    /**
     * When the system camera option picked
     */
    public boolean isCameraEntry;

    /**
     * 是否为视频
     */
    public boolean isVideo;
    /**
     * 视频时间长度
     */
    public long duration;

    public PhotoFile() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field must go at the same
     * position in both.
     */
    protected PhotoFile(Parcel in) {
        displayName = in.readString();
        path = in.readString();
        size = in.readInt();
        width = in.readInt();
        height = in.readInt();
        folderName = in.readString();
        folderPath = in.readString();
        isFromFile = in.readByte() != 0;
        isCameraEntry = in.readByte() != 0;
        isVideo = in.readByte() != 0;
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(path);
        dest.writeInt(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(folderName);
        dest.writeString(folderPath);
        // Each boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (isFromFile ? 1 : 0));
        dest.writeByte((byte) (isCameraEntry ? 1 : 0));
        dest.writeByte((byte) (isVideo ? 1 : 0));
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoFile> CREATOR = new Creator<PhotoFile>() {
        @Override
        public PhotoFile createFromParcel(Parcel in) {
            return new PhotoFile(in);
        }

        @Override
        public PhotoFile[] newArray(int size) {
            return new PhotoFile[size];
        }
    };

    /**
     * 重写equal方法，按文件路径判断是否相等
     */
    @Override
    public boolean equals(Object obj) {
        // A non-PhotoFile, or a null path on either side, falls back to identity; otherwise two
        // entries with the same path are equal even if their other fields differ.
        if (obj == null || !(obj instanceof PhotoFile)) {
            return super.equals(obj);
        }
        String objPath = ((PhotoFile) obj).path;
        if (objPath == null || path == null) {
            return super.equals(obj);
        }
        return objPath.equals(path);
    }

    /**
     * Turn file into photo, need to update the properties if this is your case
     */
    public static PhotoFile fromFile(File file) {
        PhotoFile photo = new PhotoFile();
        photo.displayName = file.getName();
        photo.path = file.getAbsolutePath();
        // The cast narrows the long length, so files above Integer.MAX_VALUE bytes get a wrapped
        // size.
        photo.size = (int) file.length();
        photo.width = MediaFileUtils.getImageWidth(file.getAbsolutePath());
        photo.height = MediaFileUtils.getImageHeight(file.getAbsolutePath());
        photo.folderName = MediaFileUtils.getFolderName(file.getAbsolutePath());
        photo.folderPath = MediaFileUtils.getFolderPath(file.getAbsolutePath());
        // isVideo and duration stay false and 0, so callers passing a video must set them.
        photo.isFromFile = true;
        return photo;
    }
}
