// 替身：ShareSDK 的 cn.sharesdk.framework.ShareSDK（ShareSDK 不在任何仓库中）。
// 这里没有可用的分享平台，初始化无事可做。
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
