/*
 * Turns car-link broadcasts into local key records and server calls. parseUploadBindIntent builds
 * a BleKeyDetail from a successful bind result and sends it with AddBleKeyReq. The record is saved
 * locally only once the request settles, and its upload flag records the outcome. deleteKeys
 * removes each listed car's record from the database first, then reports the whole list to the
 * server, whose answer is only logged. postUnlockEvent posts a CarKeyStateEvent on the default
 * EventBus.
 */
package com.nearme.wallet.carkey.request;

import android.content.Intent;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.lib.utils.Utilities;
import com.nearme.common.util.AppUtil;
import com.nearme.network.AsyncTransactionListener;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.door.req.AddBleKeyReq;
import com.nearme.nfc.domain.door.req.DeleteBleKeyReq;
import com.nearme.nfc.domain.door.request.AddBleKeyRequest;
import com.nearme.nfc.domain.door.request.DeleteBleKeyRequest;
import com.nearme.wallet.carkey.data.BleKeyDetailRepository;
import com.nearme.wallet.db.BleKeyDetail;
import com.nearme.wallet.db.BleKeyDetailDao;
import com.nearme.wallet.db.DaoSession;
import com.nearme.wallet.entrance.utils.event.CarKeyStateEvent;
import com.nearme.wallet.utils.SessionManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public final class BleKeyHelper {

	public final void parseUploadBindIntent(final Intent intent, final String companyId) {
		LogUtil.w("Wallet_001002 020 301", "start");
		if (intent == null) {
			LogUtil.w("Wallet_001002 020 301", "end1");
			return;
		}
		// Only result_code 0 goes on; a missing extra reads as -1 and is dropped like any other
		// failure.
		int result = intent.getIntExtra("result_code", -1);
		if (result != 0) {
			return;
		}
		final String mac = intent.getStringExtra("bluetooth_mac");
		final String carId = intent.getStringExtra("car_id");
		final String carName = intent.getStringExtra("car_name");
		// When the extra is missing, -1 ends up as the record's create time.
		final long bindTime = intent.getLongExtra("bind_key_time", -1);
		final String plateNum = intent.getStringExtra("plate_num");
		final String picUrl = intent.getStringExtra("pic_url");
		final String carModel = intent.getStringExtra("car_model");
		final String uuid = intent.getStringExtra("uuid");
		final String pkgName = intent.getStringExtra("package_name");
		final String carColor = intent.getStringExtra("car_color");
		// carId is the key the store is searched by, so a bind result without one is not kept.
		if (TextUtils.isEmpty(carId)) {
			LogUtil.w("Wallet_001002 020 301", "end1,carId is null");
			return;
		}
		BleKeyDetail BleKeyDetail = BleKeyDetailRepository.findByCarId(carId);
		if (BleKeyDetail != null) {
			LogUtil.w("Wallet_001002 020 301", "has exist");
			//如果在绑定钥匙，已经存入了数据库，则不再存入，以防数据异常
			return;
		}
		// The record is not saved here; it reaches the store only inside the callbacks below, so
		// it is absent while the request is in flight.
		final BleKeyDetail detail = new BleKeyDetail();
		detail.setCarId(carId);
		detail.setBleMac(mac);
		detail.setCarName(carName);
		detail.setCreateTime(bindTime);
		detail.setPlateNum(plateNum);
		detail.setCarImg(picUrl);
		detail.setCarModel(carModel);
		detail.setCarUUID(uuid);
		detail.setPkgName(pkgName);
		detail.setCarColor(carColor);
		detail.setAppId(companyId);

		LogUtil.w("Wallet_001002 020 301", "process");
		AddBleKeyReq postReq = new AddBleKeyReq();
		postReq.setCarExtraInfo(detail);
		postReq.setPkgName(detail.getPkgName());
		// The upload flag is true only on success and false on the other saved outcomes, so a
		// stored false marks a key the server has not accepted.
		AsyncTransactionListener listener = new AsyncTransactionListener() {
			@Override
			public void onSuccess(int i, Object o) {
				if (detail != null) {
					detail.setUpload(true);
					BleKeyDetailRepository.save(detail);
				}
				LogUtil.w("Wallet_001002 020 301", "end2");
			}

			@Override
			public void onFailureDispatch(int resultCode, Object o) {
				// 263013 时保留原上传状态
				if (resultCode == 263013) {
					LogUtil.w("Wallet_001002 020 301", "end3-1,code=" + resultCode + ",msg=" + o);
				} else {
					if (detail != null) {
						detail.setUpload(false);
						BleKeyDetailRepository.save(detail);
					}
					LogUtil.w("Wallet_001002 020 301", "end3,code=" + resultCode + ",msg=" + o);
				}

			}

			@Override
			public void onFailureUI(boolean shouldRetry, int resultCode, Object o, String errorMsg) {
				if (detail != null) {
					detail.setUpload(false);
					BleKeyDetailRepository.save(detail);
				}
				LogUtil.w("Wallet_001002 020 301", "end5,code=" + resultCode + ",msg=" + o);
			}

			@Override
			public void onFailure(int i, String s) {
				if (detail != null) {
					detail.setUpload(false);
					BleKeyDetailRepository.save(detail);
				}
				LogUtil.w("Wallet_001002 020 301", "end4,code=" + i + ",msg=" + s);
			}
		};
		AddBleKeyRequest request = new AddBleKeyRequest(postReq, listener);
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		// The request holds the listener, and its response callback passes the result on to that
		// listener once the authenticated transaction completes.
		RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
	}

	public final void deleteKeys(final Intent intent, final String companyId) {
		LogUtil.w("Wallet_001002 020 302", "start");
		if (intent == null) {
			LogUtil.w("Wallet_001002 020 302", "end1");
			return;
		}
		final ArrayList<String> list = intent.getStringArrayListExtra("carId_list");
		// A null or empty list ends here, so no server call is made.
		if (Utilities.isNullOrEmpty(list)) {
			return;
		}
		for (String unbindKey : list) {
			try {
				// Empty ids are skipped locally but are still sent to the server in the list
				// below.
				if (!TextUtils.isEmpty(unbindKey)) {
					DaoSession session = SessionManager.SingletonHolder.instance.getSession();
					BleKeyDetailDao bleKeyDao = session.getBleKeyDetailDao();
					// The query delete runs in the database without detaching cached entities, so
					// session.clear() then drops the session cache; without it, later reads could
					// still return the deleted row.
					bleKeyDao.queryBuilder()
							.where(BleKeyDetailDao.Properties.CarId.eq(unbindKey)).buildDelete().executeDeleteWithoutDetachingEntities();
					session.clear();
				}
			} catch (Exception e) {
				if (LogUtil.getDecideResult()) {
					e.printStackTrace();
				}
				LogUtil.e(e);
			}
		}

		// The server receives the full input list whatever happened to the local deletes.
		final DeleteBleKeyReq postReq = new DeleteBleKeyReq();
		postReq.setCarIds(list);
		postReq.setAppId(companyId);
		AsyncTransactionListener listener = new AsyncTransactionListener() {
			@Override
			public void onSuccess(int i, Object o) {
				LogUtil.w("Wallet_001002 020 302", "end2");
			}

			@Override
			public void onFailureDispatch(int resultCode, Object o) {
				LogUtil.w("Wallet_001002 020 302", "end3,code=" + resultCode + ",msg=" + o);
			}

			@Override
			public void onFailureUI(boolean shouldRetry, int resultCode, Object o, String errorMsg) {
				LogUtil.w("Wallet_001002 020 302", "end5,code=" + resultCode + ",msg=" + o);
			}

			@Override
			public void onFailure(int i, String s) {
				LogUtil.w("Wallet_001002 020 302", "end4,code=" + i + ",msg=" + s);
			}
		};
		DeleteBleKeyRequest request = new DeleteBleKeyRequest(postReq, listener);
		RequestDispatcher.getInstance(AppUtil.getAppContext());
		RequestDispatcher.execute(new AuthResponseTransaction(request), request.getRspCallBack());
	}

	/**
	 * 发送车钥匙状态事件
	 */
	public static void postUnlockEvent() {
		// The event is posted with no fields set.
		CarKeyStateEvent stateEvent = new CarKeyStateEvent();
		EventBus.getDefault().post(stateEvent);
	}
}
