/*
 * Handles messages that WeChat passes to this app through the ShareSDK handler activity: a
 * get-message request reopens the app, and a show-message request with an app-extend payload shows
 * its extInfo as a toast.
 */
package com.example.oksui_diy.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	public void onGetMessageFromWXReq(WXMediaMessage data) {
		Intent app = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(app);
	}
	
	public void onShowMessageFromWXReq(WXMediaMessage data) {
		// Only app-extend payloads are shown; a null message, a null media object or any other
		// media type is ignored without a toast.
		if(data != null && data.mediaObject != null
			&& (data.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) data.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
