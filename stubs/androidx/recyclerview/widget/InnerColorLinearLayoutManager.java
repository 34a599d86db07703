/*
 * Stand-in for the vendor RecyclerView fork's InnerColorLinearLayoutManager, which no registry
 * serves: a plain LinearLayoutManager.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class InnerColorLinearLayoutManager extends LinearLayoutManager {
    public InnerColorLinearLayoutManager(Context context) {
        super(context);
    }
}
