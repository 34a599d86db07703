/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

/** One post: any of text, image and a media (web page) object. */
public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;

    public Bundle toBundle(Bundle bundle) {
        if (textObject != null) {
            bundle.putString("_weibo_message_text", textObject.text);
        }
        if (imageObject != null) {
            bundle.putByteArray("_weibo_message_image", imageObject.imageData);
        }
        if (mediaObject != null) {
            mediaObject.write(bundle, "_weibo_message_media_");
            if (mediaObject instanceof WebpageObject) {
                bundle.putString("_weibo_message_media_defaultText", ((WebpageObject) mediaObject).defaultText);
            }
        }
        return bundle;
    }
}
