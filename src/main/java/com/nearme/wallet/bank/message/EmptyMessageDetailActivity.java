/*
 * Shows the placeholder screen for an empty message detail by inflating its layout and filling the
 * no-result image, animated on Lollipop and later and static before that.
 */
package com.nearme.wallet.bank.message;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;

import com.nearme.common.lib.utils.Views;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;

/**
 * 消息详情为空view
 */
public class EmptyMessageDetailActivity extends BaseActivityEx {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_empty_message_detail);
        ImageView noResult = Views.findViewById(this, R.id.no_result);
        // The vector resource is only used from API 21 up, and start() runs only if the loaded
        // drawable actually implements Animatable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            noResult.setImageResource(R.drawable.vector_no_content);
            Drawable drawable = noResult.getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }

        } else {
            noResult.setImageResource(R.drawable.transrecord_no_result);
        }
    }
}
