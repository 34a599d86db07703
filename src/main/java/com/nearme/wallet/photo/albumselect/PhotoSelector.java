/*
 * Builds and launches the album selection screen for an activity. A caller gets an instance from
 * from(), may change the public options fields, then calls open(). open() packs the options as a
 * Parcelable under key_open_media and starts the /living/albumSelectIdCard route with a modal
 * enter animation. PhotoOptions carries those settings, and its parcel constructor must read
 * fields in exactly the order writeToParcel writes them.
 */
package com.nearme.wallet.photo.albumselect;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.common.animation.ModalEnterAnimationBean;
import com.nearme.customcompenents.R;
import com.nearme.wallet.utils.Navigator;

import java.lang.ref.SoftReference;

/**
 * description: 相册选择入口
 */
public final class PhotoSelector {

    /**
     * Held softly so the selector does not keep the activity alive; once the reference is cleared,
     * open() does nothing at all.
     */
    public SoftReference<Activity> activityRef;
    //参数
    public PhotoOptions options = newOptions();

    private PhotoSelector(Activity activity){
        activityRef = new SoftReference<>(activity);
    }

    public static PhotoSelector from(Activity activity){
        return new PhotoSelector(activity);
    }

    public final void open(){
        if(activityRef != null && activityRef.get() != null){
            Activity activity = activityRef.get();
            // The key is reset before every launch, so any value set on options beforehand is not
            // sent.
            options.mediaKey = "";
            new Navigator.RouteBuilder()
                    .putParcelable("key_open_media",options)
                    .startWithAnimation(activity,
                            "/living/albumSelectIdCard",
                            1011,0,
                            ModalEnterAnimationBean.getInstance());
        }
    }


    public static synchronized PhotoOptions newOptions() {
        return new PhotoOptions();
    }

    /*
    相册配置参数
     */
    public static class PhotoOptions implements Parcelable{
        /**
         * PhotoSelectListAdapter compares this with the number of selected items. The checkbox
         * shows only when it is above 1, and no further item can be checked once the count reaches
         * it.
         */
        public int mediaType = 1;
        public boolean enableCamera; // 是否打开摄像机
        public boolean enableCrop; //是否剪裁
        public boolean enableVideo; //允许视频选择
        public int colorTheme = R.color.photo_list_colorTheme; // 主题背景色
        public boolean showCount; //显示已选的item个数
        public int maxCount = 1; //最大选取的照片个数，默认1
        public int spanCount = 1; // 设置列表展示列数
        public int width = 720;// 媒体文件的宽度 默认 720
        public int height = 720; // 媒体文件的高度 默认 720

        public String mediaKey = "";
        /**
         * Reads fields back in the same order writeToParcel writes them. A field added on one side
         * must go at the same position on the other, or every later field is misread.
         */
        protected PhotoOptions(Parcel in) {
            mediaType = in.readInt();
            enableCamera = in.readByte() != 0;
            enableCrop = in.readByte() != 0;
            enableVideo = in.readByte() != 0;
            colorTheme = in.readInt();
            showCount = in.readByte() != 0;
            maxCount = in.readInt();
            spanCount = in.readInt();
            width = in.readInt();
            height = in.readInt();
            mediaKey = in.readString();
        }

        public PhotoOptions() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mediaType);
            dest.writeByte((byte) (enableCamera ? 1 : 0));
            dest.writeByte((byte) (enableCrop ? 1 : 0));
            dest.writeByte((byte) (enableVideo ? 1 : 0));
            dest.writeInt(colorTheme);
            dest.writeByte((byte) (showCount ? 1 : 0));
            dest.writeInt(maxCount);
            dest.writeInt(spanCount);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeString(mediaKey);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PhotoOptions> CREATOR = new Creator<PhotoOptions>() {
            @Override
            public PhotoOptions createFromParcel(Parcel in) {
                return new PhotoOptions(in);
            }

            @Override
            public PhotoOptions[] newArray(int size) {
                return new PhotoOptions[size];
            }
        };
    }


}
