// 替身：ShareSDK 微信插件的 cn.sharesdk.wechat.utils.WechatHandlerActivity（ShareSDK 不在任何仓库中）。
// 同真的一样：微信客户端启动它时，从 intent 中读出微信的请求（微信 SDK 的 bundle 格式，用微信 SDK 的类读），
// “向应用要消息”交给 onGetMessageFromWXReq，“要应用显示消息”交给 onShowMessageFromWXReq，然后结束。
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			switch (extras.getInt("_wxapi_command_type")) {
			case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
				onGetMessageFromWXReq(null);
				break;
			case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
				onShowMessageFromWXReq(toMessage(new ShowMessageFromWX.Req(extras).message));
				break;
			default:
				break;
			}
		}
		finish();
	}

	/** 微信 SDK 的消息换成本插件的消息 */
	private static WXMediaMessage toMessage(com.tencent.mm.opensdk.modelmsg.WXMediaMessage wxMessage) {
		if (wxMessage == null) {
			return null;
		}
		// Only the media object is carried over, so the WeChat message's title, description and
		// thumbnail are dropped, although the plugin's real message class has those fields.
		WXMediaMessage msg = new WXMediaMessage();
		if (wxMessage.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = ((com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) wxMessage.mediaObject).extInfo;
			msg.mediaObject = obj;
		}
		return msg;
	}

	/** 微信向应用请求消息时调用，由子类覆盖 */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** 微信要应用显示消息时调用，由子类覆盖 */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
