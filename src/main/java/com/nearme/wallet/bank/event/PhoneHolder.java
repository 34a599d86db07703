/*
 * Holds a phone number string in a public field that the constructor fills.
 */
package com.nearme.wallet.bank.event;

public final class PhoneHolder {
    public String phone;

    public PhoneHolder(String phone) {
        this.phone = phone;
    }
}
