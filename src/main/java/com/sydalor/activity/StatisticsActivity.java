/*
 * Shows the learner's practice statistics. On creation it binds the score and count views, shows a
 * progress dialog and starts AnalysisTask, then wires the back button. The task reads the customer
 * and subject ids from the application object, posts them to the analysis endpoint and parses the
 * reply into LearnAnalyzeData. Back on the UI thread it fills three count labels and three
 * right-rate labels, then dismisses the dialog whether or not a result arrived.
 */
package com.sydalor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydalor.categoryId_1.R;
import com.sydalor.global.SydalorApp;
import com.sydalor.utils.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import com.sydalor.data.LearnAnalyzeData;
import com.sydalor.method.RequestUrl;
import com.sydalor.utils.LearnAnalyzeJsonDataUtils;
import com.sydalor.method.ProgressDialogLoader;
import com.sydalor.utils.ParseJsonUtils;
import com.sydalor.global.GlobalProperty;

public class StatisticsActivity extends BaseActivity {

    public ImageButton mBack;
    public TextView mScore;
    public TextView mSection;
    public TextView mTopic;
    public TextView mPay;
    public TextView mSectionProbability;
    public TextView mTopicProbability;
    public TextView mPayProbability;
    public ProgressDialogLoader mLoadingDialog;
    public String mCustomerId;
    public String mSubjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);
        // Views must be bound before loading starts, because onPostExecute writes straight into
        // these fields.
        bindViews();
        startLoading();
        initBackButtonListener();
    }

    public final void bindViews() {
        mBack = (ImageButton) findViewById(R.id.imageButton_AnalyzeMain_back);
        mScore = (TextView) findViewById(R.id.textview_AnalyzeMain_score);
        mSection = (TextView) findViewById(R.id.textview_AnalyzeMain_section);
        mTopic = (TextView) findViewById(R.id.textview_AnalyzeMain_topic);
        mPay = (TextView) findViewById(R.id.textview_AnalyzeMain_pay);
        mSectionProbability = (TextView) findViewById(R.id.textview_AnalyzeMain_section_probability);
        mTopicProbability = (TextView) findViewById(R.id.textview_AnalyzeMain_topic_probability);
        mPayProbability = (TextView) findViewById(R.id.textview_AnalyzeMain_pay_probability);
    }

    public final void startLoading() {
        // The dialog is created before the task runs, since onPostExecute dismisses it through
        // this field.
        mLoadingDialog = new ProgressDialogLoader(this);
        mLoadingDialog.showProgressDialog();
        new AnalysisTask().execute();
    }

    public final void initBackButtonListener() {
        BackClickListener clickListener = new BackClickListener();
        mBack.setOnClickListener(clickListener);
    }

    public class AnalysisTask extends AsyncTask<String, Void, LearnAnalyzeData> {

        @Override
        public LearnAnalyzeData doInBackground(String... params) {
            // Runs on the background thread and stores both ids on the activity. The getters
            // resolve each id through CustomerInfo, then the in-memory field, then preferences.
            mCustomerId = ((SydalorApp) getApplication()).getCustomerId();
            mSubjectId = ((SydalorApp) getApplication()).getSubjectId();
            Map<String, Object> postData = new HashMap<String, Object>();
            postData.put("customerId", mCustomerId);
            postData.put("subjectId", mSubjectId);
            // A null reply makes the task return null, and the labels keep their layout text.
            String res = RequestUrl.sendData(GlobalProperty.analysis, postData);
            if (res != null) {
                // Two-stage parse: the generic envelope first, then its data part into
                // LearnAnalyzeData.
                return LearnAnalyzeJsonDataUtils.parseJson(ParseJsonUtils.parseJson(res).getData());
            }
            return null;
        }

        @Override
        public void onPostExecute(LearnAnalyzeData result) {
            super.onPostExecute(result);
            if (result != null) {
                mScore.setText(result.getTotal());
                // Each count gets a label for its question bank: chapter practice, past exam
                // papers and the paid bank.
                mSection.setText("章节练习: " + result.getNoRealNoPayNum());
                mTopic.setText("历年真题: " + result.getRealNum());
                mPay.setText("付费题库: " + result.getPayNum());
                // Rates are shown with a percent sign appended, so a rate of 85 is shown as "章节练习:
                // 85%".
                mSectionProbability.setText("章节练习: " + result.getNoRealNoPayNumRightRate() + "%");
                mTopicProbability.setText("历年真题: " + result.getRealNumRightRate() + "%");
                mPayProbability.setText("付费题库: " + result.getPayNumRightRate() + "%");
            }
            // Sits outside the null check so the dialog also closes when the request or the parse
            // yielded nothing.
            mLoadingDialog.dismissProgressDialog();
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Only the back button's id is handled, and other views fall through with no effect.
            switch (v.getId()) {
                case R.id.imageButton_AnalyzeMain_back:
                    finish();
                    break;
            }
        }
    }
}
