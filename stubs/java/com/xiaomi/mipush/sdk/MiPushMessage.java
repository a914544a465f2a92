// 替身：小米推送 SDK 的 com.xiaomi.mipush.sdk.MiPushMessage（小米推送 SDK 不在任何仓库中）。
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	/** 1 为透传消息，0 为通知栏消息 */
	private int passThrough;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPassThrough() {
		return passThrough;
	}

	public void setPassThrough(int passThrough) {
		this.passThrough = passThrough;
	}
}
