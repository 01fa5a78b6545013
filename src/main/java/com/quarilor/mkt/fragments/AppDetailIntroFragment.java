/*
 * Intro tab of the app detail pager. fetchData reads the AppEntity from the arguments, shows its
 * update time, then requests the detail info. On success the reply is applied by
 * DDZSCommon.getAppDetailJson, the entity is re-read from AppEntityController by id, and initImg
 * renders the description as HTML and builds the screenshot strip. Views are bound in
 * onCreateView, which has to run before fetchData uses them.
 */
package com.quarilor.mkt.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.Interface.MyJsonHttpResponseHandler;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.common.DDZSCommon;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.utilities.MyTimeUtil;
import com.quarilor.mkt.widget.scrollView.ClubsHorizonScrollView;
import com.quarilor.mkt.widget.scrollView.ClubsItemModel;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailIntroFragment extends BasePageFragment {
	private String TAG = "AppDetailIntroFragment";

	private ClubsHorizonScrollView mClubsHorizonScrollView;

	private TextView appDetailIntroUpdateTime;// 更新时间

	private TextView appDetailIntroDetailInfo;// 应用介绍

	private AppEntity appEntity = null;

	/**
	 * Filled by initImg, which appends to it and then hands the whole list to the scroll view.
	 */
	private ArrayList<ClubsItemModel> mClubsItemModelList = new ArrayList<ClubsItemModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// here.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_app_detail_intro, null);
		mClubsHorizonScrollView = (ClubsHorizonScrollView) view
				.findViewById(R.id.clubs_horizon_scrollview);
		appDetailIntroUpdateTime = (TextView) view
				.findViewById(R.id.appDetailIntroUpdateTime);
		appDetailIntroDetailInfo = (TextView) view
				.findViewById(R.id.appDetailIntroDetailInfo);

		mClubsHorizonScrollView.setFocusable(true);
		mClubsHorizonScrollView.setFocusableInTouchMode(true);
		mClubsHorizonScrollView.requestFocus();

		return view;
	}

	public static AppDetailIntroFragment newInstance() {
		AppDetailIntroFragment fragment = new AppDetailIntroFragment();
		return fragment;
	}

	@Override
	public void fetchData() {
		if (getArguments() != null) {
			appEntity = (AppEntity) getArguments().getSerializable(
					ActivityForResultUtil.APP_ENTITY_KEY);
			if (appEntity != null) {
				// The formatter takes a string, so createTime is appended to "" to get its decimal
				// text.
				appDetailIntroUpdateTime
						.setText("更新时间："
								+ MyTimeUtil.getFormatTimeYMD(appEntity
										.getCreateTime() + ""));
			}
		}
		String url = "s=Down/getAppDetailInfo&appId=" + appEntity.getId();
		DdzsHttpClient.get(url, null, new MyJsonHttpResponseHandler() {

			@Override
			protected void onJsonSuccess(int statusCode, Header[] headers,
					JSONObject response) throws JSONException {
				DDZSCommon.getAppDetailJson(appEntity, response);
				// The in-memory entity is replaced by the row read back by id, and that row
				// supplies the description and images.
				appEntity = AppEntityController.queryById(appEntity.getId());
				initImg();
			}
		});
	}

	private void initImg() {
		// Trimmed, then parsed as HTML so tags show as styled text rather than raw markup.
		appDetailIntroDetailInfo.setText(Html.fromHtml(appEntity
				.getDetailInfo().trim()));
		// Example: "a.png;b.png" yields two items at positions 0 and 1, titled title0 and title1;
		// an empty imgs string yields one item with an empty path.
		String[] imgUrls = appEntity.getImgs().split(";");
		for (int i = 0; i < imgUrls.length; i++) {
			ClubsItemModel clubsItemModel = new ClubsItemModel();
			clubsItemModel.setClubTitle("title" + i);
			clubsItemModel.setClubNum("num" + i);
			clubsItemModel.setClubImagePath(imgUrls[i]);
			clubsItemModel.setPosition(i);
			mClubsItemModelList.add(clubsItemModel);
		}
		mClubsHorizonScrollView.setListData(mClubsItemModelList);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
	};

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
	};
}
