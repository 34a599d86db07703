/*
 * Drives a screen of nine buttons, each starting one call against the UnionPay TSM addon or one
 * backend request, and shows download and install progress for a companion component. onCreate
 * binds the addon, wires the buttons to onClick and creates uiHandler. onDestroy detaches the
 * addon again. Results come back asynchronously through ITsmCallback objects or the
 * UiTransactionListener fields, and end as toasts or log lines. Download status changes go through
 * downloadListener to handleDownloadChange, which updates the shared downloadFinished and
 * actionState fields and sends a message with what 17 to uiHandler, which writes the progress
 * views.
 */
package com.nearme.wallet.bank.payment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenia.oaps.api.download.DownloadClient;
import com.fenrenia.oaps.api.download.DownloadInfo;
import com.fenrenia.oaps.api.download.DownloadListener;
import com.fenrenia.oaps.api.download.DownloadStatus;
import com.heytap.nearx.uikit.widget.progress.NearCircleProgressBar;
import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Views;
import com.nearme.network.RequestDispatcher;
import com.nearme.transaction.UiTransactionListener;
import com.nearme.wallet.BaseActivityEx;
import com.nearme.wallet.bank.R;
import com.nearme.wallet.bank.net.CUPCheckCardBinReq;
import com.nearme.wallet.bank.payment.net.TsmAddCardRequest;
import com.nearme.wallet.bank.payment.net.TsmDeleteQrRequest;
import com.nearme.wallet.bank.payment.net.TsmOpenSmsRequest;
import com.nearme.wallet.qp.domain.req.CardBinCheckReqVoV2;
import com.nearme.wallet.qp.domain.rsp.AddCardRspVo;
import com.nearme.wallet.qp.domain.rsp.CardBinCheckRspVoV2;
import com.nearme.wallet.qp.domain.rsp.DeleteQrRspVo;
import com.nearme.wallet.utils.CryptoUtils;
import com.nearme.wallet.utils.ThreadUtils;
import com.nearme.wallet.utils.ToastUtils;
import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.UPTsmAddon;
import com.unionpay.tsmservice.data.SeAppDetail;
import com.unionpay.tsmservice.request.InitRequestParams;
import com.unionpay.tsmservice.result.AcquireSeAppListResult;

/**
 * The activity is itself the click listener for all nine buttons, and onClick dispatches on the
 * clicked view's id.
 */
public class WalletTSMActivity extends BaseActivityEx implements View.OnClickListener {
    private static final String TAG = WalletTSMActivity.class.getSimpleName();

    /**
     * titleText, progressText, styleText and progressBar are the four views that uiHandler writes
     * from a message's TITLE, PROGRESS and STYLE values.
     */
    TextView titleText;
    TextView progressText;
    NearCircleProgressBar progressBar;
    TextView styleText;
    private Button initButton;
    private Button seIdButton;
    private Button encryptDataButton;
    private Button seAppListButton;
    private Button checkCardBinButton;
    private Button openSmsButton;
    private Button addCardButton;
    private Button deleteQrButton;
    private Button extraButton;
    /**
     * tsmAddon is obtained and bound in onCreate and unbound in onDestroy; the first four onClick
     * cases call through it, so they depend on onCreate having run.
     */
    private UPTsmAddon tsmAddon;
    /**
     * uiHandler is assigned at the end of onCreate, and handleDownloadChange sends to it, so
     * download callbacks can only be handled after onCreate.
     */
    private Handler uiHandler;
    private DownloadClient downloadTask = null;
    /**
     * The listener is registered before bind() in onCreate so the connect result is caught, and
     * removed in onDestroy; the toasts report a successful or failed connection to UnionPay.
     */
    private final UPTsmAddon.UPTsmConnectionListener connectionListener = new UPTsmAddon.UPTsmConnectionListener() {
        @Override
        public final void onTsmConnected() {
            ToastUtils.showToast("连接银联成功！");
        }

        @Override
        public final void onTsmDisconnected() {
            ToastUtils.showToast("连接银联失败！");
        }
    };

