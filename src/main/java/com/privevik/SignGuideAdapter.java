/*
 * Lists sign-in reward rules as rows showing the credit amount as digit images and the days each
 * rule covers. getView inflates a row once and keeps its views in a SignGuideViewHolder tag. It
 * splits the amount into tens and units through getDigitDrawable and picks the date text by
 * whether the row is the last one. Both date texts are format strings read once from resources in
 * the constructor.
 */
package com.privevik;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.uccreditlib.R;
import com.heytap.uccreditlib.parser.GetSignInfoProtocol.RuleEntity;
import com.platform.usercenter.common.lib.utils.Utilities;

import java.util.List;
import java.util.Locale;

/**
 * Credits sign guide adapter
 */
public class SignGuideAdapter extends BaseAdapter {

    /**
     * Assigned straight from the constructor argument; null or empty yields zero rows.
     */
    public List<RuleEntity> rules;
    /**
     * Format that takes a start day and an end day, used for every row except the last.
     */
    public String lowLevelText;
    /**
     * Format that takes only a start day, used for the last row alone.
     */
    public String topLevelText;

    public SignGuideAdapter(Context context, List<RuleEntity> data) {
        rules = data;
        lowLevelText = context.getString(R.string.uc_safe_credits_level_low);
        topLevelText = context.getString(R.string.uc_safe_credits_level_top);
    }

    @Override
    public int getCount() {
        if (Utilities.isNullOrEmpty(rules)) {
            return 0;
        }
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        return Utilities.isNullOrEmpty(rules) ? null : rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SignGuideViewHolder viewHloder = null;
        View rv = convertView;
        if (rv == null) {
            viewHloder = new SignGuideViewHolder();
            rv = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.credits_widget_credits_sign_guide_item, parent, false);
            viewHloder.tensImage = (ImageView) rv.findViewById(R.id.credites_sign_guide_amount1);
            viewHloder.unitsImage = (ImageView) rv.findViewById(R.id.credites_sign_guide_amount2);
            viewHloder.dateText = (TextView) rv.findViewById(R.id.credits_sign_guide_date);
            viewHloder.lineImage = (ImageView) rv.findViewById(R.id.line);
            rv.setTag(viewHloder);
        } else {
            viewHloder = (SignGuideViewHolder) rv.getTag();
        }
        RuleEntity rule = null;
        if (!Utilities.isNullOrEmpty(rules)) {
            rule = rules.get(position);
        }

        // isLast compares against the current size; for an empty list count is 0, so no position
        // can equal -1.
        final int count = Utilities.isNullOrEmpty(rules) ? 0 : rules.size();
        boolean isLast = position == count - 1;
        if (viewHloder != null && rule != null) {
            int amount = rule.getCredits();
            // Amounts of 10 or more use two images, so 25 gives tens image 2 and units image 5.
            // Smaller amounts use one image and hide the units view, so 7 shows only a 7.
            if (amount >= 10) {
                viewHloder.tensImage.setImageResource(getDigitDrawable(amount / 10));
                viewHloder.unitsImage.setImageResource(getDigitDrawable(amount % 10));
                viewHloder.unitsImage.setVisibility(View.VISIBLE);
            } else {
                viewHloder.tensImage.setImageResource(getDigitDrawable(amount));
                viewHloder.unitsImage.setVisibility(View.GONE);
            }

            if (isLast) {
                viewHloder.lineImage.setVisibility(View.GONE);
                // Locale.US formats the day numbers with ASCII digits whatever the device locale
                // is.
                viewHloder.dateText.setText(String.format(Locale.US, topLevelText,
                        rule.getStartDay()));
            } else {
                viewHloder.lineImage.setVisibility(View.VISIBLE);
                viewHloder.dateText.setText(String.format(Locale.US, lowLevelText,
                        rule.getStartDay(), rule.getEndDay()));
            }
        }
        return rv;
    }

    /**
     * Maps a digit to its drawable: 1 to 9 each have their own image, and any other value,
     * including 0, falls to the zero image.
     */
    public final int getDigitDrawable(int digit) {
        switch (digit) {
            case 1:
                return R.drawable.credits_point_1;
            case 2:
                return R.drawable.credits_point_2;
            case 3:
                return R.drawable.credits_point_3;
            case 4:
                return R.drawable.credits_point_4;
            case 5:
                return R.drawable.credits_point_5;
            case 6:
                return R.drawable.credits_point_6;
            case 7:
                return R.drawable.credits_point_7;
            case 8:
                return R.drawable.credits_point_8;
            case 9:
                return R.drawable.credits_point_9;
            default:
                return R.drawable.credits_point_0;
        }
    }

	static class SignGuideViewHolder {
        public ImageView tensImage;//十位数字
        public ImageView unitsImage;//个位位数字
        public TextView dateText;  //日期列表
        public ImageView lineImage;//分割线
    }
}
