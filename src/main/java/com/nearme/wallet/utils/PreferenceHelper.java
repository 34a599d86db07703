package com.nearme.wallet.utils;

import com.nearme.common.lib.sp.SPreferenceCommonHelper;

/**
 * SPUtil 管理
 */
public final class PreferenceHelper extends SPreferenceCommonHelper {
}
