/*
 * Changes the logged-in user's password. A submit click checks the network, the trimmed length of
 * the new password and that it matches the repeat field, then starts an AsyncTask that posts the
 * customer id, new password and old password. onPostExecute turns the server result code into a
 * Message for a Handler created in that same click. On success, the handler clears the saved
 * password, opens the login screen and finishes the other tracked activities; otherwise it shows
 * the server's message in a toast.
 */
package com.sydalor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.GradeActivity;
import com.sydalor.activity.LoginActivity;
import com.sydalor.activity.MainActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.AccountSave;
import com.sydalor.method.NetworkInfoUtils;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 个人用户修改密码
 *
 */
public class UserAlterActivity extends Activity {
    private EditText et_original;
    private EditText et_news;
    private EditText et_repeat;
    private Button alter_submit;
    private ImageButton ib_back;
    private ProgressDialogLoader loader;
    private Intent intent;
    /**
     * Replaced on every submit. onPostExecute reads the field when the task completes, so it uses
     * the handler from the latest click.
     */
    private Handler handler;
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_layout_alter);
        initViews();
        initDatas();
    }

    // 初始化View
    private void initViews() {
        et_original = (EditText) findViewById(R.id.editText_UserMain_passWord_original);
        et_news = (EditText) findViewById(R.id.editText_UserMain_passWord_news);
        et_repeat = (EditText) findViewById(R.id.editText_UserMain_passWord_Repeat);
        ib_back = (ImageButton) findViewById(R.id.imageButton_personal_alter_back);
        alter_submit = (Button) findViewById(R.id.button_personal_alter_submit);
        loader = new ProgressDialogLoader(this);
    }

    // 初始化数据
    private void initDatas() {
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alter_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then length, then match. Only trimmed text is
                // checked and sent, so "  abc123 " counts as 6 characters and passes the length
                // check.
                if (NetworkInfoUtils.checkNetState(getApplicationContext())) {
                    if (et_news.getText().toString().trim().length() >= 6 && et_news.getText().toString().trim().length() <= 16) {//检查输入密码（去掉空格后提交的）的长度
                        if (et_news.getText().toString().trim().equals(et_repeat.getText().toString().trim())) {
                            loader.showProgressDialog();
                            // The task starts before handler is assigned below. This works because
                            // onPostExecute runs on the main thread and cannot run until this
                            // click callback returns.
                            new UserMainchangeCustomerPswTask().execute();
                            handler = new Handler() {
                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // These what values come from onPostExecute's mapping of
                                    // server codes: 200→200, 201→-10, 202→201, 203→500, 204→-12.
                                    // Every case except success just shows the server's message.
                                    switch (msg.what) {
                                        case 200:
                                            Toast.makeText(UserAlterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                            // With saved login info, the user name is kept but the
                                            // stored password is set to "". The login screen
                                            // receives that name with an empty password. This
                                            // screen and each tracked activity whose static
                                            // instance flag is set are finished, and those flags
                                            // are cleared.
                                            Properties prop = AccountSave.getLoginInfo(UserAlterActivity.this);
                                            if (prop != null) {
                                                CustomerInfo.setLoginMode(true);
                                                String userName = prop.getProperty("userName");
                                                intent = new Intent();
                                                intent.putExtra("userName", userName);
                                                intent.putExtra("passWord", "");
                                                AccountSave.saveLoginInfo(UserAlterActivity.this, userName, "");
                                                intent.setClass(UserAlterActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                                finish();
                                                if (MainActivity.isInstance()) {
                                                    MainActivity.instance.finish();
                                                    MainActivity.setInstance(false);
                                                }
                                                if (CompositeActivity.isInstance()) {
                                                    CompositeActivity.instance.finish();
                                                    CompositeActivity.setInstance(false);
                                                }
                                                if (GradeActivity.isInstance()) {
                                                    GradeActivity.instance.finish();
                                                    GradeActivity.setInstance(false);
                                                }
                                            } else {
                                                // Without saved login info, the login screen opens
                                                // but this activity stays open.
                                                intent = new Intent(UserAlterActivity.this, LoginActivity.class);
                                                startActivity(intent);
                                            }
                                            break;
                                        case -10:
                                            Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                            break;
                                        case 201:
                                            Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                            break;
                                        case 500:
                                            Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                            break;
                                        case -12:
                                            Toast.makeText(UserAlterActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                        } else {
                            Toast.makeText(UserAlterActivity.this, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UserAlterActivity.this, "密码长度为6-16位数", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    NoContentDialog noContentDialog = new NoContentDialog(UserAlterActivity.this);
                    noContentDialog.showDialog("操作失败暂无网络连接");
                }
            }
        });
    }

    /**
     * 提交修改密码请求的异步任务
     */
    public class UserMainchangeCustomerPswTask extends AsyncTask<String, Void, ReturnData> {

        /**
         * Builds the request from the current field values. A null response from
         * RequestUrl.sendData means there is nothing to parse, so the task returns null.
         */
        @Override
        protected ReturnData doInBackground(String... params) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("customerId", CustomerInfo.getCustomerId());
            map.put("newpsw", et_news.getText().toString().trim());
            map.put("oldpsw", et_original.getText().toString().trim());
            String jsonString = RequestUrl.sendData(GlobalProperty.changeCustomerPsw, map);
            ReturnData result = null;
            if (jsonString != null) {
                result = ParseJsonUtils.parseJson(jsonString);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ReturnData result) {
            super.onPostExecute(result);
            // A null result shows a generic network error. A code outside 200–204 sends no
            // message, so the user sees nothing.
            if (result != null) {
                int resultNum = result.getC();
                String status = result.getM();
                message = new Message();
                if (resultNum == 200) {
                    message.what = 200;
                    handler.sendMessage(message);
                } else if (resultNum == 201) {
                    message.what = -10;
                    message.obj = status;
                    handler.sendMessage(message);
                } else if (resultNum == 202) {
                    message.what = 201;
                    message.obj = status;
                    handler.sendMessage(message);
                } else if (resultNum == 203) {
                    message.what = 500;
                    message.obj = status;
                    handler.sendMessage(message);
                } else if (resultNum == 204) {
                    message.what = -12;
                    message.obj = status;
                    handler.sendMessage(message);
                }
            } else {
                Toast.makeText(UserAlterActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
            // Runs for every outcome, so the dialog opened on submit always closes.
            loader.dismissProgressDialog();
        }
    }
}
