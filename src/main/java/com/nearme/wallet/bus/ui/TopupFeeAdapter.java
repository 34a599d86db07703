/*
 * Binds top-up fee options to rows that show each fee divided by 100, an optional label and a
 * selected or normal style. A row's label comes from the first tag of type 2 whose amount equals
 * the fee's normal value and whose text is non-empty. Unless read-only, tapping a row stores its
 * position in selectedIndex, reports the item to the FeeSelectListener and invalidates the list.
 * Every row then rebinds and only the tapped one shows the selected style. In read-only mode all
 * rows use the normal style and are not clickable.
 */
package com.nearme.wallet.bus.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.lib.utils.Views;
import com.nearme.nfc.domain.transit.rsp.TagVo;
import com.nearme.nfc.domain.transit.rsp.TopupFee;
import com.nearme.utils.TypefaceUtil;
import com.nearme.wallet.nfc.ui.adapter.ListBaseAdapter;

import java.util.List;

public final class TopupFeeAdapter extends ListBaseAdapter<TopupFee>{


	/**
	 * Position of the highlighted row; it starts at the constructor's position and changes on each
	 * tap.
	 */
	public int selectedIndex = 0;
	
	private Context context;

	private boolean compactMode;

	FeeSelectListener selectListener;

	private boolean readOnly;

    private List<TagVo> tags;

    public TopupFeeAdapter(Activity context, boolean compactMode, int position, FeeSelectListener l, boolean readOnly
        , List<TagVo> tags) {
		super(context);
		this.context = context;
		this.selectedIndex = position;
		this.compactMode = compactMode;
		this.selectListener = l;
		this.readOnly = readOnly;
        this.tags = tags;
	}
	
	/**
	 * A negative index is clamped to 0 and stored back, so the first item is returned.
	 */
	public TopupFee getSelectedItem() {
		if(selectedIndex < 0) {
			selectedIndex = 0;
		}
		return getItem(selectedIndex);
	}
	
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FeeViewHolder viewHolder;
		if (convertView == null) {
		    // Each row is inflated once and its views are cached in a FeeViewHolder kept as the
		    // view's tag, so recycled rows skip the lookups.
		    convertView = LayoutInflater.from(context).inflate(R.layout.widget_topup_fee_item, parent, false);
	    	viewHolder = new FeeViewHolder();
	    	viewHolder.amountView = Views.findViewById(convertView, R.id.topup_normal);
            TypefaceUtil.setFont(viewHolder.amountView, "OPPOSANS_En_OS_Medium_1.0.ttf");
	    	viewHolder.unitView = Views.findViewById(convertView, R.id.yuan);
            viewHolder.labelView = Views.findViewById(convertView, R.id.tv_label);
	    	convertView.setTag(viewHolder);
		} else {
		    viewHolder = (FeeViewHolder) convertView.getTag();
		}
		
		final TopupFee item = this.getItem(position);
		if (item != null){
		    // Integer division drops the remainder: a normal value of 5050 shows as 50.
		    viewHolder.amountView.setText(String.valueOf(item.getNormal()/100));
            boolean isShowLabel = false;

            // The label's visibility is set only when tags has entries; otherwise it is left as
            // the row already had it.
            if (!Utilities.isNullOrEmpty(tags)) {
                for (int i = 0; i < tags.size(); i++) {
                    if (tags.get(i) != null) {
                        if (tags.get(i).getType() != null && 2 == tags.get(i).getType()) {
                            if (tags.get(i).getAmount() != null && item.getNormal() == tags.get(i).getAmount()) {
                                if (!TextUtils.isEmpty(tags.get(i).getText())) {
                                    viewHolder.labelView.setText(tags.get(i).getText());
                                    isShowLabel = true;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (isShowLabel) {
                    viewHolder.labelView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.labelView.setVisibility(View.GONE);
                }
            }

		}
		// Background and colours are reapplied on every bind because a recycled convertView may
		// carry another row's selected style.
		if(!readOnly){
			
			if (selectedIndex == position){
		        convertView.setBackgroundResource(R.drawable.bg_fee_selected);
                viewHolder.unitView.setTextColor(viewHolder.unitView.getResources().getColor(R.color.color_ffffff));
                viewHolder.amountView.setTextColor(viewHolder.amountView.getResources().getColor(R.color.color_ffffff));

		    } else {
		        convertView.setBackgroundResource(R.drawable.bg_fee_normal);
                viewHolder.unitView.setTextColor(viewHolder.unitView.getResources().getColor(R.color.color_pay_amount));
                viewHolder.amountView.setTextColor(viewHolder.amountView.getResources().getColor(R.color.color_pay_amount));

            }
			// selectListener is called without a null check, so it must be non-null whenever
			// readOnly is false.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					selectedIndex = position;
					selectListener.onFeeSelected(getSelectedItem(), position);
					notifyDataSetInvalidated();
				}
			});
		} else {
		    convertView.setClickable(false);
            convertView.setBackgroundResource(R.drawable.bg_fee_normal);
            viewHolder.unitView.setTextColor(viewHolder.unitView.getResources().getColor(R.color.color_pay_amount));
            viewHolder.amountView.setTextColor(viewHolder.amountView.getResources().getColor(R.color.color_pay_amount));
        }
		return convertView;
	}
	
	/**
	 * Receives the chosen fee and its position after each tap on an editable row.
	 */
	public interface FeeSelectListener {
		public void onFeeSelected(TopupFee item, int position);
	}
	
	final class FeeViewHolder{
		TextView amountView;
		TextView unitView;
		TextView labelView;
	}
}
