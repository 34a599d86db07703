/*
 * Plain holder for one option's enabled and checked flags plus its label and hint texts.
 */
package com.nearme.wallet.bank.verifypsw;

public final class VerifyPswOptions {
    public boolean enabled = false; // 是否可用
    public boolean checked = false;
    public String label = "", hint = "";

}
