/*
 * Text view that swallows repeat taps: each tap makes it unclickable, runs the caller's listener,
 * then restores clickability after clickDelay ms (1000 by default).
 */
package com.nearme.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nearme.wallet.common.widget.SuitableFontTextView;

public class NoDoubleClickTextView extends SuitableFontTextView implements View.OnClickListener {
	
	
	private View.OnClickListener listener;

	

	private int clickDelay = 1000;
	
	
	  
    public NoDoubleClickTextView(Context context) {  
        super(context);  
    }  
  
    
    public NoDoubleClickTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
  
    public NoDoubleClickTextView(Context context, AttributeSet attrs, int style) {  
        super(context, attrs, style);  
    }  
    
    
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.listener = l;
		super.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Disabled before delegating, so taps during the listener or the delay are ignored; the
		// view is re-enabled from a delayed post.
		setClickable(false);
		if(listener!= null){
			listener.onClick(v);
		}
		v.postDelayed(resetClickable, clickDelay);
	}
	


	/**
	 * Affects only clicks made after this call.
	 */
	public void setClickDelay(int millSecond){
		clickDelay = millSecond;
	}
	
	
	private final Runnable resetClickable = new Runnable() {
		@Override
		public void run() {
			setClickable(true);
		}
	};


}
