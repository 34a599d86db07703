package com.heytap.nearx.uikit.internal.widget.spinner

/**
 * Base marker interface.
 */
interface SpinnerBase
