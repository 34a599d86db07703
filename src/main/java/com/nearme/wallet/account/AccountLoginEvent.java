/*
 * Login outcome posted on the EventBus by LoginHandler; each post sets exactly one of success,
 * fail or cancel.
 */
package com.nearme.wallet.account;

public class AccountLoginEvent extends LoginEvent {
    public boolean fail;
    public boolean cancel;
}
