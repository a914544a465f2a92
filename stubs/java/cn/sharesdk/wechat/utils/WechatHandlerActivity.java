// 替身：ShareSDK 微信插件的 cn.sharesdk.wechat.utils.WechatHandlerActivity（ShareSDK 不在任何仓库中）。
// 真的它把微信客户端发来的消息交给下面两个方法后结束；这里没有微信客户端，不会有消息，启动后直接结束。
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	/** 微信向应用请求消息时调用，由子类覆盖 */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** 微信要应用显示消息时调用，由子类覆盖 */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
