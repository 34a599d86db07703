package com.heytap.nearx.uikit.internal.widget.utils.dimension;

/** dp to px for the kit's dialogs: the kit's utils.density DensityUtils under this package's name. */
public final class DensityUtils extends com.heytap.nearx.uikit.internal.widget.utils.density.DensityUtils {
    private DensityUtils() {
    }
}
