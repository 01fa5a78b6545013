/*
 * Shows a comment box with a star rating for one app and posts the typed text to the server. The
 * input view's listener keeps commentStr current, the commit button reads it, and submitComment
 * sends it with the app's id while a progress dialog is shown. On success the comment entity is
 * filled in locally and handed back to the caller through setResult before the screen closes. On
 * failure the screen stays open. The star rating only changes the label text and is not part of
 * the request.
 */
package com.quarilor.mkt.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.CommentEntity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyInputEditView;
import com.quarilor.mkt.widget.MyProgressDialog;
import com.quarilor.mkt.widget.RatingBarView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SumbitCommentActivity extends Activity implements View.OnClickListener {
    private String TAG = "SumbitCommentActivity";

    private MyInputEditView commentReplyWindowMyInputEditView;
    /**
     * Starts empty, so a commit before any typing shows the empty-comment warning. The listener in
     * initView overwrites it on every edit, so the commit path never reads the view directly.
     */
    private String commentStr = "";
    private TextView comment_dialog_cancel;
    private View comment_dialog_outside;
    /**
     * 评论提交
     */
    private TextView comment_dialog_commit;
    /**
     * 评分显示框
     */
    private TextView comment_dialog_rating_info;
    /**
     * 评分提示文字
     */
    private String[] ratingTexts;

    /**
     * Only its id is read, as the appId request parameter.
     */
    private AppEntity appEntity;

    /**
     * A new dialog is created for each submission. Both network callbacks close it, whether they
     * finish the screen or return to the form.
     */
    private MyProgressDialog myProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_reply_window);
        if (getIntent() != null) {
            // appEntity stays null when the extra is absent; submitComment reads its id without a
            // null check.
            appEntity = (AppEntity) getIntent().getSerializableExtra(ActivityForResultUtil.APP_ENTITY_KEY);
        }
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside or cancel finishes without calling setResult, so the caller gets the
            // Activity default result, RESULT_CANCELED.
            case R.id.comment_dialog_outside:
            case R.id.comment_dialog_cancel:
                finish();
                break;
            case R.id.comment_dialog_commit:
                // When commentStr is empty, no request is sent and the warning is shown instead.
                if (TextUtil.isNotEmpty(commentStr)) {
                    // Only the content is set here. The id, user, name, time and type are filled
                    // in after the server accepts the comment.
                    CommentEntity commentEntity = new CommentEntity();
                    commentEntity.setContent(commentStr);
                    submitComment(commentEntity);
                } else {
                    Trace.show(this, "亲,评论不能为空哦！");
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        commentReplyWindowMyInputEditView = (MyInputEditView) findViewById(R.id.commentReplyWindowMyInputEditView);
        commentReplyWindowMyInputEditView.setInputEditTextListener(new MyInputEditView.InputEditTextListener() {
            @Override
            public void changeEditText(String str) {
                commentStr = str;
            }
        });
        comment_dialog_cancel = (TextView) findViewById(R.id.comment_dialog_cancel);
        comment_dialog_cancel.setOnClickListener(this);

        comment_dialog_outside = findViewById(R.id.comment_dialog_outside);
        comment_dialog_outside.setOnClickListener(this);

        comment_dialog_commit = (TextView) findViewById(R.id.comment_dialog_commit);
        comment_dialog_commit.setOnClickListener(this);

        comment_dialog_rating_info = (TextView) findViewById(R.id.comment_dialog_rating_info);

        // Tapping stars reports a score to the listener below, which only updates the rating
        // label.
        RatingBarView ratingBarView = (RatingBarView) findViewById(R.id.starView);
        ratingBarView.setRatingClickable(true);
        ratingBarView.setBindObject(0);
        ratingBarView.setOnRatingListener(new RatingBarView.OnRatingListener() {
            @Override
            public void onRating(Object bindObject, int ratingScore) {
                // ratingScore is taken as 1-based: a score of 1 selects ratingTexts[0], and a score of 0
                // or above the array length throws.
                ratingTexts = getResources().getStringArray(R.array.comment_rating_text);
                Log.d(TAG, "RatingScore=" + ratingScore);
                comment_dialog_rating_info.setText(ratingTexts[ratingScore - 1]);
            }
        });
    }

    private void submitComment(final CommentEntity commentEntity) {
        //----------overlay 提交评论
        myProgressDialog = new MyProgressDialog(this);
        myProgressDialog.setMessage("正在为您提交评论...");
        myProgressDialog.showDialog();
        RequestParams params = new RequestParams();
        // The request carries just two fields, message and appId.
        params.put("message", commentEntity.getContent());
        params.put("appId", appEntity.getId());
        DdzsHttpClient.post("s=Down/addAppComment", params,
                new MyJsonHttpResponseHandler() {
                    @Override
                    protected void onJsonSuccess(int statusCode, Header[] headers, JSONObject response) throws JSONException {
                        // The server's commentId is read as a string and then parsed. A JSON null
                        // becomes 0, and a returned 57, whether numeric or the text "57", becomes
                        // 57.
                        commentEntity.setCommentId(Integer.valueOf(response.isNull("commentId") ? "0" : response.getString("commentId")));
                        // These fields are set locally so the caller gets an entity it can
                        // display: user id 0, the visitor name, the current epoch milliseconds as
                        // text, and the adapter's comment-item view type.
                        commentEntity.setUserId(0);
                        commentEntity.setName("游客");
                        commentEntity.setCommentTime("" + System.currentTimeMillis());
                        commentEntity.setType(BaseRecyclerAdapter.ITEM_TYPE.COMMENT_ITEM.ordinal());
                        Trace.d(TAG + "-===" + response);
                        Trace.show(SumbitCommentActivity.this, "评论成功，会尽快帮您审核！");
                        if (myProgressDialog != null) {
                            myProgressDialog.closeDialog();
                        }
                        // The filled entity goes back under COMMENT_ENTITY_KEY with RESULT_OK. The
                        // dialog has already been closed above before the screen finishes.
                        setResult(RESULT_OK, new Intent().putExtra(ActivityForResultUtil.COMMENT_ENTITY_KEY, commentEntity));
                        finish();
                    }

                    @Override
                    protected void onJsonFailurePageDEC() {
                        Trace.show(SumbitCommentActivity.this, "评论失败-_-!");
                        if (myProgressDialog != null) {
                            myProgressDialog.closeDialog();
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The paired StatService calls in onResume and onPause mark when this page is visible for
        // Baidu statistics.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

}
