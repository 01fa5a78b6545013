/*
 * A header bar with a title and a tappable back area. A tap on the back area calls the
 * FinishBeforeDoListener when one is set; otherwise it finishes the Activity given through
 * setActivity, and with neither set the tap does nothing. A set listener takes the place of
 * finishing, so it must close the screen itself if that is wanted.
 */
package com.quarilor.mkt.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;

public class TopBackView extends RelativeLayout implements View.OnClickListener {

	private String TAG = "TopBackView";

	private Context context;
	private RelativeLayout topBackViewRe;

	private Activity activity;
	private TextView topBackTitle;

	private FinishBeforeDoListener finishBeforeDoListener;

	public TopBackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView(context);
	}

	public TopBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context);
	}

	public TopBackView(Context context) {
		super(context);
		this.initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.top_back_view, this);
		topBackTitle = (TextView) findViewById(R.id.topBackViewTitle);

		topBackViewRe = (RelativeLayout) findViewById(R.id.topBackViewRe);
		// The whole back area, not only an icon, receives the tap, and the view itself handles it
		// through onClick.
		topBackViewRe.setOnClickListener(this);
	}

	public void setTopBackTitle(String title) {
		topBackTitle.setText(title);
	}

	public void setTopBackTitle(int title) {
		// This overload takes a string resource id, not a number to show.
		topBackTitle.setText(title);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackViewRe:
			// The listener has priority; when it is set, activity.finish() is skipped entirely.
			if (finishBeforeDoListener != null) {
				finishBeforeDoListener.onBackClick();
			} else {
				if (activity != null) {
					activity.finish();
				}
			}
			break;

		default:
			break;
		}
	}

	public void setFinishBeforeDoListener(FinishBeforeDoListener finishBeforeDoListener) {
		this.finishBeforeDoListener = finishBeforeDoListener;
	}

	/**
	 * Lets the host run its own back handling, such as saving state, in place of finishing.
	 */
	public interface FinishBeforeDoListener {

		void onBackClick();
	}
}
