package com.heytap.nearx.uikit.internal.widget

/**
 * The red dot of theme type three: drawn as NearHintRedDotDrawer draws it.
 */
internal class NearHintRedDotDrawerAlt : NearHintRedDotDrawer()
