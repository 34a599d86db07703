/*
 * Holds a title string in a public field that the constructor sets.
 */
package com.nearme.wallet.bank.event;

public final class TitleHolder {
    public String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
