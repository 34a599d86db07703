package com.nearme.wallet.entrance.view;

import android.view.View;

import com.nearme.router.Router;
import com.nearme.wallet.entrance.EntranceLoadingWebActivity;
import com.nearme.wallet.entrance.R;

/**
 * "/entrance/findOutMore": the web page (extra "url") about a kind of door card the categories offer. Its button
 * opens the screen that adds that kind (extra "TYPE", a route), handing on the kind's appCode, "from" and USER_RIGHT.
 */
public class FindOutMoreActivity extends EntranceLoadingWebActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_find_out_more;
    }

    @Override
    public final void onInitView(View rootView) {
        bindClickListener(rootView.findViewById(R.id.openNow));
    }

    @Override
    public void onClick(View v) {
        Router.Builder builder = new Router.Builder(this);
        builder.path = getIntent().getStringExtra("TYPE");
        builder.extras = getIntent().getExtras();
        builder.build().navigate();
    }
}
