// 替身：QQ 互联 SDK 的 com.tencent.tauth.Tencent（QQ SDK 不在任何仓库中）。
// 这里没有 QQ 客户端，也没有网络：分享发不出去，调用方的监听器不等待结果，故不回调。
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
	}
}
