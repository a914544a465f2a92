/*
 * Lists the customer's bookmarked questions as a chapter tree and opens their analysis on tap.
 * Each onResume rebuilds the screen: it clears the FlagRecognitionActivity flag, shows a progress
 * dialog and runs FavorityLoadTask. That task posts customerId and subjectId to the action name it
 * is given and parses the reply. Back on the UI thread, it either shows a toast saying nothing is
 * bookmarked or flattens the nested marklist into rows for FavorityAdapter. Tapping a row's access
 * area sets the flag to true and starts FlagAnalysisAsyncTask with type 6 and the row's chapter or
 * section ids.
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
import com.sydalor.data.FlagRecognitionData;
import com.sydalor.data.FlagRecognitionDataMarklist;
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

public class FavorityActivity extends BaseActivity {

    public ImageButton backButton;
    public TextView titleView;
    public ListView listView;

    public ProgressDialogLoader loading;

    /**
     * These ids are assigned inside doInBackground and read later by the row click handlers. Those
     * handlers exist only once a load has finished and rows are drawn.
     */
    public String customerId;
    public String subjectId;

    /**
     * A new list is created on every resume, so rows from an earlier load are never mixed into the
     * new tree.
     */
    public List<FlagRecognitionDataMarklist> markList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.examerror);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        initData();
        bindListeners();
    }

    @Override
    public void onPause() {
        super.onPause();

        // loading is created in initData during onResume, which always comes before onPause.
        loading.dismissProgressDialog();
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.textView_exercise_title);
        listView = (ListView) findViewById(R.id.listView_errorRecognition_parent);
        backButton = (ImageButton) findViewById(R.id.imageButton_errorRecognition_back);
    }

    public final void initData() {
        // The flag is reset each time this screen is shown, and the row click handler sets it back
        // to true just before launching the analysis.
        FlagRecognitionActivity.setFlag(false);
        titleView.setText("我的收藏");

        loading = new ProgressDialogLoader(this);

        markList = new ArrayList<FlagRecognitionDataMarklist>();

        loading.showProgressDialog();
        // The endpoint is passed as the task's first parameter and read back as params[0].
        new FavorityLoadTask().execute(GlobalProperty.markExam);
    }

    public final void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public class FavorityLoadTask extends AsyncTask<String, Void, FlagRecognitionData> {

        @Override
        public FlagRecognitionData doInBackground(String... params) {
            String actionName = params[0];

            customerId = ((SydalorApp) getApplication()).getCustomerId();
            subjectId = ((SydalorApp) getApplication()).getSubjectId();

            Map<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put("customerId", customerId);
            dataMap.put("subjectId", subjectId);

            // When the request returns null, the task returns null, and onPostExecute then shows
            // nothing but still dismisses the dialog.
            String result = RequestUrl.sendData(actionName, dataMap);
            if (result != null) {
                String json = ParseJsonUtils.parseJson(result).getData();

                return JsonMapper.fromJson(json, FlagRecognitionData.class);
            }

            return null;
        }

        @Override
        public void onPostExecute(FlagRecognitionData result) {
            if (result != null) {
                if (result.getMarklist().size() == 0)
                    Toast.makeText(FavorityActivity.this, "你还未收藏任何题目", Toast.LENGTH_SHORT).show();
                else
                    showMarkList(result);
            }

            loading.dismissProgressDialog();
        }
    }

    public void showMarkList(FlagRecognitionData response) {
        try {
            // The top-level rows are numbered from 1 with parent base 0, and nested rows are
            // numbered by flattenQuestions' own scheme.
            flattenQuestions(markList, 1, 0, response.getMarklist());

            // If constructing the adapter throws, the exception is only printed and the list view
            // gets no new adapter.
            TreeListViewAdapter<FlagRecognitionDataMarklist> adapter = new FavorityAdapter<FlagRecognitionDataMarklist>(
                listView, this, markList, 0);

            listView.setCacheColorHint(0);
            listView.setAdapter(adapter);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the nested marklist depth-first and appends a flat copy of each node, so a parent
     * always comes before its descendants. Siblings get consecutive ids starting at pid. A node's
     * sub-questions start at id * 1000 + id and carry that node's id as sbase. Example: top-level
     * rows with pid 1 get ids 1 and 2. The children of 2 start at 2002 with sbase 2, and the
     * children of 2002 start at 2004002.
     */
    public void flattenQuestions(List<FlagRecognitionDataMarklist> list, int pid, int sbase,
                                    List<FlagRecognitionDataMarklist> children) {
        int id = pid;

        for (FlagRecognitionDataMarklist child : children) {
            list.add(new FlagRecognitionDataMarklist(id, sbase, child.getChapterId(), child.getPid(), //
                child.getChapterName(), child.getSize(), child.getBool(), child.getIsLeaf()));

            // A null or empty sub-question list means the node adds no deeper rows.
            if (child.getSubExamQuestions() != null && child.getSubExamQuestions().size() > 0)
                flattenQuestions(list, id * 1000 + id, id,
                    child.getSubExamQuestions());
            id++;
        }
    }

    public class FavorityAdapter<T> extends TreeListViewAdapter<FlagRecognitionDataMarklist> {

        public FavorityAdapter(ListView lv, Context ctx, List<FlagRecognitionDataMarklist> data, int ind)
                throws IllegalAccessException {
            super(lv, ctx, data, ind);
        }

        @Override
        public View getConvertView(final Node n, int pos, final View conv, ViewGroup parent) {
            final FavorityViewHolder holder = new FavorityViewHolder();

            View convertView = mInflater.inflate(R.layout.listview_item_examerror, parent, false);

            holder.flagIcon = (ImageView) convertView
                .findViewById(R.id.imageView_error_flag_ico);
            holder.title = (TextView) convertView
                .findViewById(R.id.textView_error_flag_title);
            holder.number = (TextView) convertView
                .findViewById(R.id.textView_error_flag_number);
            holder.accessLayout = (LinearLayout) convertView
                .findViewById(R.id.layout_error_flag_access);
            holder.bankLine = (LinearLayout) convertView
                .findViewById(R.id.layout_error_bank_line);

            // n.getIcon() picks the row's icon drawable and which connector lines are visible.
            // Codes outside 0 to 6 leave the layout's defaults untouched.
            switch (n.getIcon()) {

                case 0:
                    holder.flagIcon.setImageResource(R.drawable.tree_fold);
                    holder.bankLine.setVisibility(View.GONE);
                    break;
                case 1: {
                    holder.flagIcon.setImageResource(R.drawable.tree_expand);
                    holder.bankLine.setVisibility(View.VISIBLE);
                }
                    break;
                case 2: {
                    holder.bankLineDown = convertView
                        .findViewById(R.id.view_error_bank_line_down);
                    // In code 2, the down connector is hidden only when n is its parent's last
                    // child. A node with no parent keeps it visible.
                    if (holder.bankLineDown != null) {
                        Node pn = n.getParent();
                        if (pn != null) {
                            if (pn.isLastChildNode(n))
                                holder.bankLineDown.setVisibility(View.INVISIBLE);
                        }
                    }
                    holder.flagIcon.setImageResource(R.drawable.tree_dot);
                    holder.bankLine.setVisibility(View.VISIBLE);
                }
                    break;
                case 3:
                    holder.flagIcon.setImageResource(R.drawable.tree_dot);
                    holder.bankLine.setVisibility(View.GONE);
                    break;
                case 4:
                    // 折叠
                    holder.flagIcon.setImageResource(R.drawable.tree_fold);
                    holder.bankLine.setVisibility(View.VISIBLE);
                    break;
                case 5: {
                    holder.flagIcon.setImageResource(R.drawable.tree_expand);
                    holder.bankLine.setVisibility(View.VISIBLE);
                    // 上
                    holder.bankLineUp = convertView
                        .findViewById(R.id.view_error_bank_line_up);
                    holder.bankLineUp.setVisibility(View.INVISIBLE);
                }
                    break;
                case 6: {
                    holder.flagIcon.setImageResource(R.drawable.tree_dot);
                    holder.bankLine.setVisibility(View.VISIBLE);
                    // 下
                    holder.bankLineDown = convertView
                        .findViewById(R.id.view_error_bank_line_down);
                    holder.bankLineDown.setVisibility(View.INVISIBLE);
                }
                    break;
                default:
                    break;
            }

            holder.title.setText(n.getName());
            holder.number.setText(n.getSize() + "题");

            // The click listener captures n, so each row sends the ids of its own node.
            holder.accessLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Map<String, Object> dataMap = new HashMap<String, Object>();
                    dataMap.put("type", "6");
                    dataMap.put("customerId", customerId);
                    dataMap.put("subjectId", subjectId);

                    FlagRecognitionActivity.setFlag(true);

                    // When n.getBool() is "Yes", only chapterId is sent, set to n.getId().
                    // Otherwise n.getpId() goes into chapterId and n.getId() into sectionId.
                    boolean isLeaf = n.getBool().equals("Yes");
                    if (isLeaf) {
                        dataMap.put("chapterId", n.getId());
                    } else {
                        dataMap.put("chapterId", n.getpId());
                        dataMap.put("sectionId", n.getId());
                    }

                    // This dialog is dismissed by onPause at the latest, when the screen is left.
                    loading.showProgressDialog();
                    new FlagAnalysisAsyncTask(FavorityActivity.this, dataMap).execute();
                }
            });

            return convertView;
        }

        /**
         * bankLineDown and bankLineUp are looked up only in the icon cases that change them, so in
         * other rows they stay null.
         */
        public static class FavorityViewHolder {
            public ImageView flagIcon;
            public TextView title;
            public TextView number;
            public LinearLayout accessLayout;
            public LinearLayout bankLine;
            public View bankLineDown;
            public View bankLineUp;

        }
    }

}
