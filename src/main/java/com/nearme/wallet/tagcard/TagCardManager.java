/*
 * Holds the state shared by tag card detection: the bottom sheet and search fragment that
 * TagCardDetectCallback swaps, a static page id for statistics, and a set of allowed activity
 * names. One instance exists, created through the holder class the first time it is reached.
 * Static helpers pull a Tag out of an Intent and build ARouter fragments that carry the tech type
 * and bean as arguments.
 */
package com.nearme.wallet.tagcard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.heytap.nearx.uikit.widget.panel.NearBottomSheetDialog;

import java.util.HashSet;

public final class TagCardManager {
    public static String pageId;
    NearBottomSheetDialog bottomSheetDialog;
    Fragment searchFragment;
    /**
     * Seeds allowedActivities with a single entry.
     */
    private TagCardManager() {
        allowedActivities = new HashSet<>();
        allowedActivities.add("WalletIndexActivity");
    }
    public HashSet<String> allowedActivities;
    /**
     * The JVM initializes Holder only once, on first access to INSTANCE2, so every caller shares
     * the same manager.
     */
    public static final class Holder {
        public static final TagCardManager INSTANCE2 = new TagCardManager();
    }

    /**
     * The platform's NfcAdapter.EXTRA_TAG is checked first, then "extra_tag", the key
     * TagCardDetectCallback uses when it opens the main page. A null intent, or an intent with
     * neither extra, returns null.
     */
    public static Tag getTag(Intent intent) {
        Tag tag = null;
        if (intent != null) {
            tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if(null == tag){
                tag = intent.getParcelableExtra("extra_tag");
            }
        }
        return tag;
    }

    /**
     * Only techType 2 maps to a route, the bus info page. Any other value, or an exception thrown
     * by routing, returns null and no arguments are set.
     */
    public static Fragment createTechFragment(int techType, TagcardBean tagcardBean){
        Fragment instance = null;
        try {
            switch (techType){
                case 2:
                    instance = (Fragment) ARouter.getInstance().build("/tagcard/busInfo").navigation();
                    break;
                default:
                    instance = null;
                    break;
            }
        }catch (Exception e){
            instance = null;
        }
        if(null != instance){
            Bundle bundle = new Bundle();
            bundle.putInt("extra_tagcard_tech_type", techType);
            bundle.putParcelable("extra_bean_parcelable", tagcardBean);
            instance.setArguments(bundle);
        }
        return instance;
    }

    public static Fragment createIdentifyFragment(int techType, TagcardBean tagcardBean){
        Fragment instance = null;
        // Exceptions from routing are swallowed, so a failed lookup simply returns null.
        try{
            instance = (Fragment) ARouter.getInstance().build("/tagcard/identify").navigation();
        }catch (Exception e){
        }
        if(null != instance){
            Bundle bundle = new Bundle();
            bundle.putInt("extra_tagcard_tech_type", techType);
            bundle.putParcelable("extra_bean_parcelable", tagcardBean);
            instance.setArguments(bundle);
        }
        return instance;
    }
}
