/*
 * Keeps a list of bizid strings in shared preferences as a JSON array, appending on add and
 * removing matches on remove. Each call reads the stored string, parses it with fastjson, changes
 * the list and writes the whole array back.
 */
package com.nearme.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nearme.common.lib.sp.SPreferenceCommonHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ServiceBizidUtils {

    public static void addServiceBizid(String bizid) {
        // Empty or null ids are ignored. Duplicates are kept: adding "a" to ["a"] stores
        // ["a","a"].
        if (!TextUtils.isEmpty(bizid)) {
            // With no stored list yet, a one-element array is written.
            if (TextUtils.isEmpty(SPreferenceCommonHelper.getServiceManagementBizidList())) {
                List<String> list = new ArrayList();
                list.add(bizid);
                SPreferenceCommonHelper.setServiceManagementBizidList(JSON.toJSONString(list));
            } else {
                //先取出来之前的列表
                List<String> list = JSON.parseArray(SPreferenceCommonHelper.getServiceManagementBizidList(), String.class);
                List<String> saveList = new ArrayList();
                saveList.add(bizid);
                list.addAll(saveList);
                SPreferenceCommonHelper.setServiceManagementBizidList(JSON.toJSONString(list));
            }
        }
    }

    public static void removeServiceBizid(String bizid) {
        if (!TextUtils.isEmpty(bizid)) {
            String oldBizidList = SPreferenceCommonHelper.getServiceManagementBizidList();
            if (!TextUtils.isEmpty(oldBizidList)) {
                List<String> bizidList = JSON.parseArray(oldBizidList, String.class);
                Iterator<String> integerIter = bizidList.iterator();
                // Removes every match, so removing "a" from ["a","b","a"] stores ["b"]; with no
                // stored list, nothing is written.
                while (integerIter.hasNext()) {
                    if (bizid.equals(integerIter.next())) {
                        integerIter.remove();
                    }
                }
                String list = JSON.toJSONString(bizidList);
                SPreferenceCommonHelper.setServiceManagementBizidList(list);
            }
        }
    }

}
