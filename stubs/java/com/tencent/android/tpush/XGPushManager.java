// 替身：信鸽推送 SDK 的 com.tencent.android.tpush.XGPushManager（信鸽 SDK 不在任何仓库中）。
// 这里没有推送服务，也没有网络：注册无事可做。
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
	}
}
