/*
 * Event object that wraps a chosen ProfessionInfo in a package-private field; toString embeds that
 * object's own toString.
 */
package com.nearme.wallet.bank.openaccount;

import com.nearme.wallet.st.domain.rsp.ProfessionInfo;

public final class JobSelectedEvent {
    public JobSelectedEvent(ProfessionInfo professionInfo) {
        this.professionInfo = professionInfo;
    }

    ProfessionInfo professionInfo;

    @Override
    public final String toString() {
        return "JobSelectedEvent{professionInfo=" + professionInfo + "}";
    }
}
