package com.nearme.wallet.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.widget.LazyLoadViewAnimator;

/**
 * Supplies the child views for a card-selection indicator through createView.
 */
public class CardSelectedViewAnimator extends LazyLoadViewAnimator {
  public CardSelectedViewAnimator(Context context) {
    super(context);
  }

  public CardSelectedViewAnimator(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Returns a view for the given index: 0 is a centred square progress spinner sized by
   * card_selected_loading_size; 1 is an unselected blue radio; 2 is a selected blue radio; 3 is a
   * right arrow with right and bottom margins. Indices 1 to 3 are end-aligned, full height and
   * wrap their width. Any other index returns null.
   */
  @Override
  public View createView(int index) {
    View view = null;
    switch (index) {
      case 0: {
        NearCircleProgressBar progressBar = new NearCircleProgressBar(getContext());
        int size = getResources().getDimensionPixelSize(R.dimen.card_selected_loading_size);
        LayoutParams layoutParams = new LayoutParams(size, size);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        view = progressBar;
        break;
      }
      case 1: {
        ImageView radio = new ImageView(getContext());
        LayoutParams layoutParams = getDefaultLayoutParams();
        layoutParams.gravity = Gravity.END;
        radio.setLayoutParams(layoutParams);
        radio.setImageResource(R.drawable.radio_button_blue_normal);
        view = radio;
        break;
      }
      case 2: {
        ImageView radio = new ImageView(getContext());
        LayoutParams layoutParams = getDefaultLayoutParams();
        layoutParams.gravity = Gravity.END;
        radio.setLayoutParams(layoutParams);
        radio.setImageResource(R.drawable.radio_button_blue_selected);
        view = radio;
        break;
      }
      case 3: {
        ImageView arrow = new ImageView(getContext());
        int bottom = getResources().getDimensionPixelSize(R.dimen.card_select_add_margin);
        int right = getResources().getDimensionPixelSize(R.dimen.len_4);
        LayoutParams layoutParams = getDefaultLayoutParams();
        layoutParams.setMargins(0, 0, right, bottom);
        layoutParams.gravity = Gravity.END;
        arrow.setLayoutParams(layoutParams);
        arrow.setImageResource(R.drawable.right_arrow);
        view = arrow;
        break;
      }
    }
    return view;
  }

  /**
   * Wraps the content width and matches the parent's height.
   */
  private LayoutParams getDefaultLayoutParams() {
    return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
  }
}
