/*
 * Shows a grid of management shortcuts, each a TagItemInfo holding a title, icon, badge count and
 * the activity to open. onCreateView fills the list with initData and then tells the adapter to
 * redraw; a tap opens the item's activity. The first item's badge holds the size of
 * UpdateAppEntityController.getUpdateAppList() and is refreshed in onResume. ManageAdapter reads
 * mItems directly and picks its divider lines from the position.
 */
package com.quarilor.mkt.home.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.db.controller.UpdateAppEntityController;
import com.quarilor.mkt.entities.TagItemInfo;
import com.quarilor.mkt.home.download.ManageDownActivity;
import com.quarilor.mkt.utilities.Trace;

import java.util.ArrayList;

public class ManageFragment extends BasePageFragment {

	private String TAG = "ManageFragment";
	private GridView manageGrid;
	private ManageAdapter manageAdapter;
	/**
	 * Shared by initData, the adapter and onResume; onResume expects the first entry to be the
	 * UpdateAppActivity item.
	 */
	private ArrayList<TagItemInfo> mItems = new ArrayList<TagItemInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_manage, null);
		manageGrid = (GridView) view.findViewById(R.id.manage_grid_view);
		manageAdapter = new ManageAdapter(getActivity());
		manageGrid.setAdapter(manageAdapter);
		manageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Read back by position, so each tap matches what initData placed in that slot.
				TagItemInfo tagItemInfo = (TagItemInfo) parent.getAdapter().getItem(position);
				Intent intent;
				intent = new Intent(getActivity(),tagItemInfo.getActivity());
				getActivity().startActivity(intent);
			}
		});
		// initData runs after setAdapter, so the notifyDataSetChanged below is what makes the grid
		// show the items.
		initData();
		manageAdapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void fetchData() {
		Trace.d(TAG+"--fetchData");
	}

	/**
	 * 
	 * ManageAdapter 简单加载adapter
	 *
	 */
	class ManageAdapter extends BaseAdapter {

		private Context context;

		public ManageAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public TagItemInfo getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.manage_adapter, null);
				viewHolder.iv = (ImageView) convertView.findViewById(R.id.manage_adapter_iv);
				viewHolder.tv = (TextView) convertView.findViewById(R.id.manage_adapter_tv);
				viewHolder.manage_adapter_left_line = convertView.findViewById(R.id.manage_adapter_left_line);
				viewHolder.manage_adapter_right_line = convertView.findViewById(R.id.manage_adapter_right_line);
				viewHolder.manage_adapter_num = (TextView)convertView.findViewById(R.id.manage_adapter_num);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			TagItemInfo tagEntity = mItems.get(position);

			viewHolder.iv.setImageResource(tagEntity.getIcon());
			viewHolder.tv.setTag(tagEntity);
			viewHolder.tv.setText(tagEntity.getTitle());
			
			// A zero count hides the badge; any other count is shown as a number.
			if(tagEntity.getNum() != 0){
				viewHolder.manage_adapter_num.setVisibility(View.VISIBLE);
				viewHolder.manage_adapter_num.setText(String.valueOf(tagEntity.getNum()));
 
			}else{
				viewHolder.manage_adapter_num.setVisibility(View.GONE);
			}
			
			// Lines follow position % 3: remainder 0 shows both, 1 only the right, 2 neither; e.g.
			// position 4 gives 4 % 3 = 1, so only its right line shows.
			switch(position%3){
				case 0:
					viewHolder.manage_adapter_left_line.setVisibility(View.VISIBLE);
					viewHolder.manage_adapter_right_line.setVisibility(View.VISIBLE);
					break;
				case 1:
					viewHolder.manage_adapter_left_line.setVisibility(View.GONE);
					viewHolder.manage_adapter_right_line.setVisibility(View.VISIBLE);
					break;
				case 2:
					viewHolder.manage_adapter_left_line.setVisibility(View.GONE);
					viewHolder.manage_adapter_right_line.setVisibility(View.GONE);
					break;
			}
			
			return convertView;
		}

		class ViewHolder {
			ImageView iv;
			TextView tv,manage_adapter_num;
			View manage_adapter_left_line,manage_adapter_right_line;
		}
	}

	private void initData() {
		// Cleared first so a repeated onCreateView does not duplicate items.
		mItems.clear();
		// Builds candidates tagged 1 to 8 and keeps seven, in this order: UpdateAppActivity,
		// ManageDownActivity, UninstallActivity, ApkClearActivity, SetActivity, ShareActivity,
		// AboutActivity.
		for (int i = 1; i <= 8; i++) {
			TagItemInfo manageItemInfo = new TagItemInfo();
			manageItemInfo.setTag(i);
			switch (i) {
			case 1:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivityUpdateLabe));
				manageItemInfo.setActivity(UpdateAppActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_app_update);
				// Only this item has setNum called; the others keep whatever TagItemInfo starts
				// with.
				manageItemInfo.setNum(UpdateAppEntityController.getUpdateAppList().size());
				break;
			case 2:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivityDownloadLabe));
				manageItemInfo.setActivity(ManageDownActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_down_center);
				break;
			case 3:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivityUninstallLabe));
				manageItemInfo.setActivity(UninstallActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_uninstall);
				break;
			case 4:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivityApkClear));
				manageItemInfo.setActivity(ApkClearActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_clear_apk);
				break;
			case 5:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivityUserCenterLabe));
				manageItemInfo.setActivity(UserCenterActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_user_center);
				break;
			case 6:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivitySetLabe));
				manageItemInfo.setActivity(SetActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_set);
				break;
			case 7:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivityShareLabe));
				manageItemInfo.setActivity(ShareActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_share);
				break;
			case 8:
				manageItemInfo.setTitle(getResources().getString(R.string.mActivityAbout));
				manageItemInfo.setActivity(AboutActivity.class);
				manageItemInfo.setIcon(R.drawable.manage_about);
				break;
			}
			// Tag 5, the UserCenterActivity item, is built but never added.
			if(i != 5){
				mItems.add(manageItemInfo);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Trace.d(TAG+"--size="+UpdateAppEntityController.getUpdateAppList().size());
		// Skipped while the list is still empty.
		if(mItems.size() == 0) return;
		if(mItems.get(0) != null){
			// Index 0 is the update item because initData adds tag 1 first; reordering initData
			// would put this count on another tile.
			mItems.get(0).setNum(UpdateAppEntityController.getUpdateAppList().size());
			manageAdapter.notifyDataSetChanged();
		}
	}
}
