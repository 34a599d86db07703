/*
 * Keeps OapsDownloadManager.activeKeys in step with download events and drives the manager's
 * timeout from that set. A key counts as active while its DownloadInfo status equals the PREPARE
 * or STARTED index. Any other status, a null value or a removal drops it. After every callback,
 * one or more active keys restart the timeout through scheduleTimeout, and an empty set cancels
 * it. The timeout is therefore pending only while some task is preparing or started.
 */
package com.fenrenia.oaps;

import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadStatus;

import java.util.HashMap;
import java.util.Map;

final class ManagerCallbackAdapter implements DownloadStateListener {

    /**
     * The manager whose activeKeys set is changed directly and whose timeout is rescheduled or
     * cancelled.
     */
    final OapsDownloadManager manager;

    ManagerCallbackAdapter(OapsDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDownloadUpdate(String key, DownloadInfo value) {
        // A null value with a non-empty key means the task is gone. A null value with an empty or
        // null key leaves the set untouched.
        if (null != value) {
            if (DownloadStatus.PREPARE.index() == value.status || DownloadStatus.STARTED.index() == value.status) {
                manager.activeKeys.add(key);
            } else {
                manager.activeKeys.remove(key);
            }
        } else if (!TextUtils.isEmpty(key)) {
            manager.activeKeys.remove(key);
        }

        //对活动的任务数量进行计数，不为0的话进行超时机制的准备
        if (manager.activeKeys.size() > 0) {
            manager.scheduleTimeout();
        } else {
            manager.cancelTimeout();
        }

    }

    @Override
    public void onDownloadsUpdate(Map<String, DownloadInfo> datas) {
        if (null != datas && !datas.isEmpty()) {
            // Example: with activeKeys {b} and datas {a: STARTED, b: FAILED}, a is added and b
            // removed, leaving {a}, so scheduleTimeout runs.
            for (String key : datas.keySet()) {
                DownloadInfo value = datas.get(key);
                if (null != value) {
                    if (DownloadStatus.PREPARE.index() == value.status || DownloadStatus.STARTED.index() == value.status) {
                        manager.activeKeys.add(key);
                    } else {
                        manager.activeKeys.remove(key);
                    }
                } else {
                    if (!TextUtils.isEmpty(key)) {
                        manager.activeKeys.remove(key);
                    }
                }
            }
        }

        //对活动的任务数量进行计数，不为0的话进行超时机制的准备
        if (manager.activeKeys.size() > 0) {
            manager.scheduleTimeout();
        } else {
            manager.cancelTimeout();
        }
    }

    @Override
    public void onDownloadStateChange(String key, DownloadInfo value) {
        if (null != value) {
            if (DownloadStatus.PREPARE.index() == value.status || DownloadStatus.STARTED.index() == value.status) {
                manager.activeKeys.add(key);
            } else {
                manager.activeKeys.remove(key);
            }
        } else if (!TextUtils.isEmpty(key)) {
            manager.activeKeys.remove(key);
        }

        //对活动的任务数量进行计数，不为0的话进行超时机制的准备
        if (manager.activeKeys.size() > 0) {
            manager.scheduleTimeout();
        } else {
            manager.cancelTimeout();
        }
    }

    @Override
    public void onDownloadsStateChange(Map<String, DownloadInfo> datas) {
        if (null != datas && !datas.isEmpty()) {
            for (String key : datas.keySet()) {
                DownloadInfo value = datas.get(key);
                if (null != value) {
                    if (DownloadStatus.PREPARE.index() == value.status || DownloadStatus.STARTED.index() == value.status) {
                        manager.activeKeys.add(key);
                    } else {
                        manager.activeKeys.remove(key);
                    }
                } else {
                    if (!TextUtils.isEmpty(key)) {
                        manager.activeKeys.remove(key);
                    }
                }
            }
        }

        //对活动的任务数量进行计数，不为0的话进行超时机制的准备
        if (manager.activeKeys.size() > 0) {
            manager.scheduleTimeout();
        } else {
            manager.cancelTimeout();
        }
    }

    @Override
    public void onDownloadRemove(String key, DownloadInfo value) {
        // a removed task is treated as having no value
        if (!TextUtils.isEmpty(key)) {
            manager.activeKeys.remove(key);
        }

        //对活动的任务数量进行计数，不为0的话进行超时机制的准备
        if (manager.activeKeys.size() > 0) {
            manager.scheduleTimeout();
        } else {
            manager.cancelTimeout();
        }
    }

    @Override
    public void onDownloadsRemove(Map<String, DownloadInfo> data) {
        // Every key is mapped to null so the loop below takes its null-value branch and removes
        // each non-empty key, whatever status the removed entries had.
        Map<String, DownloadInfo> datas = new HashMap<>();
        if (null != data && !data.isEmpty()) {
            for (String key : data.keySet()) {
                datas.put(key, null);
            }
        }

        if (null != datas && !datas.isEmpty()) {
            for (String key : datas.keySet()) {
                DownloadInfo value = datas.get(key);
                if (null != value) {
                    if (DownloadStatus.PREPARE.index() == value.status || DownloadStatus.STARTED.index() == value.status) {
                        manager.activeKeys.add(key);
                    } else {
                        manager.activeKeys.remove(key);
                    }
                } else {
                    if (!TextUtils.isEmpty(key)) {
                        manager.activeKeys.remove(key);
                    }
                }
            }
        }

        //对活动的任务数量进行计数，不为0的话进行超时机制的准备
        if (manager.activeKeys.size() > 0) {
            manager.scheduleTimeout();
        } else {
            manager.cancelTimeout();
        }
    }
}
