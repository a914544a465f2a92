/*
 * Shows the user's wrong-answer questions as a chapter/section tree. Each time the screen resumes,
 * loadData starts ChapterLoadTask, which posts the customer and subject ids to the given URL and
 * maps the reply into chapter data. flattenChapters turns the nested chapters into a flat list
 * with numeric ids and parent ids, and ChapterAdapter, a TreeListViewAdapter, renders that list.
 * Tapping a row sends a request through FlagAnalysisAsyncTask for that chapter or section. The
 * customerId and subjectId fields are filled by the load task and read later by the row click
 * handlers.
 */
package com.sydalor.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydalor.categoryId_1.R;
import com.sydalor.data.ErrorRecognitionData;
import com.sydalor.data.ErrorRecognitionDataChapterList;
import com.sydalor.data.ReturnData;
import com.sydalor.global.CustomerInfo;
import com.sydalor.global.GlobalProperty;
import com.sydalor.global.SydalorApp;
import com.sydalor.method.FlagAnalysisAsyncTask;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.method.RequestUrl;
import com.sydalor.tree.bean.Node;
import com.sydalor.tree.bean.TreeListViewAdapter;
import com.sydalor.utils.BaseActivity;
import com.sydalor.utils.ParseJsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.JsonMapper;

/**
 * @see 我的错题
 * 
 */
