/*
 * Shows a confirm dialog offering to download a companion tool. Pressing download opens the
 * app-market page for its package with a VIEW intent, and cancel only dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * 提示安装星辰工具（微信分享、微信支付借助它完成）
 */
public class AssistantInstallHelper {

	public static void showInstallDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle("安装星辰工具")
				.setMessage("此功能需要先安装星辰工具，是否现在下载安装？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sydalor.main"));
						// When no installed app handles market links, startActivity throws
						// ActivityNotFoundException; it is caught and a toast is shown so the
						// screen does not crash.
						try {
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
