/*
 * Empty marker type that the variant classes implement.
 */
package com.heytap.nearx.uikit.internal.widget.style

interface Variant
