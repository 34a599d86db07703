/*
 * This screen collects a name, ID number and mobile for real-name verification and hands them to
 * BusPhoneVerifyCodeActivity. When launched with a non-empty cplc and isWalletAuth set, it fetches
 * existing details through RealNameHelper.requestRealName, then fills and locks the name and ID
 * fields and focuses the phone field. Otherwise the name field gets focus. AllViewsObservable
 * checks the three registered fields against minimum lengths and enables the Next menu item
 * through ContentChangeListener. A BooleanHolder delivered on EventBus closes the screen.
 */
package com.nearme.wallet.nfc.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Observable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.heytap.nearx.uikit.widget.NearEditText;
import com.heytap.nearx.uikit.widget.NearToolbar;
import com.nearme.bus.R;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.AuthTransactionListener;
import com.nearme.utils.KeyboardUtil;
import com.nearme.wallet.bus.present.RealNameHelper;
import com.nearme.wallet.bus.ui.BusBaseActivity;
import com.nearme.wallet.domain.RealNameRspVo;
import com.nearme.wallet.nfc.data.BooleanHolder;
import com.nearme.wallet.utils.ToastUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BusRealNameCheckActivity extends BusBaseActivity {
    public static final String TAG = BusRealNameCheckActivity.class.getSimpleName();
    Menu menu;
    /**
     * Updated on every Next tap, including taps that are ignored.
     */
    private long lastClickTime;
    private NearToolbar toolbar;
    private ImageView ocrImageView;
    private NearEditText cardBinEdit;
    private NearEditText nameEdit;
    private NearEditText idCardEdit;
    private NearEditText bankPhoneEdit;
    /**
     * Passed on unchanged to BusPhoneVerifyCodeActivity; an empty value skips the prefill request.
     */
    private String cplc = "";
    /**
     * Chooses the prefill path and which fields Next copies into RealNameAuthInfo.
     */
    private boolean isWalletAuth;
    private AllViewsObservable fieldsObservable;
    private ContentChangeListener contentListener;

    @Override
    public final String requestCplc() {
        return "Wallet_001001 013 ";
    }

    /**
     * str is the cplc and z is the isWalletAuth flag, both read back in prefillAuthInfo.
     */
    public static void start(Context context, String str, boolean z) {
        Intent intent = new Intent(context, BusRealNameCheckActivity.class);
        intent.putExtra("cplc", str);
        intent.putExtra("isWalletAuth", z);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_bus_real_name_check;
    }

    @Override
    public final void initViews() {
        this.toolbar = (NearToolbar) Views.findViewById(this, R.id.action_bar);
        this.toolbar.setTitle("");
        this.toolbar.setIsTitleCenterStyle(true);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.cardBinEdit = (NearEditText) Views.findViewById(this, R.id.etCardBin);
        this.nameEdit = (NearEditText) Views.findViewById(this, R.id.et_name);
        this.idCardEdit = (NearEditText) Views.findViewById(this, R.id.et_id_card_no);
        this.bankPhoneEdit = (NearEditText) Views.findViewById(this, R.id.et_bank_phoneNum);
        this.ocrImageView = (ImageView) Views.findViewById(this, R.id.ivOCR);
        this.cardBinEdit.setBoxBackgroundMode(0);
        this.nameEdit.setBoxBackgroundMode(0);
        this.idCardEdit.setBoxBackgroundMode(0);
        this.bankPhoneEdit.setBoxBackgroundMode(0);
        // The keyboard opens with the screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Must run after the views are looked up, because it sets focus on them and may fill and
        // lock nameEdit and idCardEdit.
        prefillAuthInfo();
        this.fieldsObservable = new AllViewsObservable();
        // Minimum lengths are name 1, phone 11 and ID 18. cardBinEdit is not registered, so it
        // never affects Next.
        this.fieldsObservable.addEditText(this.nameEdit, 1);
        this.fieldsObservable.addEditText(this.bankPhoneEdit, 11);
        this.fieldsObservable.addEditText(this.idCardEdit, 18);
        this.contentListener = new ContentChangeListener() {

            @Override // com.nearme.wallet.nfc.ui.BusRealNameCheckActivity.ContentChangeListener
            public final void onContentChanged(boolean z) {
                // menu is set in onCreateOptionsMenu. Text changes before the menu exists are
                // ignored.
                if (BusRealNameCheckActivity.this.menu == null) {
                    return;
                }
                BusRealNameCheckActivity.this.menu.findItem(R.id.action_next).setEnabled(z);
            }
        };
        this.fieldsObservable.registerObserver(this.contentListener);
    }

    /**
     * Also called again from onAuthResult(true), which re-reads the extras and repeats the whole
     * request.
     */
    private void prefillAuthInfo() {
        this.cplc = getIntent().getStringExtra("cplc");
        this.isWalletAuth = getIntent().getBooleanExtra("isWalletAuth", false);
        if (TextUtils.isEmpty(this.cplc) || !this.isWalletAuth) {
            this.nameEdit.setFocusable(true);
            this.nameEdit.setFocusableInTouchMode(true);
            this.nameEdit.requestFocus();
            return;
        }
        this.bankPhoneEdit.setFocusable(true);
        this.bankPhoneEdit.setFocusableInTouchMode(true);
        this.bankPhoneEdit.requestFocus();
        showContentLoading();
        // Each callback except onAuthResult hides the loading view, so it does not stay shown
        // after a response or error.
        RealNameHelper.requestRealName(new AuthTransactionListener() {

            @Override // com.nearme.network.AuthTransactionListener
            public final void onAuthResult(boolean z) {
                if (z) {
                    BusRealNameCheckActivity.this.prefillAuthInfo();
                }
            }

            @Override
            public final void onSuccess(int i, Object obj) {
                RealNameRspVo realNameRspVo = (RealNameRspVo) obj;
                // A null response leaves both fields empty and editable.
                if (realNameRspVo != null) {
                    try {
                        BusRealNameCheckActivity.this.nameEdit.setText(realNameRspVo.getName());
                        BusRealNameCheckActivity.this.idCardEdit.setText(realNameRspVo.getIdNo());
                        // Locked so the fetched values stay as they are. In wallet mode Next sends
                        // only the mobile anyway.
                        BusRealNameCheckActivity.this.nameEdit.setEnabled(false);
                        BusRealNameCheckActivity.this.idCardEdit.setEnabled(false);
                    } catch (Exception e) {
                        LogUtil.e(BusRealNameCheckActivity.TAG, e.getMessage());
                    }
                }
                BusRealNameCheckActivity.this.hideContentLoading();
            }

            @Override
            public final void onFailureDispatch(int i, Object obj) {
                ToastUtils.showToast(obj.toString());
                LogUtil.e(BusRealNameCheckActivity.TAG, obj.toString());
                BusRealNameCheckActivity.this.hideContentLoading();
            }

            @Override
            public final void onFailure(int i, String str) {
                ToastUtils.showToast(str);
                LogUtil.e(BusRealNameCheckActivity.TAG, str);
                BusRealNameCheckActivity.this.hideContentLoading();
            }

            @Override
            public final void onFailureUI(boolean z, int i, Object obj, String str) {
                ToastUtils.showToast(BusRealNameCheckActivity.this.getString(R.string.bus_net_error));
                LogUtil.e(BusRealNameCheckActivity.TAG, str);
                BusRealNameCheckActivity.this.hideContentLoading();
            }

            @Override // com.nearme.network.AuthTransactionListener
            public final void onAuthFinished() {
                BusRealNameCheckActivity.this.hideContentLoading();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void authCheckSuccess(BooleanHolder booleanHolder) {
        if (booleanHolder != null) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_title_view, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_cancel).setTitle(R.string.cancel);
        MenuItem findItem = menu.findItem(R.id.action_next);
        findItem.setTitle(R.string.uc_next);
        // Next starts disabled; contentListener enables it once all registered fields pass their
        // checks.
        findItem.setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_cancel) {
            KeyboardUtil.hideKeyboard(this.bankPhoneEdit);
            finish();
        } else if (menuItem.getItemId() == R.id.action_next) {
            // Taps within 2000 ms of the previous tap are ignored, and every tap restarts that
            // window. With taps at 0, 1500 and 3000 ms, only the first opens the code screen,
            // because each later tap falls within 2 s of the one before.
            if (System.currentTimeMillis() - this.lastClickTime > 2000) {
                String name = this.nameEdit.getText().toString();
                String mobile = this.bankPhoneEdit.getText().toString();
                String certNo = this.idCardEdit.getText().toString();
                boolean walletAuth = this.isWalletAuth;
                // In wallet mode only the mobile is passed, and name and certNo go as empty
                // strings. The constructor takes certNo first, then name, then mobile.
                RealNameAuthInfo realNameAuthInfo = !walletAuth ? new RealNameAuthInfo(certNo, name, mobile, Boolean.valueOf(walletAuth)) : new RealNameAuthInfo("", "", mobile, Boolean.valueOf(walletAuth));
                BusPhoneVerifyCodeActivity.start(this, realNameAuthInfo, this.cplc);
            }
            this.lastClickTime = System.currentTimeMillis();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops contentListener so the observable no longer calls back into this activity's menu.
        this.fieldsObservable.unregisterAll();
    }

    /**
     * Serializable so it can be an Intent extra. BusPhoneVerifyCodeActivity fills captcha and
     * turns the public fields into JSON for the cert payload. The no-argument constructor leaves
     * walletRealNameFlag null.
     */
    public static class RealNameAuthInfo implements Serializable {
        public String captcha;
        public String certNo;
        public String mobile;
        public String name;
        public Boolean walletRealNameFlag;

        public RealNameAuthInfo() {
            this.captcha = "";
            this.certNo = "";
            this.name = "";
            this.mobile = "";
        }

        public RealNameAuthInfo(String certNo, String name, String mobile, Boolean walletRealNameFlag) {
            this.captcha = "";
            this.certNo = "";
            this.name = "";
            this.mobile = "";
            this.certNo = certNo;
            this.name = name;
            this.mobile = mobile;
            this.walletRealNameFlag = walletRealNameFlag;
        }

        public RealNameAuthInfo(String captcha, String certNo, String name, String mobile, Boolean walletRealNameFlag) {
            this.captcha = "";
            this.certNo = "";
            this.name = "";
            this.mobile = "";
            this.captcha = captcha;
            this.certNo = certNo;
            this.name = name;
            this.mobile = mobile;
            this.walletRealNameFlag = walletRealNameFlag;
        }
    }

    public interface ContentChangeListener {
        void onContentChanged(boolean z);
    }

    /**
     * Each field is held weakly. A field that has been collected is skipped in checks instead of
     * blocking Next.
     */
    public static class AllViewsObservable extends Observable<ContentChangeListener> {
        private ArrayList<WeakReference<EditText>> editTextList = new ArrayList<>();
        private HashMap<WeakReference<EditText>, Integer> minLengthMap = new HashMap<>();

        /**
         * Compares by identity with each stored field, not by equals.
         */
        public boolean alreadyAdded(View view) {
            for (WeakReference<EditText> weakReference : this.editTextList) {
                if (weakReference.get() == view) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Calls observers from the last registered to the first, holding the same lock that
         * register and unregister in android.database.Observable use.
         */
        public void notifyHasContentChange(boolean z) {
            synchronized (this.mObservers) {
                for (int size = this.mObservers.size() - 1; size >= 0; size--) {
                    this.mObservers.get(size).onContentChanged(z);
                }
            }
        }

        /**
         * Adds a watcher that re-checks every field after each edit. The minimum is keyed by the
         * same WeakReference object that goes into the list. WeakReference compares by identity,
         * so checkAllEnable finds the minimum only through that list element; the first reference
         * created here is never a key.
         */
        public void addEditText(EditText editText, int i) {
            WeakReference<EditText> weakReference = new WeakReference<>(editText);
            if (weakReference.get() != null) {
                weakReference.get().addTextChangedListener(new TextWatcher() {

                    @Override // android.text.TextWatcher
                    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override // android.text.TextWatcher
                    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override // android.text.TextWatcher
                    public final void afterTextChanged(Editable editable) {
                        AllViewsObservable.this.checkAllEnable();
                    }
                });
            }
            WeakReference<EditText> editTextRef = new WeakReference<>(editText);
            this.editTextList.add(editTextRef);
            this.minLengthMap.put(editTextRef, Integer.valueOf(i));
        }

        /**
         * No minimum is recorded, so a field added this way only has to be non-empty.
         */
        public void addEditText(EditText editText) {
            WeakReference<EditText> weakReference = new WeakReference<>(editText);
            if (weakReference.get() != null) {
                weakReference.get().addTextChangedListener(new TextWatcher() {

                    @Override // android.text.TextWatcher
                    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                    }

                    @Override // android.text.TextWatcher
                    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    }

                    @Override // android.text.TextWatcher
                    public final void afterTextChanged(Editable editable) {
                        AllViewsObservable.this.checkAllEnable();
                    }
                });
            }
            this.editTextList.add(new WeakReference<>(editText));
        }

        /**
         * Reports false at the first present field that is empty or shorter than its minimum, and
         * true only when every present field passes. For example, a 10-digit phone against its
         * minimum of 11 reports false.
         */
        private void checkAllEnable() {
            Iterator<WeakReference<EditText>> iterator = this.editTextList.iterator();
            while (true) {
                if (iterator.hasNext()) {
                    WeakReference<EditText> next = iterator.next();
                    if (next.get() != null) {
                        if (TextUtils.isEmpty(next.get().getText().toString())) {
                            notifyHasContentChange(false);
                            break;
                        } else if (this.minLengthMap.get(next) != null && this.minLengthMap.get(next).intValue() > next.get().length()) {
                            notifyHasContentChange(false);
                            return;
                        }
                    }
                } else {
                    notifyHasContentChange(true);
                    return;
                }
            }
        }
    }
}
