/*
 * Shows a subject's past-exam paper list and, when the server marks it as paid content, lets the
 * user buy it through Alipay or WeChat Pay. Loading starts in initDatas, whose TopicAsyncTask
 * fetches the list and hands it to initAssignment, which binds either the free or the paid layout
 * and the list adapter. A tap on a paid item creates an order with ProductOrderAsycnTask. pay()
 * then runs the Alipay call off the main thread, mPayHandler receives the result, and
 * PayOrderSucessAsycnTask reports success to the server. State crosses screens through static
 * values: CustomerInfo's pay flag, goods fields and product-finished flag, plus this class's
 * isLoadTopic, which onResume checks to decide whether to reload.
 */
package com.sydalor.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.ProductInfoActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.ProductOrderData;
import com.sydalor.data.QuestionBankTopicData;
import com.sydalor.data.QuestionBankTopicDataInfo;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.PayResult;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.ProductOrderDataUtils;
import com.sydalor.utils.QuestionBankTopicOrPayJsonDataUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBankTopic extends Fragment {
	
	private View view;//碎片根布局
	private ListView lv_topic;//历年真题列表
	private Intent intent;
	private TopicAdapter topicAdapter;
	/**
	 * Paper ids in adapter order, filled by TopicAdapter.getView and read by the item click, so
	 * they hold data only after at least one row has been drawn.
	 */
	private List<Integer> topic_id;
	private List<String> topic_paperTitle;
	private ProgressDialogLoader loader;
	private String customerId;
	private String subjectId;
	private String realOrPayExam;
	private String mGoodsId;
	private String mCustomerId;
	private String mGoodsType;
	private String mPayType;
	private String mCreateSource;
	private String mCourseId;
	private String mPrivateeduId;
	/**
	 * Static, so shared by every instance of this fragment; an item tap sets it and onResume
	 * clears it and reloads once.
	 */
	private static boolean isLoadTopic = false;
	/**
	 * Order string returned by the server, passed to Alipay unchanged or split by getQueryMap for
	 * WeChat.
	 */
	private String mPayInfo;
	/**
	 * Raw Alipay result, written on the pay thread and later sent to the server by
	 * PayOrderSucessAsycnTask.
	 */
	private String mPaySuccessInfo;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private IWXAPI msgApi = null;
	private Context context;
	private PayReq req;
	
	public QuestionBankTopic() {
	}

	/**
	 * Keeps the context for the payment dialog and creates the WeChat API handle; the no-argument
	 * constructor leaves both null.
	 */
	public QuestionBankTopic(Context context) {
		super();
		msgApi = WXAPIFactory.createWXAPI(context, null);
		this.context = context;
	}
	
	/**
	 * 解析订单的字符串，为微信支付请求提供参数
	 */
	public static Map<String, String> getQueryMap(String query) {
		// For "a=1&b=2" the map is {a=1, b=2}; only the text between a pair's first and second '='
		// is kept, and a pair with no '=' throws ArrayIndexOutOfBoundsException.
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			String name = param.split("=")[0];
			String value = param.split("=")[1];
			map.put(name, value);
		}
		return map;
	}
	
	/**
	 * Bound to the Looper of the thread that constructs the fragment, so results posted from the
	 * pay thread are handled there and can show Toasts.
	 */
	private Handler mPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.resultStatus;

				// Only this status leads to the server notification; the loader is created here
				// because PayOrderSucessAsycnTask.onPostExecute dismisses it.
				if (TextUtils.equals(resultStatus, "9000")) {
					// 支付成功后通知服务器
					loader = new ProgressDialogLoader(getActivity());
					loader.showProgressDialog();
					new PayOrderSucessAsycnTask().execute();
				} else {
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(),"支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(getActivity(),"支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Called from TopicAsyncTask.onPostExecute, which can finish after the fragment is detached,
	 * when getResources and getActivity would not be usable, hence the isAdded guard.
	 */
	private void initAssignment(final QuestionBankTopicData data) {
		if (!isAdded()) {// 这一页已不在界面上，或从未显示（如系统重建时另建的题库页）
			return;
		}
		Button button;
		Button button1;
		LinearLayout pay_payment = (LinearLayout)view.findViewById(R.id.layout_question_bank_topic_pay_payment);
		LinearLayout payment = (LinearLayout)view.findViewById(R.id.layout_question_bank_topic_payment);
		TextView pay_pay_name;
		TextView pay_pay_money_yuan;
		TextView pay_pay_money_xian;
		// The pay flag set here is global, and the adapter rows and the item click both read it,
		// so it has to be set before the adapter is created below.
		if(data.getCode().equals("1")){//体现支付方面的课程
			CustomerInfo.setIsPay("1");
			pay_payment.setVisibility(View.VISIBLE);
			payment.setBackgroundDrawable(getResources().getDrawable(R.drawable.linianzhenti));
			pay_pay_name = (TextView)view.findViewById(R.id.pay_pay_name);
			pay_pay_name.setText(CustomerInfo.getSubjectName()+"历年真题");
			pay_pay_money_yuan = (TextView)view.findViewById(R.id.pay_pay_money_yuan);
			pay_pay_money_yuan.setText("原价："+data.getEdu().getOriginalMoney()+"元");
			// Strikes through the original price so it reads as replaced by the current price
			// shown next.
			pay_pay_money_yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
			pay_pay_money_xian = (TextView)view.findViewById(R.id.pay_pay_money_xian);
			pay_pay_money_xian.setText("现价："+data.getEdu().getPayMoney()+"元");
			TextView lianNianZhenTiTextPay = (TextView)view.findViewById(R.id.textview_question_bank_topic_pay_payment);
			lianNianZhenTiTextPay.setText(data.getEdu().getMark());
			button = (Button)view.findViewById(R.id.button_question_bank_topic_pay_payment);
			button1 = (Button)view.findViewById(R.id.pay_pay_info);
			// Goods id and type are stored globally so that the click handlers can copy them into
			// the order fields when a row or buy button is tapped.
			CustomerInfo.setGoodsId(data.getEdu().getId());
			CustomerInfo.setGoodsType(data.getEdu().getEduServiceType());
			button1.setOnClickListener(payClickListener);
			pay_payment.setOnClickListener(payClickListener);
			mPrivateeduId = data.getEdu().getId();
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The id is stored in CustomerInfo just before ProductInfoActivity starts.
					CustomerInfo.setPrivateeduId(mPrivateeduId);
					intent = new Intent(getActivity(), ProductInfoActivity.class);
					startActivity(intent);
				}
			});
		} else {//不代表支付的布局
			pay_payment.setVisibility(View.GONE);
			CustomerInfo.setIsPay("0");
		}
		// Reached only with a non-empty list, because TopicAsyncTask skips this method otherwise.
		topicAdapter = new TopicAdapter(data.getList());
		lv_topic.setCacheColorHint(0);
		lv_topic.setAdapter(topicAdapter);
		lv_topic.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// A paid list starts an Alipay order for the whole goods instead of opening the
				// tapped paper; position is used only on the free path, through topic_id.
				if(CustomerInfo.getIsPay().equals("1")){//需要支付才能获得历年真题（付款成功后为 0）
					mGoodsId = CustomerInfo.getGoodsId();
					mCustomerId = CustomerInfo.getCustomerId();
					mGoodsType = CustomerInfo.getGoodsType();
					mPayType = "Alipay";
					mCreateSource = "Android";
					new ProductOrderAsycnTask().execute();
				} else {//无需支付直接进入真题
					CustomerInfo.setPaperId(topic_id.get(position).toString());
					CustomerInfo.setQuestionsType(2);
					intent = new Intent(getActivity(), QuestionsActivity.class);
					startActivity(intent);
					CompositeActivity.setTopic(true);
				}
				
				// Set on both paths so that coming back to this page reloads the list in onResume
				// and shows any change in pay state.
				setLoadTopic(true);
			}
		});
	}

	public static boolean isLoadTopic() {
		return isLoadTopic;
	}

	public static void setLoadTopic(boolean isLoadTopic) {
		QuestionBankTopic.isLoadTopic = isLoadTopic;
	}
	
	/**
	 * 选择支付方式的弹出式dialog
	 */
	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.paydialog, null);
		LinearLayout wxPay = (LinearLayout)layout.findViewById(R.id.wxPay);
		LinearLayout pay = (LinearLayout)layout.findViewById(R.id.pay);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ProductOrderAsycnTask().execute();
				dialog.dismiss();
			}
		});
		wxPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerInfo.setWxpayByTop(1);
				mPayType = "WeiXin";
				new ProductOrderByWXAsycnTask().execute();
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * 初始化数据方法
	 */
	public void initDatas() {
		// The loader must exist before the task runs, since onPostExecute dismisses it, so start
		// loading through this method rather than by executing TopicAsyncTask directly.
		loader = new ProgressDialogLoader(getActivity());
		new TopicAsyncTask().execute();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.question_bank_topic_pay_fragment_listview, container, false);
		// Only the list is looked up here; the payment views are found in initAssignment once data
		// has arrived.
		lv_topic = (ListView)view.findViewById(R.id.listView_question_bank_topic);

		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before loading so each tap causes a single reload; the two checks
		// are independent, so when both flags are set initDatas runs twice.
		if(isLoadTopic) {
			setLoadTopic(false);
			initDatas();
		}
		// Set by PayOrderSucessAsycnTask after a successful purchase, so the list is fetched again
		// with the new pay state.
		if(CustomerInfo.isProductFinishLoad()) {//判断是否加载 购买商品之后的数据
			initDatas();
			CustomerInfo.setProductFinishLoad(false);
		}	
	}

	private OnClickListener payClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both ids start the same Alipay order, with the fields copied from CustomerInfo at
			// click time so the order uses the goods that initAssignment stored.
			switch (v.getId()) {
			case R.id.layout_question_bank_topic_pay_payment:
				mGoodsId = CustomerInfo.getGoodsId();
				mCustomerId = CustomerInfo.getCustomerId();
				mGoodsType = CustomerInfo.getGoodsType();
				mPayType = "Alipay";
				mCreateSource = "Android";
				new ProductOrderAsycnTask().execute();
				break;
			case R.id.pay_pay_info:
				mGoodsId = CustomerInfo.getGoodsId();
				mCustomerId = CustomerInfo.getCustomerId();
				mGoodsType = CustomerInfo.getGoodsType();
				mPayType = "Alipay";
				mCreateSource = "Android";
				new ProductOrderAsycnTask().execute();
				break;
			default:
				break;
			}
		}
	};
	
	public void pay() {
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and the result
		// returns to mPayHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
				mPaySuccessInfo = alipay.pay(mPayInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = mPaySuccessInfo;
				mPayHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public class TopicAsyncTask extends AsyncTask<String, Void, QuestionBankTopicData> {
		@Override
		protected QuestionBankTopicData doInBackground(String... params) {
			QuestionBankTopicData questionBankTopicData = null;
			customerId = CustomerInfo.getCustomerId();//当前登陆人的id
			subjectId = CustomerInfo.getSubjectId();//科目id
			realOrPayExam = GlobalProperty.realExam;//历年真题判断
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("subjectId", subjectId);
			map.put("realOrPayExam", realOrPayExam);
			String result = RequestUrl.sendData(GlobalProperty.getSubjectRealExamInfo, map);
			// A null response returns null, which onPostExecute treats like an empty list.
			if(result!=null){
				questionBankTopicData = QuestionBankTopicOrPayJsonDataUtils.parseJson(ParseJsonUtils.parseJson(result).getData());
			}		
			return questionBankTopicData;
		}
		
		@Override
		protected void onPostExecute(QuestionBankTopicData questionBankTopicData) {
			// With no data the views keep their current content and only the loader is dismissed.
			if(questionBankTopicData!=null&&questionBankTopicData.getList().size()!=0) {
				initAssignment(questionBankTopicData);
			}
			loader.dismissProgressDialog();
		}
	}

	public class TopicAdapter extends BaseAdapter {
		private List<QuestionBankTopicDataInfo> topicDatas;

		public TopicAdapter(List<QuestionBankTopicDataInfo> questionBankTopicDataInfos) {
			this.topicDatas = questionBankTopicDataInfos;
		}

		@Override
		public int getCount() {
			return topicDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return topicDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Standard holder reuse: a recycled row keeps its looked-up views in its tag, so
			// findViewById runs once per inflated row.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.question_bank_topic_pay_fragment_listview_item, null, true);
				viewHolder.topic_icon = (ImageView) convertView.findViewById(R.id.imageView_topic_pay_ico);
				viewHolder.topic_title = (TextView) convertView.findViewById(R.id.textView_question_bank_topic_pay_title);
				viewHolder.pay_biaoji = (TextView) convertView.findViewById(R.id.textView_question_bank_topic_pay_biaoji);
				viewHolder.pay_top_item = (LinearLayout)convertView.findViewById(R.id.pay_top_listview_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rows are greyed and tagged while the global pay flag is "1"; after a purchase sets
			// it to "0", notifyDataSetChanged redraws them in black.
			if(CustomerInfo.getIsPay().equals("1")) {//需要支付才能获得历年真题
				viewHolder.pay_biaoji.setVisibility(View.VISIBLE);
				viewHolder.topic_title.setTextColor(getResources().getColor(R.color.gray5));
			} else {
				viewHolder.pay_biaoji.setVisibility(View.GONE);
				viewHolder.topic_title.setTextColor(getResources().getColor(R.color.black));
			}
			// Both lists are rebuilt from every item on each call, so their order always matches
			// topicDatas; for three papers with ids 7, 9 and 4, topic_id becomes [7, 9, 4] and a
			// tap on position 1 opens paper 9.
			topic_id = new ArrayList<Integer>();
			topic_paperTitle = new ArrayList<String>();
			for(QuestionBankTopicDataInfo questionBankTopicDataInfo : topicDatas) {
				// Integer.valueOf throws NumberFormatException if a paper id is not a decimal
				// integer.
				topic_id.add(Integer.valueOf(questionBankTopicDataInfo.getId()));
				topic_paperTitle.add(questionBankTopicDataInfo.getPaperTitle());
			}
			viewHolder.topic_title.setText(topic_paperTitle.get(position));
			viewHolder.topic_icon.setImageResource(R.drawable.question_bank_topic_ico);
			return convertView;
		}

		class ViewHolder {
			private ImageView topic_icon;
			private TextView topic_title;
			private TextView pay_biaoji;
			private LinearLayout pay_top_item;
		}
	}
	
	private class PayOrderSucessAsycnTask extends AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... arg0) {
			ReturnData returnData = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", mCustomerId);
			map.put("createSource", mPayType);
			map.put("paySuccessInfo", mPaySuccessInfo);
			String result = RequestUrl.sendData(GlobalProperty.payOrderSucess, map);
			if(result!=null) {
				returnData = ParseJsonUtils.parseJson(result);
			}
			return returnData;
		}
		
		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			if (returnData != null) {
				// Code 200 clears the pay flag and sets the product-finished flag, so rows redraw
				// as free right away and onResume reloads the list next time; any other code shows
				// the server's message.
				if (returnData.getC() == 200) {
					CustomerInfo.setProductFinishLoad(true);
					CustomerInfo.setIsPay("0");
					Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
					topicAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), returnData.getM(), Toast.LENGTH_SHORT).show();
				}
			}
			// Dismissed on every outcome, including a null response.
			loader.dismissProgressDialog();
		}
	}
	
	private class ProductOrderAsycnTask extends AsyncTask<String, Void, ProductOrderData> {
		@Override
		protected ProductOrderData doInBackground(String... params) {
			ProductOrderData productOrderData = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("goodsId", mGoodsId);
			map.put("customerId", mCustomerId);
			map.put("goodsType", mGoodsType);
			map.put("payType", mPayType);
			map.put("createSource", mCreateSource);
			String result = RequestUrl.sendData(GlobalProperty.getProductOrder, map);
			if (result != null) {
				productOrderData = ProductOrderDataUtils.parseJson(ParseJsonUtils.parseJson(result).getData());
			}
			return productOrderData;
		}
		
		@Override
		protected void onPostExecute(ProductOrderData productOrderData) {
			super.onPostExecute(productOrderData);
			// Only a non-null payInfo starts pay(); otherwise the tap ends with no message.
			if (productOrderData != null) {
				if (productOrderData.getPayInfo() != null) {
					mPayInfo = productOrderData.getPayInfo();
					pay();
				}
			}
		}
	}
	
	private class ProductOrderByWXAsycnTask extends AsyncTask<String, Void, ProductOrderData> {
		@Override
		protected ProductOrderData doInBackground(String... params) {
			ProductOrderData productOrderData = null;
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("goodsId", mGoodsId);
			map.put("customerId", mCustomerId);
			map.put("goodsType", mGoodsType);
			map.put("payType", mPayType);
			map.put("createSource", mCreateSource);
			String result = RequestUrl.sendData(GlobalProperty.getProductOrder, map);
			if (result != null) {
				productOrderData = ProductOrderDataUtils.parseJson(ParseJsonUtils.parseJson(result).getData());
			}
			return productOrderData;
		}
	
		@Override
		protected void onPostExecute(ProductOrderData productOrderData) {
			super.onPostExecute(productOrderData);
			if (productOrderData != null) {

				if (productOrderData.getPayInfo() != null) {
					mPayInfo = productOrderData.getPayInfo();
					// The payInfo string is expected as key=value pairs joined by '&', which
					// getQueryMap splits into the PayReq fields.
					Map<String, String> payInfoMap = getQueryMap(mPayInfo);
					String appid = payInfoMap.get("appId");
					String partnerId = payInfoMap.get("partnerId");
					String prepayId = payInfoMap.get("prepayId");
					String packageValue = payInfoMap.get("packageValue");
					String nonceStr = payInfoMap.get("nonceStr");
					String timeStamp = payInfoMap.get("timeStamp");
					String sign = payInfoMap.get("sign");

					req = new PayReq();
					req.appId = appid;
					req.partnerId = partnerId;
					req.prepayId = prepayId;
					req.packageValue = "Sign=WXPay";
					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					req.sign = sign;

					// Registers the app with the appId taken from the order before sending the
					// request through msgApi.
					msgApi.registerApp(appid);
					msgApi.sendReq(req);

				}
			}
		}
	}
}
