/*
 * Holds one album: a name, an identifying key, its files and cover path, and flags marking the
 * synthetic all-photos and all-videos albums. Equality is by key, which lets the loader merge
 * files from one directory into one folder.
 */
package com.nearme.wallet.photo.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * C端相册文件夹类，当用户点开一个相册，相当于点开一个文件夹
 *
 */
public class PhotoFolder implements Parcelable {
    /**
     * 团体的名字
     */
    public String name;
    /**
     * 团体的文件路径
     */
    public String key;
    /**
     * 文件List
     */
    public List<PhotoFile> files = new ArrayList<>();
    /**
     * 团体的图片路径
     */
    public String coverPath;
    /**
     * 团体是否是所有的图片
     */
    public boolean isAllPhotos;
    /**
     * 团体是否是视频
     */
    public boolean isVideoFolder;


    public PhotoFolder() { }

    /**
     * Order here is name, key, files, isAllPhotos, coverPath, isVideoFolder, matching
     * writeToParcel rather than declaration order; change both together.
     */
    protected PhotoFolder(Parcel in) {
        name = in.readString();
        key = in.readString();
        // Each PhotoFile is rebuilt through its own CREATOR.
        files = in.createTypedArrayList(PhotoFile.CREATOR);
        isAllPhotos = in.readByte() != 0;
        coverPath = in.readString();
        isVideoFolder = in.readByte() != 0;
    }

    @Override
    public boolean equals(Object o) {
        // A folder with a null key equals nothing, itself included, so contains and indexOf never
        // find it.
        if (o == null || key == null) {
            return false;
        }

        if (o instanceof PhotoFolder) {
            String objKey = ((PhotoFolder) o).key;
            return key.equals(objKey);
        } else {
            return super.equals(o);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(key);
        dest.writeTypedList(files);
        dest.writeByte((byte) (isAllPhotos ? 1 : 0));
        dest.writeString(coverPath);
        dest.writeByte((byte) (isVideoFolder ? 1 : 0));
    }

    public static final Creator<PhotoFolder> CREATOR = new Creator<PhotoFolder>() {
        @Override
        public PhotoFolder createFromParcel(Parcel in) {
            return new PhotoFolder(in);
        }

        @Override
        public PhotoFolder[] newArray(int size) {
            return new PhotoFolder[size];
        }
    };
}
