// 替身：ShareSDK 一键分享 cn.sharesdk.onekeyshare.OnekeyShare（ShareSDK 不在任何仓库中）。
// 这里没有可用的分享平台，也没有网络：设置的分享内容无处可发，show() 不显示分享面板。
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void show(Context context) {
	}
}
