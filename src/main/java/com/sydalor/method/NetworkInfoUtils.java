/*
 * Reports whether an active network exists and is connected; with no active network the info is
 * null and the result is false.
 */
package com.sydalor.method;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检查网络连接状态
 */
public class NetworkInfoUtils {

	public static boolean checkNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
