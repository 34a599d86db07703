/*
 * Plain holder grouping a keyword, a URL and a message, all set by the constructor.
 */
package com.nearme.wallet.event;

public final class LinkParams {
    public String keyWord;
    public String url;
    public String message;

    public LinkParams(String kw, String url, String msg) {
        this.keyWord = kw;
        this.url = url;
        this.message = msg;
    }
}
