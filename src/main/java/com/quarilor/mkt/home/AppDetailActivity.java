/*
 * Shows one app's details from the AppEntity passed in the launching intent. The screen has a
 * header (icon, name, category, download count, size, version, author), a download button with a
 * progress label, and a single tab fragment that receives the same entity in its arguments.
 * initializeChildView finds the views, reads the entity and installs the fragment.
 * initializeChildData then fills the header and starts the download holder, whose watcher is
 * removed in onDestroy. Tapping the submit bar opens SumbitCommentActivity for a result, and a
 * returned comment goes to the registered OnClickSubmitCommentListener.
 */
package com.quarilor.mkt.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.CommentEntity;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.fragments.AppDetailTabPageFragment;
import com.quarilor.mkt.home.download.ListDownloadHolder;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyDownloadBtn;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AppDetailActivity extends BaseTopBackActivity{
	private TextView appDetailName, appDetailCategory, appDetailNum,
			appDetailSize, appDetailVer, appDetailAuthor;
	private ImageView appDetailIcon;
	private String TAG = AppDetailActivity.class.getSimpleName();
	private AppEntity appEntity = null;
	private ArrayList<TabEntity> tabs;
	private BasePageFragment mCurrentFragment;
	private DetailViewHolder detailViewHolder;
	/**
	 * Request code that lets onActivityResult recognise replies from SumbitCommentActivity.
	 */
	private static final int SUBMIT_COMMENT_REQUEST = 0x111;
	private RelativeLayout appDetailSumbitRv;
	private LinearLayout appDetailSumbitLv;
	
	
	/**
	 * Holds at most one listener, and a later setOnClickSubmitCommentListener call replaces it.
	 * With none set, returned comments are dropped.
	 */
	public OnClickSubmitCommentListener onClickSubmitCommentListener = null; 
	
	
	public interface OnClickSubmitCommentListener {
		public void onSubmitSuccess(CommentEntity commentEntity);
	}
	
	public void setOnClickSubmitCommentListener(OnClickSubmitCommentListener onClickSubmitCommentListener) {
		this.onClickSubmitCommentListener = onClickSubmitCommentListener;
	}
	
	@Override
	protected void setChildContentView() {
		setContentView(R.layout.activity_app_detail);
	}
	
	@Override
	protected void initializeChildView() {
		activityBaseTopBackView.setTopBackTitle("详情");
		appDetailSumbitRv = (RelativeLayout) findViewById(R.id.appDetailSumbitRv);
		appDetailSumbitLv = (LinearLayout) findViewById(R.id.appDetailSumbitLv);
		appDetailSumbitLv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppDetailActivity.this, SumbitCommentActivity.class);
				intent.putExtra(ActivityForResultUtil.APP_ENTITY_KEY, appEntity);
				startActivityForResult(intent, SUBMIT_COMMENT_REQUEST);
			}
		});
		
		appDetailIcon = (ImageView) findViewById(R.id.appDetailIcon);
		appDetailName = (TextView) findViewById(R.id.appDetailName);
		appDetailCategory = (TextView) findViewById(R.id.appDetailCategory);
		appDetailNum = (TextView) findViewById(R.id.appDetailNum);
		appDetailSize = (TextView) findViewById(R.id.appDetailSize);
		appDetailVer = (TextView) findViewById(R.id.appDetailVer);
		appDetailAuthor = (TextView) findViewById(R.id.appDetailAuthor);

		tabs = new ArrayList<TabEntity>();
		tabs.add(new TabEntity(AppDetailTabPageFragment.class));
		
		// The entity is read before changeFragment(0), which copies it into the fragment's
		// arguments, and before initializeChildData, which reads every header field from it.
		if (getIntent() != null) {
			appEntity = (AppEntity) getIntent().getSerializableExtra(ActivityForResultUtil.APP_ENTITY_KEY);
			Log.d(TAG, "appEntity=" + appEntity.getFileLength());
		}
		changeFragment(0);
	}

	@Override
	protected void initializeChildData() {
		ImageLoader.getInstance().displayImage(appEntity.getIconUrl(), appDetailIcon);
		appDetailName.setText(appEntity.getName());
		appDetailNum.setText(Common.intFormat(Long.valueOf(appEntity.getDownloadNum()).longValue()) + "人");
		appDetailSize.setText(appEntity.getFileLengthStr());
		appDetailVer.setText(appEntity.getVersionName());
		appDetailAuthor.setText(appEntity.getAuthor());
		appDetailCategory.setText(appEntity.getCategoryName());
		
		// The holder gets the activity's content view, so its findViewById calls reach this
		// layout's progress label and download button.
		detailViewHolder = new DetailViewHolder(appEntity, this, getWindow().getDecorView().findViewById(android.R.id.content));
		detailViewHolder.refresh();
		// Paired with removeWatcher in onDestroy.
		detailViewHolder.addWatcher();
	}
	
	/**
	 * Reuses ListDownloadHolder's download state for this screen. Its refresh only redraws the
	 * progress label and the button.
	 */
	private class DetailViewHolder extends ListDownloadHolder {
		public DetailViewHolder(AppEntity appEntity, Context context, View convertView) {
			super(appEntity, context, convertView);
			initView();
		}
		private TextView appDetailProgressTv;
		private MyDownloadBtn appDetailDownloadBtn;
		private void initView() {
			appDetailProgressTv = (TextView) convertView.findViewById(R.id.appDetailProgressTv);
			appDetailDownloadBtn = (MyDownloadBtn) convertView.findViewById(R.id.appDetailDownloadBtn);
			appDetailDownloadBtn.setOnDownloadBtnClickListener(this);
			appDetailDownloadBtn.setAppEntity(appEntity);
			// Because initView already refreshes, the refresh call in initializeChildData draws
			// the same state a second time.
			refresh();
		}
		@Override
		public void refresh() {
			updateProgress();
		}
		private void updateProgress() {
			// The label shows only while current length is above zero and differs from the total;
			// otherwise it is hidden. Multiplying by 100.0F first gives float division: 512 of
			// 2048 bytes yields 25.0, shown as 25.00%.
			if (downloadEntity.getCurrentLength() > 0 && downloadEntity.getCurrentLength() != downloadEntity.getTotalLength()) {
				float percent = downloadEntity.getCurrentLength() * 100.0F / downloadEntity.getTotalLength();
				DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
				String percentText = decimalFormat.format(percent);
				appDetailProgressTv.setText(percentText + "%");
				appDetailProgressTv.setVisibility(View.VISIBLE);
			} else {
				appDetailProgressTv.setVisibility(View.GONE);
			}
			// Runs in both branches, so the button also reflects downloads that are finished or
			// not started.
			appDetailDownloadBtn.setState(downloadEntity);
		}
	}

	/**
	 * Builds the tab's fragment through its public no-argument constructor, hands it appEntity
	 * when present, and replaces whatever is in appDetailFrame. commitAllowingStateLoss lets the
	 * commit proceed even after state has been saved. Any reflection or transaction error is
	 * printed, and the frame keeps its old content.
	 */
	private void changeFragment(int index) {
		try {
			Constructor<? extends BasePageFragment> con = tabs.get(index).getFragment()
					.getConstructor();
			mCurrentFragment = con.newInstance();
			Bundle bundle = new Bundle();
			if (appEntity != null) {
				bundle.putSerializable(ActivityForResultUtil.APP_ENTITY_KEY, appEntity);
			}
			Trace.d("index=" + index);
			mCurrentFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.appDetailFrame, mCurrentFragment).commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	/**
	 * Sets the submit-comment bar's visibility; callers pass View.VISIBLE, INVISIBLE or GONE.
	 */
	public void initBottomView(int visibility) {
		appDetailSumbitRv.setVisibility(visibility);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		detailViewHolder.removeWatcher();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled; cancelled results and unknown request codes are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SUBMIT_COMMENT_REQUEST:
				// getSerializableExtra returns null when the extra is absent, and that null is
				// passed to the listener as is.
				CommentEntity commentEntity = (CommentEntity) data.getSerializableExtra(ActivityForResultUtil.COMMENT_ENTITY_KEY);
				if (onClickSubmitCommentListener != null) {
					onClickSubmitCommentListener.onSubmitSuccess(commentEntity);
				}
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and stop statistics for Baidu Mobile Stats, paired with onPause.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
