/*
 * Carries one picture message as an id, a picture string and an H5 link, serialized by protostuff
 * under tags 1 to 3. equals, hashCode and toString all cover the three fields.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A picture message with its link.
 */
public class MessageTemplateOfPictureVo implements Serializable {
    @Tag(1)
    private Long id;
    @Tag(2)
    private String picture;
    @Tag(3)
    private String h5LinkUrl;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getH5LinkUrl() {
        return h5LinkUrl;
    }

    public void setH5LinkUrl(String h5LinkUrl) {
        this.h5LinkUrl = h5LinkUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MessageTemplateOfPictureVo)) {
            return false;
        }
        MessageTemplateOfPictureVo that = (MessageTemplateOfPictureVo) o;
        // Both strings are compared exactly as given, so the same picture address differing only
        // by a trailing slash counts as a different message.
        return Objects.equals(id, that.id) && Objects.equals(picture, that.picture) && Objects.equals(h5LinkUrl, that.h5LinkUrl);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the fields in order, so swapping the picture and link values
        // generally gives a different hash.
        return Objects.hash(id, picture, h5LinkUrl);
    }

    @Override
    public String toString() {
        return "MessageTemplateOfPictureVo{" + "id=" + id + ", " + "picture=" + picture + ", " + "h5LinkUrl=" + h5LinkUrl + "}";
    }
}
