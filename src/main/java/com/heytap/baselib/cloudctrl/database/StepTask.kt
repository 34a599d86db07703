package com.heytap.baselib.cloudctrl.database

/**
 * One pipeline step turning an input into a wrapped output.
 */
internal interface StepTask<In, Out> {

    fun execute(inData: In): ResultWrapper<Out>
}
