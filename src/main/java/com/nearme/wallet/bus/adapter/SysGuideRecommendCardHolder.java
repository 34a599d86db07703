/*
 * Binds one recommended card row: image, name, a description that ends in a tappable link, and an
 * open button. Tapping the link opens a fixed web page through Navigator. The open button passes
 * the card and the constructor's source to the StationSelectListener.
 */
package com.nearme.wallet.bus.adapter;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.nfc.domain.transit.rsp.SysGuideCardListDto;
import com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder;
import com.nearme.wallet.bus.listener.StationSelectListener;
import com.nearme.wallet.common.widget.CircleNetworkImageView;
import com.nearme.wallet.ui.NoDoubleClickSpan;
import com.nearme.wallet.utils.Navigator;

public class SysGuideRecommendCardHolder extends BaseRecyclerViewHolder {
    private CircleNetworkImageView cardImage;
    private TextView describeView;
    StationSelectListener listener;
    int source;
    private NearButton openButton;
    private TextView nameView;

    public SysGuideRecommendCardHolder(ViewGroup viewGroup, int layoutId, int source, StationSelectListener stationSelectListener) {
        super(viewGroup, layoutId);
        this.listener = stationSelectListener;
        this.source = source;
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void initView() {
        this.cardImage = (CircleNetworkImageView) findView(R.id.card_img);
        this.nameView = (TextView) findView(R.id.tv_name);
        this.describeView = (TextView) findView(R.id.tv_describe);
        this.openButton = (NearButton) findView(R.id.btn_open);
    }

    @Override // com.nearme.wallet.bus.baseAdapter.BaseRecyclerViewHolder
    public final void bindData(Object obj) {
        final SysGuideCardListDto sysGuideCardListDto = (SysGuideCardListDto) obj;
        if (sysGuideCardListDto != null) {
            this.cardImage.setImageUrl(sysGuideCardListDto.getCardImg());
            TextView textView = this.nameView;
            // A null or empty name becomes an empty string, which clears a recycled row.
            textView.setText(TextUtils.isEmpty(sysGuideCardListDto.getCardName()) ? "" : sysGuideCardListDto.getCardName());
            String cardLabel = sysGuideCardListDto.getCardLabel();
            // With no label, describeView is cleared, so a recycled row does not show the
            // previous card's text.
            if (!TextUtils.isEmpty(cardLabel)) {
                // The label is followed by a clickable link to the list of supported cities
                String linkText = "  ".concat(getString(R.string.sysguide_check_useable_city));
                String text = cardLabel.concat(linkText);
                SpannableString spannableString = new SpannableString(text);
                // The span covers only the appended link: for a 7-character label and an
                // 8-character link text, text has length 15, start is 7 and end is 15.
                int start = text.indexOf(linkText);
                int end = linkText.length() + start;
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of
                // the range would not join the span.
                spannableString.setSpan(new NoDoubleClickSpan() {
                    @Override
                    public final void updateDrawState(TextPaint textPaint) {
                        // Calling super first keeps the default link styling; the lines after it
                        // then replace the color with the resource color and turn the underline
                        // off.
                        super.updateDrawState(textPaint);
                        textPaint.setColor(SysGuideRecommendCardHolder.this.itemView.getContext().getResources().getColor(R.color.color_007AFF));
                        textPaint.setUnderlineText(false);
                    }

                    @Override // com.nearme.wallet.ui.NoDoubleClickSpan
                    public final void onNoDoubleClick(View view) {
                        // Navigator is called with the application context rather than the row's
                        // own context.
                        Navigator.navigate(AppUtil.getAppContext(), "https://wallet-host.example/wallet/application/index.html?code=9005");
                    }
                }, start, end, 33);
                this.describeView.setText(spannableString);
                // LinkMovementMethod routes taps on the text to the clickable span; without it the
                // link would not react to touches.
                this.describeView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                this.describeView.setText("");
            }
            // The handler captures the dto bound now, and the call is skipped when no listener was
            // given.
            this.openButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    if (SysGuideRecommendCardHolder.this.listener != null) {
                        SysGuideRecommendCardHolder.this.listener.onStationSelected(sysGuideCardListDto, SysGuideRecommendCardHolder.this.source);
                    }
                }
            });
        }
    }
}
