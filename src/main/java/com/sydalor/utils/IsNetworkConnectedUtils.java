package com.sydalor.utils;

import android.content.Context;

import com.sydalor.method.NetworkInfoUtils;

/**
 * 判断网络是否连接
 */
public class IsNetworkConnectedUtils {

	public static boolean isNetworkConnected(Context context) {
		return NetworkInfoUtils.checkNetState(context);
	}
}
