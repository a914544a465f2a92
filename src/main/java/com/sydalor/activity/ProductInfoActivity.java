/*
 * Shows one product loaded from the server and lets the user buy it through Alipay. On create,
 * ProductInfoAsycnTask fetches the product, fills the text views and stores its goods id and type
 * in CustomerInfo. Tapping pay reads those values back, and ProductOrderAsycnTask asks the server
 * for an order pay string. pay() hands that string to PayTask on a new thread, and mPayHandler
 * receives the result on the main thread. On status "9000", PayOrderSucessAsycnTask reports the
 * Alipay result to the server and shows a success dialog when the server answers with code 200.
 */
package com.sydalor.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.ProductInfoData;
import com.sydalor.data.ProductOrderData;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.PayResult;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.ProductInfoJsonDataUtis;
import com.sydalor.utils.ProductOrderDataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 产品信息
 */
public class ProductInfoActivity extends Activity {
	//支付宝返回的信息   支付成功后 要用该返回的信息 进行对自己服务的接口进行访问
	private String mPaySuccessInfo;
	/**
	 * Message codes read by mPayHandler. pay() posts SDK_PAY_FLAG with the raw PayTask result
	 * string as msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	
	//私教名称信息
	private TextView tv_nameInfo;
	//私教有效期信息
	private TextView tv_validityInfo;
	//支付金额信息
	private TextView tv_payMoneyInfo;
	//详情信息
	private TextView tv_particularsInfo;
	//支付按钮
	private Button bu_pay;
	//退出按钮
	private ImageButton ib_back;
	//进度条
	private ProgressDialogLoader loader;
	//产品id
	private String mGoodsId;
	//客户id
	private String mCustomerId;
	//产品类型
	private String mGoodsType;
	//支付类型
	private String mPayType;
	//订单来源
	private String mCreateSource;
	//私教id
	private String mPrivateeduId;
	//课程id
	private String mCourseId;
	//支付信息
	private String mPayInfo;
	//支付信息
	private Handler mPayHandler=new Handler(){
		@SuppressWarnings("unused")
		public void handleMessage(android.os.Message msg) {
			// The Handler is created while the activity object is built on the main thread, so
			// these toasts and the task start run on the UI thread.
			switch (msg.what) {
			//支付
			case SDK_PAY_FLAG:
				//获取支付宝返回的信息
				PayResult payResult = new PayResult((String) msg.obj);
				
				// Only "9000" leads to a server confirmation. "8000" and every other status only
				// show a toast, so nothing is reported to the server.
				String resultStatus = payResult.resultStatus;
				// mPaySuccessInfo already holds the same string, because pay() wrote it before
				// posting. PayOrderSucessAsycnTask sends it from that field.
				if (TextUtils.equals(resultStatus, "9000")) {
					//显示进度条
					loader.showProgressDialog();
					//支付成功 则发异步 告诉自己的服务器
					new PayOrderSucessAsycnTask().execute();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(ProductInfoActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(ProductInfoActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case SDK_CHECK_FLAG:
				Toast.makeText(ProductInfoActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	//初始化点击事件
	private void initClick() {
		// One listener serves both buttons and tells them apart by view id.
		ClickListener listener=new ClickListener();
		//支付按钮
		bu_pay.setOnClickListener(listener);
		//退出按钮
		ib_back.setOnClickListener(listener);
	}

	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// In the pay case, goods id and type come from CustomerInfo, which
			// ProductInfoAsycnTask.onPostExecute filled when the product loaded. The loader stays
			// up until ProductOrderAsycnTask finishes.
			switch (v.getId()) {
			//退出按钮
			case R.id.imageButton_ProductPay_back:
				finish();
				break;
			//支付按钮
			case R.id.button_ProductInfo_pay:
				//产品id
				 mGoodsId=CustomerInfo.getGoodsId();
				//客户id
				 mCustomerId=CustomerInfo.getCustomerId();
				 //产品类型
				 mGoodsType=CustomerInfo.getGoodsType();
				 //支付类型
				 mPayType="Alipay";
				 //订单来源
				 mCreateSource="Android";
				 //显示进度条
				 loader.showProgressDialog();
				//获取订单支付信息
				new ProductOrderAsycnTask().execute();
				break;
			}
		}
		
	}

	/**
	 * 初始化数据
	 */
	private void initDatas() {
		//进度条
		loader=new ProgressDialogLoader(this);
		//显示进度条
		loader.showProgressDialog();
		//获取产品信息
		new ProductInfoAsycnTask().execute();
	}
	
