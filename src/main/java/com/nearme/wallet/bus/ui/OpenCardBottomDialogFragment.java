/*
 * Shows a bottom-sheet notice built from dialog_notice_for_use. The given text has its plain line
 * breaks turned into HTML and is shown in a scrollable area. Optional title and body resources
 * replace the layout's text, and the phone rows appear only when showPhone is true. The confirm
 * button just dismisses the sheet.
 */
package com.nearme.wallet.bus.ui;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.NearMaxHeightScrollView;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;
import com.nearme.bus.R;
import com.nearme.common.util.AppUtil;
import com.nearme.wallet.utils.ScreenUtils;

public class OpenCardBottomDialogFragment extends NearBottomSheetDialog {

    public OpenCardBottomDialogFragment(Context context, String content, boolean showPhone,
                                        int title, int contentText) {
        super(context, R.style.NXDefaultBottomSheetDialog);
        View contentView = View.inflate(context, R.layout.dialog_notice_for_use, null);
        setContentView(contentView);
        NearMaxHeightScrollView scrollView = contentView.findViewById(R.id.content);
        scrollView.setVerticalFadingEdgeEnabled(true);
        // The scroll area fades its top and bottom edges over 20 dp.
        scrollView.setFadingEdgeLength(ScreenUtils.dpToPx(AppUtil.getAppContext(), 20f));
        // 解决嵌套滚动问题
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                // Asks parent views, such as the bottom sheet, not to take over the gesture.
                // Returning false lets the scroll view still handle the touch itself.
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        View registerPhone = contentView.findViewById(R.id.register_phone);
        View registerPhoneText = contentView.findViewById(R.id.register_phone_text);
        TextView feeTextTitle = contentView.findViewById(R.id.fee_title);
        TextView feeText = contentView.findViewById(R.id.fee_text);
        View sureBtn = contentView.findViewById(R.id.sure_btn);
        TextView noticeText = contentView.findViewById(R.id.notice_text);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
            }
        });
        // A resource id of 0 keeps the text from the layout.
        if (title != 0) {
            feeTextTitle.setText(title);
        }
        if (contentText != 0) {
            feeText.setText(contentText);
        }
        if (showPhone) {
            registerPhone.setVisibility(View.VISIBLE);
            registerPhoneText.setVisibility(View.VISIBLE);
        }
        Spanned htmlContent;
        // Html.fromHtml treats raw line breaks as spaces, so they are turned into <br /> first.
        // Text containing any "\r" has only its "\r\n" pairs replaced, so "a\r\nb" gives "a<br
        // />b". Other text has each "\n" replaced. A null content throws here.
        if (content.contains("\r")) {
            htmlContent = Html.fromHtml(content.replace("\r\n", "<br />"));
        } else {
            htmlContent = Html.fromHtml(content.replace("\n", "<br />"));
        }
        noticeText.setText(htmlContent);
    }
}
