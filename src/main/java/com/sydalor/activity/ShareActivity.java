/*
 * Builds and opens a one-key share panel that reports a quiz score, with a screenshot of the
 * current screen attached. Constructing the object does all the work. showShare() initialises the
 * share SDK and calls shoot(), which saves the window to QMEducation/ShareImage.jpg on external
 * storage. When storage is mounted, showShare() then points the panel at that file. The static
 * savePath is set by shoot() and read by showShare() and DeleteShareImage(), and all instances
 * share it.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.sydalor.categoryId_1.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *分享
 */
public class ShareActivity {

	/**
	 * Holds the folder path with a trailing slash. It is null until shoot() runs while storage is
	 * mounted.
	 */
	private static String savePath;
	private Context context;
	private String number,allnumber;

	/**
	 * context must be an Activity, because showShare() casts it for the screenshot. number is the
	 * correct count and allnumber the total, and both are inserted into the share text as given.
	 */
	public ShareActivity(Context context, String number,String allnumber) {
		this.context = context;
		this.number = number;
		this.allnumber=allnumber;
		showShare();
	}
	
	/**
	 * Removes the saved screenshot if storage is mounted and the file exists. The path is built
	 * from savePath, so it points into QMEducation/ only after a capture.
	 */
	public static void DeleteShareImage() {
		if (createSDCardDir()!=null) {
			File file = new File(savePath + "ShareImage" + ".jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}
	
	/**
	 * 获取SDcard根目录，未挂载时返回null
	 */
	private static String createSDCardDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			return sdcardDir.toString();
		}
		return null;
	}
	/**
	 * 截屏
	 * @param activity
	 */
	private static void shoot(Activity activity) {
		if (createSDCardDir()!=null) {
			savePath = createSDCardDir() + "/QMEducation/";
			File file = new File(savePath);
			// mkdir() creates only this one level, which is enough because the storage root
			// already exists.
			if (!file.exists()) {
				file.mkdir();
			}
			ScreenShot.savePic(ScreenShot.takeScreenShot(activity), savePath
					+ "ShareImage" + ".jpg");
		}	
	}

	/**
	 * 截屏工具类
	 *		
	 */
	public static class ScreenShot {
		/**
		 * 临时保存截图
		 * @param bitmap
		 * @param filepath：保存路径
		 */
		private static void savePic(Bitmap bitmap, String filepath) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(filepath);
				if (fos != null) {
					// PNG encoding is lossless, so the quality value 90 has no effect on the
					// written file.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
					fos.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


		// 获取指定Activity的屏幕快照
		private static Bitmap takeScreenShot(Activity activity) {
			// View是你需要截图的View
			View view = activity.getWindow().getDecorView();
			// The drawing cache must be enabled and built before getDrawingCache() returns the
			// rendered decor view. It is destroyed once the cropped bitmap has been created.
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap drawingCache = view.getDrawingCache();

			// 获取状态栏高度
			Rect frame = new Rect();
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(frame);
			// The visible frame starts below the status bar, so frame.top equals the status bar's
			// height.
			int statusBarHeight = frame.top;
			System.out.println(statusBarHeight);

			// 获取屏幕长和高
			int width = activity.getWindowManager().getDefaultDisplay()
					.getWidth();
			// The display size sets the crop. For example, a 1080x1920 display with a 72-pixel
			// status bar gives a bitmap taken from y=72 that is 1080x1848.
			int height = activity.getWindowManager().getDefaultDisplay()
					.getHeight();
			// 去掉状态栏
			Bitmap bitmap = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width,
					height - statusBarHeight);
			view.destroyDrawingCache();
			return bitmap;
		}
	}
	/**
	 * 显示分享
	 */
	private void showShare() {
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// The capture runs before the panel opens, so the screenshot shows this activity rather
		// than the share UI.
		shoot((Activity) context);
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				"答题小站");
		// 标题的图标的显示文字
		oks.setTitle(context.getResources().getString(R.string.share));
		// 官网路径
		oks.setTitleUrl("http://www.quizbank.example/");
		oks.setText("我在用答题小站做题哦，共计" + allnumber+ "道题，我答对了" + number + "道题，你也来试试哦!");
		// 截屏图片的路径
		if (createSDCardDir() != null) {
			// The image path is set only when storage is mounted, which matches the condition
			// under which shoot() wrote the file.
			oks.setImagePath(savePath + "ShareImage.jpg"); // 确保SDcard下面存在此张图片
		}
		// 官网路径
		oks.setUrl("http://www.quizbank.example/");

		oks.setComment("你也来试试吧！");
		oks.setSite("");
		oks.setSiteUrl("http://www.quizbank.example/");
		// 启动分享GUI
		oks.show(context);
	}

}
