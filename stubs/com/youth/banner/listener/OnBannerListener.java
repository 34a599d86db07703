/* Stand-in for the Banner 1.4.x library (com.youth.banner); only 2.x is served, with another API. Only the members the app calls. */
package com.youth.banner.listener;

/** Called with the page position when a banner page is clicked. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
