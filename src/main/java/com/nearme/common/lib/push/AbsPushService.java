/*
 * Empty abstract base through which the app's push services extend the SDK's PushService.
 */
package com.nearme.common.lib.push;

import com.heytap.mcssdk.PushService;

public abstract class AbsPushService extends PushService {

}
