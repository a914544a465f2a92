// 替身：QQ 互联 SDK 的 com.tencent.tauth.IUiListener（QQ SDK 不在任何仓库中）。
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
