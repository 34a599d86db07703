/*
 * Click listener that calls the subclass's handleClick only when its canHandle check returns true
 * for the clicked view.
 */
package com.nearme.widget;

import android.view.View;

/**
 * @desc 带条件判断的点击事件监听
 */
public abstract class ConditionalClickListener implements View.OnClickListener {

    protected abstract boolean canHandle(View view);
    protected abstract void handleClick(View view);

    @Override
    public void onClick(View view){
        if(canHandle(view)){
            handleClick(view);
        }
    }

}
