package com.nearme.wallet.account;

/**
 * Posted when a request was refused for the sign-in and a new sign-in is asked for.
 */
public class ReLoginEvent {
}
