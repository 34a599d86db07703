/*
 * Stand-in for the vendor RecyclerView fork's InnerColorLinearLayoutManager, which no registry
 * serves: a plain LinearLayoutManager.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class InnerColorLinearLayoutManager extends LinearLayoutManager {
    public InnerColorLinearLayoutManager(Context context) {
        super(context);
    }

    public InnerColorLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public InnerColorLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
