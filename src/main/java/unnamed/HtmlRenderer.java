/*
 * Puts html text into an ExamTextView, plus an optional image appended as an img tag with a fixed
 * width and height. A null html counts as an empty string.
 */
package unnamed;

import android.text.TextUtils;

import com.sydalor.ui.ExamTextView;

/**
 * 把html内容和附加的图片显示到ExamTextView中
 */
public class HtmlRenderer {

	// 附加图片的显示尺寸（ExamTextView只显示带宽高的img标签）
	private static final int IMG_WIDTH = 100;
	private static final int IMG_HEIGHT = 100;

	public static void render(ExamTextView view, String html, String imgUrl) {
		String text = html == null ? "" : html;
		if (!TextUtils.isEmpty(imgUrl)) {
			// The image always follows the text; an empty or null url adds nothing.
			text += "<img src=\"" + imgUrl + "\" width=\"" + IMG_WIDTH + "\" height=\"" + IMG_HEIGHT + "\">";
		}
		view.setText(text);
	}
}
