/*
 * Builds its screen in code, a vertical column with one button per entry in ROUTES. Each button is
 * labelled with its path and opens that path through Navigator when tapped. No layout resource is
 * involved.
 */
package com.nearme.wallet.test;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.nearme.wallet.utils.Navigator;

/**
 * Developer screen: buttons for the public pages of the app.
 */
public class CommonTestActivity extends Activity {
    private static final String[] ROUTES = {"/main/index", "/main/cardPackageList", "/main/serviceManagement",
            "/main/functionItem", "/bank/messageCenter"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final String route : ROUTES) {
            Button button = new Button(this);
            button.setText(route);
            // The lambda captures this activity as the navigation context and the loop's route, so
            // each button keeps its own path.
            button.setOnClickListener(v -> Navigator.navigate(this, route));
            layout.addView(button);
        }
        setContentView(layout);
    }
}
