/*
 * Collects feedback text and posts it to the server. MyInputEditView reports each text change into
 * submitStr. The submit button sends it through submitFeedback only when TextUtil.isNotEmpty
 * accepts it. submitFeedback shows a progress dialog and posts the message with appId 0 to
 * "s=Down/addComment". Success thanks the user and closes the screen; failure only closes the
 * dialog.
 */
package com.quarilor.mkt.home.manage;

import android.view.View;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyInputEditView;
import com.quarilor.mkt.widget.MyProgressDialog;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 *
 */
public class FeedbackActivity extends BaseTopBackActivity implements View.OnClickListener{
	
	private Button feedbackSumbitBtn;
	private MyProgressDialog myProgressDialog;
	private MyInputEditView feedbackMyInputEditView;
	/**
	 * Starts empty, so a tap before any typing is refused by onClick.
	 */
	private String submitStr = "";
	
	@Override
	protected void setChildContentView() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	protected void initializeChildView() {
		feedbackMyInputEditView = (MyInputEditView)findViewById(R.id.feedbackMyInputEditView);
		feedbackMyInputEditView.setInputEditTextListener(new MyInputEditView.InputEditTextListener() {
			@Override
			public void changeEditText(String content) {
				// Keeps the latest full text; this field is the only input submitFeedback reads.
				submitStr = content;
			}
		});
		feedbackSumbitBtn = (Button)findViewById(R.id.feedbackSumbitBtn);
		feedbackSumbitBtn.setOnClickListener(this);
		activityBaseTopBackView.setTopBackTitle("反馈");
	}

	@Override
	protected void initializeChildData() {
	}

	private void submitFeedback(){
		// A new dialog is created for each submission.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.setMessage("正在为您提交反馈...");
		myProgressDialog.showDialog();
		RequestParams params = new RequestParams();
		params.put("message", submitStr);
		params.put("appId", 0);
		DdzsHttpClient.post("s=Down/addComment", params, new MyJsonHttpResponseHandler() {
			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers,JSONObject response) throws JSONException {
				Trace.showLong(FeedbackActivity.this, "感谢您建议!");
				if(myProgressDialog != null){
					myProgressDialog.closeDialog();
				}
				// The screen closes only on success; after a failure it stays open with submitStr
				// unchanged for another try.
				FeedbackActivity.this.finish();
			}
			@Override
			protected void onJsonFailurePageDEC() {
				if(myProgressDialog != null){
					myProgressDialog.closeDialog();
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  case R.id.feedbackSumbitBtn:
			  // Blocks sending when isNotEmpty rejects the text, and warns that content cannot be
			  // empty.
			  if(TextUtil.isNotEmpty(submitStr)){
				  submitFeedback();
			  }else{
				  Trace.show(this, "内容不能为空");
			  }
		    break;
		}
	}
 
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
