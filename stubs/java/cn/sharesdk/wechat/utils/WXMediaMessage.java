// 替身：ShareSDK 微信插件的 cn.sharesdk.wechat.utils.WXMediaMessage（ShareSDK 不在任何仓库中）。
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	/** 消息携带的媒体对象 */
	public IMediaObject mediaObject;

	public interface IMediaObject {
	}
}
