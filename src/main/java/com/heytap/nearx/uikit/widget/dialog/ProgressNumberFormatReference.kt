/*
 * A mutable property reference to mProgressNumberFormat on the given NearProgressSpinnerDialog.
 * get and set cast the receiver and access the field. name, owner and signature describe the
 * property to Kotlin reflection. Reading it throws if the lateinit field was never assigned.
 */
package com.heytap.nearx.uikit.widget.dialog

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

internal class ProgressNumberFormatReference(dialog: NearProgressSpinnerDialog) : MutablePropertyReference0(dialog) {
    override fun get(): Any {
        return (receiver as NearProgressSpinnerDialog).mProgressNumberFormat
    }

    override fun set(value: Any?) {
        (receiver as NearProgressSpinnerDialog).mProgressNumberFormat = value as String
    }

    override val name: String
        get() = "mProgressNumberFormat"

    override fun getOwner(): KDeclarationContainer {
        return NearProgressSpinnerDialog::class
    }

    override fun getSignature(): String {
        return "getMProgressNumberFormat()Ljava/lang/String;"
    }

}
