// 替身：小米推送 SDK 的 com.xiaomi.mipush.sdk.PushMessageReceiver（小米推送 SDK 不在任何仓库中）。
// 收到的 intent 中带有 MiPushMessage（键 PushMessageHelper.KEY_MESSAGE，用户点击了通知）时交给 onNotificationMessageClicked。
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra(PushMessageHelper.KEY_MESSAGE);
		if (message == null) {
			return;
		}
		// Every message counts as clicked; the SDK separates pass-through messages.
		onNotificationMessageClicked(context, message);
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}
}
