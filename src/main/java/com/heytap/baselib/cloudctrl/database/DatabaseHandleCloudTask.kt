/*
 * Handles the step after the download: when the download result is valid, it unzips the verified
 * gzip file into the app's database path and deletes the temp file. It then opens the database
 * read-only as a check and returns its name. logic wraps this step in an AbstractStepTask whose
 * input is always the constructor's data.
 */
package com.heytap.baselib.cloudctrl.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import com.heytap.baselib.cloudctrl.bean.UpdateConfigItem
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import okio.GzipSource
import okio.Okio

internal class DatabaseHandleCloudTask(
    private val context: Context,
    private val data: NetSourceDownRet,
    private val paramMd5: String
) : StepTask<NetSourceDownRet, String> {

    private val configItem: UpdateConfigItem by lazy { data.updateConfig }

    internal val logic by lazy {
        object : AbstractStepTask<NetSourceDownRet, String>(this@DatabaseHandleCloudTask) {
            override fun provide(): NetSourceDownRet = data
        }
    }

    /**
     * Recomputed on each read, e.g. id 5, version 3, paramMd5 "abc" gives "5@abc_3".
     */
    private val databaseName2: String
        get() = configItem.databaseName(paramMd5)

    private val opening = AtomicBoolean(false)

    override fun execute(inData: NetSourceDownRet): ResultWrapper<String> = prepareDatabase(inData)

    private fun prepareDatabase(inData: NetSourceDownRet): ResultWrapper<String> {
        if (inData.isDBValid) {
            // It unpacks if this instance wins the opening flag or no database file exists yet;
            // otherwise the temp file is only deleted. The flag is reset only after a successful
            // open below.
            if (opening.compareAndSet(false, true) || !context.getDatabasePath(databaseName2).exists()) {
                // unpack the downloaded gzip file into the database location
                val dbSink = Okio.buffer(Okio.sink(context.getDatabasePath(databaseName2)))
                // The !! relies on a valid result always carrying the temp path set by
                // NetSourceDownCloudTask.
                val gzipSource = GzipSource(Okio.source(File(inData.tempDBFile!!)))
                dbSink.writeAll(gzipSource)
                dbSink.flush()
                dbSink.close()
                gzipSource.close()
                File(inData.tempDBFile).delete()
            } else {
                File(inData.tempDBFile).delete()
            }
        }
        val localDBFile = context.getDatabasePath(databaseName2)
        if (localDBFile.exists()) {
            try {
                localDBFile.setWritable(true)
                // The open only checks that the file is a readable SQLite database. A SQLException
                // is printed, and the name is still returned.
                SQLiteDatabase.openDatabase(localDBFile.absolutePath, null, SQLiteDatabase.OPEN_READONLY).apply {
                    opening.set(false)
                    if (isOpen) {
                        close()
                    }
                }
            } catch (e: SQLException) {
                e.printStackTrace()
            }
        }

        return ResultWrapper(databaseName2)
    }

}
