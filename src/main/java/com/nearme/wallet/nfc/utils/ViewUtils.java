/*
 * Small view and string helpers. computeOffsetTo walks a view's parent chain to total its position
 * within an ancestor. The substring helpers return an empty string instead of slicing when src is
 * shorter than end.
 */
package com.nearme.wallet.nfc.utils;

import android.view.View;

public final class ViewUtils {
    /**
     * Sums getLeft/getTop up the parent chain below toView, so the result is the offset of
     * fromView within toView. The returned view is where the walk stopped, or null when the top
     * was reached without a match.
     */
    public static ViewOffset computeOffsetTo(View fromView, View toView) {
                int[] offsets = new int[2];
                              offsets[0] = 0;
                offsets[1] = 0;
                View temp = fromView;
                while (temp != null) {
                    if (toView != null && temp == toView) {
                         break;
                  }
                    offsets[0] = offsets[0] + temp.getLeft();
                    offsets[1] = offsets[1] + temp.getTop();

                     // A DecorView ends the walk after its own left and top have been added, so it
                     // becomes the returned view.
                     if (temp.toString().contains("DecorView")) {
                         break;
                    }
                    temp = (View) temp.getParent();
                }
                ViewOffset offset = new ViewOffset();
                offset.left = offsets[0];
                offset.top = offsets[1];
                offset.view = temp;

        return offset;
     }


     public static String safeSubstring(String src, int start, int end) {
                String dest = "";
                // The length check covers end only, so start must already lie between 0 and end.
                if (src.length() >= end) {
                    dest = src.substring(start, end);
                }
        return dest;
     }

     public static String safeSubstringSkipLeadingZero(String src, int start, int end) {
                String dest = "";
               if (src.length() >= end) {
                    dest = src.substring(start, end);
                }
                 // Only a leading zero on a result of two or more characters is handled, and then
                 // just the second character is returned: "07" gives "7", and "012" gives "1".
                 if (dest.startsWith("0") && dest.length() >= 2) {
                   return dest.substring(1, 2);
                 }
        return dest;
     }

    public static final class ViewOffset {
        public int left;
        public int top;
        public View view = null;
    }
}
