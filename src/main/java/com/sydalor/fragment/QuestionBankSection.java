/*
 * Shows the chapter tree of the current subject's question bank and handles buying access to it.
 * When initDatas runs, SectionAsyncTask fetches the chapters for the customer and subject held in
 * CustomerInfo. initAssignment then reads the response code, shows or hides the purchase panel,
 * flattens the nested chapters with recursiveData and hands them to SectionTreeAdapter. Tapping a
 * row either opens QuestionsActivity for that chapter or, when the code is "1", starts an order:
 * ProductOrderAsycnTask fetches pay info, pay() runs the Alipay task off the main thread,
 * mPayHandler reads the result and PayOrderSucessAsycnTask reports success. Static flags set along
 * those paths make onResume reload the tree.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.sydalor.activity.CompositeActivity;
import com.sydalor.activity.QuestionsActivity;
import com.sydalor.categoryId_1.R;
import com.sydalor.data.ProductOrderData;
import com.sydalor.data.QuestionBankSectionData;
import com.sydalor.data.QuestionBankSectionDataList;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.method.NoContentDialog;
import com.sydalor.method.PayResult;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.tree.bean.Node;
import com.sydalor.tree.bean.TreeListViewAdapter;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.utils.ProductOrderDataUtils;
import com.sydalor.utils.QuestionBankSectionJsonDataUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

//试题库试题
public class QuestionBankSection extends Fragment {

	/**
	 * Root view inflated in onCreateView; initAssignment looks up the purchase panel widgets
	 * through it, so it must run after onCreateView.
	 */
	private View view;

	private ListView lv_section;
	private Intent intent;
	private String customerId;
	private String subjectId;
	private ProgressDialogLoader loader;
	/**
	 * Flattened chapter rows built by recursiveData. Null means the tree must be fetched again;
	 * initDatas replaces it with an empty list before the fetch, so a second call does not start
	 * another request.
	 */
	private List<QuestionBankSectionDataList> mDatas;
	/**
	 * Static, so the flag is shared across instances: row click handlers set it before leaving
	 * this screen, and onResume clears it and reloads the tree.
	 */
	private static boolean isLoadSection = false;
	
	/**
	 * Order parameters copied from CustomerInfo by each purchase click handler just before an
	 * order task starts; the tasks read them on their background thread.
	 */
	private String mCourseId,mGoodsType,mPayType,mCreateSource,mCustomerId,mGoodsId;
	/**
	 * mPayInfo is the pay string returned by the order request; mPaySuccessInfo is the raw result
	 * of the Alipay call, sent back to the server after a successful payment.
	 */
	private String mPayInfo,mPaySuccessInfo;
	/**
	 * mCode is the response code from the chapter request; row click handlers compare it with "1"
	 * to choose between ordering and opening the questions.
	 */
	private String mCode, mPrivateeduId;
	
	/**
	 * Message code used by pay() to deliver the payment result to mPayHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	//微信支付
	private IWXAPI msgApi = null;
	private PayReq req;
	private  Context context;
	/**
	 * Leaves context and msgApi null; initDatas, showDialog and the WeChat order path use them, so
	 * those need the Context constructor.
	 */
	public QuestionBankSection(){
	}
	public QuestionBankSection(Context context){
		 // The WeChat API object is created with no app id; ProductOrderByWXAsycnTask registers
		 // the id from the order response just before sending its request.
		 msgApi = WXAPIFactory.createWXAPI(context, null);
		 this.context = context;
	}
	 /**
	  * Splits a query string such as "appId=a&sign=b" into {appId=a, sign=b}. Each pair must
	  * contain '=', otherwise temp[1] throws ArrayIndexOutOfBoundsException; for "k=x=y" only "x"
	  * is kept, and a repeated key keeps its last value.
	  */
	 public static Map<String, String> getQueryMap(String query) {
			String[] strArray = query.split("&");
			Map<String, String> map = new HashMap<String, String>();
			for(String s : strArray){
				String temp[] = s.split("=");
				map.put(temp[0], temp[1]);
			}
			return map;
		}
	/**
	 * Static accessors for the reload flag; the row click handlers set it through
	 * setLoadSection(true).
	 */
	public static boolean isLoadSection() {
		return isLoadSection;
	}

	public static void setLoadSection(boolean isLoadSection) {
		QuestionBankSection.isLoadSection = isLoadSection;
	}

	//选择支付方式的对话框
	private void showDialog() {
		// Builds a pay-method chooser from R.layout.paydialog: the WeChat option sets mPayType
		// before starting its task, while the other option starts ProductOrderAsycnTask with
		// whatever mPayType already holds.
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.paydialog, null);
		LinearLayout wxPayLayout = (LinearLayout) dialogLayout.findViewById(R.id.wxPay);
		LinearLayout aliPayLayout = (LinearLayout) dialogLayout.findViewById(R.id.pay);
		final Dialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// setContentView runs after show(), once the dialog window has been created, so the custom
		// layout replaces the default alert content.
		dialog.getWindow().setContentView(dialogLayout);
		aliPayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new ProductOrderAsycnTask().execute();
				dialog.dismiss();
			}
		});
		wxPayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPayType = "WeiXin";
				new ProductOrderByWXAsycnTask().execute();
				dialog.dismiss();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only inflates the layout and finds the list; initDatas is public and starts the data
		// load, and onResume calls it only when a reload flag is set.
		view = inflater.inflate(R.layout.question_bank_section_fragemnt, container, false);
		
		lv_section = (ListView) view.findViewById(R.id.listView_question_bank_section);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 要求重新加载时丢掉已加载的章节，initDatas 才会再取
		if (isLoadSection || CustomerInfo.isProductFinishLoad()) {
			mDatas = null;
		}
		// If both flags are true, the first initDatas call starts the fetch and the second finds
		// mDatas already a non-null empty list, so only one request is sent.
		if (isLoadSection == true) {
			isLoadSection = false ;
			initDatas();
		}
		if(CustomerInfo.isProductFinishLoad()){
			initDatas();
			// Cleared only after initDatas, so the purchase flag triggers one reload.
			CustomerInfo.setProductFinishLoad(false);
		}
		
	}

	public void initDatas() {

		// 1.设置全局变量为试题库
		CustomerInfo.setQuestionsType(1);

		// A new loader is built on every call and kept in the field, since SectionAsyncTask
		// dismisses whatever loader the field holds when it finishes.
		loader = new ProgressDialogLoader(context);

		if (mDatas == null) {
			
			mDatas = new ArrayList<QuestionBankSectionDataList>();

			loader.showProgressDialog();		
			new SectionAsyncTask().execute();
			
		}
	}

	public class SectionAsyncTask extends
			AsyncTask<String, Void, QuestionBankSectionData> {

		/**
		 * Runs off the main thread: reads customer and subject ids from CustomerInfo, posts them
		 * to the chapter endpoint, and parses the common wrapper and then its data part into
		 * QuestionBankSectionData. A null response returns null, which onPostExecute treats like
		 * an empty list.
		 */
		@Override
		protected QuestionBankSectionData doInBackground(String... arg0) {

			customerId = CustomerInfo.getCustomerId();
			subjectId = CustomerInfo.getSubjectId();
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", customerId);
			map.put("subjectId", subjectId);

			String json = RequestUrl.sendData(
					GlobalProperty.getSubjectUnderChapterInfo, map);
			ReturnData returnData;
			QuestionBankSectionData sectionData = null;
			if (json != null) {

				returnData = ParseJsonUtils.parseJson(json);
				sectionData = QuestionBankSectionJsonDataUtils
						.parseJson(returnData.getData());
			} else {
				return null;
			}

			return sectionData;

		}

		/**
		 * On the main thread: a non-empty chapter list goes to initAssignment, otherwise a "no
		 * content" dialog is shown; the progress dialog is dismissed in both cases.
		 */
		@Override
		protected void onPostExecute(QuestionBankSectionData sectionData) {

			if (sectionData != null && sectionData.getList().size() != 0) {
				
				initAssignment(sectionData);
				
			} else {
				new NoContentDialog(getActivity()).showDialog("没有内容");
			}
			loader.dismissProgressDialog();
		}
	}
	
	/**
	 * Applies one chapter response to the screen. It reads widgets from view and appends rows to
	 * mDatas, which initDatas has already set to an empty list.
	 */
	public void initAssignment(QuestionBankSectionData sectionData){
		
		if (!isAdded()) {// 这一页已不在界面上，或从未显示（如系统重建时另建的题库页）
			return;
		}
		// Saved for the row click handlers that SectionTreeAdapter builds later.
		mCode = sectionData.getCode();
		LinearLayout alertLinearLayout = (LinearLayout)view.findViewById(R.id.layout_question_bank_section_pay_payment);
		//我的课程类型提示
			switch (mCode) {
			// Code "1" is the only case that shows the purchase panel; every other code, including
			// unlisted ones, hides it.
			case "0":
				
				alertLinearLayout.setVisibility(View.GONE);
				break;
			case "1"://显示购买提示
				// The goods id and type stored in CustomerInfo here are what every purchase click
				// handler copies into the order fields; the later setGoodsType call overwrites
				// this one, so the stored type comes from getEduServiceType.
				CustomerInfo.setGoodsId(sectionData.getEdu().getId());
				CustomerInfo.setGoodsType(sectionData.getEdu().getServiceType());
				alertLinearLayout.setVisibility(View.VISIBLE);
				CustomerInfo.setGoodsId(sectionData.getEdu().getId());
				CustomerInfo.setGoodsType(sectionData.getEdu().getEduServiceType());
				((TextView)view.findViewById(R.id.textview_question_bank_payment)).setText(CustomerInfo.getSubjectName()+"章节练习");
				((TextView)view.findViewById(R.id.section_pay_name)).setText(sectionData.getEdu().getName());
				TextView yuan = (TextView)view.findViewById(R.id.pay_section_money_yuan);
				yuan.setText("原价："+sectionData.getEdu().getOriginalMoney()+"元");
				// Adds strike-through to the original price on this view's own paint.
				yuan.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				((TextView)view.findViewById(R.id.pay_section_money_xian)).setText("现价："+sectionData.getEdu().getPayMoney()+"元");
				((Button)view.findViewById(R.id.pay_section_info)).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each purchase handler in this class repeats these steps: copy goods,
						// customer and type from CustomerInfo, fix the pay type to Alipay and the
						// source to Android, then start the order task.
						mGoodsId = CustomerInfo.getGoodsId();
						mCustomerId = CustomerInfo.getCustomerId();
						mGoodsType = CustomerInfo.getGoodsType();
						mPayType = "Alipay";
						mCreateSource = "Android";
						new ProductOrderAsycnTask().execute();
					}
				});
				final Button paybutton = (Button)view.findViewById(R.id.button_question_bank_section_payment);
				mPrivateeduId = sectionData.getEdu().getId();
				paybutton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mGoodsId = CustomerInfo.getGoodsId();
						mCustomerId = CustomerInfo.getCustomerId();
						mGoodsType = CustomerInfo.getGoodsType();
						mPayType = "Alipay";
						mCreateSource = "Android";
						new ProductOrderAsycnTask().execute();
					}
				});
				break;
			case "100":
				alertLinearLayout.setVisibility(View.GONE);
				break;
			case "110":
				alertLinearLayout.setVisibility(View.GONE);
				break;
			case "120":
				alertLinearLayout.setVisibility(View.GONE);
				break;
			default:
				alertLinearLayout.setVisibility(View.GONE);
				break;
			}
		
		//点击跳转购买界面	
		try {
			// Bound whatever the code is; for codes other than "1" the panel is gone, so it cannot
			// be tapped.
			alertLinearLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mGoodsId = CustomerInfo.getGoodsId();
					mCustomerId = CustomerInfo.getCustomerId();
					mGoodsType = CustomerInfo.getGoodsType();
					mPayType = "Alipay";
					mCreateSource = "Android";
					new ProductOrderAsycnTask().execute();
				}
			});
			// Top-level chapters get codes from 1 upward with parent code 0.
			recursiveData(mDatas, 1, 0, sectionData.getList());

			// Default expand level 0 is passed through to TreeListViewAdapter; its constructor can
			// throw the two reflection exceptions caught below, in which case the list gets no new
			// adapter.
			SectionTreeAdapter<QuestionBankSectionDataList> adapter = new SectionTreeAdapter<QuestionBankSectionDataList>(
					lv_section, getActivity(), mDatas, 0);

			lv_section.setCacheColorHint(0);
			
			lv_section.setAdapter(adapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 这个方法是用来对树状图进行封装
	 * 
	 * @param mDatas
	 *            list<Bean>
	 * @param code
	 *            路径编号
	 * @param pcode
	 *            父级路径编号
	 * @param chapters
	 *            存储数据的list
	 */
	public void recursiveData(List<QuestionBankSectionDataList> mDatas,
			int code, int pcode, List<QuestionBankSectionDataList> chapters) {
		// Flattens the nested chapters depth-first into mDatas, so each parent is added before its
		// subtree. A child list under code c starts at c*1000+c and counts up: top chapters 1 and
		// 2 give children 1001, 1002 under 1 and 2002 under 2, and a child of 1001 starts at
		// 1002001. pcode records the parent's code.
		for (QuestionBankSectionDataList bean : chapters) {

			mDatas.add(new QuestionBankSectionDataList(code, pcode, bean
					.getId(), bean.getpId(), bean.getChapterName(), bean
					.getExamTotal(), bean.getDoExamTotal(), bean.getBool(),
					bean.getIsLeaf()));

			// Recursion happens before code++, so the child rows directly follow their parent in
			// mDatas.
			if (bean.getSubChapters() != null && bean.getSubChapters().size() > 0) {
				
				recursiveData(mDatas, code * 1000 + code, code,
						bean.getSubChapters());
			}
			code++;
		}
	}

	/**
	 * Tree adapter over the flattened rows. Rows are drawn from Node objects supplied by
	 * TreeListViewAdapter, and their click handlers read the fragment's mCode.
	 */
	public class SectionTreeAdapter<T> extends
			TreeListViewAdapter<QuestionBankSectionDataList> {

		/**
		 * Example: 3 of 8 done gives 0.375, formatted ".375"; 2 of 3 gives ".667"; parseFloat
		 * turns these back into 0.375 and 0.667 for the rating bar.
		 */
		DecimalFormat decimalFormat = new DecimalFormat(".000", DecimalFormatSymbols.getInstance(Locale.US));// 小数点须是 Float.parseFloat 认得的“.”

		public SectionTreeAdapter(ListView mTree, Context context,
				List<QuestionBankSectionDataList> datas, int defaultExpandLevel)
				throws IllegalArgumentException, IllegalAccessException {
			super(mTree, context, datas, defaultExpandLevel);
		}

		/**
		 * Inflates a fresh row on every call and ignores convertView, so the visibility changes
		 * below start from the layout defaults and never carry over from another node.
		 */
		@Override
		public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.question_bank_section_fragment_listview_item,
					parent, false);

			// image图标
			holder.section_icon = (ImageView) convertView
					.findViewById(R.id.imageView_der_dropdownpfeil_ico);

			// 题目内容
			holder.section_title = (TextView) convertView
					.findViewById(R.id.textView_question_bank_title);

			// 数字总共有多少那题以及做了多少题
			holder.section_number = (TextView) convertView
					.findViewById(R.id.textView_question_bank_number);

			// 进度条
			holder.section_progress = (RatingBar) convertView
					.findViewById(R.id.ratingBar_question_bank_progress);

			// 访问进度图标
			holder.section_access = (ImageView) convertView
					.findViewById(R.id.imageView_der_dropdownpfeil_access);

			// 图片的线（上下）
			holder.section_layout_line = (LinearLayout) convertView
					.findViewById(R.id.layout_question_bank_line);
			
			//图片的线的下一部分
			holder.section_line_down = convertView
					.findViewById(R.id.view_question_bank_line_down);
			
			//点击跳转
			holder.linerLayout_go = (LinearLayout)convertView
					.findViewById(R.id.linerLayout_go);

			// 根据节点的图标类型设置图标、连线和点击事件
			if (node.getIcon() == 0) {

				// Icon values 0 to 6 choose the marker image and which connecting lines show; only
				// values 2, 3 and 4 bind the row-wide click handler.
				holder.section_icon
						.setImageResource(R.drawable.question_bank_section_unfold);

				holder.section_layout_line.setVisibility(View.GONE);

			} else if (node.getIcon() == 1) {
				
				holder.section_icon.setImageResource(R.drawable.question_bank_section_shrink);

				holder.section_layout_line.setVisibility(View.VISIBLE);

			} else if (node.getIcon() == 2) {/**
			*这一一个节点是末尾有节点，且需要将他的按钮变为点形式
			*/
				
				Node parentNode = node.getParent();
				
				// 找到父节点，得知是否是最后一个子节点；没有父节点时视为不是
				boolean isLastChildNode;
				if (parentNode != null) {
					// 通过父类的方法判断它是不是最后一个子节点
					isLastChildNode = parentNode.isLastChildNode(node);
				} else {
					isLastChildNode = false;
				}

				// 2.所表示为线
				holder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
				holder.section_layout_line.setVisibility(View.VISIBLE);
				
				// 3.如果是最后一个子节点，将下方的线隐藏
				if (isLastChildNode) {
					// Only hidden, never made visible again, which is enough because the row was
					// just inflated.
					holder.section_line_down.setVisibility(View.INVISIBLE);
				}
				holder.linerLayout_go.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Shared click rule: code "1" starts an order instead of opening
						// questions. Otherwise a node whose bool is "Yes" becomes the chapter with
						// no leaf, and any other node becomes the leaf under its parent chapter,
						// before QuestionsActivity opens.
						if(mCode.equals("1")){
							mGoodsId = CustomerInfo.getGoodsId();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsType();
							mPayType = "Alipay";
							mCreateSource = "Android";
							new ProductOrderAsycnTask().execute();
						}else{
							
							if(node.getBool().equals("Yes")){
								CustomerInfo.setChapterId(node.getId());
								CustomerInfo.setLeafId(null);
							}else{
								CustomerInfo.setChapterId(node.getpId());
								CustomerInfo.setLeafId(node.getId());
							}
							
							// 1.设置全局变量
							CustomerInfo.setQuestionsType(1);

							intent = new Intent(getActivity(),QuestionsActivity.class);

							startActivity(intent);
							
							CompositeActivity.setSection(true);
						}
						// Set in both branches, so the tree reloads on the next onResume whether
						// an order was started or the questions screen was opened.
						QuestionBankSection.setLoadSection(true);
					}
				});
			} else if (node.getIcon() == 3) {/**
			*这一一个节点是末尾有节点，且需要将他的按钮变为点形式
			*/

				holder.section_icon.setImageResource(R.drawable.question_bank_section_spot);
				holder.section_layout_line.setVisibility(View.GONE);
				// Same click rule as the icon-2 rows.
				holder.linerLayout_go.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mCode.equals("1")){
							mGoodsId = CustomerInfo.getGoodsId();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsType();
							mPayType = "Alipay";
							mCreateSource = "Android";
							new ProductOrderAsycnTask().execute();
						}else{
							
							if(node.getBool().equals("Yes")){
								CustomerInfo.setChapterId(node.getId());
								CustomerInfo.setLeafId(null);
							}else{
								CustomerInfo.setChapterId(node.getpId());
								CustomerInfo.setLeafId(node.getId());
							}
							
							// 1.设置全局变量
							CustomerInfo.setQuestionsType(1);

							intent = new Intent(getActivity(),QuestionsActivity.class);

							startActivity(intent);
							
							CompositeActivity.setSection(true);
						}
						QuestionBankSection.setLoadSection(true);
					}
				});
				
			} else if (node.getIcon() == 4) {/**
			*把图标设为展开
			*/
				
				holder.section_icon.setImageResource(R.drawable.question_bank_section_unfold);
				holder.section_layout_line.setVisibility(View.VISIBLE);
				holder.linerLayout_go.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mCode.equals("1")){
							mGoodsId = CustomerInfo.getGoodsId();
							mCustomerId = CustomerInfo.getCustomerId();
							mGoodsType = CustomerInfo.getGoodsType();
							mPayType = "Alipay";
							mCreateSource = "Android";
							new ProductOrderAsycnTask().execute();
						}else{
							
							if(node.getBool().equals("Yes")){
								CustomerInfo.setChapterId(node.getId());
								CustomerInfo.setLeafId(null);
							}else{
								CustomerInfo.setChapterId(node.getpId());
								CustomerInfo.setLeafId(node.getId());
							}
							
							// 1.设置全局变量
							CustomerInfo.setQuestionsType(1);

							intent = new Intent(getActivity(),QuestionsActivity.class);

							startActivity(intent);
							
							CompositeActivity.setSection(true);
						}
						QuestionBankSection.setLoadSection(true);
					}
				});
				
			} else if (node.getIcon() == 5) {/**
			*图标设为收起
			*/
				
				holder.section_icon.setImageResource(R.drawable.question_bank_section_shrink);

				holder.section_layout_line.setVisibility(View.VISIBLE);

				// 隐藏上方的线
				holder.section_line_up = convertView
						.findViewById(R.id.view_question_bank_line_up);

				holder.section_line_up.setVisibility(View.INVISIBLE);

			} else if (node.getIcon() == 6) {/**
			*图标设为点形式
			*/
				
				holder.section_icon
						.setImageResource(R.drawable.question_bank_section_spot);

				holder.section_layout_line.setVisibility(View.VISIBLE);

				// 隐藏下方的线
				holder.section_line_down = convertView
						.findViewById(R.id.view_question_bank_line_down);
				
				holder.section_line_down.setVisibility(View.INVISIBLE);
				
				// 隐藏上方的线
				holder.section_line_up = convertView
						.findViewById(R.id.view_question_bank_line_up);
				
				holder.section_line_up.setVisibility(View.INVISIBLE);
			} 
			

			// 5.根节点的内容的标题
			holder.section_title.setText(node.getName());
			
			//6.题目的总数和已做的题数
			int dotestNumber = node.getDoExamTotal();
			int totestNumber = node.getExamTotal();
			holder.section_number.setText(dotestNumber +"/" + totestNumber+"题");
					
			// A zero on either side sets the rating to 0, which also avoids dividing by a zero
			// total.
			if(dotestNumber == 0 || totestNumber == 0 ){
				
				holder.section_progress.setRating(0);
			}else{
				holder.section_progress.setRating(Float.parseFloat(decimalFormat
						.format((float)dotestNumber/totestNumber)) );
			}
			
			
			// 访问图标的点击事件
			holder.section_access.setOnClickListener(new OnClickListener() {

				// The access icon gets the same click rule on every row, whatever the icon value.
				@Override
				public void onClick(View v) {
										
					if(mCode.equals("1")){
						mGoodsId = CustomerInfo.getGoodsId();
						mCustomerId = CustomerInfo.getCustomerId();
						mGoodsType = CustomerInfo.getGoodsType();
						mPayType = "Alipay";
						mCreateSource = "Android";
						new ProductOrderAsycnTask().execute();
					}else{
						if(node.getBool().equals("Yes")){
							CustomerInfo.setChapterId(node.getId());
							CustomerInfo.setLeafId(null);
						}else{
							CustomerInfo.setChapterId(node.getpId());
							CustomerInfo.setLeafId(node.getId());
						}
						// 1.设置全局变量
						CustomerInfo.setQuestionsType(1);

						intent = new Intent(getActivity(),
								QuestionsActivity.class);

						startActivity(intent);
						
						CompositeActivity.setSection(true);
					}
					QuestionBankSection.setLoadSection(true);
					
				}

			});

			return convertView;
		}

		/**
		 * Holds one row's widgets for a single getConvertView call; it is not attached to the view
		 * as a tag.
		 */
		class ViewHolder {

			// 主图标
			private ImageView section_icon;

			// 标题
			private TextView section_title;

			// 已做题数/总题数
			private TextView section_number;

			// 进度条
			private RatingBar section_progress;

			// 访问进度图标
			private ImageView section_access;

			// 图片的线（上下）
			private LinearLayout section_layout_line;
			
			// 图片线上面一部分
			private View section_line_up;
			
			// 图片线的下面一部分
			private View section_line_down;
			
			//点击跳转的空间
			private LinearLayout linerLayout_go;
			
			
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor, so it uses the looper of the thread that
	 * builds the fragment; pay() posts the Alipay result here from its worker thread.
	 */
	private Handler mPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				
				// Status 9000 reports success to the server, 8000 shows a pending notice, and any
				// other status shows failure; the 8000 case sends nothing, so no reload follows.
				PayResult payResult = new PayResult((String) msg.obj);
				// 判断resultStatus 为9000则代表支付成功
				// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
				String resultStatus = payResult.resultStatus;

				if (TextUtils.equals(resultStatus, "9000")) {
					
					new PayOrderSucessAsycnTask().execute();//通知服务器支付成功
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT)
							.show();

				} else {
					Toast.makeText(getActivity(), "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为："+msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; mPayInfo must
	 * already hold the order string from ProductOrderAsycnTask.
	 */
	public void pay(){
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(getActivity());
 				// Kept in a field because PayOrderSucessAsycnTask sends this raw result to the
 				// server after a 9000 status.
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
	
	//微信支付
	private class ProductOrderByWXAsycnTask extends AsyncTask<String, Void, ProductOrderData>{

		/**
		 * Sends the order fields to the product order endpoint and returns the parsed order, or
		 * null when no response arrives.
		 */
		@Override
		protected ProductOrderData doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("goodsId", mGoodsId);
			map.put("customerId", mCustomerId);
			map.put("goodsType", mGoodsType);
			map.put("payType", mPayType);
			map.put("createSource", mCreateSource);
			
			String losString = RequestUrl.sendData(GlobalProperty.getProductOrder,map);
			
			ReturnData returnData;//公共返回实体类
			ProductOrderData productOrderData = null;
			if (losString != null) {
				
				returnData = ParseJsonUtils.parseJson(losString);
				productOrderData = ProductOrderDataUtils.parseJson(returnData.getData());
			} else {
				return null;
			}
			return productOrderData;
		}
		/**
		 * Continues only when the order carries pay info. That string is parsed by getQueryMap
		 * into the WeChat PayReq fields, the app id is registered and the request is sent through
		 * msgApi.
		 */
		protected void onPostExecute(ProductOrderData productOrderData) {
			super.onPostExecute(productOrderData); 
			
			if(productOrderData != null && productOrderData.getPayInfo() != null){
				
				mPayInfo = productOrderData.getPayInfo();
				// 解析支付参数
				Map<String, String> prepayIdMapJson = getQueryMap(mPayInfo);
				String appId = prepayIdMapJson.get("appId");
				String partnerId = prepayIdMapJson.get("partnerId");
				String prepayId = prepayIdMapJson.get("prepayId");
				String packageValue = prepayIdMapJson.get("packageValue");
				String nonceStr = prepayIdMapJson.get("nonceStr");
				String timeStamp = prepayIdMapJson.get("timeStamp");
				String sign = prepayIdMapJson.get("sign");
				req = new PayReq();
				req.appId  						= appId;
				req.partnerId              	 	= partnerId;
				req.prepayId             	  	= prepayId;
				// Set to the fixed "Sign=WXPay" rather than the parsed packageValue.
				req.packageValue          	  	= "Sign=WXPay";
				req.nonceStr                    = nonceStr;
				req.timeStamp               	= timeStamp;
				req.sign               		    = sign;
				msgApi.registerApp(appId);
				msgApi.sendReq(req);
			}
			
		}
	}
	
	
	
	//产品章节购买
	private class ProductOrderAsycnTask extends AsyncTask< String, Void,ProductOrderData>{
		/**
		 * Same request as the WeChat task, using the current order fields.
		 */
		@Override
		protected ProductOrderData doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("goodsId", mGoodsId);
			map.put("customerId", mCustomerId);
			map.put("goodsType", mGoodsType);
			map.put("payType", mPayType);
			map.put("createSource", mCreateSource);
			
			String losString = RequestUrl.sendData(GlobalProperty.getProductOrder,map);
			
			ReturnData returnData;//公共返回实体类
			ProductOrderData productOrderData = null;
			if (losString != null) {
				
				returnData = ParseJsonUtils.parseJson(losString);
				productOrderData = ProductOrderDataUtils.parseJson(returnData.getData());
			} else {
				return null;
			}
			return productOrderData;
		}
		
		/**
		 * With pay info present, stores it and starts pay(); a null order or missing pay info ends
		 * the flow with no message.
		 */
		protected void onPostExecute(ProductOrderData productOrderData) {
			super.onPostExecute(productOrderData);
			
			if(productOrderData != null && productOrderData.getPayInfo() != null){
				
				mPayInfo = productOrderData.getPayInfo();
			
				pay();//调用支付
			}
			
		}
	}
	
	//产品购买完成
	private class PayOrderSucessAsycnTask extends AsyncTask< String, Void,ReturnData>{
		/**
		 * Reports a finished payment with the customer id, mPayType under the createSource key,
		 * and the raw Alipay result.
		 */
		@Override
		protected ReturnData doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("customerId", mCustomerId);
			map.put("createSource", mPayType);
			map.put("paySuccessInfo", mPaySuccessInfo);
			String losString = RequestUrl.sendData(GlobalProperty.payOrderSucess,map);
			
			ReturnData returnData = null;//公共返回实体类
			if (losString != null) {
				
				returnData = ParseJsonUtils.parseJson(losString);
			} else {
				return null;
			}
			return returnData;
		}
		/**
		 * Code 200 sets CustomerInfo's product-finished flag, which makes the next onResume fetch
		 * the chapters again; other codes show the server message, and a null result shows
		 * nothing.
		 */
		protected void onPostExecute(ReturnData returnData) {
			super.onPostExecute(returnData);
			if(returnData != null){
				if(returnData.getC() == 200){	
					CustomerInfo.setProductFinishLoad(true);
					Toast.makeText(getActivity(), "购买成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getActivity(), returnData.getM(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
