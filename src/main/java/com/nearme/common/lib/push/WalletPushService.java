package com.nearme.common.lib.push;

/**
 * The app's push service: the system push app starts it with its command answers (the register id)
 * and pushed messages, which the push SDK's service hands on.
 */
public class WalletPushService extends AbsPushService {

}
