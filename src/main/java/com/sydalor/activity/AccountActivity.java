/*
 * Shows the signed-in customer's email, mobile and QQ, lets the user fill in the ones not yet
 * bound, and submits them, requiring an SMS code when a new mobile number is entered.
 * LoadCustomerInfoTask fetches the current values into the static mobile, email and qq fields and
 * rebuilds the editable fields from them. BindCustomerInfoTask sends what buildParams collects and
 * turns the server's result code into a message for submitHandler. The send-code button runs
 * sendCodeRunnable on a plain thread, whose result reaches codeHandler and can start a countdown
 * on the button. The submit button stays disabled until a load succeeds, so submission always
 * reads values that a load has set.
 */
package com.sydalor.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.global.SydalorApp;
import com.sydalor.utils.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import com.sydalor.data.UserMainData;
import com.sydalor.data.ReturnData;
import com.sydalor.method.RequestUrl;
import unnamed.JsonMapper;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.global.GlobalProperty;

public class AccountActivity	extends BaseActivity {
	private TextView mobileView;
	private TextView emailView;

	private LinearLayout emailLayout;
	private LinearLayout mobileLayout;

	private EditText emailInput;
    //创建手机号编辑框
	private EditText mobileInput;
	private LinearLayout qqLayout;
	private EditText qqInput;
	/**
	 * Shared by every instance of the activity; set by LoadCustomerInfoTask and read by
	 * buildParams, where an empty string means the value is not bound yet and must come from an
	 * input field.
	 */
	private static String mobile;
	private static String email;
	private static String qq;
	
