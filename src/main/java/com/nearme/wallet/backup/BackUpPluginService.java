package com.nearme.wallet.backup;

import com.heytap.backup.sdk.component.BRPluginService;

/**
 * 注册备份Plugin的Service
 */
public class BackUpPluginService extends BRPluginService {
}
