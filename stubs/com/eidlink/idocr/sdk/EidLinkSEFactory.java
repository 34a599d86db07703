// Stand-in for the eidlink ID card reader SDK's entry (vendor library no registry serves).
package com.eidlink.idocr.sdk;

import android.content.Context;
import android.os.Handler;

public class EidLinkSEFactory {

    /** A reader that reports to the handler given; the cloud service address is not used here. */
    public static EidLinkSE getEidLinkSE(Handler handler, Context context, String orgId, String ip,
            int cloudPort, int envType, int readPort) {
        return new EidLinkSE();
    }
}
