/*
 * Supplies the input that a step task receives when run.
 */
package com.heytap.baselib.cloudctrl.database

internal interface InputProvider<In, Out> {

    fun provide(): In
}