	/**
	 * 产品信息异步任务
	 */
	private class ProductInfoAsycnTask extends AsyncTask<String, Void, ProductInfoData>{

		/**
		 * Runs on a worker thread. The request is keyed either by course id or by
		 * private-education id, and customerId is always added.
		 */
		@Override
		protected ProductInfoData doInBackground(String... params) {
			//存储 发送的数据
			Map<String, Object> map=new HashMap<String, Object>();
			//如果课程课程已经购买过 则使用课程id进行访问
			if (CustomerInfo.isCourse()) {
				//课程id
				 mCourseId=CustomerInfo.getCourseId();
				 // The course flag is used once: it is reset right after being read, so a later
				 // load uses privateeduId unless something sets the flag again.
				 map.put("courseId", mCourseId);
				 //使用后则变可为false
				 CustomerInfo.setCourse(false);
			}else {
				//私教id
				 mPrivateeduId=CustomerInfo.getPrivateeduId();
				 map.put("privateeduId", mPrivateeduId);
			}
			//客户id
			 mCustomerId=CustomerInfo.getCustomerId();
			 map.put("customerId", mCustomerId);
			//发送请求
			String send = RequestUrl.sendData(GlobalProperty.getProductInfo, map);
			// A null reply makes the task return null. onPostExecute then leaves the views
			// untouched but still dismisses the loader.
			if (send != null) {
				//解析
				ReturnData returnData=ParseJsonUtils.parseJson(send);
				// The outer JSON envelope is parsed first, and its data string is parsed again
				// into ProductInfoData.
				ProductInfoData data=ProductInfoJsonDataUtis.parseJson(returnData.getData());
				return data;
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(ProductInfoData result) {
			super.onPostExecute(result);
			// The validity line appends the day unit, so a serviceDay of 30 shows as "30天".
			if (result != null) {
				//显示名称信息
				tv_nameInfo.setText(result.getName());
				//显示有效期信息
				tv_validityInfo.setText(result.getServiceDay()+"天");
				//显示金额信息
				tv_payMoneyInfo.setText(result.getPayMoney());
				//显示详情信息
				tv_particularsInfo.setText(result.getMark());
				//保存产品id  便于进行查询
				CustomerInfo.setGoodsId(result.getId());
				//保存产品类型
				CustomerInfo.setGoodsType(result.getEduServiceType());
			}
			//取消进度条
			loader.dismissProgressDialog();
		}
	}
	
	
	/**
	 * 获取订单信息异步
	 *
	 */
	private class ProductOrderAsycnTask extends AsyncTask<String, Void, ProductOrderData> {

		/**
		 * Sends the five order fields set in the pay click: goods id, customer id, goods type,
		 * "Alipay" and "Android".
		 */
		@Override
		protected ProductOrderData doInBackground(String... params) {
			//存放数据
			Map<String, Object> map=new HashMap<String, Object>();
			
			map.put("goodsId", mGoodsId);
			map.put("customerId", mCustomerId);
			map.put("goodsType", mGoodsType);
			map.put("payType", mPayType);
			map.put("createSource", mCreateSource);
			
			//发送请求
			String send = RequestUrl.sendData(GlobalProperty.getProductOrder, map);
			// A null network reply returns null, so no payment starts.
			if (send != null) {
				//解析
				ReturnData returnData=ParseJsonUtils.parseJson(send);
				//解析
				ProductOrderData data=ProductOrderDataUtils.parseJson(returnData.getData());
				return data;
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ProductOrderData data) {
			super.onPostExecute(data);
			// Payment starts only when the server returned a pay string. The loader is dismissed
			// as soon as pay() has launched its thread, not when payment ends. It is shown again
			// on status "9000".
			if (data != null && data.getPayInfo() != null) {
				//获取支付信息
				mPayInfo=data.getPayInfo();
				pay();
			}
				//取消进度条
				loader.dismissProgressDialog();
		}
		
	}
	
	/**
	 * 支付异步
	 *
	 */
	private class PayOrderSucessAsycnTask extends AsyncTask<String, Void, ReturnData> {
		/**
		 * Sends the customer id, the pay type under the key "createSource" and the raw Alipay
		 * result string.
		 */
		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object>map=new HashMap<String, Object>();
			//客户id
			map.put("customerId", mCustomerId);
			//支付类型
			map.put("createSource", mPayType);
			// This task starts only from mPayHandler, after the pay thread has stored the result
			// here.
			map.put("paySuccessInfo", mPaySuccessInfo);
			
			//发送数据
			String send = RequestUrl.sendData(GlobalProperty.payOrderSucess, map);
			if (send != null) {
				ReturnData data=ParseJsonUtils.parseJson(send);
				return data;
			}else {
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(ReturnData data) {
			super.onPostExecute(data);
			if (data != null) {
				// Code 200 sets the finish flags in CustomerInfo and opens the success dialog. Any
				// other code toasts the server message. A null reply shows nothing and only
				// dismisses the loader.
				if (data.getC() == 200) {
					//更新订阅课程信息
					CustomerInfo.setFinish(true);
					//如果课程购买成功 
		    		 CustomerInfo.setProductFinishLoad(true);
					//提示购买成功
					NoContentDialog dialog=new NoContentDialog(ProductInfoActivity.this);
					//添加内容
					dialog.showDialog("购买成功");
				}else {
					Toast.makeText(ProductInfoActivity.this, data.getM(), Toast.LENGTH_SHORT).show();
				}
			}
			//取消进度
			loader.dismissProgressDialog();
		}
	}
	
	
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		//名称信息
		tv_nameInfo=(TextView) findViewById(R.id.textView_ProductInfo_nameInfo);
		//有效期信息
		tv_validityInfo=(TextView) findViewById(R.id.textView_ProductInfo_validityInfo);
		//金额信息
		tv_payMoneyInfo=(TextView) findViewById(R.id.textView_ProductInfo_payMoney);
		//详情信息
		tv_particularsInfo=(TextView) findViewById(R.id.textView_ProductInfo_particularsInfo);
		//支付按钮
		bu_pay=(Button) findViewById(R.id.button_ProductInfo_pay);
		//退出按钮
		ib_back=(ImageButton) findViewById(R.id.imageButton_ProductPay_back);
	}


	/**
	 * initViews must run before initDatas, because the product task writes to the text views.
	 * initClick needs bu_pay and ib_back to be found first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置界面展示
		setContentView(R.layout.productpay_layout);
		//初始化控件
		initViews();
		//初始化数据
		initDatas();
		//初始化点击事件
		initClick();
	}
	
	/**
	 * 支付
	 */
	public void pay(){
		//开线程
		Runnable payRunnable=new Runnable() {
			@Override
			public void run() {
				
				// PayTask.pay blocks until the Alipay flow returns, which is why this runs on its
				// own thread and not the UI thread.
				PayTask payTask=new PayTask(ProductInfoActivity.this);
				mPaySuccessInfo = payTask.pay(mPayInfo);

				// The result is handed to mPayHandler so that the UI work after payment happens on
				// the main thread.
				Message message=new Message();
				message.what=SDK_PAY_FLAG;
				message.obj=mPaySuccessInfo;
				mPayHandler.sendMessage(message);
			}
		};
		
		new Thread(payRunnable).start();
	}
}