public class ExamErrorActivity extends BaseActivity {
	/**
	 * 用于标识：加载窗口
	 */
	public ProgressDialogLoader loadingDialog;
	/**
	 * 用于标识：标题
	 */
	public TextView titleView;
	/**
	 * 用于标识：错误识别笔记本列表 
	 */
	public ListView listView;
	/**章节节点列表*/
	public List<ErrorRecognitionDataChapterList> nodeList;
	/**
	 *用于标识：返回上一级界面按钮 
	 */
	public ImageButton backButton;
	/**
	 * 用户唯一标识
	 */
	public String customerId;
	/**
	 * 科目ID
	 */
	public String subjectId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.examerror);
		// Only views are looked up here. The dialog and list are created in loadData on every
		// resume.
		initViews();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume rebuilds the dialog and node list and issues a new request, so the tree is
		// reloaded each time the screen comes back. The back listener is simply set again.
		loadData();
		setBackListener();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the dialog so it is not left showing while the activity is in the background.
		loadingDialog.dismissProgressDialog();
	}

	/**
	 * 初始化控件
	 */
	public final void initViews(){
		titleView=(TextView) findViewById(R.id.textView_exercise_title);
		listView=(ListView) findViewById(R.id.listView_errorRecognition_parent);
		backButton=(ImageButton) findViewById(R.id.imageButton_errorRecognition_back);
	}
	
	/**
	 * 监听并处理返回事件
	 */
	public final void setBackListener(){
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  finish();
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	public final void loadData(){
		titleView.setText("我的错题");
		// A new dialog and an empty list are created on each load, so nodes from an earlier load
		// are not appended to.
		loadingDialog=new ProgressDialogLoader(ExamErrorActivity.this);
		nodeList=new ArrayList<ErrorRecognitionDataChapterList>();
		/**开启异步任务从网络获取数据*/
		loadingDialog.showProgressDialog();
		new ChapterLoadTask().execute(GlobalProperty.errorExam);
	}
	
	/**
	 * 异步获取网络数据
	 */
	public class ChapterLoadTask extends AsyncTask<String,Void,ErrorRecognitionData>{
		@Override
		public ErrorRecognitionData doInBackground(String... arg0) {
			// The ids are copied into fields here and reused later by the row click handlers to
			// build their requests.
			customerId=((SydalorApp)getApplication()).getCustomerId();
			subjectId=((SydalorApp)getApplication()).getSubjectId();
			Map<String,Object> map=new HashMap<String,Object>();
			map.put("customerId", getCustomerId());
			map.put("subjectId", getSubjectId());
			String json=RequestUrl.sendData(arg0[0], map);
			if(json!=null){
				ReturnData resp=ParseJsonUtils.parseJson(json);
				// The JSON is first parsed into the ReturnData envelope, then its data payload is
				// mapped to ErrorRecognitionData. A null response returns null instead.
				ErrorRecognitionData chapResult=JsonMapper.fromJson(resp.getData(), ErrorRecognitionData.class);
				return chapResult;
			}
			return null;
		}
		@Override
		public void onPostExecute(ErrorRecognitionData chapResult) {
			// A null result leaves the list unchanged. An empty chapter list shows the "no wrong
			// questions" toast. Otherwise the tree is built. The dialog is dismissed in every
			// case.
			if(chapResult!=null){
				if(chapResult.getChapterList().size()==0)
				{
					Toast.makeText(ExamErrorActivity.this, "没有错题", Toast.LENGTH_SHORT).show();
				}else{
					showChapters(chapResult);
				}
			}
			getLoadingDialog().dismissProgressDialog();
		}
	}
	
	public void showChapters(ErrorRecognitionData result){
		try {
			// Numbering starts at 1 under parent 0, and the adapter starts with expand level 0. If
			// the adapter constructor throws a reflection exception, it is printed and the list
			// gets no adapter.
			flattenChapters(nodeList, 1, 0,result.getChapterList());
			TreeListViewAdapter<ErrorRecognitionDataChapterList> adapter=new ChapterAdapter<ErrorRecognitionDataChapterList>(listView,ExamErrorActivity.this,nodeList,0);
			// A cache colour hint of 0 is transparent.
			listView.setCacheColorHint(0);
			listView.setAdapter(adapter);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
				
	}
	//列表适配器
	public class ChapterAdapter<T> extends TreeListViewAdapter<ErrorRecognitionDataChapterList>{
		public ChapterAdapter(ListView listView, Context context,
				  List<ErrorRecognitionDataChapterList> list, int defaultExpandLevel)
				    throws IllegalAccessException {
			super(listView, context, list, defaultExpandLevel);
		}
		@Override
		public View getConvertView(final Node node,int position,View contentView,ViewGroup group){
			ChapterViewHolder cvh=new ChapterViewHolder();
			contentView=mInflater.inflate(R.layout.listview_item_examerror, group,false);
			cvh.setFlagIcon((ImageView)contentView.findViewById(R.id.imageView_error_flag_ico));
			cvh.setTitleView((TextView)contentView.findViewById(R.id.textView_error_flag_title));
			cvh.setNumberView((TextView)contentView.findViewById(R.id.textView_error_flag_number));
			cvh.setAccessLayout((LinearLayout)contentView.findViewById(R.id.layout_error_flag_access));
			cvh.setBankLineLayout((LinearLayout)contentView.findViewById(R.id.layout_error_bank_line));
			// The node's icon value selects the drawable and whether the connector layout shows: 0
			// is fold with no connector, 1 is expand with a connector, 3 is a dot with no
			// connector, and 4 is fold with a connector.
			if(node.getIcon()==0){
				cvh.getFlagIcon().setImageResource(R.drawable.tree_fold);
				cvh.getBankLineLayout().setVisibility(View.GONE);
			}else if(node.getIcon()==1){
				cvh.getFlagIcon().setImageResource(R.drawable.tree_expand);
				cvh.getBankLineLayout().setVisibility(View.VISIBLE);
			}else if(node.getIcon()==2){
				// For value 2, the lower connector line is hidden when this node is its parent's
				// last child. If the node has no parent, the line stays as inflated.
				cvh.setLineDownView(contentView.findViewById(R.id.view_error_bank_line_down));
				if(null!=cvh.getLineDownView()){
					 Node parent=node.getParent();
					 if(null!=parent){
						 if(parent.isLastChildNode(node)){
							 cvh.getLineDownView().setVisibility(View.INVISIBLE);
						 }
					 }
				 }
				cvh.getFlagIcon().setImageResource(R.drawable.tree_dot);
				cvh.getBankLineLayout().setVisibility(View.VISIBLE);
			}else if(node.getIcon()==3){
				cvh.getFlagIcon().setImageResource(R.drawable.tree_dot);
				cvh.getBankLineLayout().setVisibility(View.GONE);
			}else if(node.getIcon()==4){
				cvh.getFlagIcon().setImageResource(R.drawable.tree_fold);
				cvh.getBankLineLayout().setVisibility(View.VISIBLE);
			}else if(node.getIcon()==5){
				cvh.getFlagIcon().setImageResource(R.drawable.tree_expand);
				cvh.getBankLineLayout().setVisibility(View.VISIBLE);
				// Value 5 always hides the upper connector line.
				cvh.setLineUpView(contentView.findViewById(R.id.view_error_bank_line_up));
				cvh.getLineUpView().setVisibility(View.INVISIBLE);
			}else if(node.getIcon()==6){
				cvh.getFlagIcon(). setImageResource(R.drawable.tree_dot);
				cvh.getBankLineLayout(). setVisibility(View.VISIBLE);
				// Value 6 always hides the lower connector line.
				cvh.setLineDownView(contentView.findViewById(R.id.view_error_bank_line_down));
				cvh.getLineDownView(). setVisibility(View.INVISIBLE);
		    }
			cvh.getTitleView().setText(node.getName());
			// The count gets the suffix "道", so a size of 12 shows "12道".
			cvh.getNumberView().setText(node.getSize()+"道");
			cvh.getAccessLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				// Builds the request for the tapped node. It always sends type "5" plus the ids
				// stored by the load task.
				Map<String,Object> map=new HashMap<String,Object>();
				map.put("type","5");
				map.put("customerId",getCustomerId());
				map.put("subjectId",getSubjectId());	
				// A node whose flag is "Yes" is sent as a chapter using its own id. Any other node
				// is sent as a section, with its parent id as chapterId and its own id as
				// sectionId.
				if(node.getBool().equals("Yes")){
					map.put("chapterId",node.getId());
				}else {
					map.put("chapterId",node.getpId());
					map.put("sectionId",node.getId());
				}
				ExamErrorActivity.this.getLoadingDialog().showProgressDialog();
				// The shared delete-error flag is set before the task starts. The dialog shown
				// here belongs to this activity, and the task is given this activity.
				CustomerInfo.setDeleteError(true);
				new FlagAnalysisAsyncTask(ExamErrorActivity.this,map).execute();
				}
			});
			return contentView;
		}
		
		/**
		 * Holds the views of a single row. A new holder is made on each getConvertView call, and
		 * it is not attached to the row.
		 */
		public class ChapterViewHolder{
			public ImageView flagIcon;//节点图标
			public TextView titleView;//节点的标题
			public TextView numberView;//节点试题的总数
			public LinearLayout accessLayout;//进入某一节点的层布局
			public LinearLayout bankLineLayout;
			public View lineDownView;//向下连线
			public View lineUpView;//向上连线

			/**
			 * @return the flagIcon
			 */
			public ImageView getFlagIcon() {
				return flagIcon;
			}
			/**
			 * @param flagIcon the flagIcon to set
			 */
			public ImageView setFlagIcon(ImageView flagIcon) {
				this.flagIcon = flagIcon;
				return flagIcon;
			}
			/**
			 * @return the titleView
			 */
			public TextView getTitleView() {
				return titleView;
			}
			/**
			 * @param titleView the titleView to set
			 */
			public TextView setTitleView(TextView titleView) {
				this.titleView = titleView;
				return titleView;
			}
			/**
			 * @return the numberView
			 */
			public TextView getNumberView() {
				return numberView;
			}
			/**
			 * @param numberView the numberView to set
			 */
			public TextView setNumberView(TextView numberView) {
				this.numberView = numberView;
				return numberView;
			}
			/**
			 * @return the accessLayout
			 */
			public LinearLayout getAccessLayout() {
				return accessLayout;
			}
			/**
			 * @param accessLayout the accessLayout to set
			 */
			public LinearLayout setAccessLayout(LinearLayout accessLayout) {
				this.accessLayout = accessLayout;
				return accessLayout;
			}
			/**
			 * @return the bankLineLayout
			 */
			public LinearLayout getBankLineLayout() {
				return bankLineLayout;
			}
			/**
			 * @param bankLineLayout the bankLineLayout to set
			 */
			public LinearLayout setBankLineLayout(LinearLayout bankLineLayout) {
				this.bankLineLayout = bankLineLayout;
				return bankLineLayout;
			}
			/**
			 * @return the lineDownView
			 */
			public View getLineDownView() {
				return lineDownView;
			}
			/**
			 * @param lineDownView the lineDownView to set
			 */
			public View setLineDownView(View lineDownView) {
				this.lineDownView = lineDownView;
				return lineDownView;
			}
			/**
			 * @return the lineUpView
			 */
			public View getLineUpView() {
				return lineUpView;
			}
			/**
			 * @param lineUpView the lineUpView to set
			 */
			public View setLineUpView(View lineUpView) {
				this.lineUpView = lineUpView;
				return lineUpView;
			}
		}
	}
	/**
	 * 将树结构转换为列表结构
	 * @param result
	 * @param idx
	 * @param pid
	 * @param nodeList
	 */
	public void flattenChapters(List<ErrorRecognitionDataChapterList> result, int idx, int pid, List<ErrorRecognitionDataChapterList> nodeList) {
		// Walks the chapters depth first. Each one is added as a flat entry with id idx and parent
		// pid before its children, so a parent always comes before its descendants in the list.
		for (ErrorRecognitionDataChapterList node : nodeList) {
				result.add(new ErrorRecognitionDataChapterList(idx, pid, node.getChapterId(), node.getPid(), node.getChapterName(), node.getSize(),node.getBool(),node.getIsLeaf()));
				if(null!=node.getSubExamQuestions()&&(node.getSubExamQuestions().size() > 0) ){
					// Children are numbered from idx*1000+idx. For example, the children of
					// chapter 1 become 1001, 1002 and so on, under parent 1. The children of 1001
					// start at 1002001.
					flattenChapters(result,idx*1000+idx,idx,node.getSubExamQuestions());
				}
				// idx advances only after the children are handled, so siblings get consecutive
				// ids such as 1, 2, 3, however many children each one has.
				idx=idx+1;
		}
	}
	/**
	 * @return the loadingDialog
	 */
	public ProgressDialogLoader getLoadingDialog() {
		return loadingDialog;
	}
	
	/**
	 * @return the customerId
	 */
	public String getCustomerId() {
		return customerId;
	}
	
	/**
	 * @param customerId the customerId to set
	 */
	public String setCustomerId(String customerId) {
		this.customerId = customerId;
		return customerId;
	}
	
	/**
	 * @return the subjectId
	 */
	public String getSubjectId() {
		return subjectId;
	}
	
	/**
	 * @param subjectId the subjectId to set
	 */
	public String setSubjectId(String subjectId) {
		this.subjectId = subjectId;
		return subjectId;
	}
}
