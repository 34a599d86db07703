package com.heytap.nearx.uikit.internal.widget

/**
 * The red dot of theme type one: drawn as NearHintRedDotDrawer draws it.
 */
internal class NearHintRedDotDrawerDefault : NearHintRedDotDrawer()
