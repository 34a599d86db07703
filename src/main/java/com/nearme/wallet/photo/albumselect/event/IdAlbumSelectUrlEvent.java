/*
 * Carries the ID album result: front and back picture URLs, and cancelSelectByUser, false unless
 * set, marking a user cancel. toString prints all three.
 */
package com.nearme.wallet.photo.albumselect.event;

/**
 * description: 相册返回值 前后两张图
 */
public final class IdAlbumSelectUrlEvent {

    public String frontPicUrl;
    public String backPicUrl;
    public boolean cancelSelectByUser = false;

    @Override
    public String toString() {
        return "IdAlbumSelectUrlEvent{" +
                "frontPicUrl='" + frontPicUrl + '\'' +
                ", backPicUrl='" + backPicUrl + '\'' +
                ", cancelSelectByUser=" + cancelSelectByUser +
                '}';
    }
}
