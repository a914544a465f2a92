/*
 * Shows a subject's paid question-bank list and sells its exam-prep package through Alipay or
 * WeChat Pay. initDatas runs PayAsyncTask, which fetches the list and, when the server code is
 * "1", fills a promotion panel and wires its buy buttons; onResume calls initDatas again when the
 * static isLoadPay flag or CustomerInfo's product-finish flag is set. A purchase copies goods data
 * from CustomerInfo into the m* fields, then an order task gets payInfo from the server and either
 * runs the Alipay PayTask on a worker thread or sends a WeChat PayReq. The Alipay result comes
 * back through mPayHandler, and status "9000" reports the payment to the server, whose 200 reply
 * sets the reload flag.
 */
package com.sydalor.fragment;

import android.app.AlertDialog;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.sydalor.data.QuestionBankPayData;
import com.sydalor.data.QuestionBankPayDataList;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.PayResult;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.ProductOrderDataUtils;
import com.sydalor.utils.QuestionBankPayJsonDataUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionBankPay extends Fragment {
	private View view;
	/**
	 * Paper ids in list order, rebuilt by PayAdapter.getView on every call; the item click handler
	 * reads it by position, so it is only filled once the list has drawn at least one row.
	 */
	private List<String> pay_id;
	private List<String> pay_paperTitle;
	private List<String> pay_flag;
	private Intent intent;
	/**
	 * Static, so it is shared by every instance of this fragment; an item click sets it and the
	 * next onResume clears it and reloads the list.
	 */
	private static boolean isLoadPay = false;
	private String customerId;
	private String subjectId;
	private String realOrPayExam;
	private ListView lv_pay;
	private List<QuestionBankPayDataList> list;
	/**
	 * Order fields sent by both order tasks; they keep whatever values the last click handler
	 * assigned.
	 */
	private String mGoodsId;
	private String mCustomerId;
	private String mGoodsType;
	private String mPayType;
	private String mCreateSource;
	PayAdapter payAdapter;
	private String mCourseId;
	/**
	 * Pay string returned by the order request: passed whole to Alipay, or split as a query string
	 * for WeChat.
	 */
	private String mPayInfo;
	private PayReq req;
	private IWXAPI msgApi = null;
	private String mPrivateeduId;
	/**
	 * Raw Alipay result string; PayOrderSucessAsycnTask sends it to the server after status
	 * "9000".
	 */
	private String mPaySuccessInfo;

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Leaves context and msgApi null, so showDialog and the WeChat order path need the Context
	 * constructor.
	 */
	public QuestionBankPay() {
	}

	public QuestionBankPay(Context context) {
		msgApi = WXAPIFactory.createWXAPI(context, null);
		this.context = context;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so the
	 * Alipay result posted from the pay thread is handled there and may touch the UI.
	 */
	private Handler mPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.resultStatus;
				// Only "9000" notifies the server; "8000" shows a "result being confirmed" toast
				// and every other status shows "payment failed", with no server call.
				if (TextUtils.equals(resultStatus, "9000")) {
					// 通知服务器支付结果
					new PayOrderSucessAsycnTask().execute();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(QuestionBankPay.this.getActivity(),
							"支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(QuestionBankPay.this.getActivity(), "支付失败",
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			// Nothing in this class sends SDK_CHECK_FLAG; the case only toasts msg.obj.
			case SDK_CHECK_FLAG: {
				Toast.makeText(QuestionBankPay.this.getActivity(),
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};
	private Context context;

	/**
	 * Splits "a=1&b=2" on "&" and then "=", giving {a=1, b=2}; a pair with no "=" throws
	 * ArrayIndexOutOfBoundsException, a later duplicate name overwrites an earlier one, and for
	 * "s=x=y" only "x" is kept.
	 */
	public static Map<String, String> getQueryMap(String query) {
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			String name = param.split("=")[0];
			String value = param.split("=")[1];
			map.put(name, value);
		}
		return map;
	}

	public static boolean isLoadPay() {
		return isLoadPay;
	}

	public static void setLoadPay(boolean isLoadPay) {
		QuestionBankPay.isLoadPay = isLoadPay;
	}

	/**
	 * Builds a two-choice pay dialog from context; neither choice sets mGoodsId, mCustomerId,
	 * mGoodsType or mCreateSource, so the order uses the values left by an earlier click.
	 */
	private void showDialog() {
		LinearLayout layout = null;
		layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.paydialog, null);
		LinearLayout layout_wxPay = (LinearLayout) layout
				.findViewById(R.id.wxPay);
		LinearLayout layout_pay = (LinearLayout) layout
				.findViewById(R.id.pay);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		dialog.getWindow().setContentView(layout);
		layout_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ProductOrderAsycnTask().execute();

				
				dialog.dismiss();
			}
		});

		layout_wxPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The WeChat flag is set in CustomerInfo before the order is sent, since the
				// WeChat result is not handled in this class.
				CustomerInfo.setWxpay(1);
				QuestionBankPay.this.mPayType = "WeiXin";
				new ProductOrderByWXAsycnTask().execute();
				dialog.dismiss();
			}
		});
	}

	public void initDatas() {
		new PayAsyncTask().execute();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(
				R.layout.question_bank_topic_pay_fragment_listview, container,
				false);
		lv_pay = (ListView) view
				.findViewById(R.id.listView_question_bank_topic);
		return view;
	}

	/**
	 * doInBackground also stores customerId, subjectId and realOrPayExam in the fragment's fields;
	 * a null server reply yields null and onPostExecute then changes nothing.
	 */
	public class PayAsyncTask extends
			AsyncTask<String, Void, QuestionBankPayData> {

		@Override
		protected QuestionBankPayData doInBackground(String... arg0) {
			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			realOrPayExam = GlobalProperty.payExam;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("customerId", customerId);
			params.put("subjectId", subjectId);
			params.put("realOrPayExam", realOrPayExam);
			String json = RequestUrl.sendData(
					GlobalProperty.getSubjectPayExamInfo, params);

			if (json != null) {
				return QuestionBankPayJsonDataUtils
						.parseJson(ParseJsonUtils.parseJson(json).getData());
			}
			return null;
		}

		@Override
		protected void onPostExecute(final QuestionBankPayData payData) {
			if (!isAdded()) {// 这一页已不在界面上，或从未显示（如系统重建时另建的题库页）
				return;
			}
			if (payData != null) {
				// An empty list leaves the page, the panel and the listeners as they were.
				if (payData.getList().size() != 0) {

					final LinearLayout layout_pay_payment = (LinearLayout) view
							.findViewById(R.id.layout_question_bank_topic_pay_payment);
					LinearLayout layout_payment = (LinearLayout) view
							.findViewById(R.id.layout_question_bank_topic_payment);
					// Code "1" means the package is for sale: the panel is shown and IsPay_top
					// becomes "1", which PayAdapter reads to grey titles and show the marker.
					if (payData.getCode().equals("1")) {
						CustomerInfo.setIsPay_top("1");
						layout_payment
								.setBackgroundDrawable(QuestionBankPay.this
										.getResources().getDrawable(
												R.drawable.kaoqianyati));
						layout_pay_payment.setVisibility(View.VISIBLE);
						TextView pay_pay_name = (TextView) view
								.findViewById(R.id.pay_pay_name);
						pay_pay_name.setText(CustomerInfo.getSubjectName()
								+ "考前押题");
						TextView pay_pay_money_yuan = (TextView) view
								.findViewById(R.id.pay_pay_money_yuan);
						pay_pay_money_yuan.setText("原价："
								+ payData.getEdu().getOriginalMoney() + "元");
						// Adds the strike-through flag to the original-price text.
						pay_pay_money_yuan.getPaint().setFlags(
								Paint.STRIKE_THRU_TEXT_FLAG);
						TextView pay_pay_money_xian = (TextView) view
								.findViewById(R.id.pay_pay_money_xian);
						pay_pay_money_xian.setText("现价："
								+ payData.getEdu().getPayMoney() + "元");

						TextView pay_text = (TextView) view
								.findViewById(R.id.textview_question_bank_topic_pay_payment);
						pay_text.setText(payData.getEdu().getMark());
						// The package id and type go into CustomerInfo, where every buy handler
						// below reads them back at click time.
						CustomerInfo.setGoodsIdPay(payData.getEdu().getId());
						CustomerInfo.setGoodsNamePay(payData.getEdu()
								.getEduServiceType());

						Button btn_detail = (Button) view
								.findViewById(R.id.button_question_bank_topic_pay_payment);
						// 购买
						Button btn_buyinfo = (Button) view
								.findViewById(R.id.pay_pay_info);
						mPrivateeduId = payData.getEdu().getId();
						// The buy button and the whole panel start the same Alipay order with the
						// same fields.
						btn_buyinfo.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								mGoodsId = CustomerInfo.getGoodsIdPay();
								mCustomerId = CustomerInfo.getCustomerId();
								mGoodsType = CustomerInfo.getGoodsNamePay();
								mPayType = "Alipay";
								mCreateSource = "Android";
								new ProductOrderAsycnTask().execute();
							}
						});
						layout_pay_payment.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mGoodsId = CustomerInfo.getGoodsIdPay();
								mCustomerId = CustomerInfo.getCustomerId();
								mGoodsType = CustomerInfo.getGoodsNamePay();
								mPayType = "Alipay";
								mCreateSource = "Android";
								new ProductOrderAsycnTask().execute();
							}
						});
						btn_detail.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The detail screen gets the package id through CustomerInfo
								// rather than the Intent.
								CustomerInfo.setPrivateeduId(mPrivateeduId);
								intent = new Intent(
										QuestionBankPay.this.getActivity(),
										ProductInfoActivity.class);
								startActivity(intent);
							}

						});

					} else {
						// Else branch: IsPay_top must be written before setAdapter below, because
						// PayAdapter reads it when inflating rows.
						layout_pay_payment.setVisibility(View.GONE);
						CustomerInfo.setIsPay_top("0");
					}
					list = payData.getList();
					payAdapter = new PayAdapter(list);
					lv_pay.setCacheColorHint(0);
					lv_pay.setAdapter(payAdapter);
					lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View itemview, int position, long id) {
							// With code "1" any row starts the package order; otherwise the row
							// opens its paper in QuestionsActivity with questions type 4.
							if (payData.getCode().equals("1")) {
								// 产品
								mGoodsId = CustomerInfo.getGoodsIdPay();
								mCustomerId = CustomerInfo.getCustomerId();
								mGoodsType = CustomerInfo.getGoodsNamePay();
								mPayType = "Alipay";
								mCreateSource = "Android";
								new ProductOrderAsycnTask().execute();
							} else {
								// 试卷
								CustomerInfo.setPaperId(pay_id.get(position)
										.toString());
								CustomerInfo.setQuestionsType(4);
								intent = new Intent(
										QuestionBankPay.this.getActivity(),
										QuestionsActivity.class);
								startActivity(intent);
								CompositeActivity.setPay(true);
							}
							// Set on both branches, so returning to this fragment always reloads
							// the list.
							setLoadPay(true);
						}
					});
				}
			}

		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The two checks are independent; when both flags are set initDatas runs twice.
		if (isLoadPay) {
			setLoadPay(false);
			initDatas();
		}
		if (CustomerInfo.isProductFinishLoad()) {
			initDatas();
			CustomerInfo.setProductFinishLoad(false);
		}
	}
	

	/**
	 * Binds paper titles to rows from the list handed in by PayAsyncTask.
	 */
	public class PayAdapter extends BaseAdapter {
		private List<QuestionBankPayDataList> dataInfos;

		public PayAdapter(List<QuestionBankPayDataList> dataInfos) {
			super();
			this.dataInfos = dataInfos;
		}

		@Override
		public int getCount() {
			return dataInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return dataInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(QuestionBankPay.this.getActivity()).inflate(
								R.layout.question_bank_topic_pay_fragment_listview_item,
								null, true);
				viewHolder.pay_icon = (ImageView) convertView
						.findViewById(R.id.imageView_topic_pay_ico);
				viewHolder.pay_title = (TextView) convertView
						.findViewById(R.id.textView_question_bank_topic_pay_title);
				viewHolder.pay_biaoji = (TextView) convertView
						.findViewById(R.id.textView_question_bank_topic_pay_biaoji);
				viewHolder.pay_top_item = (LinearLayout) convertView
						.findViewById(R.id.pay_top_listview_item);

				// Grey-or-black styling is chosen only when a row view is first inflated; a
				// recycled view keeps the style it was made with.
				if (!CustomerInfo.getIsPay_top().equals("0")) {
					viewHolder.pay_biaoji.setVisibility(View.VISIBLE);
					viewHolder.pay_title.setTextColor(QuestionBankPay.this
							.getResources().getColor(R.color.gray5));
				} else {
					viewHolder.pay_biaoji.setVisibility(View.GONE);
					viewHolder.pay_title.setTextColor(QuestionBankPay.this
							.getResources().getColor(R.color.black));
				}

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Rebuilds all three lists from every entry on each call, so pay_id always matches the
			// current dataInfos order.
			pay_id = new ArrayList<String>();
			pay_paperTitle = new ArrayList<String>();
			pay_flag = new ArrayList<String>();
			for (QuestionBankPayDataList info : dataInfos) {
				pay_id.add(info.getId());
				pay_paperTitle.add(info.getPaperTitle());
				pay_flag.add(info.getFlag());
			}
			viewHolder.pay_icon.setImageResource(R.drawable.question_bank_pay_pay_ico);
			viewHolder.pay_title.setText(pay_paperTitle.get(position));
			return convertView;
		}

		class ViewHolder {
			private ImageView pay_icon;
			private TextView pay_title;
			private TextView pay_biaoji;
			private LinearLayout pay_top_item;
		}
	}

	/**
	 * PayTask.pay blocks until the Alipay screen returns, so it runs on a new thread and the
	 * result is handed back to mPayHandler with SDK_PAY_FLAG.
	 */
	public void pay() {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {

				PayTask alipay = new PayTask(QuestionBankPay.this
						.getActivity());
				mPaySuccessInfo = alipay.pay(mPayInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = mPaySuccessInfo;
				mPayHandler.sendMessage(msg);

			}

		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Creates an order from the m* fields and starts pay() only when the reply parses and holds a
	 * payInfo; a null reply or null payInfo ends the flow silently.
	 */
	private class ProductOrderAsycnTask extends
			AsyncTask<String, Void, ProductOrderData> {
		@Override
		protected ProductOrderData doInBackground(String... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("goodsId", mGoodsId);
			params.put("customerId", mCustomerId);
			params.put("goodsType", mGoodsType);
			params.put("payType", mPayType);
			params.put("createSource", mCreateSource);
			final String json = RequestUrl.sendData(
					GlobalProperty.getProductOrder, params);
			if (json != null) {
				return ProductOrderDataUtils.parseJson(ParseJsonUtils.parseJson(json).getData());
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ProductOrderData productOrderDate) {
			super.onPostExecute(productOrderDate);
			if (productOrderDate != null) {
				if (productOrderDate.getPayInfo() != null) {
					mPayInfo = productOrderDate.getPayInfo();
					pay();
				}
			}
		}
	}

	/**
	 * Same order request as ProductOrderAsycnTask, but the payInfo is read as an "&"-joined query
	 * string and turned into a WeChat PayReq.
	 */
	private class ProductOrderByWXAsycnTask extends
			AsyncTask<String, Void, ProductOrderData> {
		@Override
		protected ProductOrderData doInBackground(String... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("goodsId", mGoodsId);
			params.put("customerId", mCustomerId);
			params.put("goodsType", mGoodsType);
			params.put("payType", mPayType);
			params.put("createSource", mCreateSource);
			final String json = RequestUrl.sendData(
					GlobalProperty.getProductOrder, params);
			if (json != null) {
				return ProductOrderDataUtils.parseJson(ParseJsonUtils.parseJson(json).getData());
			}
			return null;
		}

		@Override
		protected void onPostExecute(final ProductOrderData productOrderDate) {
			super.onPostExecute(productOrderDate);
			if (productOrderDate != null) {
				if (productOrderDate.getPayInfo() != null) {
					mPayInfo = productOrderDate.getPayInfo();

					// 转换成获取微信的prepayid
					Map<String, String> query = getQueryMap(mPayInfo);
					String appId = query.get("appId");
					String partnerId = query.get("partnerId");
					String prepayId = query.get("prepayId");
					String packageValue = query.get("packageValue");
					String nonceStr = query.get("nonceStr");
					String timeStamp = query.get("timeStamp");
					String sign = query.get("sign");

					req = new PayReq();
					req.appId = appId;
					req.partnerId = partnerId;
					req.prepayId = prepayId;
					// A fixed "Sign=WXPay" is sent; the parsed packageValue is not used.
					req.packageValue = "Sign=WXPay";
					req.nonceStr = nonceStr;
					req.timeStamp = timeStamp;
					req.sign = sign;
 
					// The app is registered with the appId taken from the order reply just before
					// the request goes out.
					msgApi.registerApp(appId);
					msgApi.sendReq(req);
				}
			}
		}
	}

	/**
	 * Reports a completed Alipay payment to the server with the customer id, mPayType in the
	 * createSource slot, and the raw Alipay result.
	 */
	private class PayOrderSucessAsycnTask extends
			AsyncTask<String, Void, ReturnData> {
		@Override
		protected ReturnData doInBackground(String... arg0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("customerId", mCustomerId);
			params.put("createSource", mPayType);
			params.put("paySuccessInfo", mPaySuccessInfo);
			final String json = RequestUrl.sendData(GlobalProperty.payOrderSucess,
					params);
			if (json != null) {
				return ParseJsonUtils.parseJson(json);
			}
			return null;
		}

		@Override
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			if (returnData != null) {
				// Any code other than 200 shows the server's message and sets no flags.
				if (returnData.getC() == 200) {
					// 支付成功后，在onresume中重新加载
					CustomerInfo.setProductFinishLoad(true);
					CustomerInfo.setIsPay_top("0");
					Toast.makeText(QuestionBankPay.this.getActivity(), "购买成功",
							Toast.LENGTH_SHORT).show();
					// payAdapter was assigned by PayAsyncTask when the list was shown.
					payAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(QuestionBankPay.this.getActivity(),
							returnData.getM(), Toast.LENGTH_SHORT).show();
				}

			}
		}
	}
}
