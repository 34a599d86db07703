/*
 * Reads and writes the update-check answer with Wire: an int32 code, a repeated list of
 * UpdateConfigItem and an int32 maximum version, with unknown fields carried through. Instances
 * come only from the constructor, since newBuilder throws. Each list entry is decoded and encoded
 * by UpdateConfigItem.ADAPTER.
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
 * Wire message answering a config update check: error_code (tag 1, 200 = ok), the modules to
 * update (tag 2) and the product's newest config version (tag 3).
 */
@Suppress("PropertyName")
class CheckUpdateConfigResponse(
        @WireField
        val error_code: Int? = null,
        @WireField
        val item_list: List<UpdateConfigItem>? = null,
        @WireField
        val product_max_version: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigResponse, Nothing>(ADAPTER, unknownFields) {

    override fun newBuilder(): Nothing = throw AssertionError()

    override fun toString(): String =
        "CheckUpdateConfigResponse{error_code=$error_code, item_list=$item_list, product_max_version=$product_max_version}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> = object : ProtoAdapter<CheckUpdateConfigResponse>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigResponse::class
        ) {
            // A null item_list counts as empty and adds nothing, and null scalars also add zero,
            // which matches encode writing nothing for them.
            override fun encodedSize(value: CheckUpdateConfigResponse): Int = ProtoAdapter.INT32.encodedSizeWithTag(1, value.error_code) +
                    (value.item_list ?: emptyList()).sumOf { UpdateConfigItem.ADAPTER.encodedSizeWithTag(2, it) } +
                    ProtoAdapter.INT32.encodedSizeWithTag(3, value.product_max_version) + value.unknownFields().size()

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): CheckUpdateConfigResponse {
                val token = reader.beginMessage()
                var errorCode: Int? = null
                // Decoding always yields a non-null list, empty when no tag-2 entry arrives, so a
                // decoded response never has a null item_list even though the constructor allows
                // one.
                val items = mutableListOf<UpdateConfigItem>()
                var maxVersion: Int? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        // If tag 1 or 3 appears more than once, the last value wins.
                        1 -> errorCode = ProtoAdapter.INT32.decode(reader)
                        2 -> items.add(UpdateConfigItem.ADAPTER.decode(reader))
                        3 -> maxVersion = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // This must come after nextTag returns -1, closing the message that beginMessage
                // opened.
                return CheckUpdateConfigResponse(errorCode, items, maxVersion, reader.endMessageAndGetUnknownFields(token))
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigResponse) {
                ProtoAdapter.INT32.encodeWithTag(writer, 1, value.error_code)
                // A null list writes no tag-2 entries, so it decodes back as an empty list rather
                // than null.
                value.item_list?.forEach { UpdateConfigItem.ADAPTER.encodeWithTag(writer, 2, it) }
                ProtoAdapter.INT32.encodeWithTag(writer, 3, value.product_max_version)
                writer.writeBytes(value.unknownFields())
            }
        }
    }
}