    /**
     * All four UiTransactionListener fields have the same shape: success only logs the result
     * under a per-operation tag, and failure shows the error as a toast when it is non-null,
     * reading it as a String.
     */
    UiTransactionListener<CardBinCheckRspVoV2> cardBinListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int i, int i2, Object obj, Object result) {
            LogUtil.i("tsm=getCardinfo-----" + (CardBinCheckRspVoV2) result);
        }

        @Override
        public final void onTransactionFailedUI(int i, int i2, Object obj, Object error) {
            if (error != null) {
                ToastUtils.showToast((String) error);
            }
        }
    };

    UiTransactionListener<Boolean> openSmsListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int i, int i2, Object obj, Object result) {
            LogUtil.i("tsm=openSms-----" + (Boolean) result);
        }

        @Override
        public final void onTransactionFailedUI(int i, int i2, Object obj, Object error) {
            if (error != null) {
                ToastUtils.showToast((String) error);
            }
        }
    };

    UiTransactionListener<AddCardRspVo> addCardListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int i, int i2, Object obj, Object result) {
            LogUtil.i("tsm=openBindCard-----" + (AddCardRspVo) result);
        }

        @Override
        public final void onTransactionFailedUI(int i, int i2, Object obj, Object error) {
            if (error != null) {
                ToastUtils.showToast((String) error);
            }
        }
    };

    UiTransactionListener<DeleteQrRspVo> deleteQrListener = new UiTransactionListener() {
        @Override
        public final void onTransactionSuccessUI(int i, int i2, Object obj, Object result) {
            LogUtil.i("tsm=deleteCard-----" + (DeleteQrRspVo) result);
        }

        @Override
        public final void onTransactionFailedUI(int i, int i2, Object obj, Object error) {
            if (error != null) {
                ToastUtils.showToast((String) error);
            }
        }
    };
    /**
     * downloadFinished is set on the FINISHED status and is not reset here, so any later FAILED
     * status is reported as an install failure rather than a download failure.
     */
    private boolean downloadFinished = false;
    /**
     * actionState tracks the STYLE label shown: CANCEL while downloading or installing, CLOSE
     * after a successful install, RETRY after any failure.
     */
    private String actionState = "CANCEL";
    /**
     * Each download change is re-posted with runOnUiThread, so handleDownloadChange reads and
     * writes the activity's fields and shows toasts only on the main thread.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onDownloadChange(final DownloadInfo downloadInfo) {
            WalletTSMActivity.this.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    WalletTSMActivity.handleDownloadChange(WalletTSMActivity.this, downloadInfo);
                }
            });
        }
    };

    // Turns a download/install state change into a progress message for the UI handler
    static void handleDownloadChange(WalletTSMActivity walletTSMActivity, DownloadInfo downloadInfo) {
        // uiHandler must already exist; a null info is ignored, and every handled status builds a
        // message with what 17 whose bundle holds PROGRESS, TITLE and STYLE.
        if (downloadInfo == null) {
            return;
        }
        // The raw status index is compared with each DownloadStatus index in turn, so the first
        // match picks the branch.
        int index = downloadInfo.status;
        Message message = new Message();
        message.what = 17;
        Bundle bundle = new Bundle();
        if (DownloadStatus.STARTED.index() == index) {
            // The progress is widened to double and then truncated to int, so a progress of 42.7
            // becomes 42 and the handler shows "(42%)".
            bundle.putInt("PROGRESS", (int) (double) downloadInfo.progress);
            bundle.putString("TITLE", "正在下载银联安全控件...");
            bundle.putString("STYLE", "取消");
            walletTSMActivity.actionState = "CANCEL";
        } else if (DownloadStatus.FINISHED.index() == index) {
            // FINISHED only sets the flag, yet the empty bundle is still sent at the end, where
            // the handler reads PROGRESS as 0 and the two strings as null.
            walletTSMActivity.downloadFinished = true;
        } else if (DownloadStatus.INSTALLING.index() == index) {
            // While installing, the bar is pinned at 100 and the cancel label stays.
            bundle.putInt("PROGRESS", 100);
            bundle.putString("TITLE", "正在安装...");
            bundle.putString("STYLE", "取消");
            walletTSMActivity.actionState = "CANCEL";
        } else if (DownloadStatus.INSTALLED.index() == index) {
            bundle.putInt("PROGRESS", 100);
            bundle.putString("TITLE", "安装成功");
            bundle.putString("STYLE", "关闭");
            walletTSMActivity.actionState = "CLOSE";
            // INSTALLED first sends an empty message 17 and then falls through to the message with
            // data at the end, so uiHandler runs twice, first with an empty bundle.
            walletTSMActivity.uiHandler.sendEmptyMessage(17);
        } else if (DownloadStatus.FAILED.index() != index) {
            return;
        } else {
            int errorCode = downloadInfo.errorCode;
            LogUtil.i("onFail-----" + errorCode);
            // A failure keeps the progress reached so far; every failure branch sets STYLE to the
            // retry label, and actionState becomes RETRY below.
            bundle.putInt("PROGRESS", (int) (double) downloadInfo.progress);
            // -10002 picks the no-network title, and -10003 picks an out-of-space title split by
            // downloadFinished; for example, FAILED with -10003 after an earlier FINISHED shows
            // the install out-of-space title and toast.
            if (-10002 == errorCode) {
                bundle.putString("TITLE", "下载失败(无网络)");
                bundle.putString("STYLE", "重试");
                ToastUtils.showToast(walletTSMActivity, R.string.download_no_wifi);
            } else if (-10003 == errorCode) {
                if (walletTSMActivity.downloadFinished) {
                    bundle.putString("TITLE", "安装失败(空间不足)");
                    bundle.putString("STYLE", "重试");
                    ToastUtils.showToast(walletTSMActivity, R.string.install_no_space);
                } else {
                    bundle.putString("TITLE", "下载失败(空间不足)");
                    bundle.putString("STYLE", "重试");
                    ToastUtils.showToast(walletTSMActivity, R.string.download_no_space);
                }
            } else if (walletTSMActivity.downloadFinished) {
                bundle.putString("TITLE", "安装失败");
                bundle.putString("STYLE", "重试");
                ToastUtils.showToast(walletTSMActivity, R.string.install_fail);
            } else {
                bundle.putString("TITLE", "下载失败");
                bundle.putString("STYLE", "重试");
                ToastUtils.showToast(walletTSMActivity, R.string.download_fail);
            }
            walletTSMActivity.actionState = "RETRY";
        }
        message.setData(bundle);
        walletTSMActivity.uiHandler.sendMessage(message);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_tsm);
        // Buttons btn_1 to btn_9 are bound in order to the nine fields; all of them get this
        // activity as click listener below, but only btn_1 to btn_8 have a case in onClick.
        this.initButton = (Button) Views.findViewById(this, R.id.btn_1);
        this.seIdButton = (Button) Views.findViewById(this, R.id.btn_2);
        this.encryptDataButton = (Button) Views.findViewById(this, R.id.btn_3);
        this.seAppListButton = (Button) Views.findViewById(this, R.id.btn_4);
        this.checkCardBinButton = (Button) Views.findViewById(this, R.id.btn_5);
        this.openSmsButton = (Button) Views.findViewById(this, R.id.btn_6);
        this.addCardButton = (Button) Views.findViewById(this, R.id.btn_7);
        this.deleteQrButton = (Button) Views.findViewById(this, R.id.btn_8);
        this.extraButton = (Button) Views.findViewById(this, R.id.btn_9);
        // The connection listener is added before bind() so the addon can report the outcome of
        // this bind to it.
        UPTsmAddon addon = UPTsmAddon.getInstance(this);
        this.tsmAddon = addon;
        addon.addConnectionListener(this.connectionListener);
        this.tsmAddon.bind();
        this.initButton.setOnClickListener(this);
        this.seIdButton.setOnClickListener(this);
        this.encryptDataButton.setOnClickListener(this);
        this.seAppListButton.setOnClickListener(this);
        this.checkCardBinButton.setOnClickListener(this);
        this.openSmsButton.setOnClickListener(this);
        this.addCardButton.setOnClickListener(this);
        this.deleteQrButton.setOnClickListener(this);
        this.extraButton.setOnClickListener(this);
        // The handler is created last and ignores any message whose what is not 17.
        this.uiHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                if (message.what == 17) {
                    Bundle data = message.getData();
                    WalletTSMActivity.this.titleText.setText(data.getString("TITLE"));
                    // PROGRESS feeds both the text and the bar, so a value of 100 shows "(100%)"
                    // and a full bar.
                    WalletTSMActivity.this.progressText.setText("(" + data.getInt("PROGRESS") + "%)");
                    WalletTSMActivity.this.styleText.setText(data.getString("STYLE"));
                    WalletTSMActivity.this.progressBar.setProgress(data.getInt("PROGRESS"));
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        // Each case starts one asynchronous call and returns at once; results arrive only through
        // the callbacks and listeners, never in this method.
        switch (view.getId()) {
            case R.id.btn_1:
                try {
                    // init is called with default InitRequestParams, and a RemoteException thrown
                    // by the call is only printed.
                    InitRequestParams params = new InitRequestParams();
                    this.tsmAddon.init(params, new ITsmCallback() {
                        @Override
                        public final void onResult(final Bundle bundle) throws RemoteException {
                            // The result bundle is copied into an Intent only so LogUtil.logIntent
                            // can log its extras; the errorCode toast is then posted to the main
                            // handler so it runs on the UI thread whatever thread delivers the
                            // callback.
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            LogUtil.logIntent("TSM", intent);
                            ThreadUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public final void run() {
                                    ToastUtils.showToast(bundle.getString("errorCode"));
                                }
                            });
                        }

                        @Override
                        public final void onError(String errorCode, String errorMessage) throws RemoteException {
                            LogUtil.i("onError:" + errorCode + " " + errorMessage);
                            ThreadUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public final void run() {
                                    ToastUtils.showToast("");
                                }
                            });
                        }

                        @Override
                        public final IBinder asBinder() {
                            return null;
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            case R.id.btn_2:
                try {
                    // getSeId is called with null params; the result's errorCode is toasted on the
                    // main thread, and errors are dropped.
                    this.tsmAddon.getSeId(null, new ITsmCallback() {
                        @Override
                        public final void onResult(final Bundle bundle) throws RemoteException {
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            LogUtil.logIntent("TSM", intent);
                            ThreadUtils.getMainHandler().post(new Runnable() {
                                @Override
                                public final void run() {
                                    ToastUtils.showToast(bundle.getString("errorCode"));
                                }
                            });
                        }

                        @Override
                        public final IBinder asBinder() {
                            return null;
                        }

                        @Override
                        public final void onError(String errorCode, String errorMessage) throws RemoteException {
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            case R.id.btn_3:
                try {
                    // getEncryptData is called with null params, and only success or failure is
                    // toasted; the returned bundle is not read.
                    this.tsmAddon.getEncryptData(null, new ITsmCallback() {
                        @Override
                        public final void onResult(Bundle bundle) throws RemoteException {
                            ToastUtils.showToast("获取加密数据成功！");
                        }

                        @Override
                        public final void onError(String errorCode, String errorMessage) throws RemoteException {
                            ToastUtils.showToast("获取加密数据失败！");
                        }

                        @Override
                        public final IBinder asBinder() {
                            return null;
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            case R.id.btn_4:
                try {
                    this.tsmAddon.acquireSEAppList(null, new ITsmCallback() {
                        @Override
                        public final void onResult(Bundle bundle) throws RemoteException {
                            // The result is read from the "result" key as an
                            // AcquireSeAppListResult; a null details array skips the loop, and
                            // otherwise each detail is logged twice, once as its appAid value and
                            // once as the whole bundle.
                            AcquireSeAppListResult acquireSeAppListResult = (AcquireSeAppListResult) bundle.getParcelable("result");
                            acquireSeAppListResult.getSeAliasType();
                            SeAppDetail[] seAppDetails = acquireSeAppListResult.getSeAppDetails();
                            if (seAppDetails != null) {
                                for (int i = 0; i < seAppDetails.length; i++) {
                                    Bundle detail = seAppDetails[i].getDetail();
                                    LogUtil.d("aid = " + detail.getString("appAid"));
                                    LogUtil.d("aid = " + detail.toString());
                                }
                            }
                        }

                        @Override
                        public final IBinder asBinder() {
                            return null;
                        }

                        @Override
                        public final void onError(String errorCode, String errorMessage) throws RemoteException {
                        }
                    });
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            case R.id.btn_5: {
                // The card-bin check is built from a fixed ciphered PAN, an empty CPLC and channel
                // type "01", and is sent through RequestDispatcher with cardBinListener.
                CardBinCheckReqVoV2 reqVo = new CardBinCheckReqVoV2();
                reqVo.setCipheredPan("4788104E4BBB9DB76832EDA08FA78CB3F33A8AA015A1258107CF1C27B8B4A8B076E02B0428B972A44AD5C77DFE0B3140420F54B175DD68A745E048E754E48717FED3DDA07782DC2355FBB3E67F42AD2A984AB27C94F2C3BDEFB5D2BE288BE816FE0DA2DD564CF9EF6FFF2B32202303C4671724F093429111C7E9D17C117A57AC296C2E2A56F9A38C96AE94CA26A8158D4AD09A644AD98326AFFB0E1F9A9AC01A48543F6794470BEAB51107022225DCBDD69AD946AE1AB6CC1256E7AF571005188D9B8466DF86F597B09D53ADE401730DDF79FB3763C9D4F485805C6FD0C323265AB9C5178ED7FC186BF1F116EE9DB65EA409EAA115C968F779761818250181E6");
                reqVo.setCplc("");
                reqVo.setChannelType("01");
                CUPCheckCardBinReq req = new CUPCheckCardBinReq(reqVo);
                RequestDispatcher.getInstance(this);
                RequestDispatcher.execute(req, cardBinListener);
                return;
            }
            case R.id.btn_6: {
                // A pipe-joined pair of digit strings goes through CryptoUtils.encrypt twice, the
                // inner output being the outer input; the result is sent with a fixed id and "789"
                // to openSmsListener.
                String encryptedInfo = CryptoUtils.encrypt(CryptoUtils.encrypt("6226888812345678|13800000000"));
                TsmOpenSmsRequest request = new TsmOpenSmsRequest("4790442047008ED501004125043800930510481000000050000004273E73662580010000000000000002",
                        "789", encryptedInfo);
                RequestDispatcher.getInstance(this);
                RequestDispatcher.execute(request, openSmsListener);
                return;
            }
            case R.id.btn_7: {
                // The add-card request is built entirely from fixed arguments, including the same
                // long id and "789" as the open-SMS case, and reports to addCardListener.
                TsmAddCardRequest request = new TsmAddCardRequest("3A5BED666784085C5307E84AB3E323BADD848B6807FF62CB5D416874EB3AC5E8928FD7FBA27973899B59AAEDC8F1AE585FE89D6667C4638F7436AB1A08D98F8F93DEC3C17306D310D13E50ADBFA9090D4F90608F4A3D8700392BCB3B469646C5946CF73354175C9E888A99378E1CEEB330CE019D0E344A23747B4FC4720440B7CAF5AEA357B7E4E5F1D6FEF82936B538E9834286FC525585D648C57054EEE38E1DAC3113B84B6FF4F804718DD6FB12F5AB22E8895F1101EFD9704B26519F5BBDB33FCB0172BB209BF5E796D381F7549FE45BA693FF98753771122C09084600E253BF9757F1F459DD523EFA539E1584047C20D03C1CEE723E0327D6BD1082C502",
                        "3DC636AECD8FE4777455349C9565CF0744C83D6A830DABE8F23BC71435ACDA9F7C527A18C53FCE30004267AEE34A0AEAA3D794381F36F44948ED97FA3C6B00467079BA63F2FE26A568CF986AA7297722A7B31FFD1A38D3722220A1B973B015AC4331CB687218BA2953291F800894D20C6B38500291D9537A58EADCC63C62F7A33D989B656052FFEE8F5C53104147F68BF18BF4FD5CDEE35DBA79B802C11913D4459E7F8CF6540E40EBE5F0BAB2DC9F04F405285E1A2239CEA34DE497ACC2CA8C180688D76FC42D8E59F7A931C67AA0A2E1E68BFE53B420F252CF69DEA4CA6DE8BE0007E7FDA0F7D98EEBA075B165E5624314FA0CB79C2E6148F3F1301BFCA90A",
                        "ACCEPTED",
                        "4790442047008ED501004125043800930510481000000050000004273E73662580010000000000000002",
                        "789", "", "", "unknow", "3210", "", "1", "13900000000", "", "");
                RequestDispatcher.getInstance(this);
                RequestDispatcher.execute(request, addCardListener);
                return;
            }
            case R.id.btn_8: {
                // The delete request carries state "DELETED", reason "USER_DELETION", the same
                // long id as the two cases above and a fixed UUID-style string, and reports to
                // deleteQrListener.
                TsmDeleteQrRequest request = new TsmDeleteQrRequest("DELETED", "USER_DELETION",
                        "4790442047008ED501004125043800930510481000000050000004273E73662580010000000000000002",
                        "2cbae5f3-5701-42e7-a002-181e9a6f2948");
                RequestDispatcher.getInstance(this);
                RequestDispatcher.execute(request, deleteQrListener);
                // break here has the same effect as the return used by the other cases.
                break;
            }
            // Clicks on btn_9 and on any other id end here without doing anything.
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The listener removal and unbind undo onCreate's registration and bind in reverse order,
        // before super.onDestroy runs.
        this.tsmAddon.removeConnectionListener(this.connectionListener);
        this.tsmAddon.unbind();
        super.onDestroy();
    }
}
