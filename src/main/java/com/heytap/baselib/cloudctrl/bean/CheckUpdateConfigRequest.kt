/*
 * Encodes and decodes the update-check request with Wire: a repeated module list, an int32 version
 * code, an int64 timestamp and eight strings whose tags come from STRING_TAGS. Instances come only
 * from the constructor, since newBuilder throws. Unknown fields read during decode are kept and
 * written back on encode.
 */
package com.heytap.baselib.cloudctrl.bean

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.WireField
import java.io.IOException
import okio.ByteString

/**
 * Wire message asking which config modules changed: the local module versions (tag 1) and the
 * app and device conditions (tags 2-11).
 */
class CheckUpdateConfigRequest(
        @WireField val item_list: List<CheckUpdateConfigItem> = emptyList(),
        @WireField val package_name: String? = null,
        @WireField val version_code: Int? = null,
        @WireField val build_number: String? = null,
        @WireField val model: String? = null,
        @WireField val channel_id: String? = null,
        @WireField val rom_version: String? = null,
        @WireField val android_version: String? = null,
        @WireField val region: String? = null,
        @WireField val timestamp: Long? = null,
        @WireField val product_id: String? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigRequest, Nothing>(ADAPTER, unknownFields) {

    override fun newBuilder(): Nothing = throw AssertionError()

    override fun toString(): String = "CheckUpdateConfigRequest{item_list=$item_list, package_name=$package_name, " +
            "version_code=$version_code, model=$model, region=$region, product_id=$product_id}"

    companion object {
        /**
         * STRING_TAGS and strings() line up by position: index 0 pairs package_name with tag 2 and
         * index 7 pairs product_id with tag 11. Reordering either list puts values under the wrong
         * tags.
         */
        private val STRING_TAGS = intArrayOf(2, 4, 5, 6, 7, 8, 9, 11)

        private fun strings(value: CheckUpdateConfigRequest) = listOf(value.package_name, value.build_number, value.model,
                value.channel_id, value.rom_version, value.android_version, value.region, value.product_id)

        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = object : ProtoAdapter<CheckUpdateConfigRequest>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigRequest::class
        ) {
            // Null values add no bytes, so an absent string or number costs nothing; this sum has
            // to match exactly what encode writes.
            override fun encodedSize(value: CheckUpdateConfigRequest): Int =
                value.item_list.sumOf { CheckUpdateConfigItem.ADAPTER.encodedSizeWithTag(1, it) } +
                    strings(value).mapIndexed { i, s -> ProtoAdapter.STRING.encodedSizeWithTag(STRING_TAGS[i], s) }.sum() +
                    ProtoAdapter.INT32.encodedSizeWithTag(3, value.version_code) +
                    ProtoAdapter.INT64.encodedSizeWithTag(10, value.timestamp) + value.unknownFields().size()

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): CheckUpdateConfigRequest {
                val token = reader.beginMessage()
                val items = mutableListOf<CheckUpdateConfigItem>()
                // The array is indexed by tag number, so it needs room up to index 11; slots 0, 1,
                // 3 and 10 stay unused.
                val texts = arrayOfNulls<String>(12)
                var versionCode: Int? = null
                var timestamp: Long? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        // Each tag-1 entry appends, so items keep wire order; a repeated scalar
                        // tag keeps the last value read.
                        1 -> items.add(CheckUpdateConfigItem.ADAPTER.decode(reader))
                        3 -> versionCode = ProtoAdapter.INT32.decode(reader)
                        10 -> timestamp = ProtoAdapter.INT64.decode(reader)
                        in STRING_TAGS -> texts[tag] = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Arguments follow the constructor's order, not tag order: texts[2] is
                // package_name and texts[4] is build_number, and the timestamp sits between
                // texts[9] and texts[11].
                return CheckUpdateConfigRequest(items, texts[2], versionCode, texts[4], texts[5], texts[6], texts[7],
                        texts[8], texts[9], timestamp, texts[11], reader.endMessageAndGetUnknownFields(token))
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigRequest) {
                value.item_list.forEach { CheckUpdateConfigItem.ADAPTER.encodeWithTag(writer, 1, it) }
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.version_code)
                ProtoAdapter.INT64.encodeWithTag(writer, 10, value.timestamp)
                // Fields are written as 1, 3, 10 and then the strings; decode matches fields by
                // tag, so this order does not matter to it.
                strings(value).forEachIndexed { i, s -> ProtoAdapter.STRING.encodeWithTag(writer, STRING_TAGS[i], s) }
                writer.writeBytes(value.unknownFields())
            }
        }
    }
}