	private Button submitButton;
	private  ImageButton  backButton;
	private ProgressDialogLoader loadingDialog;
    //声明编辑验证码的布局
	private LinearLayout verifyCodeLayout;
    //创建绑定手机号是提示用户时间的控件
	private Chronometer timer;
    //发送验证码按钮
	private Button sendCodeButton;
    //输入验证码编辑框
	private EditText phoneCodeInput;
    //获取输入到编辑框的手机号
	private String phoneNumber;
	/**
	 * Used by both the send-code thread and BindCustomerInfoTask; each path creates a fresh
	 * Message before filling it, because a Message cannot be sent again once it has been queued.
	 */
	private Message message;
    //发送手机验证码的线程
	private Runnable sendCodeRunnable = new Runnable(){
        @Override
        public void run() {
            Map<String,Object> paramsMap = new HashMap<String,Object>();
            paramsMap.put("phoneNumber", phoneNumber);
            message = new Message();
            //判断手机号是否是11位
            if(phoneNumber.length() == 11){
                // Runs on a worker thread so the blocking request stays off the UI thread; the
                // result goes back through codeHandler, which the click listener creates before
                // starting this thread.
                String resultJson =  RequestUrl.sendData(GlobalProperty.phoneNumber, paramsMap);
                if(resultJson != null){
                    ReturnData response = ParseJsonUtils.parseJson(resultJson);
                    int code = response.getC();
                    // This local shadows the message field, which is why the Message is reached as
                    // AccountActivity.this.message.
                    String message = response.getM();
                    if(code == 200){
                        AccountActivity.this.message.what = 200;
                        AccountActivity.this.message.obj = message;
                    }else if(code == 201){
                        // A 201 reply is passed on as -1, which codeHandler shows with the
                        // server's text.
                        AccountActivity.this.message.what = -1;
                        AccountActivity.this.message.obj = message;
                    }else{
                        // Any other reply code ends the thread without notifying the UI.
                        return;
                    }
                }else{
                    // A missing response body is reported as 400, which codeHandler shows as a
                    // network error.
                    AccountActivity.this.message.what = 400;
                }
            }else if(phoneNumber.length() != 11){
                // Example: a 10-digit entry gives -4 without any request being sent.
                AccountActivity.this.message.what = -4;
            }else{
                return;
            }
            //发送验证码请求结果
            codeHandler.sendMessage(AccountActivity.this.message);
        }
    };
	/**
	 * Seconds left before the send-code button works again; set by startCountdown and lowered by
	 * one on each chronometer tick.
	 */
	private long countdown = 0;
    //创建Handler对象
    private Handler codeHandler;
    /**
     * Created anew on each submit click; BindCustomerInfoTask posts its translated result here.
     */
    private Handler submitHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);
		bindViews();
		bindListeners();
	}

	/**
	 * Only the fixed views are looked up here; the email, mobile, QQ and verification-code views
	 * are fetched later by LoadCustomerInfoTask, depending on what is already bound.
	 */
	private void bindViews() {
		emailView = (TextView)findViewById(R.id.textview_personal_infos_email);
		mobileView = (TextView)findViewById(R.id.textview_personal_infos_mobile);
		submitButton = (Button)findViewById(R.id.button_personal_infos_submit);
		backButton = (ImageButton)findViewById(R.id.imageButton_personal_infos_back);
		loadingDialog = new ProgressDialogLoader(this);
		// Kept disabled until LoadCustomerInfoTask succeeds, because buildParams needs the loaded
		// email and mobile and the input fields built from them.
		submitButton.setEnabled(false);
	}

	private void bindListeners() {
		// Starts the first load; the listeners below are attached without waiting for it.
		new LoadCustomerInfoTask().execute();
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AccountActivity.this.finish();
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				loadingDialog.showProgressDialog();
				new BindCustomerInfoTask().execute();
                // Assigning the handler after execute() still works: onPostExecute runs on the UI
                // thread, so it cannot run before this click handler returns.
                submitHandler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        Toast toast = null;
                        switch (msg.what){
                            case 200:
                                // On success the info is reloaded, so newly bound values appear as
                                // text and their input fields are removed.
                                new LoadCustomerInfoTask().execute();
                                toast = Toast.makeText(AccountActivity.this, "修改成功", Toast.LENGTH_SHORT);
                                break;
                            // Codes -10, -5, 500 and 201 come from server codes 201, 204, 203 and
                            // 202 and show the server's own message.
                            case -10:
                                toast = Toast.makeText(AccountActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                                break;
                            case -5:
                                toast = Toast.makeText(AccountActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                                break;
                            case 500:
                                toast = Toast.makeText(AccountActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                                break;
                            case 201:
                                toast = Toast.makeText(AccountActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                                break;
                            // Codes -1 and -11 come from server codes 205 and 206, which carry no
                            // text, so fixed messages are shown.
                            case -1:
                                toast = Toast.makeText(AccountActivity.this, "手机号已存在", Toast.LENGTH_SHORT);
                                break;
                            case -11:
                                toast = Toast.makeText(AccountActivity.this, "邮箱已存在", Toast.LENGTH_SHORT);
                                break;
                            default:
                                return;
                        }
                        toast.show();
                    }
                };
			}
		});
	}

	/**
	 * Fetches the customer's base info by customerId and rebuilds the form from it; runs once on
	 * start and again after each successful submit.
	 */
	private class LoadCustomerInfoTask extends AsyncTask<String, Void, UserMainData> {

		@Override
		protected UserMainData doInBackground(String... params) {
			Map<String,Object> paramsMap = new HashMap<String,Object>();
			paramsMap.put("customerId", ((SydalorApp)getApplication()).getCustomerId());
			String resultJson = RequestUrl.sendData(GlobalProperty.getCustomerBaseInfo, paramsMap);
			if(resultJson != null){
				ReturnData apiResponse = ParseJsonUtils.parseJson(resultJson);
				// The data part of the response is mapped to UserMainData; a missing body makes
				// the task return null.
				return JsonMapper.fromJson(apiResponse.getData(), UserMainData.class);
			}
			return null;
		}

		@Override
		protected void onPostExecute(UserMainData result) {
			super.onPostExecute(result);
			// A failed load leaves the form as it is; on the first load this also keeps submit
			// disabled.
			if(result == null){
				Toast.makeText(AccountActivity.this, "服务器异常，微信搜索并关注公众号【examhelper】反馈问题", Toast.LENGTH_SHORT).show();
				return;
			}
			// These static values decide which fields are editable here and what buildParams
			// sends.
			mobile = result.getMobile();
			email = result.getEmail();
			qq = result.getQq();
			// Inputs added by an earlier load are removed first, so a reload after a successful
			// submit does not stack a second field in the same layout.
			if(emailInput != null){
				emailLayout.removeView(emailInput);
			}
			if(mobileInput != null){
				mobileLayout.removeView(mobileInput);
			}
			if(qqInput != null){
				qqLayout.removeView(qqInput);
			}
			// An empty email means none is bound: an input field sized to its layout is added
			// instead of the text.
			if(email.equals("")){
				emailLayout = (LinearLayout)findViewById(R.id.layout_personal_infos_email);
				emailInput = new EditText(AccountActivity.this);
				emailInput.setWidth(emailLayout.getWidth());
				emailInput.setHeight(emailLayout.getHeight());
				emailInput.setHint("请输入您的邮箱");
				emailInput.setBackgroundResource(R.drawable.layout_border_cathetus);
				emailInput.setTextSize(16);
				emailInput.setTextColor(Color.BLUE);
				emailInput.setSingleLine(true);
				emailLayout.addView(emailInput);
			}else{
				emailView.setText("邮箱：" + email);
			}
			// An empty mobile gets an input field plus the verification-code row, since binding a
			// new number needs an SMS code.
			if(mobile.equals("")){
				mobileLayout = (LinearLayout)findViewById(R.id.layout_personal_infos_mobile);
				mobileInput = new EditText(AccountActivity.this);
				mobileInput.setWidth(mobileLayout.getWidth());
				mobileInput.setHeight(mobileLayout.getHeight());
				mobileInput.setHint("请输入您的手机");
				mobileInput.setBackgroundResource(R.drawable.layout_border_cathetus);
				mobileInput.setTextSize(16);
				mobileInput.setTextColor(Color.BLUE);
				mobileInput.setSingleLine(true);
				mobileLayout.addView(mobileInput);
                //显示验证码布局
                verifyCodeLayout = (LinearLayout) findViewById(R.id.layout_verificationCode);
                verifyCodeLayout.setVisibility(View.VISIBLE);
                //验证码计时器
                timer = (Chronometer)findViewById(R.id.chronometer_personal_infos_time);
                //获取验证码按钮
                sendCodeButton = (Button)findViewById(R.id.button_personal_infos_phoneNumber);
                //获取手机号验证码输入框
                phoneCodeInput = (EditText)findViewById(R.id.editText_personal_infos_verificationCode_box);
                //验证码发送按钮次点击事件
                sendCodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number is read on each click, so the thread checks whatever is typed
                        // at that moment.
                        phoneNumber = mobileInput.getText().toString().trim();
                        // Created before the thread starts, so sendCodeRunnable never finds it
                        // unassigned on the first click.
                        codeHandler = new Handler(){
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                Toast toast = null;
                                switch (msg.what){
                                    // On success the button is made unclickable and a 60-second
                                    // countdown starts; the countdown makes it clickable again
                                    // when it reaches zero.
                                    case 200:
                                        Toast.makeText(AccountActivity.this,msg.obj.toString(),Toast.LENGTH_SHORT).show();
                                        //设置验证码发送按钮不可点击
                                        sendCodeButton.setClickable(false);
                                        //开始绑定手机号提示用户时间（开始计时）
                                        timer.start();
                                        startCountdown(60);
                                        // Returns here because this toast has already been shown.
                                        return;
                                    case 400:
                                        toast = Toast.makeText(AccountActivity.this, "网络异常", Toast.LENGTH_SHORT);
                                        break;
                                    case -1:
                                        toast = Toast.makeText(AccountActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT);
                                        break;
                                    case -4:
                                        toast = Toast.makeText(AccountActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                                        break;
                                    default:
                                        return;
                                }
                                toast.show();
                            }
                        };
                        new Thread(sendCodeRunnable).start();
                    }
                });
            }else{
				mobileView.setText("手机：" + mobile);
			}
			// The QQ field is always editable and prefilled with the loaded value, whether or not
			// one is bound.
			qqLayout = (LinearLayout)findViewById(R.id.layout_personal_infos_qq);
			qqInput = new EditText(AccountActivity.this);
			qqInput.setWidth(qqLayout.getWidth());
			qqInput.setHeight(qqLayout.getHeight());
			qqInput.setHint("请输入您的QQ");
			qqInput.setBackgroundResource(R.drawable.layout_border_cathetus);
			qqInput.setTextSize(16);
			qqInput.setTextColor(Color.BLUE);
			qqInput.setSingleLine(true);
			qqInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			qqInput.setText(qq);
			qqLayout.addView(qqInput);
			// Only reached after a successful load, which is what unlocks submission.
			submitButton.setEnabled(true);
			loadingDialog.dismissProgressDialog();
		}
	}
    //设置手机验证码计时器方法
    public void startCountdown(final long time){
        // The tick listener is replaced on every call. Example: startCountdown(60) shows 59, 58 …
        // 0 on successive ticks, and the tick after countdown reaches 0 stops the chronometer and
        // restores the button's label and clickability.
        countdown = time;
        timer.setOnChronometerTickListener(
                new Chronometer.OnChronometerTickListener(){

                    @Override
                    public void onChronometerTick(Chronometer chronometer) {
                        if(countdown <= 0){
                            //验证码发送时间结束关闭计时
                            timer.stop();
                            //设置验证码按钮可被点击
                            sendCodeButton.setText("获取手机验证码");
                            sendCodeButton.setClickable(true);
                        }else{
                            countdown--;
                            showCountdownText();
                        }
                    }
                }
        );
    }
    private void showCountdownText() {
        sendCodeButton.setText(countdown + "秒后重新获取");
    }

    //提交绑定的个人信息
	private class BindCustomerInfoTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... strings) {
			// buildParams runs on the worker thread here and reads the input fields from there.
			Map<String,Object> params = buildParams();
			String resultJson = RequestUrl.sendData(GlobalProperty.bindCustomerInfo, params);
			if(resultJson != null){
				return ParseJsonUtils.parseJson(resultJson);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData result) {
			super.onPostExecute(result);
			// No response: the dialog closes and no toast is shown.
			if(result == null){
				loadingDialog.dismissProgressDialog();
				return;
			}
			int code = result.getC();
			String message = result.getM();
            // Server codes become submitHandler codes: 200 stays 200, 201→-10, 202→201, 203→500,
            // 204→-5, 205→-1, 206→-11; only 201 to 204 carry the server's text.
            AccountActivity.this.message = new Message();
			switch (code) {
				case 200:
                    AccountActivity.this.message.what = 200;
					break;
				case 201:
                    AccountActivity.this.message.what = -10;
                    AccountActivity.this.message.obj = message;
					break;
				case 202:
                    AccountActivity.this.message.what = 201;
                    AccountActivity.this.message.obj = message;
                    break;
				case 203:
                    AccountActivity.this.message.what = 500;
                    AccountActivity.this.message.obj = message;
					break;
				case 204:
                    AccountActivity.this.message.what = -5;
                    AccountActivity.this.message.obj = message;
					break;
                case 205:
                    AccountActivity.this.message.what = -1;
                    break;
                case 206:
                    AccountActivity.this.message.what = -11;
                    break;
				// Unknown codes close the dialog without any message.
				default:
                    loadingDialog.dismissProgressDialog();
					return;
			}
            // submitHandler was set by the click that started this task.
            submitHandler.sendMessage(AccountActivity.this.message);
            loadingDialog.dismissProgressDialog();
		}
	}
    //组装提交的绑定参数
	private Map<String,Object> buildParams() {
		// Expects a finished load: email and mobile are non-null, and when either is empty its
		// input field exists.
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("customerId", ((SydalorApp)getApplication()).getCustomerId());
		// A bound email is resent unchanged; otherwise the trimmed input is used.
		String newEmail = email.equals("") ? emailInput.getText().toString().trim() : email;
		params.put("email", newEmail);
        // A new mobile is sent with the typed SMS code; a bound one is resent with an empty
        // phoneCode.
        if(mobile.equals("")){
            String newMobile = mobileInput.getText().toString().trim();
            params.put("mobile", newMobile);
            String newPhoneCode = phoneCodeInput.getText().toString().trim();
            params.put("phoneCode", newPhoneCode);
        }else{
            params.put("mobile", mobile);
            params.put("phoneCode", "");
        }
		// The field text also overwrites the static qq, so the value sent is the text as typed,
		// and an empty field sends an empty string.
		qq = qqInput.getText().toString();
		String newQq = qq.equals("") ? qqInput.getText().toString().trim() : qq;
		params.put("qq", newQq);
		return params;
	}
}
