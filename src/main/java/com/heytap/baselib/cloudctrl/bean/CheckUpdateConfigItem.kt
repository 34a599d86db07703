/*
 * Wire protobuf message with an optional id (tag 1, int64) and version (tag 2, int32), plus
 * unknown fields kept as raw bytes so they survive a decode and re-encode. The ADAPTER companion
 * does all wire work: decode reads tags until the reader reports the end, and encode writes both
 * fields and then the retained bytes. No builder exists; copy creates modified instances instead.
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

class CheckUpdateConfigItem(
        @WireField
        val id: Long? = null,
        @WireField
        val version: Int? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<CheckUpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    /**
     * Builders are unsupported here, so calling this always throws AssertionError.
     */
    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is CheckUpdateConfigItem) return false
        // Retained unknown bytes count toward equality, so items with equal id and version but
        // different unknown fields are unequal.
        return unknownFields() == other.unknownFields()
                && id == other.id
                && version == other.version
    }

    override fun hashCode(): Int {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; for
        // example, id 2 and version 3 give 2*37+3 = 77.
        var result = hashCode
        if (result == 0) {
            result = id?.hashCode() ?: 0
            result = result * 37 + (version?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Null fields are omitted, so an item with no values prints as CheckUpdateConfigItem{}.
        if (id != null) result += """id=$id"""
        if (version != null) result += """version=$version"""
        return result.joinToString(
                prefix = "CheckUpdateConfigItem{",
                separator = ", ",
                postfix = "}"
        )
    }

    fun copy(
            id: Long? = this.id,
            version: Int? = this.version,
            unknownFields: ByteString = this.unknownFields()
    ): CheckUpdateConfigItem = CheckUpdateConfigItem(id, version, unknownFields)

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = object : ProtoAdapter<CheckUpdateConfigItem>(
                FieldEncoding.LENGTH_DELIMITED,
                CheckUpdateConfigItem::class
        ) {
            // encodedSizeWithTag counts 0 for a null value, so absent fields add nothing to the
            // size.
            override fun encodedSize(value: CheckUpdateConfigItem): Int = ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) + ProtoAdapter.INT32.encodedSizeWithTag(2, value.version) + value.unknownFields().size()

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): CheckUpdateConfigItem {
                val token = reader.beginMessage()
                var id: Long? = null
                var version: Int? = null
                while (true) {
                    val tag = reader.nextTag()
                    // nextTag returns -1 once this message's bytes are used up; a tag seen twice
                    // overwrites the earlier value.
                    if (tag == -1) break
                    when (tag) {
                        1 -> id = ProtoAdapter.INT64.decode(reader)
                        2 -> version = ProtoAdapter.INT32.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // endMessageAndGetUnknownFields needs the token from beginMessage to close this
                // nested read and collect the skipped fields.
                return CheckUpdateConfigItem(
                        id = id,
                        version = version,
                        unknownFields = reader.endMessageAndGetUnknownFields(token)
                )
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: CheckUpdateConfigItem) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
                // Unknown bytes go last, after the known fields, so they are kept when re-encoded.
                writer.writeBytes(value.unknownFields())
            }
        }
    }
}
