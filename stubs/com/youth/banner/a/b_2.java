/* Stand-in for the Banner 1.4.x library (com.youth.banner); only 2.x is served, with another API. Only the members the app calls. */
package com.youth.banner.a;

/** OnBannerListener as the minified build names it: b(position) on a page click. */
public interface b_2 {
    void b(int position);
}
