/* Stand-in for the Banner 1.4.x library (com.youth.banner); only 2.x is served, with another API. Only the members the app calls. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/** Makes the view of one page and shows an item's image in it. */
public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
