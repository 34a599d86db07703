// Stand-in for the eidlink ID card reader SDK (vendor library no registry serves), which reads a
// second-generation ID card over NFC with the help of the vendor's cloud reader service. Neither
// is here: a tag is taken and nothing is read, so the app's own read timeout answers.
package com.eidlink.idocr.sdk;

import android.nfc.Tag;

public class EidLinkSE {
    EidLinkSE() {
    }

    public void readCard(Tag tag) {
    }

    public void release() {
    }
}
