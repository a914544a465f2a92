// 替身：小米推送 SDK 的 com.xiaomi.mipush.sdk.MiPushClient（小米推送 SDK 不在任何仓库中）。
// 这里没有推送服务，也没有网络：注册无事可做。
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
	}
}
