/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api;

/** A web page card: title, description, thumbnail and actionUrl; defaultText is the post text. */
public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
