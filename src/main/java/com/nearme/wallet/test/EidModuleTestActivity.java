/*
 * A test screen that sets its layout and sends two buttons to the eid test route and the my-eid
 * route through Router.
 */
package com.nearme.wallet.test;

import android.os.Bundle;
import android.view.View;

import com.nearme.common.lib.BaseActivity;
import com.nearme.eid.R;
import com.nearme.router.Router;

public class EidModuleTestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eid_module_test);
    }

    public void revokeEid(View view) {

    }

    public void openEid(View view) {
        Router.route(this,"/eid/eidtest");
    }
    public void myEid(View view) {
        Router.route(this,"/eid/myeid");
    }


}
