/*
 * Tracks the device's current network state in one lazily created shared instance and tells
 * registered listeners when it changes. The constructor takes a snapshot of the state from
 * NetworkUtil. onNetWorkStateChanged replaces that state only when its name, operator or extra
 * differs, logs the change and then calls each listener in list order. The getters read the same
 * held state and sort it by its name, ignoring case, into unknown (null), unavailable, wifi or
 * other.
 */
package com.nearme.network.monitor;

import android.text.TextUtils;

import com.nearme.common.util.AppUtil;
import com.nearme.common.util.NetworkUtil;
import com.nearme.network.status.NetStatusManager;
import com.nearme.network.util.LazyValue;
import com.nearme.network.util.NetLog;

import java.util.ArrayList;
import java.util.List;

public final class NetworkMonitor implements NetworkUtil.OnNetWorkStateChanged {
	
	/**
	 * Holds the lazily built instance; getInstance hands out whatever this LazyValue creates, so
	 * the constructor's state snapshot happens on first access.
	 */
	private static LazyValue<NetworkMonitor, Void> FACTORY = new LazyValue<NetworkMonitor, Void>() {
		@Override
		public final NetworkMonitor create() {
			return new NetworkMonitor();
		}
	};
	
	public static interface NetStateListener {
		void onStateChanged();
	}
	
	public static NetworkMonitor getInstance() {
		return FACTORY.getValue();
	}
	
	/**
	 * Listeners are called in insertion order, synchronously, on the thread that delivers
	 * onNetWorkStateChanged.
	 */
	public List<NetStateListener> listeners = new ArrayList<NetStateListener>();
	
	public NetworkUtil.NetworkState currentState = null;
	
	public NetworkMonitor() {
		currentState = NetworkUtil.getCurrentNetworkState(AppUtil.getAppContext());
		NetLog.debug("NetState", "CurrentNetState: " + describeState(currentState));
	}
	
	/**
	 * Used only for log text: null gives "unknown", "unavailable" gives "none", wifi gives
	 * "wifi<detail>", and anything else gives detail<name|extra|operator>.
	 */
	private static String describeState(NetworkUtil.NetworkState state) {
		if (state == null) return "unknown";
		if (state != null && "unavailable".equalsIgnoreCase(state.getName())) {
			return "none";
		}
		if ("wifi".equalsIgnoreCase(state.getName())) {
			return (state.getName() + "<" + state.getDetail() + ">");
		} else {
			return state.getDetail() + "<" + state.getName() + "|" + state.getExtra() + "|" + state.getOperator() + ">";
		}
	}
	
	@Override
	public final void onNetWorkStateChanged(NetworkUtil.NetworkState newState) {
		// Two null states count as equal, and a single null counts as different; otherwise only
		// name, operator and extra are compared, so a change of detail alone raises no event and
		// leaves currentState as it is.
		boolean isDiff = 
				(currentState != null || newState != null) 
				&& !(currentState != null && newState != null
					&& isSameValue(currentState.getName(), newState.getName())
					&& isSameValue(currentState.getOperator(),newState.getOperator())
					&& isSameValue(currentState.getExtra(), newState.getExtra()));
		
		if (!isDiff) return;
		
		NetLog.debug("NetState", "NetStateChange from: " + describeState(currentState) + " to: " + describeState(newState));
		currentState = newState;
		for (NetStateListener l : listeners) {
			l.onStateChanged();
		}
	}
	
	/**
	 * Equality that treats two nulls as equal; a null paired with a non-null value is unequal in
	 * either order.
	 */
	private static boolean isSameValue(String s1, String s2) {
		if (s1 == null && s2 == null) {
			return true;
		} else if (s1 != null) {
			return s1.equals(s2);
		}
		
		return false;
	}
	
	/**
	 * 获取当前网络类型: unknown/unavailable/wifi, 其他情况返回网络详情
	 */
	public final String getNetType() {
		if (currentState == null) return "unknown";
		if (currentState != null && "unavailable".equalsIgnoreCase(currentState.getName())) {
			return "unavailable";
		}
		if ("wifi".equalsIgnoreCase(currentState.getName())) {
			return "wifi";
		} else {
			return currentState.getDetail();
		}
	}
	
	/**
	 * @return 2: 未知, -1: 无网络, 0: wifi, 1: 其他网络
	 */
	public final int getNetTypeCode() {
		if (currentState == null) return 2;
		if (currentState != null && "unavailable".equalsIgnoreCase(currentState.getName())) {
			return -1;
		}
		if ("wifi".equalsIgnoreCase(currentState.getName())) {
			return 0;
		} else {
			return 1;
		}
	}
	
	/**
	 * 获取当前网络信息
	 * 
	 * @return 无网络或未知时返回空串; wifi时返回网络详情; 其他情况返回 extra|operator
	 */
	public final String getNetDetail() {
		if (currentState == null) return "";
		if (currentState != null &&"unavailable".equalsIgnoreCase(currentState.getName())) {
			return "";
		}
		if ("wifi".equalsIgnoreCase(currentState.getName())) {
			return currentState.getDetail();
		} else {
			return currentState.getExtra() + "|" + currentState.getOperator();
		}
	}
	
	/**
	 * A code of 1 gives "XG_NET", and a code of 0 gives the wifi detail. Any other code, or an
	 * empty wifi detail, falls back to NetStatusManager.ssid, and then to "default". For example,
	 * unknown state with an empty ssid returns "default".
	 */
	public final String getChannelName() {
        int netType = getNetTypeCode();
        String channelName = "";
        if (netType == 1) {
            channelName = "XG_NET";
        } else if (netType == 0) {
            channelName = currentState.getDetail();
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = NetStatusManager.ssid;
        }
        return TextUtils.isEmpty(channelName) ? "default" : channelName;
    }

}
