/*
 * Manages the local databases that hold cloud config modules for one product id, process and
 * device-info digest, and keeps them in step with the server. loadLocalConfigVersions scans the
 * app's databases, keeps the newest version of each module and records the versions in shared
 * preferences. checkUpdate and getDatabaseKey then send those ids and versions in a check-update
 * request. The response handler downloads and unzips new versions through handleConfigItems,
 * deletes modules the server marks negative, and saves the product max version under paramsKey.
 * callback and onDownloadSuccess link each finished database back to the prefs and to
 * downloadingIds. Run loadLocalConfigVersions before checkUpdate so the cached ids are part of the
 * request.
 */
package com.heytap.baselib.cloudctrl.database

import android.content.Context
import android.content.SharedPreferences
import com.heytap.baselib.cloudctrl.bean.CheckUpdateConfigItem
import com.heytap.baselib.cloudctrl.bean.UpdateConfigItem
import com.heytap.baselib.cloudctrl.device.DeviceInfo
import com.heytap.baselib.cloudctrl.observable.Scheduler
import com.heytap.baselib.cloudctrl.request.CheckUpdateConfigFetcher
import com.heytap.common.Logger
import com.heytap.env.TestEnv
import java.util.concurrent.CopyOnWriteArraySet

class CloudController internal constructor(
        private val controller: CloudCtrlHost,
        val id: Long,
        private val processName: String,
        private val deviceInfo: DeviceInfo) {

    // service is running or not.
    private var running = true

    // max product version from the check update response, default is 0
    private var productVersion = 0

    // config updatingIds
    private val updatingIds = CopyOnWriteArraySet<Long?>()

    // local cached online config items
    private val cloudConfigIds = arrayListOf<Long>()

    // database key made of id and device info digest
    private val paramsKey = "$id-${deviceInfo.genMD5()}"

    // record downloads configItem ids.
    private val downloadingIds = arrayListOf<Long>()

    // sync lock for downloadingIds
    private val downloadLock = byteArrayOf()

    // custom update change callback.
    private var updateCallback: ((List<UpdateConfigItem>) -> Unit)? = null

    // record other datasources beside cloudconfig
    private val otherDataSources = arrayListOf<String>()

    private val logger = controller.getCommonConfig()

    /**
     * Receives the database name produced by DatabaseHandleCloudTask. Only names matching
     * paramsKey have their parsed version stored in prefs under the id and are passed to
     * onDownloadSuccess; every result is logged.
     */
    private val callback: Callback<String> by lazy {
        object : Callback<String> {
            override fun onSuccess(result: ResultWrapper<String>) {
                if (result.value.matchModule(paramsKey)) {
                    val pair = result.value.parseDBName()
                    val cloudId = pair.first
                    val version = pair.second

                    // save config id as key and version as value.
                    controller.getPrefs().edit().run {
                        putInt(cloudId.toString(), version)
                    }.apply()
                    onDownloadSuccess(cloudId, result.value)
                }
                logMessage("succ load database target file is : ${result.value}",
                        "DataSourceManager($id)")
            }

            override fun onFailure(t: Throwable) {
                logMessage("on database unzip failure: ${t}",
                        "Failed($id)")
            }
        }
    }

    /**
     * checkout local exists configItems and cached it.
     * those items will be useful for checkUpdate request params.
     */
    fun loadLocalConfigVersions(context: Context): Map<Long, Int> {
        logMessage("checkout local database and do merge when duplicated ... " +
                "processName -> ${deviceInfo.processName}, params: $paramsKey",
                "DataSource($id)")

        // databaseList returns the names of all of the app's private databases, so names are
        // filtered to this product and process below.
        val datasource = context.databaseList()
        if (datasource.isNullOrEmpty()) {
            logMessage("database is null or empty",
                    "DataSource($id)")
            return linkedMapOf()
        }

        val localList = linkedMapOf<Long, Int>()

        datasource.filter {
            // keep only databases of this product and process
            it.matchProduct(id, deviceInfo.processName)
        }.forEach { name ->
            // cloud config datasource.
            if (name.matchModule(paramsKey)) {
                val target = name.parseDBName()
                val cloudId = target.first
                val version = target.second

                // If two databases for one id carry versions 3 and 4, the version 4 entry is kept
                // and the other file is deleted, whatever order they are listed in.
                if (!localList.containsKey(cloudId)) {
                    // add to map when not exists.
                    localList[cloudId] = version
                } else if (localList[cloudId]!! < version) {
                    // delete old version when duplicated.
                    val oldStart = name.substring(0, name.length - version.toString().length)
                    // The old name is built by cutting as many characters off this name as the
                    // version has digits and appending the stored version: a name ending in 12
                    // with stored version 9 becomes the same prefix ending in 9.
                    val oldVersionName = "$oldStart${localList[cloudId]}"
                    logMessage("delete old data source: $oldVersionName",
                            "DataSource($id)")
                    context.deleteDatabase(oldVersionName)
                    localList[cloudId] = version
                } else if (localList[cloudId] != version) {
                    // Reached when this name holds a lower version than the one already kept, so
                    // this file is the stale one; equal versions leave both files in place.
                    logMessage("delete old data source: $name",
                            "DataSource($id)")
                    context.deleteDatabase(name)
                }

                // The prefs value is only raised, never lowered, so a newer version already
                // recorded there survives an older local file.
                if (!cloudConfigIds.contains(cloudId)) {
                    cloudConfigIds.add(cloudId)
                    // save config id as key and version as value.
                    controller.getPrefs().apply {
                        val cacheVersion = getInt(cloudId.toString(), 0)
                        if (cacheVersion <= version) {
                            edit().run {
                                putInt(cloudId.toString(), version)
                            }.apply()
                        }
                    }
                }
            } else {
                // local datasource beside cloud config.
                otherDataSources.add(name)
            }
        }

        // map cloud config ids to their database versions
        logMessage("clean old cloud config and rest is $cloudConfigIds",
                "DataSource($id)")
        // Pairs each cached id with the version found on disk during this scan.
        return cloudConfigIds.associate {
            it to localList[it]!!
        }
    }

    /**
     * Asks the server which of the given modules (and the cached ones) have new config; the
     * downloads run in the background. False when there is nothing to ask for.
     */
    fun checkUpdate(context: Context, keyList: List<Long>): Boolean {
        // Both helpers carry the caller's keyList; the builder puts the cached ids first and then
        // the new positive keys.
        val requestList = ConfigItemsBuilder(keyList).invoke(KeyListProvider(keyList).invoke())
        // Empty only when no module is cached and the caller gives no new positive key.
        if (requestList.isEmpty()) {
            return false
        }
        CheckResultHandler(context).invoke(requestList)
        return true
    }

    /**
     * A missing entry reads as 0, the same version sent for modules never downloaded.
     */
    private fun readVersion(cloudId: Long): Int {
        return controller.getPrefs().getInt(cloudId.toString(), 0)
    }

    /**
     * Always returns paramsKey; the version lookup only decides whether to start a request first,
     * and that request does not hold up the return.
     */
    fun getDatabaseKey(context: Context, cloudConfigId: Long): String {
        // if database not exists, request and sync cloudItem versions again immediately.
        val dbVersion = controller.getPrefs().getInt(cloudConfigId.toString(), -1)
        // The -1 default marks an id with no recorded version; unless the registry contains the
        // id's string, a check is started for it with version 0, as for a module never downloaded.
        if (dbVersion < 0) {
            if (!ControllerRegistry.get().contains(cloudConfigId.toString())) {
                checkUpdateConfig(context, listOf(CheckUpdateConfigItem(cloudConfigId, 0)))
            }
        }
        return paramsKey
    }

    private inner class KeyListProvider(private val keyList: List<Long>) : () -> List<Long> {
        override fun invoke(): List<Long> {
            return keyList
        }
    }

    /**
     * Example: cached ids [1, 2] and keys [2, 3, -4] give items (1, stored), (2, stored), (3, 0),
     * so id 2 is not repeated and -4 is dropped.
     */
    private inner class ConfigItemsBuilder(private val keyList: List<Long>) : (List<Long>) -> List<CheckUpdateConfigItem> {
        override fun invoke(keys: List<Long>): List<CheckUpdateConfigItem> {
            val requestList = arrayListOf<CheckUpdateConfigItem>()

            // cached cloud items with their local versions.
            requestList.addAll(cloudConfigIds.map { CheckUpdateConfigItem(it, readVersion(it)) })

            // new database key check in updateConfig request.
            keyList.filter {
                // keep positive ids only
                it > 0
            }.filter {
                // filter which exists already.
                !cloudConfigIds.contains(it)
            }.run {
                requestList.addAll(map { CheckUpdateConfigItem(it, 0) })
            }

            return requestList
        }
    }

    /**
     * Only forwards the list to checkUpdateConfig with the captured context.
     */
    private inner class CheckResultHandler(private val mContext: Context) : (List<CheckUpdateConfigItem>) -> Unit {
        override fun invoke(dataList: List<CheckUpdateConfigItem>) {
            checkUpdateConfig(mContext, dataList)
        }
    }

    /**
     * request config updates for the items which are not being checked already.
     */
    private fun checkUpdateConfig(mContext: Context, requestList: List<CheckUpdateConfigItem>) {
        // Any exception while building or starting the request is logged and swallowed, so
        // checkUpdate still returns true.
        try {
            //remove duplicated target.
            val waitList = synchronized(updatingIds) {
                // Ids already in flight are dropped. If none remain, ifEmpty returns from
                // checkUpdateConfig itself and leaves updatingIds unchanged.
                requestList.filterNot {
                    updatingIds.contains(it.id)
                }.ifEmpty {
                    return
                }.also {
                    updatingIds.addAll(it.map { item -> item.id })
                    logMessage("will $it",
                            "DataSourceManager($id)")
                }
            }

            // updatingIds is released at the top of the subscriber, so later checks for these ids
            // are accepted again even while downloads run.
            CheckUpdateConfigFetcher(controller.getNetClient(), logger, processName, id, waitList, deviceInfo).fetch()
                    .subscribeOn(Scheduler.getDefault())
                    .subscribe {
                        // release ids of waitList from updatingIds.
                        updatingIds.removeAll(waitList.map { cfg -> cfg.id })

                        // return after request succ but still with error code.
                        if (it.error_code == null
                                || it.error_code != 200
                                || it.item_list.isNullOrEmpty()) {
                            // Code 200 with an empty item list means nothing to pull, so only the
                            // product max version is recorded; any other code clears the host
                            // cache.
                            if (it.error_code != null && it.error_code == 200) {
                                logMessage("config update list is empty, need not to pull new configs",
                                        "Request($id)")
                                it.product_max_version?.let {
                                    productVersion = it
                                    saveProductVersion(controller.getPrefs())
                                }
                            } else {
                                logMessage("request failed, errorCode is ${it.error_code}. please check network , request params or server response",
                                        "Request($id)")
                                controller.clearCache()
                            }
                        } else {
                            // A product max version that is null or not positive counts as an
                            // unusable response even when items are present.
                            if (it.product_max_version != null
                                    && it.product_max_version!! > 0) {
                                // remove init runnable from registry
                                ControllerRegistry.get().remove(onLogicTaskFinished)

                                // The new product version is saved only when no download failed,
                                // so after a failed item the old version stays stored for the next
                                // check.
                                if (handleConfigItems(mContext, it.item_list!!)) {
                                    it.product_max_version?.let {
                                        productVersion = it
                                        saveProductVersion(controller.getPrefs())
                                    }
                                }

                                // Runs after handleConfigItems, so ids that just became cloud
                                // configs are taken into account.
                                cleanOtherDataSources(mContext)
                            } else {
                                logMessage("unavailable checkUpdate Request, maxVersion is 0",
                                        "Request($id)")
                                controller.clearCache()
                            }

                            if (controller.isDebuggable()) {
                                updateCallback?.invoke(it.item_list
                                        ?: emptyList())
                            }
                        }

                        running = false
                    }
        } catch (e: Exception) {
            logMessage("checkUpdateRequest failed, reason is $e",
                    "Request($id)")
        }
    }

    /**
     * Items are handled in order, and the download and unzip steps run inside this loop, so it
     * returns only after each has finished or failed. Returns false if any download was invalid or
     * threw; items with a null or zero version are skipped.
     */
    private fun handleConfigItems(mContext: Context, list: List<UpdateConfigItem>): Boolean {
        var ret = true
        for (it in list) {
            val version = it.version ?: continue
            if (version == 0) {
                continue
            }
            if (version > 0) {
                // update or insert item
                if (cloudConfigIds.contains(it.id)) {
                    // A cached id is fetched again only when the server version is higher: with
                    // stored 3, an offered 3 is skipped and an offered 4 is downloaded.
                    if (readVersion(it.id!!) >= version) {
                        // already load target configItem, ignore.
                        logMessage("local configItem has already cached $it",
                                "Load($id)")
                        continue
                    }
                }

                logMessage("start download ConfigItem: $it",
                        "Load($id)")
                // refresh and update configItems
                synchronized(downloadLock) {
                    // Added before the download so that onDownloadSuccess, reached through
                    // callback during the unzip step, finds the id and removes it.
                    downloadingIds.add(it.id!!)
                }

                try {
                    // The signature key is taken from TestEnv only when the host is debuggable.
                    NetSourceDownCloudTask(mContext, controller.getNetClient(), it, if (controller.isDebuggable()) TestEnv.cloudConfigSignatureKey() else "").logic.runStep().value.apply {
                        // on download success, unzip into the database dir.
                        if (isDBValid) {
                            logMessage("unzip ConfigItem and copy to database dir: $this",
                                    "Down($id)")
                            // The resulting database name goes to callback.onSuccess, which stores
                            // its version in prefs and calls onDownloadSuccess.
                            DatabaseHandleCloudTask(mContext, this, paramsKey).logic.runStep().value.apply {
                                callback.onSuccess(ResultWrapper(this))
                            }
                        } else {
                            ret = false
                            callback.onFailure(RuntimeException("exception throw when download target configItem.. ${it}"))
                        }
                    }
                } catch (e: Throwable) {
                    ret = false
                    callback.onFailure(RuntimeException("$it, message-> $e"))
                }
                // release the id after a failed download too, else downloadingIds never empties again.
                synchronized(downloadLock) {
                    downloadingIds.remove(it.id!!)
                }

                // The id joins cloudConfigIds whether or not the download succeeded, so the next
                // check sends it with its stored version.
                cloudConfigIds.add(it.id!!)
            } else if (version < 0) {
                // remove target
                val cloudId = it.id!!
                // A negative version removes the module: the database named from its stored
                // version is deleted, its prefs entry is dropped and the id leaves cloudConfigIds.
                // Unknown ids are only logged.
                if (cloudConfigIds.contains(cloudId)) {
                    val currVersion = readVersion(it.id!!)
                    val deletedDBName = buildDBName(it.id!!, currVersion, paramsKey)
                    mContext.deleteDatabase(deletedDBName)
                    controller.getPrefs().edit().run {
                        remove(cloudId.toString())
                    }.apply()

                    // remove target
                    cloudConfigIds.remove(cloudId)
                    logMessage("start delete local ConfigItem: $deletedDBName",
                            "Clean($id)")
                } else {
                    logMessage("unavailable module was found $cloudId",
                            "Clean($id)")
                }
            }
        }

        return ret
    }

    /**
     * Called from callback for each stored database, while handleConfigItems still holds the id in
     * downloadingIds.
     */
    private fun onDownloadSuccess(cloudId: Long, name: String) {
        controller.logEvent(cloudId, name)
        synchronized(downloadLock) {
            logMessage("config list is $downloadingIds, and productVersion is ${productVersion}",
                    "CloudController($id)")
            if (downloadingIds.contains(cloudId)) {
                // remove target id from downloadingIds when database already available.
                downloadingIds.remove(cloudId)
            }

            // When the last pending download finishes and the product version stored under
            // paramsKey is below productVersion, the host cache is cleared: stored 5 and current 6
            // clears it, stored 6 does not.
            if (downloadingIds.isEmpty()) {
                // nothing need to download.
                val localProductVersion = controller.getPrefs().getInt(paramsKey, 0)
                if (localProductVersion < productVersion) {
                    // clean data cache when the saved product version is older.
                    controller.clearCache()
                }
            }
        }
    }

    /**
     * Iteration runs over the filtered copy, so removing names from otherDataSources inside
     * forEach does not affect the loop. Names whose file no longer exists stay in the list.
     */
    private fun cleanOtherDataSources(mContext: Context) {
        otherDataSources.filter {
            cloudConfigIds.contains(it.parseDBName().first)
                    && mContext.getDatabasePath(it).exists()
        }.forEach {
            logMessage("delete other conditions data source: $it",
                    "DataSource($id)")
            mContext.deleteDatabase(it)
            otherDataSources.remove(it)
        }
    }

    /**
     * mark product version when something changed of ConfigItems.
     */
    private fun saveProductVersion(prefs: SharedPreferences) {
        // apply writes the value asynchronously; onDownloadSuccess reads it back under paramsKey.
        prefs.edit().putInt(paramsKey, productVersion).apply()
        logMessage("update productVersion $paramsKey-> $productVersion",
                "DataSource($id)")
    }

    /**
     * Clears the host cache and resets the registry's pending runnable only if it is still this
     * one. checkUpdateConfig removes it from the registry when a response has items and a positive
     * product version.
     */
    private val onLogicTaskFinished: Runnable by lazy {
        Runnable {
            controller.clearCache()
            ControllerRegistry.get().apply {
                if (pendingRunnable == onLogicTaskFinished) {
                    pendingRunnable = null
                }
            }
            logMessage("> initialize work has done! ",
                    "CloudController($id)")
        }
    }

    /**
     * Every message goes through Logger with the host's common config and a tag that carries this
     * controller's id.
     */
    fun logMessage(any: Any, tag: String) {
        Logger.log(logger, tag, any.toString())
    }

    companion object
}
