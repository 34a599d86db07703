/*
 * Single-method mapping from an In value to an Out value.
 */
package com.heytap.baselib.cloudctrl.b

interface  Transformer<In, Out> {
    fun transform(input: In): Out
}
