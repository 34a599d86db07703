/*
 * Holds one module entry of the update answer and converts it to and from protobuf through
 * ADAPTER: an int64 id, an int32 version and a string url, plus unknown fields. Equality compares
 * all three fields and the unknown fields. The hash is cached in the hashCode field inherited from
 * Wire's Message.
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
 * Wire message of one config module to update: id (tag 1), new version (tag 2; negative means
 * delete) and the download url (tag 3).
 */
class UpdateConfigItem(
        @WireField
        val id: Long? = null,
        @WireField
        val version: Int? = null,
        @WireField
        val url: String? = null,
        unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateConfigItem, Nothing>(ADAPTER, unknownFields) {

    override fun newBuilder(): Nothing = throw AssertionError()

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is UpdateConfigItem) return false
        // Unknown fields count in equality but not in the hash, and equal items still get equal
        // hashes.
        return unknownFields() == other.unknownFields() && id == other.id && version == other.version && url == other.url
    }

    override fun hashCode(): Int {
        // Zero means not yet computed, so a hash that really is 0 is recomputed on every call. The
        // cache holds because every property is a val and cannot change.
        var result = hashCode
        if (result == 0) {
            // Each step multiplies by 37 and adds the next field's hash, with null giving 0; for
            // example, id 1, version 2 and url null give (1*37+2)*37+0 = 1443.
            result = id?.hashCode() ?: 0
            result = result * 37 + (version?.hashCode() ?: 0)
            result = result * 37 + (url?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String = "UpdateConfigItem{id=$id, version=$version, url=$url}"

    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateConfigItem> = object : ProtoAdapter<UpdateConfigItem>(
                FieldEncoding.LENGTH_DELIMITED,
                UpdateConfigItem::class
        ) {
            // Null fields add no bytes, matching encode, which writes nothing for them.
            override fun encodedSize(value: UpdateConfigItem): Int = ProtoAdapter.INT64.encodedSizeWithTag(1, value.id) +
                    ProtoAdapter.INT32.encodedSizeWithTag(2, value.version) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.url) +
                    value.unknownFields().size()

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): UpdateConfigItem {
                val token = reader.beginMessage()
                var id: Long? = null
                var version: Int? = null
                var url: String? = null
                while (true) {
                    val tag = reader.nextTag()
                    if (tag == -1) break
                    when (tag) {
                        1 -> id = ProtoAdapter.INT64.decode(reader)
                        2 -> version = ProtoAdapter.INT32.decode(reader)
                        3 -> url = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Any tag that never appears leaves its property null.
                return UpdateConfigItem(id, version, url, reader.endMessageAndGetUnknownFields(token))
            }

            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: UpdateConfigItem) {
                ProtoAdapter.INT64.encodeWithTag(writer, 1, value.id)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.version)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.url)
                writer.writeBytes(value.unknownFields())
            }
        }
    }
}
