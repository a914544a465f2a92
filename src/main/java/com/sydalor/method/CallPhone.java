/*
 * The constructor starts a direct call to a fixed hotline number. ACTION_CALL needs the CALL_PHONE
 * permission.
 */
package com.sydalor.method;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打客户热线
 */
public class CallPhone {

    //拨打客户热线
    public CallPhone(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
        activity.startActivity(intent);
    }
}
