// 替身：小米推送 SDK 的 com.xiaomi.mipush.sdk.PushMessageHelper 中的 intent 键（小米推送 SDK 不在任何仓库中）。
package com.xiaomi.mipush.sdk;

public class PushMessageHelper {

	/** intent 中 MiPushMessage（Serializable）的键 */
	public static final String KEY_MESSAGE = "key_message";
}
