/*
 * Gate every NFC service call behind the same device and account checks, and provide a blocking
 * server status check for subclasses. Each public entry point logs its parameter map, runs
 * checkEnvironment, and returns that result as JSON when it fails. Otherwise it hands the call to
 * the matching abstract build method, so subclasses only write the success path. checkStatus signs
 * the request with a key and IV taken from the CPLC and sends it through RequestDispatcher. It
 * then blocks on a latch until a listener callback fills the shared ReturnResult or the wait times
 * out.
 */
package com.nearme.wallet.sdk.nfc.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nearme.common.lib.utils.LogUtil;
import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.AuthResponseTransaction;
import com.nearme.network.RequestDispatcher;
import com.nearme.nfc.domain.transit.req.CheckStatusReq;
import com.nearme.nfc.domain.transit.rsp.CheckStatusRsp;
import com.nearme.nfc.setting.NfcSettingHelper;
import com.nearme.transaction.TransactionListener;
import com.nearme.wallet.account.AccountUtils;
import com.nearme.wallet.bus.net.CheckStatusRequest;
import com.nearme.wallet.bus.util.AesEncryptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

abstract class BaseNfcService implements NfcServiceApi {
	/**
	 * Used by checkEnvironment, getAppVersionCode and checkStatus; a null context makes every
	 * guarded entry point return code 10099 without reaching a build method.
	 */
	protected Context context;
	
	public BaseNfcService(Context context) {
		this.context = context;
	}

	/**
	 * Final, so subclasses cannot skip the environment guard; unlike the map-taking entry points
	 * it logs nothing before checking.
	 */
	@Override
	public final String execute() {
		ReturnResult result = checkEnvironment();
		if (result.resultCode != 0) {
			return NfcHelper.toJsonString(result);
		}
		return buildResult(); 
	}
	
	@Override
	public final String executeWithParams(Map map) {
		logParams("", map);
		
		ReturnResult result = checkEnvironment();
		if(result.resultCode != 0) {
			return NfcHelper.toJsonString(result);
		}
		return buildPayload(map);
	}
	
	@Override
	public final String queryBalance(Map map) {
		logParams("", map);
		
		ReturnResult result = checkEnvironment();
		if(result.resultCode != 0) {
			return NfcHelper.toJsonString(result);
		}
		return buildBalance(map);
	}

	@Override
	public final String queryCardInfo(Map map) {
		logParams("", map);
		
		ReturnResult result = checkEnvironment();
		if(result.resultCode != 0) {
			return NfcHelper.toJsonString(result);
		}
		return buildCardInfo(map);
	}
	
	/**
	 * This method and the query methods below are not final, so a subclass override can replace
	 * the guard as well as the build step.
	 */
	@Override
	public String queryWithCode(String aid, int state) {
		LogUtil.w("", "" + aid + "" + state);
		
		ReturnResult result = checkEnvironment();
        if (result.resultCode != 0) {
            return NfcHelper.toJsonString(result);
        }
		return buildResponse(aid, state);
	}

	@Override
	public String queryStatus(Map map) {
		logParams("", map);
		
		ReturnResult result = checkEnvironment();
		if(result.resultCode != 0) {
			return NfcHelper.toJsonString(result);
		}
		return buildStatus(map);
	}
	
	@Override
	public String queryDetail(Map map) {
		logParams("", map);
		
		ReturnResult result = checkEnvironment();
		if(result.resultCode != 0) {
			return NfcHelper.toJsonString(result);
		}
		return buildDetail(map);
	}
	
	@Override
	public String queryRecords(Map map) {
		logParams("", map);
		
		ReturnResult result = checkEnvironment();
		if(result.resultCode != 0) {
			return NfcHelper.toJsonString(result);
		}
		return buildRecords(map);
	}
	
	@Override
	public String queryOrder(Map map) {
	    logParams("", map);

        ReturnResult result = checkEnvironment();
        if(result.resultCode != 0) {
            return NfcHelper.toJsonString(result);
        }
        return buildOrder(map);
	}
	
	/**
	 * A null map or a missing key gives null, and any other value goes through toString, so an
	 * Integer 5 comes back as "5".
	 */
	protected static String getStringParam(Map map, String key) {
        if (map == null) return null;

        Object value = map.get(key);
        return (value == null) ? null : value.toString();
    } 

    /**
     * Returns 0 when the package lookup throws, so callers cannot tell a failed lookup from a real
     * version code of 0.
     */
    protected final long getAppVersionCode() {
	    long versionCode = 0;
    	try {
                PackageManager pm = this.context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(this.context.getPackageName(), 0);
                // getLongVersionCode exists from API 28 (P); older releases only have the int
                // versionCode field.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = pi.getLongVersionCode();
                } else {
                    versionCode = pi.versionCode;
                }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }
	
	/**
	 * Wraps a code and message in brackets; formatCode(5, "timeout") gives "[5,timeout]".
	 */
	protected static String formatCode(int code, String msg) {
		StringBuilder builder = new StringBuilder();
		builder.append("[").append(code).append(",")
		.append(msg).append("]");
		
		return builder.toString();
	}
	
