/* Stand-in for the Weibo SDK (com.sina.weibo.sdk), which no registry serves: only the members the app calls. */
package com.sina.weibo.sdk.api;

/** The text of a post. */
public class TextObject extends BaseMediaObject {
    public String text;
}
