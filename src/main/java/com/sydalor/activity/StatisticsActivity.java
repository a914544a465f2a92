package com.sydalor.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sydalor.categoryId_17.R;
import com.sydalor.global.SydalorApp;
import com.sydalor.utils.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import unnamed.AnalysisResult;
import unnamed.HttpClient;
import unnamed.JsonMapper;
import unnamed.LoadingDialog;
import unnamed.ResponseParser;

public class StatisticsActivity extends BaseActivity {

    public ImageButton mBack;
    public TextView mScore;
    public TextView mSection;
    public TextView mTopic;
    public TextView mPay;
    public TextView mSectionProbability;
    public TextView mTopicProbability;
    public TextView mPayProbability;
    public LoadingDialog mLoadingDialog;
    public String mCustomerId;
    public String mSubjectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.statistics);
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
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.showLoading();
        new AnalysisTask().execute();
    }

    public final void initBackButtonListener() {
        BackClickListener clickListener = new BackClickListener();
        mBack.setOnClickListener(clickListener);
    }

    public class AnalysisTask extends AsyncTask<String, Void, AnalysisResult> {

        @Override
        public AnalysisResult doInBackground(String... params) {
            mCustomerId = ((SydalorApp) getApplication()).getCustomerId();
            mSubjectId = ((SydalorApp) getApplication()).getSubjectId();
            Map<String, Object> postData = new HashMap<String, Object>();
            postData.put("customerId", mCustomerId);
            postData.put("subjectId", mSubjectId);
            String res = HttpClient.post("exam/analysis.do", postData);
            if (res != null) {
                return JsonMapper.fromJson(ResponseParser.parse(res).getData(), AnalysisResult.class);
            }
            return null;
        }

        @Override
        public void onPostExecute(AnalysisResult result) {
            super.onPostExecute(result);
            if (result != null) {
                mScore.setText(result.getTotal());
                mSection.setText("章节练习: " + result.getNoRealNoPayNum());
                mTopic.setText("历年真题: " + result.getRealNum());
                mPay.setText("付费题库: " + result.getPayNum());
                mSectionProbability.setText("章节练习: " + result.getNoRealNoPayNumRightRate() + "%");
                mTopicProbability.setText("历年真题: " + result.getRealNumRightRate() + "%");
                mPayProbability.setText("付费题库: " + result.getPayNumRightRate() + "%");

                mLoadingDialog.hideLoading();
            }
        }
    }

    public class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imageButton_AnalyzeMain_back:
                    finish();
                    break;
            }
        }
    }
}