	/**
	 * Writes one log line per key, as tag followed by "[key]:value", and resets the builder after
	 * each line so entries do not pile up.
	 */
	private static void logParams(String tag, Map map) {
		StringBuilder logBuilder = new StringBuilder();
		List<String> orderedKeys;
		
		// A null map and an empty map both go to the else branch, which logs "map:null is null" or
		// "map:{} is null".
		if (map != null && !map.isEmpty()) {
			orderedKeys = new ArrayList(map.keySet());
			
			for(int index = 0; index < orderedKeys.size(); ++index) {
				String key = orderedKeys.get(index);
				
				logBuilder.append(tag);
                logBuilder.append("[").append(key).append("]:");
                logBuilder.append(map.get(key));
                
                LogUtil.w("", logBuilder.toString());
                logBuilder.setLength(0);
			}
		} else {
			logBuilder.append(tag)
                .append("map:")
                .append(map)
                .append(" is null");
			LogUtil.w("", logBuilder.toString());
			logBuilder.setLength(0);
        }
	}
	
	/**
	 * Checks run in a fixed order and the first one that fails sets the code, so a device offline
	 * and logged out reports 10002, not 10006. When every check passes, resultCode is left as
	 * constructed, and callers go on only if it reads 0.
	 */
	private ReturnResult checkEnvironment() {
		ReturnResult result = new ReturnResult();
		if (context == null) {
			result.resultCode = 10099;
		} else if (!NetworkUtil.isNetworkAvailable(context)) {
			result.resultCode = 10002;
		} else if (!AccountUtils.isLoggedIn()) {
			result.resultCode = 10006;
		} else if (!NfcSettingHelper.isNfcSupported(context)) {
			result.resultCode = 10013;
		} else if (!NfcSettingHelper.isNfcEnabledOrAutoOpenable(context, false)) {
			result.resultCode = 10003;
		} else if (!NfcSettingHelper.isDefaultPaymentApp(context)) {
			result.resultCode = 10010;
		} else if (!NfcSettingHelper.isEseModeActive(context)) {
			result.resultCode = 10007;
		} else if(!AppUtil.isCtaPass()) {
			result.resultCode = 10011;
		}
		
		return result;
	}

    /**
     * Carries the outcome from the transaction listener back to the blocked caller; statusRsp is
     * set only when the server answers with prepare true.
     */
    protected static final class CheckStatusResult {
        public ReturnResult result;
        public CheckStatusRsp statusRsp;
    }
    
    /**
     * Access type 0 also skips the empty-appCode check in checkStatus, so a null appCode is
     * accepted here.
     */
    protected final CheckStatusResult checkStatusBasic(String appCode) { 
        return checkStatus(appCode, 0, null);
    }

    /**
     * Access type 7 requires a non-empty appCode, otherwise the result is 10001.
     */
    protected final CheckStatusResult checkStatusForApp(String appCode) {
        return checkStatus(appCode, 7, null);
    }
	
