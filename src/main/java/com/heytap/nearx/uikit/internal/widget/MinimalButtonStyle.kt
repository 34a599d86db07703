/*
 * A SpinnerBase implementation that declares no members of its own.
 */
package com.heytap.nearx.uikit.internal.widget

import com.heytap.nearx.uikit.internal.widget.spinner.SpinnerBase

internal class MinimalButtonStyle : SpinnerBase
