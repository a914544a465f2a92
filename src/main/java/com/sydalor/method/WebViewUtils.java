/*
 * Renders question HTML in WebViews: initDatas loads the HTML with an optional image appended, and
 * the two factory methods each build a new WebView and fill it through initDatas.
 */
package com.sydalor.method;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 用WebView显示试题的题干、选项、答案与解析（HTML文本，可带一张图片）
 */
public class WebViewUtils {

	/**
	 * 给已有的WebView填充内容，imgUrl为""时不显示图片
	 */
	public static void initDatas(WebView webView, String html, String imgUrl) {
		// A null or empty imgUrl adds no image; otherwise the image follows a line break and is
		// scaled to at most the view width.
		if (!TextUtils.isEmpty(imgUrl)) {
			html = html + "<br/><img src=\"" + imgUrl + "\" style=\"max-width:100%\"/>";
		}
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	/**
	 * 创建显示一个选项的WebView，showName为true时在前面显示选项名
	 */
	public static WebView initWebView(Context context, String optionName,
			String optionTitle, String optionImgUrl, boolean showName) {
		WebView webView = new WebView(context);
		if (showName) {
			// With showName set, option name A and text x become "A. x".
			optionTitle = optionName + ". " + optionTitle;
		}
		initDatas(webView, optionTitle, optionImgUrl);
		return webView;
	}

	/**
	 * 创建显示材料题小题题干的WebView
	 */
	public static WebView initwebWebViewOther(Context context, String title,
			String imgUrl) {
		WebView webView = new WebView(context);
		initDatas(webView, title, imgUrl);
		return webView;
	}
}
