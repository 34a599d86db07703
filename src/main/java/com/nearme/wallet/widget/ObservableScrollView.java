/*
 * ScrollView that stores a listener of an empty interface; onScrollChanged only forwards to
 * ScrollView.
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

	private OnScrollChangedListener scrollListener = null;

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ObservableScrollView(Context context) {
		super(context);
	}

	public interface OnScrollChangedListener {
 
	}

	/**
	 * Replaces any earlier listener; null is accepted.
	 */
	public void setOnScollChangedListener(OnScrollChangedListener l){
		this.scrollListener = l;
	}
	
	
	

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		
	}
}
