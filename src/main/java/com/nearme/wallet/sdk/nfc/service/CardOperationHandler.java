/*
 * Run one card operation (issue, top-up, shift in or out, delete) on a CardOperator and wait until
 * it finishes. For shift-out and delete it first loads the card balance into the message. For
 * top-up, shift-out and delete it resolves the card number from the database or through an
 * asynchronous lookup. After the operator reports back, the success callback updates local state
 * for the action type: it sets the default card after an issue or shift-in, and removes the card
 * record after a shift-out or delete.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.wallet.BusNfcDbHelper;
import com.nearme.wallet.bus.apdu.ApduConfig;
import com.nearme.wallet.db.NfcCardDetail;
import com.nearme.wallet.db.NfcSpHelper;
import com.nearme.wallet.nfc.interfaces.OperateCallback;
import com.nearme.wallet.nfc.operate.TrafficActiveOperate;
import com.nearme.wallet.nfc.ui.AsyncLoader;
import com.nearme.wallet.nfc.ui.CardOperator;
import com.nearme.wallet.nfc.ui.NfcCardUpdaters;
import com.nearme.wallet.nfc.utils.BusCardUtils;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class CardOperationHandler {
	private static final String logTag = CardOperationHandler.class.getName();
	
	/**
	 * Blocks the caller for up to 20 seconds for the balance and 100 seconds for the operation;
	 * the operator is released in finally whether the call finished, timed out or threw.
	 */
	public final ReturnResult startCardOperation(final ScriptMessage message, final Context context, final Map<String, Object> extraData){
		final ReturnResult result = new ReturnResult();
		CardOperator operator = null;
		try {
			if(message == null || message.appCode == null){
				result.resultCode = 10001;
			} else{
				// Two counts: one is released when the card number is known and dispatch starts,
				// the other by whichever operation callback finishes last.
				final CountDownLatch countDownLatch = new CountDownLatch(2);

				String cplc = NfcHelper.getCplc();
                String appCode = message.appCode;
                // An aid carried in the message wins; otherwise it is looked up from the app code.
                String aid = TextUtils.isEmpty(message.aid)?ApduConfig.getAid(appCode):message.aid;
                
                String cardNo = null;
                // The balance load is only started for shift-out and delete types; other types
                // release this latch at once so the await below returns immediately.
                final CountDownLatch size = new CountDownLatch(1);
                if ("shiftout".equalsIgnoreCase(message.actionType) || 
                        "THIRD_SHIFT_OUT".equalsIgnoreCase(message.actionType)
                        || "deleteapp".equalsIgnoreCase(message.actionType)
                        || "THIRD_DELETE".equalsIgnoreCase(message.actionType)) {
                    NfcCardUpdaters.BalanceUpdater balanceUpdater = new NfcCardUpdaters.BalanceUpdater(
                            aid);

                    balanceUpdater.load(new AsyncLoader.LoadCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            Integer balance = (Integer) data;
                            // The loader result is cast to Integer and stored on the message, so
                            // dispatchOperation later passes it on as the balance.
                            message.balance = balance;
                            size.countDown();
                        }

                        @Override
                        public void onError(int err, String errMsg) {
                            // A failed balance load leaves message.balance as it was and lets the
                            // operation go ahead.
                            size.countDown();
                        }
                    });
                } else {
                    size.countDown();
                }
                size.await(20000, TimeUnit.MILLISECONDS);

				// Stays 10081 if the operation callbacks do not arrive before the 100 second
				// timeout.
				result.resultCode = 10081;
				final CardOperator activeOperator = new CardOperator(context, cplc, (byte) 0);
				operator = activeOperator;
				if ("topup".equalsIgnoreCase(message.actionType)
				        || "THIRD_TOPUP".equalsIgnoreCase(message.actionType)
				        || "shiftout".equalsIgnoreCase(message.actionType)
				        || "THIRD_SHIFT_OUT".equalsIgnoreCase(message.actionType)
				        || "deleteapp".equalsIgnoreCase(message.actionType)
				        || "THIRD_DELETE".equalsIgnoreCase(message.actionType)) {
				    NfcCardDetail detail = null;
		            if (!TextUtils.isEmpty(aid)) {
		                detail = BusNfcDbHelper.queryNfcCardDetail(aid);
		            }
		            
		            if (detail != null) {
		                cardNo = detail.getCardNo();
		            }
				    // The card number is read from the database first; the asynchronous query is
				    // used only when no stored detail or number exists.
				    if (TextUtils.isEmpty(cardNo)) {
				        BusCardUtils.queryCardNo(aid, new BusCardUtils.CardInfoCallback() {
                            @Override
                            public void onResult(final String cardNo) {
                                // The first count is released before dispatch, so only the
                                // operation callback's count remains for the await below.
                                countDownLatch.countDown();
                                dispatchOperation(message, activeOperator, countDownLatch, cardNo, extraData, result);
                            }
                        });
				    } else {
				        countDownLatch.countDown();
				        dispatchOperation(message, activeOperator, countDownLatch, cardNo, extraData, result);
				    }
				} else {
    				countDownLatch.countDown();
    				dispatchOperation(message, activeOperator, countDownLatch, cardNo, extraData, result);
				}
				
				// The exception handler below prints the trace and still returns the result as
				// filled so far.
				countDownLatch.await(100000, TimeUnit.MILLISECONDS); 
			}

			return result;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Release runs even on the normal return path, after the await has ended.
			if (operator != null) {
				try {
					operator.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}	
	
	/**
	 * Unpacks the message fields into startIssueTopup; message.balance is read here, after the
	 * balance latch has been awaited.
	 */
	private void dispatchOperation(final ScriptMessage message, final CardOperator operator, 
			final CountDownLatch countDownLatch, final String cardNo,
			final Map<String, Object> extraData, final ReturnResult result) {
		
		this
		.startIssueTopup(operator,
			countDownLatch,
			message.getPackageName(),
			message.appCode,
			message.orderNo,
			message.actionType,
			cardNo,
			message.mobileNum,
			extraData,
			message.extraInfo,
			result,
			message.balance);
	}
	
	private void startIssueTopup(CardOperator operator,
			final CountDownLatch countDownLatch, final String packageName,
			final String appCode, final String orderNo, 
			final String actionType, final String cardNo, final String mobileNum, 
			Map<String, Object> extraData, String extraInfo, final ReturnResult result, Integer balance) {
		
		LogUtil.w(logTag, "startIssueTopup" + actionType + " cardNo:" + cardNo 
				+",packageName="+packageName+",balance="+balance);
		// Every callback path below releases the second latch count once, including the early
		// return when no aid is configured.
		operator.startOperation(balance, packageName, appCode, orderNo, actionType,
				mobileNum, extraData, extraInfo, cardNo, new CardOperator.CardOperationListener() {
					@Override
					public void onSuccess(String resultCode) {
						LogUtil.w(logTag, "startIssueTopup" + actionType + "" + resultCode);
						
						// The aid is looked up again from the app code, not taken from the
						// message, so a message-only aid with no config entry ends in 10009.
						String aid = ApduConfig.getAid(appCode);
						if (TextUtils.isEmpty(aid)) {
		                    result.resultCode = 10009;
		                    result.resultMsg = "can not find card config.";
		                    countDownLatch.countDown();
		                    return;
		                }
						
						// Success is recorded before the follow-up steps, so a failure to set the
						// default card still leaves 0.
						result.resultCode = 0;
						if ("issuecard".equalsIgnoreCase(actionType) 
								|| "THIRD_ISSUER".equalsIgnoreCase(actionType)
								|| "shiftin".equalsIgnoreCase(actionType) 
								|| "THIRD_SHIFT_IN".equalsIgnoreCase(actionType)) {
						    TrafficActiveOperate activeOperate = new TrafficActiveOperate();
						    activeOperate.setDefaultCard(aid, appCode, new OperateCallback() {
						        @Override
						        public void onSuccess(String msg) {
						            LogUtil.w(logTag, "startIssueTopup  set def suc:" + msg);
						            try {
						                // The pause holds the latch for 1.7 seconds after setting
						                // the default card, delaying the caller's return by that
						                // long.
						                Thread.sleep(1700);
						            } catch (Exception e) {
						                e.printStackTrace();
						            }
                                    countDownLatch.countDown();
						        }
                                @Override
                                public void onFailure(String errorCode, String errorMsg) {
                                    LogUtil.w(logTag, "startIssueTopup set def fail errorCode:" + errorCode + " errorMsg:" + errorMsg);
                                    countDownLatch.countDown();
                                }
						    }, false, BusCardUtils.getCardParam(aid));
						} else if ("shiftout".equalsIgnoreCase(actionType)
								|| "THIRD_SHIFT_OUT".equalsIgnoreCase(actionType)
								|| "deleteapp".equalsIgnoreCase(actionType)
								|| "THIRD_DELETE".equalsIgnoreCase(actionType)) {
						    NfcCardDetail cardDetail =  BusNfcDbHelper.queryNfcCardDetail(aid);
		                    if (cardDetail != null) {
		                        // The stored detail is reset to "ALLOW_OPEN" and saved before the
		                        // card record is deleted by aid.
		                        cardDetail.resetDetail("ALLOW_OPEN");
		                        BusNfcDbHelper.saveNfcCard(cardDetail);
		                    }
		                    BusNfcDbHelper.deleteNfcCard(aid);
		                    String defaultAid = NfcSpHelper.getDefaultAid();//获取SP里存放的卡id
		                    // The stored default is replaced when it is empty or points at the
		                    // removed card, so a default on another card is kept.
		                    if (TextUtils.isEmpty(defaultAid) || TextUtils.equals(aid, defaultAid)) {
		                        NfcSpHelper.setDefaultAid("no_activite_aid");
		                    }
		                    countDownLatch.countDown();
						} else {
						    countDownLatch.countDown();
						}
					}

					@Override
					public void onFailure(String resultCode, String resultMsg) {
						LogUtil.w(logTag, "fail errorCode:" + resultCode + " errorMsg:" + resultMsg);
						
						// The operator's own code and message are kept inside resultMsg, for
						// example "fail[E1,busy]".
						result.resultCode = 10082;
						result.resultMsg = "fail[" + resultCode + "," +
								resultMsg + "]";
						countDownLatch.countDown();
					}
				}, null);
	}
}
