// Stand-in for the account sign-in SDK (com.heytap.usercenter.accountsdk): the app's hook for the
// SDK's statistics events.
package com.heytap.usercenter.accountsdk;

import java.util.Map;

public interface UCIStatisticsDispatcher {
    void onStatistics(String appCode, String category, String eventId, Map<String, String> map);
}
