// 替身：小米推送 SDK 的 com.xiaomi.mipush.sdk.MiPushMessage（小米推送 SDK 不在任何仓库中）。
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
