/*
 * Routes taps on push notifications by message content. Empty content opens the welcome screen,
 * content starting with "http" opens WebViewActivity with the content as its "u" URL, "feedback"
 * opens FeedbackActivity, and anything else opens the welcome screen. Every launch sets the
 * new-task flag because the receiver's context is not an activity.
 */
package com.sydalor.global;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sydalor.activity.FeedbackActivity;
import com.sydalor.activity.WelcomeActivity;
import com.sydalor.activity.WebViewActivity;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class QMMessageReceiver extends PushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        String content = message.getContent();
        if (TextUtils.isEmpty(content)) {
            openMainActivity(context);
            return;
        }

        // http
        if (content.startsWith("http")) {
            Intent webViewIntent = new Intent(context, WebViewActivity.class);
            webViewIntent.putExtra("u", content);
            // Starting an activity from a non-activity context needs a new task.
            webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webViewIntent);
        }
        // feedback
        else if (content.equals("feedback")) {
            Intent feedbackIntent = new Intent(context, FeedbackActivity.class);
            feedbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(feedbackIntent);
        }
        // main
        else {
            openMainActivity(context);
        }
    }

    /**
     * Shared fallback for empty and unrecognised content.
     */
    public final void openMainActivity(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
