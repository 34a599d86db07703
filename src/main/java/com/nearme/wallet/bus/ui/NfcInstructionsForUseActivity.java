/*
 * Shows the usage instructions for one NFC transit card, given as text and an AID in the start
 * intent extras. The description's line breaks become HTML breaks before it is rendered in the
 * content view. Cards matched by BusCardUtils type A or type B, or one fixed AID, also get a
 * download guide line whose embedded link opens an app-store page; other cards hide that line.
 */
package com.nearme.wallet.bus.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.nfc.utils.BusCardUtils;
import com.nearme.wallet.utils.Navigator;
import com.nearme.widget.ToolbarHelper;
import com.heytap.nearx.uikit.ThemeManager;

/**
 * Description : NFC交通卡使用说明
 *
 **/
public class NfcInstructionsForUseActivity extends BaseActivityEx {

    private ScrollView scrollView;

    private NearToolbar toolbar;

    private String description;//描述

    private TextView contentView;

    private TextView downloadGuideView;

    String aid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions_for_use);
        Intent intent = getIntent();
        description = intent.getStringExtra("INSTRUCTIONS_FOR_USER_DESC");
        aid = intent.getStringExtra("INSTRUCTIONS_FOR_USER_AID");
        toolbar = this.findViewById(R.id.action_bar);
        scrollView = this.findViewById(R.id.scrollView);
        setToolbarDiver(scrollView);
        // Under the second theme type, the divider line is hidden when the layout contains one.
        if (ThemeManager.isThemeTypeTwo()) {
            if (findViewById(R.id.divider_line) != null) {
                findViewById(R.id.divider_line).setVisibility(View.GONE);
            }
        }
        ToolbarHelper.getInstance();
        ToolbarHelper.setupDefault(this, toolbar);
        contentView = findViewById(R.id.content);

        downloadGuideView = findViewById(R.id.tv_download_guide);
        setTitle(R.string.instructions_for_use);
        Spanned html = null;
        // Text containing \r is treated as having \r\n line endings, and only those pairs become
        // <br />; otherwise each \n does. For example, "a\r\nb" renders as two lines.
        if (description.contains("\r")) {
            html = Html
                    .fromHtml(description.replace("\r\n", "<br />"));
        } else {
            html = Html
                    .fromHtml(description.replace("\n", "<br />"));
        }
        contentView.setText(html);

        if (BusCardUtils.isAidTypeA(aid) ||
                BusCardUtils.isAidTypeB(aid) ||
                "4351515041592E5359533331".equalsIgnoreCase(aid)) {
            downloadGuideView.setVisibility(View.VISIBLE);
            // A transparent highlight keeps the tapped link from flashing a background.
            downloadGuideView.setHighlightColor(0x00000000);
            SpannableString spannableString;
            String downloadActionHint = getString(R.string.detail_traffic_card_jinjinji_download);
            // The fixed AID gets its own link text; type A and type B cards share the other hint.
            if ("4351515041592E5359533331".equalsIgnoreCase(aid)) {
                downloadActionHint = getString(R.string.detail_traffic_card_chongqing_download);
            }
            String downloadPartenter = getString(R.string.detail_bus_card_partner_info, downloadActionHint);
            spannableString = new SpannableString(downloadPartenter);
            // The span covers the first occurrence of the hint inside the formatted partner
            // sentence, from its start index to start plus the hint length.
            int start = downloadPartenter.indexOf(downloadActionHint);
            int end = start + downloadActionHint.length();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Link text is drawn in a fixed blue resource colour with no underline.
                    ds.setColor(getResources().getColor(R.color.color_006DE5));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    // The link target is chosen by the same fixed AID: that AID opens one market
                    // page, and every other card shown here opens the other.
                    if ("4351515041592E5359533331".equalsIgnoreCase(aid)) {
                        Navigator.navigateUrl(getActivity(), "market://details?id=com.cmf.cqwallet");
                    } else {
                        Navigator.navigateUrl(getActivity(), "market://details?id=cn.com.bmac.nfc");
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            downloadGuideView.setText(spannableString);
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            downloadGuideView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            downloadGuideView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_entance_homepage_right, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