	/**
	 * Blocks the calling thread for up to 100 seconds. The returned resultCode is 0 on success, a
	 * mapped error code on failure, or 10081 if no callback arrived before the timeout.
	 */
	protected final CheckStatusResult checkStatus(String appCode, int accessType, String actionType) {
        final ReturnResult result = new ReturnResult();
        final CheckStatusResult checkReult = new CheckStatusResult();
        checkReult.result = result;
        
        if (accessType != 0 && (appCode == null || appCode.isEmpty())) {
            result.resultCode = 10001;
            return checkReult;
        }

        if (!CheckStatusRequest.isAccessTypeAvaliable(accessType)) {
            result.resultCode = 10001;
            return checkReult;    
        }
        
        // The listener counts this latch down exactly once in either callback; CountDownLatch
        // makes the listener's writes to result and checkReult visible to this thread after await
        // returns.
        final CountDownLatch countLatch = new CountDownLatch(1);
        
        //初始状态，等待服务器返回
        result.resultCode = 10081;
        
        //准备校验数据
        CheckStatusReq checkReq = new CheckStatusReq();
        
        // May block for up to 10 seconds while the CPLC is read from the secure element when it is
        // not stored in prefs.
        String cplc = NfcHelper.getCplc();
        
        checkReq.setAppCode(appCode);
        checkReq.setCplc(cplc);
        checkReq.setAccessType(accessType);
        checkReq.setActionType(actionType);

        //准备校验串
        final String callingPkg = NfcHelper.getCallingPackageName(context);
        final String sign = NfcHelper.computeAppSign(callingPkg, context);
        
        String signInField = null;
        // Any failure here, for example a null CPLC or one shorter than 68 characters making
        // substring throw, is caught, and the request is still sent without timestamp and sign
        // data.
        try {
            long timestamp = System.currentTimeMillis();
            String signin = NfcHelper.buildSignJson(callingPkg, sign, timestamp);
            String encrypKey = AesEncryptor.extractSegment(cplc);
            // The IV is the 16 characters at indexes 52 to 67 of the CPLC string.
            String iv = cplc.substring(52, 68);
            signInField = AesEncryptor.encryptAes(signin, encrypKey, iv);
            
            LogUtil.w("", "crypt:" + signInField);
            
            checkReq.setTimestamp(timestamp);
            checkReq.setSignData(signInField);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        TransactionListener tListener = new TransactionListener() {
                @Override
                public final void onTransactionSucess(int transType, int reqId, Object rspCode, Object obj) {
                    CheckStatusRsp rsp = (CheckStatusRsp) obj;
                    
                    LogUtil.w("", "checkStatus suc type:" + transType + "" + reqId + " code:" + rspCode 
                                + " prepare:" + (rsp == null ? "null" : rsp.getPrepare()));
                        
                    String msg;
                    // Success needs both a non-null response and prepare true; a transport success
                    // whose body says unprepared is turned into an error code.
                    if (rsp != null && rsp.getPrepare()) {
                        checkReult.statusRsp = rsp;
                        result.resultCode = 0;
                    } else {
                        // Access types 2, 3 and 4 map to 10301, 10302 and 10303; every other type,
                        // 0 and 7 included, gets 10083.
                        if (accessType == 2) {
                            result.resultCode = 10301;
                        } else if (accessType == 3) {
                            result.resultCode = 10302;
                        } else if (accessType == 4) {
                            result.resultCode = 10303;
                        } else {
                            result.resultCode = 10083;
                        }
                        
                        msg = "checkStatus suc but server unprepare";
                        result.resultMsg = msg;
                    }
                    
                    countLatch.countDown();
                }

                @Override
                public final void onTransactionFailed(int transType, int reqId, Object rspCode, Object obj) {
                    // Server error codes are turned into this SDK's codes. Codes not listed fall
                    // to the last branch, which picks a code from the access type, for example
                    // access type 3 gives 10601.
                    int errCode = (Integer) rspCode;

                    LogUtil.w("", "checkStatus fail type:" + transType + "" + reqId + " code:" + errCode);
                    
                    if (errCode == 9001005 || errCode == 999101) {
                        result.resultCode = 10015;
                    } else if (errCode == 91001002) {
                        result.resultCode = 10404;
                    } else if (errCode == 91001125) {
                        result.resultCode = 10402;
                    } else if (errCode == 91001126) {
                        result.resultCode = 10403;
                    } else if (errCode == 91001127) {
                        result.resultCode = 10408;
                    } else if (errCode == 91001123) {
                    	result.resultCode = 10406;
                    } else if (errCode == 91001128) {
                    	result.resultCode = 10407;
                    } else if (errCode == 91003002) {
                        // For server code 91003002, access types 2 to 4 reuse the same 10301 to
                        // 10303 mapping as the unprepared-response case; other types get 10084.
                        if (accessType == 2) {
                            result.resultCode = 10301;
                        } else if (accessType == 3) {
                            result.resultCode = 10302;
                        } else if (accessType == 4) {
                            result.resultCode = 10303;
                        } else {
                            result.resultCode = 10084;
                            if (2 == accessType && actionType != null) {
                                if ("ISSUECARD".equals(actionType)) {
                                    result.resultCode = 10301;
                                } else if ("TOPUP".equals(actionType)) {
                                    result.resultCode = 10302;
                                } else if ("DELETEAPP".equals(actionType)) {
                                    result.resultCode = 10303;
                                }
                            } 
                        }
                    } else {
                        if (accessType == 2 
                                || accessType == 1) {
                            result.resultCode = 10501;
                        } else if (accessType == 3) {
                        	result.resultCode = 10601;
                        } else if (accessType == 4) {
                    		result.resultCode = 10701;
                    	} else {
                    	    result.resultCode = 10082;
                        }
                    }
                    
                    // Keeps the raw server code and payload in the message, for example
                    // "checkStatus fail result:[5,timeout]" for code 5 and payload "timeout".
                    result.resultMsg = "checkStatus fail result:" 
                        + formatCode(errCode, "" + obj);
                    countLatch.countDown();
                }
            };
            
            CheckStatusRequest checkStatusReq = new CheckStatusRequest(checkReq);
            checkStatusReq.setTransactionListener(tListener);
            
            // Called with the application context before the static execute; its return value is
            // not used.
            RequestDispatcher.getInstance(this.context.getApplicationContext());
            RequestDispatcher.execute(new AuthResponseTransaction(checkStatusReq), tListener);

            try {
                // If the wait is interrupted, the stack trace is printed and the partly filled
                // result is returned, usually still 10081.
                countLatch.await(100000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        return checkReult;
    }

	/**
	 * Subclass hooks, each reached only after checkEnvironment passes; their return string goes
	 * back to the caller unchanged.
	 */
	abstract public String buildResult();
	abstract public String buildPayload(Map map);
	abstract public String buildCardInfo(Map map);
	abstract public String buildBalance(Map map);
    abstract public String buildResponse(String aid, int state);
	abstract public String buildStatus(Map map);
	abstract public String buildDetail(Map map);
	abstract public String buildRecords(Map map);
	abstract public String buildOrder(Map map);
}
