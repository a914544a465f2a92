// 替身：ShareSDK 微信插件的 cn.sharesdk.wechat.utils.WXAppExtendObject（ShareSDK 不在任何仓库中）。
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

	/** 第三方程序自定义的信息 */
	public String extInfo;
}
