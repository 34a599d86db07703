/*
 * A mutable property reference to mProgressPercentFormat on the given NearProgressSpinnerDialog.
 * get and set cast the receiver and access the lateinit field. name, owner and signature identify
 * the property for Kotlin reflection.
 */
package com.heytap.nearx.uikit.widget.dialog

import java.text.NumberFormat
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class ProgressPercentFormatReference(dialog: NearProgressSpinnerDialog) : MutablePropertyReference0(dialog) {
    override fun get(): Any {
        return (receiver as NearProgressSpinnerDialog).mProgressPercentFormat
    }

    /**
     * The value is cast to NumberFormat, so any other type, or null, throws on assignment.
     */
    override fun set(value: Any?) {
        (receiver as NearProgressSpinnerDialog).mProgressPercentFormat = value as NumberFormat
    }

    override val name: String
        get() = "mProgressPercentFormat"

    override fun getOwner(): KDeclarationContainer {
        return NearProgressSpinnerDialog::class
    }

    override fun getSignature(): String {
        return "getMProgressPercentFormat()Ljava/text/NumberFormat;"
    }

}
