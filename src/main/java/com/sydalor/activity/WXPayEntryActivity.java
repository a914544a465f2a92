/*
 * Receives the WeChat payment result. The API handle is created on start, and both the launch
 * intent and any later intent are passed to it, which calls back onResp. For a payment response,
 * code 0 restores every VIP permission bit and sets the app's paid flag, -2 shows a cancel toast,
 * and any other code shows a generic failure toast. The activity finishes after each response,
 * whatever its type.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sydalor.global.SydalorApp;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent just handed to the
        // API.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // 0 means paid, -2 means the user cancelled, and every other code is treated as a
            // failure.
            switch (resp.errCode) {
                case 0:
                    ((SydalorApp) getApplication()).grantAllPermissions();
                    Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    SydalorApp.getInstance().paid = true;
                    break;
                case -2:
                    Toast.makeText(WXPayEntryActivity.this, "你已取消支付", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(WXPayEntryActivity.this, "微信支付异常，请稍后再试，或选择其他支付方式", Toast.LENGTH_SHORT).
                            show();
                    break;
            }
        }
        // Outside the type check, so responses that are not about payment also close this screen.
        finish();
    }

}
