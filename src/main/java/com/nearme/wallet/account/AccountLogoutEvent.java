/*
 * Empty marker that AccountManager.logout posts on the EventBus after the login state is cleared.
 */
package com.nearme.wallet.account;

public class AccountLogoutEvent {

}
