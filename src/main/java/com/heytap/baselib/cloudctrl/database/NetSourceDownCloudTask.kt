/*
 * Performs the download step. It fetches the config item's URL into a .gz file in a private temp
 * directory, then splits that file into a header, a signature and a payload. The payload is
 * checked with ContentVerifier against the public key, and a verified payload is written to a
 * second temp file. The step returns a NetSourceDownRet with validity and that path, which
 * DatabaseHandleCloudTask consumes. logic wraps the step in an AbstractStepTask fed with the
 * constructor's config item.
 */
package com.heytap.baselib.cloudctrl.database

import android.content.Context
import com.heytap.baselib.utils.verify.ContentVerifier
import com.heytap.baselib.cloudctrl.bean.UpdateConfigItem
import com.heytap.baselib.cloudctrl.util.CloudCtrlUtils
import com.heytap.baselib.cloudctrl.util.md5
import com.heytap.baselib.net.HttpClient
import com.heytap.baselib.net.HttpRequest
import java.io.File
import okio.Okio

internal class NetSourceDownCloudTask(
    private val context: Context,
    private val client: HttpClient,
    private val configItem: UpdateConfigItem,
    private val publicKey: String
) : StepTask<UpdateConfigItem, NetSourceDownRet> {

    /**
     * The directory name comes from the MD5 of the process name, or of an empty string when there
     * is none, so each process gets its own directory.
     */
    private val tempDir: File by lazy {
        context.getDir("${CloudCtrlUtils.processName(context).orEmpty().md5()}_cloud_temp", Context.MODE_PRIVATE)
    }

    init {
        if (!tempDir2.exists()) {
            tempDir2.mkdir()
        }
    }

    internal val logic by lazy {
        object : AbstractStepTask<UpdateConfigItem, NetSourceDownRet>(this@NetSourceDownCloudTask) {
            override fun provide(): UpdateConfigItem = configItem
        }
    }

    private val tempDir2: File
        get() = tempDir

    /**
     * The inData argument is not read; the constructor's configItem drives the download.
     */
    override fun execute(inData: UpdateConfigItem): ResultWrapper<NetSourceDownRet> {
        // A null url or an unsuccessful response leaves filePath null, which yields (false, null).
        val filePath = configItem.url?.let {
            val request = HttpRequest.Builder()
                .setUrl(it)
                .build()
            val response = client.execute(request)
            if (response.isSuccessful()) {
                val unzipFileName =
                    "$tempDir2${File.separator}temp_file_${System.currentTimeMillis()}_${configItem.id}.gz"
                val outFile = File(unzipFileName)
                val dig = Okio.buffer(Okio.sink(outFile))
                // A null body writes an empty file, which then fails the 12-byte length check.
                dig.write(response.readBody() ?: kotlin.ByteArray(0))
                dig.flush()
                dig.close()
                unzipFileName
            } else {
                null
            }
        }

        val (isValid, dbPath) = filePath?.let {
            // header: first int minus 12 is the signature length, then a version and one skipped int
            if (File(it).length() < 12L) return@let false to null
            val reader = Okio.buffer(Okio.source(File(it)))
            val size = reader.readInt()
            val version = reader.readInt()
            reader.readInt()
            val signLength = size - 12L
            // This rejects sizes that would give a negative length or one longer than the file
            // itself; a shorter but truncated file makes readByteArray throw an EOFException.
            if (signLength < 0 || signLength > File(it).length()) {
                reader.close()
                return@let false to null
            }
            val fileSign = reader.readByteArray(signLength)
            val realData = reader.readByteArray()
            reader.close()
            if (!ContentVerifier.verify(
                    realData,
                    fileSign,
                    publicKey
                )
            ) {
                false to null
            } else {
                // The version from the header is used only in this file name.
                val verifiedFile =
                    "$tempDir2${File.separator}temp_db_${System.currentTimeMillis()}_$version.gz"

                val outFile = File(verifiedFile)
                val outSink = Okio.buffer(Okio.sink(outFile))
                outSink.write(realData)
                outSink.flush()
                outSink.close()

                // The raw download is deleted only on this verified path.
                File(it).delete()

                true to verifiedFile
            }
        } ?: (false to null)

        return ResultWrapper(NetSourceDownRet(isValid, dbPath, configItem))
    }
}
