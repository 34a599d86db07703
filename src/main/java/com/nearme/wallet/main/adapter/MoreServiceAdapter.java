/*
 * Shows service categories, each as a titled row holding a nested four-column grid of entries,
 * followed by extra views appended after the categories. Positions below categories.size() are
 * category rows, and every later position maps in order to an extra view whose SparseArray key
 * doubles as its view type. After layout, an extra view stretches to fill the space left below it.
 * Clicking it opens service management and records a click statistic. setData replaces the
 * categories, and addHeaderView and removeHeaderView manage the extra views.
 */
package com.nearme.wallet.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.nearx.uikit.widget.NearRecyclerView;
import com.nearme.common.lib.utils.Maps;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.R;
import com.nearme.wallet.qp.domain.rsp.CategoryEntriesRspVO;
import com.nearme.wallet.statistic.AppStatisticManager;
import com.nearme.wallet.statistic.StatisticManager;
import com.nearme.wallet.utils.Navigator;
import com.nearme.wallet.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public List<CategoryEntriesRspVO> categories;

   private LayoutInflater inflater;

   private Context context;

   /**
    * Extra views keyed by view type; position order among them follows ascending key order.
    */
   public SparseArray<View> headerViews;
   /**
    * Base of the keys addHeaderView gives. The keys of headerViews themselves serve as the view
    * types, so they must not collide with the default type 0 used for category rows.
    */
   public int viewTypeOffset = 20000000;

   /**
    * The list's height sets how far an extra view is stretched.
    */
   private NearRecyclerView recyclerView;

   public MoreServiceAdapter(Context context, NearRecyclerView recyclerView) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      this.categories = new ArrayList<CategoryEntriesRspVO>();
      this.headerViews = new SparseArray<View>();
      this.recyclerView = recyclerView;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // An extra view type wraps the stored view instance itself instead of inflating a layout.
      final boolean isFooter = headerViews.indexOfKey(viewType) >= 0;
      if (isFooter) {
         View view = headerViews.get(viewType);
         return new ExtraViewHolder(view);
      }
      View view = inflater.inflate(R.layout.item_life_service, parent, false);
      return new ServiceGridViewHolder(view);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (isFooterPosition(position)) {
         final ExtraViewHolder footerHolder = (ExtraViewHolder) holder;
         final View itemView = footerHolder.itemView;
         // Posting defers the measurement until after layout, so the view's top and the list
         // height reflect placed positions.
         itemView.post(() -> adjustItemHeight(itemView));
         footerHolder.itemView.setOnClickListener(view -> openServiceManagement(view));
      } else {
         ServiceGridViewHolder gridHolder = (ServiceGridViewHolder) holder;
         CategoryEntriesRspVO vo = categories.get(position);
         gridHolder.titleView.setText(TextUtils.isEmpty(vo.getShowName()) ? "" : vo.getShowName());
         // The nested adapter is null only on a holder's first bind; recycled holders keep their
         // grid setup and just get new entries below.
         MoreServiceGridAdapter adapter = (MoreServiceGridAdapter) gridHolder.gridView.getAdapter();
         if (adapter == null) {
            gridHolder.gridView.setLayoutManager(new GridLayoutManager(context, 4));
            adapter = new MoreServiceGridAdapter(context);
            gridHolder.gridView.setAdapter(adapter);
            gridHolder.gridView.setNestedScrollingEnabled(false);
            // With exactly one extra view this position is the last category. For example, 3
            // categories and 1 extra view give a count of 4, so position 2 loses its divider.
            if (headerViews.size() > 0 && position == getItemCount() - 2) {
               gridHolder.divider.setVisibility(View.GONE);
            }
         }
         adapter.setEntries(vo.getBusinessEntryRspVoList());
      }
   }

   @Override
   public int getItemViewType(int position) {
      if (isFooterPosition(position)) {
         // For example, with 3 categories, position 4 gives index 1, which is the second key in
         // ascending order.
         int index = position - this.categories.size();
         return headerViews.keyAt(index);
      }

      // Category rows use the default type 0, which the key offset keeps apart from extra view
      // keys.
      return super.getItemViewType(position);
   }

   @Override
   public int getItemCount() {
      return this.categories.size() + this.headerViews.size();
   }

   /**
    * A null list clears the categories and still refreshes the view.
    */
   public void setData(List<CategoryEntriesRspVO> data) {
      categories.clear();
      if (data != null) {
         categories.addAll(data);
      }
      notifyDataSetChanged();
   }

   /** Adds the view after the categories once; adding it again does nothing. */
   public void addHeaderView(View view) {
      // SparseArray.indexOfValue compares with ==, so only the same view instance counts as
      // already added.
      if (headerViews.indexOfValue(view) < 0) {
         // Takes the first free key from the offset upward. For example, if 20000000 and 20000001
         // are taken, the view gets 20000002.
         int key = viewTypeOffset;
         while (headerViews.indexOfKey(key) >= 0) {
            key++;
         }
         headerViews.put(key, view);
      }
   }

   public void removeHeaderView(View view) {
      int index = headerViews.indexOfValue(view);
      if (index >= 0) {
         // Removing by index shifts later extra views up, and the full refresh rebinds the
         // positions.
         headerViews.removeAt(index);
         notifyDataSetChanged();
      }
   }

   private boolean isFooterPosition(int position) {
      return position >= this.categories.size();
   }

   final class ServiceGridViewHolder extends RecyclerView.ViewHolder {
      RecyclerView gridView;
      TextView titleView;
      final View divider;

      public ServiceGridViewHolder(View itemView) {
         super(itemView);
         gridView = itemView.findViewById(R.id.grid_service);
         titleView = itemView.findViewById(R.id.tv_service_title);
         divider = itemView.findViewById(R.id.v_service_divide);
      }
   }

   final class ExtraViewHolder extends RecyclerView.ViewHolder {

      public ExtraViewHolder(View itemView) {
         super(itemView);
      }
   }

   // Stretches the footer to fill the rest of the list, but never below 66dp.
   private void adjustItemHeight(View itemView) {
      // For example, a 2000px list with the view's top at 1500 gives 500px. A top at 1980 gives
      // 20px, so the 66dp minimum applies.
      int rvHeight = recyclerView.getHeight();
      int itemTop = itemView.getTop();
      int minHeight = ScreenUtils.dpToPx(AppUtil.getAppContext(), 66F);
      int finalHeight = Math.max(rvHeight - itemTop, minHeight);

      // Layout params are only replaced when the height differs, so no extra layout is requested
      // once it matches.
      if (itemView.getHeight() != finalHeight) {
         ViewGroup.LayoutParams lp = itemView.getLayoutParams();
         lp.height = finalHeight;
         itemView.setLayoutParams(lp);
      }
   }

   private void openServiceManagement(View view) {
      // Navigation uses the application context rather than the adapter's context.
      Navigator.open(AppUtil.getAppContext(), "/main/serviceManagement");
      HashMap<String, String> paramMap = Maps.newHashMap();
      paramMap.put(StatisticManager.K_PAGE_ID, "1006");
      paramMap.put(StatisticManager.K_VIEW_ID, "turnon");
      paramMap.put(StatisticManager.K_VIEW_NAME, context.getResources().getString(R.string.go_for_open_all_service));
      AppStatisticManager.getInstance().onViewClick("901000", paramMap);
   }
}
