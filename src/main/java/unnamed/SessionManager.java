/*
 * Keeps a static list of registered activities so they can all be finished at once. Screens
 * register and unregister themselves, and clear finishes each one, then empties the list.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的界面，退出登录时一起关闭
 */
public class SessionManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void register(Activity activity) {
		activities.add(activity);
	}

	public static void unregister(Activity activity) {
		activities.remove(activity);
	}

	// 关闭所有记录的界面
	public static void clear() {
		// Loops over a copy, so a removal from the list while activities are finishing does not
		// disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
