/*
 * Keeps a newest-first list of node ids for each account key and switches the active list on login
 * and logout. While logged out, contains searches every account's list; while logged in, it
 * searches only the current account's list.
 */
package com.nearme.reddot;

import android.text.TextUtils;

import com.nearme.wallet.account.AccountUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 用于记录用户行为
 */
class RedDotHistory {

    /**
     * Key for the logged-out list; init picks it whenever the account hash is empty.
     */
    private static final String NOT_LOGIN_USER_ID = "NO_LOGIN";
    /**
     * 当前的ssoid
     */
    private String curSsoid;

    /**
     * 默认记录 RedDotHistory#MAX_SIZE 个节点
     */
    private static final int MAX_SIZE = 30;

    /**
     * Created lazily by createIfNotExits; once login or logout has run, curSsoid always has an
     * entry here.
     */
    private Map<String, LinkedList<String>> userHistoryList;

    void init() {

        String ssoIdHash = AccountUtils.getSsoIdHash();
        if (TextUtils.isEmpty(ssoIdHash)) {
            logOut();
        } else {
            logIn(ssoIdHash);
        }
    }

    public boolean contains(String nodeId) {
        if (this.userHistoryList == null || this.userHistoryList.isEmpty()) {
            return false;
        }

        if (NOT_LOGIN_USER_ID.equals(curSsoid)) {
            for (LinkedList<String> list : userHistoryList.values()) {
                if (list.contains(nodeId)) {
                    return true;
                }
            }
        } else {
            LinkedList<String> list = userHistoryList.get(curSsoid);
            if (list != null) {
                return list.contains(nodeId);
            }
        }


        return false;
    }

    public void addHistory(String nodeId) {
        createIfNotExits();
        LinkedList<String> linkedList = userHistoryList.get(curSsoid);
        if (linkedList != null) {
            // Trims to MAX_SIZE before inserting, so the list can hold MAX_SIZE + 1 ids. With 30
            // entries nothing is trimmed and the add makes 31; the next add trims 31 to 30 and
            // then adds back to 31. Ids are not deduplicated.
            if (linkedList.size() > MAX_SIZE) {
                // keep only the newest MAX_SIZE entries
                linkedList.subList(MAX_SIZE, linkedList.size()).clear();
            }

            linkedList.addFirst(nodeId);
        }
    }

    public void logOut() {
        this.curSsoid = NOT_LOGIN_USER_ID;
        createIfNotExits();
    }

    public void logIn(String ssoid) {
        this.curSsoid = ssoid;
        createIfNotExits();
    }


    private void createIfNotExits() {

        if (this.userHistoryList == null) {
            this.userHistoryList = new HashMap<>();
        }

        if (!this.userHistoryList.containsKey(curSsoid)) {
            LinkedList<String> list = new LinkedList<>();
            this.userHistoryList.put(this.curSsoid, list);
        }
    }

}
