// 替身：QQ 互联 SDK 的 com.tencent.tauth.UiError（QQ SDK 不在任何仓库中）。
// 调用方只在 IUiListener.onError 的参数里用到这个类型。
package com.tencent.tauth;

public class UiError {
}
