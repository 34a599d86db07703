/*
 * Hosts the tag card screens as a stack of fragments and serves them as TagHost and
 * ReaderCallbackRegistry. onCreate reads the tech type, bean and tag from the intent, builds the
 * first fragment through TagCardManager and pushes it as the first back stack entry; each later
 * change to the stack shows the top fragment and hides the rest. While started it keeps NFC reader
 * mode on and forwards each discovered tag to the callbacks fragments registered. Leaving goes
 * through onBackPressed, navigateBack and finish, which may open the main index unless markJudged
 * was called.
 */
package com.nearme.wallet.tagcard;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.utils.ActivityUtil;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.utils.Navigator;

import java.util.ArrayList;
import java.util.List;

public class TagcardActivity extends BaseActivityEx implements ReaderCallbackRegistry, TagHost {

    private int readerFlags = 0;
    private NfcAdapter nfcAdapter;
    /**
     * Registered fragment callbacks in order; addReaderCallback keeps them free of duplicates.
     */
    private ArrayList<NfcAdapter.ReaderCallback> readerCallbacks = new ArrayList<>();
    private boolean nfcSupported;
    private TagWrapper tagWrapper;
    /**
     * Set by markJudged; while false, finish may route to the main index.
     */
    private boolean indexJudged = false;

    /**
     * Card type from the "ctp" extra; both onCreate and the ARouter injector fill it from that
     * key, onCreate with 0 as default.
     */
    protected int cardType = 0;

    // Index handling is done in finish()
    @Override
    public void baseJudgeIndex() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagcard);

        // NFC-A, NFC-B, NFC-F, NFC-V and barcode
        readerFlags = 31;
        nfcSupported = NfcSettingHelper.isNfcSupported(this);
        if (nfcSupported) {
            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        }

        // Marks the flow active so TagcardProxyActivity does not launch it again; the flag is
        // cleared in finish and onDestroy.
        FragmentTagHelper.setActive(true);
        // Registered before the first fragment is pushed, so that push already triggers the
        // show/hide pass.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        Intent intent = getIntent();
        int techType = 0;
        TagcardBean bean = null;
        Tag tag = null;
        if (intent != null) {
            cardType = intent.getIntExtra("ctp", 0);
            techType = intent.getIntExtra("extra_tagcard_tech_type", 0);
            Parcelable parcelable = intent.getParcelableExtra("extra_bean_parcelable");
            tag = TagCardManager.getTag(intent);
            if (parcelable instanceof TagcardBean) {
                bean = (TagcardBean) parcelable;
            }
        }
        if (tag != null) {
            tagWrapper = new TagWrapper(tag);
        }
        TagCardManager.pageId = "";

        // A tech-specific fragment is preferred and the identify fragment is the fallback; if both
        // are null the activity shows no fragment.
        Fragment fragment = TagCardManager.createTechFragment(techType, bean);
        if (fragment == null) {
            fragment = TagCardManager.createIdentifyFragment(techType, bean);
        }

        if (fragment != null) {
            // The tag doubles as the back stack name, which backStackListener relies on to find
            // each fragment.
            String tag2 = fragment instanceof TagcardFragment ? FragmentTagHelper.getFragmentTag(
                    (TagcardFragment) fragment) : FragmentTagHelper.getFragmentTag(fragment);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, fragment, tag2)
                    .addToBackStack(tag2)
                    .commitAllowingStateLoss();
        }


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reader mode follows onStart/onStop, so tags are only captured while the activity is
        // visible.
        if (nfcSupported) {
            if (nfcAdapter != null) {
                nfcAdapter.enableReaderMode(this, readerCallback, readerFlags, null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (nfcSupported) {
            if (nfcAdapter != null) {
                nfcAdapter.disableReaderMode(this);
            }
        }
    }

    @Override
    public void finish() {
        FragmentTagHelper.setActive(false);
        // Routes to the main index only when no fragment called markJudged and ActivityUtil
        // reports this as the single activity on top.
        if (!indexJudged) {
            LogUtil.w(TAG, "tagjudgeIndex");
            if (ActivityUtil.isSingleActivityTop(this)) {
                Navigator.start(this, "/main/index");
            }
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        FragmentTagHelper.setActive(false);
        super.onDestroy();
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
    }

    /**
     * After every back stack change, shows the fragment of the top entry and hides those below,
     * each found by using the entry name as its tag; with three entries, index 2 is shown and 0
     * and 1 are hidden. Entries whose fragment can't be found are skipped, and nothing is
     * committed when no fragment was touched.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = getSupportFragmentManager();
            final int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < backStackEntryCount; i++) {
                FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                Fragment fragment = fragmentManager.findFragmentByTag(entry.getName());
                if (fragment != null) {
                    if (i == backStackEntryCount - 1) {
                        transaction.show(fragment);
                    } else {
                        transaction.hide(fragment);
                    }
                }
            }
            if (!transaction.isEmpty()) {
                transaction.commitAllowingStateLoss();
            }
        }
    };

    private NfcAdapter.ReaderCallback readerCallback = new NfcAdapter.ReaderCallback() {
        @Override
        public void onTagDiscovered(Tag tag) {
            // Skips null entries, so each registered callback receives the same tag in
            // registration order.
            ArrayList<NfcAdapter.ReaderCallback> carried = readerCallbacks;
            for (int i = 0; i < carried.size(); i++) {
                NfcAdapter.ReaderCallback callback = carried.get(i);
                if (callback != null) {
                    callback.onTagDiscovered(tag);
                }
            }
        }
    };

    @Override
    public final void addReaderCallback(NfcAdapter.ReaderCallback callback) {
        // contains uses equals, so adding the same callback twice keeps a single entry.
        if (!readerCallbacks.contains(callback)) {
            readerCallbacks.add(callback);
        }
    }

    @Override
    public final void removeReaderCallback(NfcAdapter.ReaderCallback callback) {
        readerCallbacks.remove(callback);
    }

    @Override
    public final TagWrapper getTagWrapper() {
        return tagWrapper;
    }

    @Override
    public void onBackPressed() {
        // The last fragment in getFragments is treated as the top one and offered the back press
        // first; an empty list goes straight to navigateBack.
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> list = fm.getFragments();
        Fragment fragment = null;
        if (list != null && list.size() > 0) {
            fragment = list.get(list.size() - 1);
        }
        boolean handled = false;
        if (fragment instanceof TagcardFragment) {
            handled = ((TagcardFragment) fragment).interceptBack();
        }
        if (!handled) {
            navigateBack();
        }
    }

    @Override
    public final void navigateBack() {
        // With one entry or none left, popping would leave the container empty, so the activity
        // finishes instead; with two entries it pops back to the first.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public final void markJudged() {
        indexJudged = true;
    }
}
