/*
 * Stand-in for the vendor RecyclerView fork's InnerColorRecyclerView, which no registry serves:
 * a RecyclerView whose over-scroll can be switched off.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class InnerColorRecyclerView extends RecyclerView {
    public InnerColorRecyclerView(Context context) {
        super(context);
    }

    public InnerColorRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerColorRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
    }
}
