/*
 * Loan module's app initializer, final, whose creation hook only forwards to the inherited
 * onAppCreate and adds nothing of its own.
 */
package com.nearme.loan;

import android.app.Application;

import com.nearme.init.NoOpAppInitializer;

public final class LoanApplication extends NoOpAppInitializer {
    @Override
    public final void onAppCreate(Application application) {
        super.onAppCreate(application);
    }
}
