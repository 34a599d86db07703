/*
 * Tells the user that a shared entrance card is no longer valid and offers a button to delete it.
 * initViews reads the app code and card aid from the intent and builds a CardDeleteManager from
 * them. initData finds the views, initListeners fills in the texts and plays the error animation,
 * and loadContent binds the button. Tapping the button asks the manager to confirm the deletion.
 */
package com.nearme.wallet.entrance.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.heytap.nearx.uikit.widget.NearButton;
import com.nearme.wallet.entrance.EntranceBaseActivity;
import com.nearme.wallet.entrance.R;
import com.nearme.wallet.entrance.card.CardDeleteManager;
import com.nearme.wallet.entrance.utils.sticky.LottieAnimHelper;

/**
 * Shows an invalid shared card and lets the user delete it
 *
 */
public class EntranceInvalidCardInfoActivity extends EntranceBaseActivity {

    private CardDeleteManager presenter;

    private LottieAnimationView errorAnimation;

    private LinearLayout invalidTipsLayout;

    private TextView titleView;

    private TextView contentView;

    private TextView invalidShareTipsView;

    private NearButton forwardButton;

    /**
     * Both fields are set by the injector and again in initViews from the same extras; each is
     * null when its extra is missing.
     */
    @Autowired(name = "KEY_APP_CODE")
    protected String appCode;

    @Autowired(name = "KEY_CARD_AID")
    protected String cardAid;

    public EntranceInvalidCardInfoActivity() {
        super(R.layout.layout_entrance_share_info_error);
    }

    @Override
    public final void initViews() {

        Intent intent = getIntent();
        if (intent != null) {
            this.appCode = intent.getStringExtra("KEY_APP_CODE");
            this.cardAid = intent.getStringExtra("KEY_CARD_AID");
        }

        // The manager receives the values read above, so they must be read first; from is not
        // declared in this class and comes from the base class.
        presenter = new CardDeleteManager(this, cardAid, appCode, "Wallet_001002 024", from);

    }

    @Override
    public final void initData() {
        errorAnimation = findViewById(R.id.errorAnim);
        invalidTipsLayout = findViewById(R.id.layout_invalid_share_tips);

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        forwardButton = findViewById(R.id.forwardCardPackage);

        invalidShareTipsView = findViewById(R.id.invalidShareTips);
    }

    @Override
    public final void initListeners() {

        // The tips layout is hidden; only the title, description and delete button are shown.
        invalidTipsLayout.setVisibility(View.GONE);

        titleView.setText(R.string.entrance_invalid_share_title);
        contentView.setText(R.string.entrance_invalid_share_desc);

        forwardButton.setVisibility(View.VISIBLE);
        // The forward button is reused as the delete button: it is made visible and given the
        // delete text.
        forwardButton.setText(R.string.entrance_delete_card);

        invalidShareTipsView.setText(R.string.entrance_invalid_share_tip);

        // Plays the exclamation-mark Lottie asset in the error animation view.
        LottieAnimHelper.play(errorAnimation, "entrance_exclamation_mark.json", "images", 0, 24, false);
    }

    @Override
    public final void loadContent() {

        bindClickListener(forwardButton);
    }

    @Override
    public void onClick(View v) {
        // Only the forward button triggers deletion; other views bound to this listener are
        // ignored.
        if (v.getId() == R.id.forwardCardPackage) {
            // 调用删除
            presenter.confirmDelete();
        }
    }


}
