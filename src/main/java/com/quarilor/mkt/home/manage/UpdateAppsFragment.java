/*
 * Lists installed third-party apps that have a stored update record, each paired with its market
 * AppEntity in two parallel lists, apps and updateApps, which the adapter reads by the same
 * position. A refresh first runs UpdateAppThread when TextUtil reports no stored records, then
 * doUpdateApp matches records to installed packages on a worker thread and swaps both lists in
 * through baseHandler before getLocalListData redraws. A package-added receiver, registered once
 * in onStart, calls delUpdateApp so a newly installed app leaves the list. Each row shows the old
 * and new version and size, plus download progress from a ListDownloadHolder-based holder.
 */
package com.quarilor.mkt.home.manage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.Interface.DoCallback;
import com.quarilor.mkt.Interface.DoCallbackThread;
import com.quarilor.mkt.Interface.UpdateAppThread;
import com.quarilor.mkt.R;
import com.quarilor.mkt.adapter.MyBaseAdapter;
import com.quarilor.mkt.base.BaseListFragment;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.db.controller.UpdateAppEntityController;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.MyApplicationInfo;
import com.quarilor.mkt.entities.UpdateApp;
import com.quarilor.mkt.home.download.ListDownloadHolder;
import com.quarilor.mkt.receivers.MonitorSysReceive;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.TextUtil;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyDownloadBtn;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//更新管理
public class UpdateAppsFragment extends BaseListFragment{
	/**
	 * Null until the first onStart. A non-null value marks the receiver as registered, which both
	 * onStart and onDestroy check.
	 */
	private MonitorSysReceive monitorSysReceive;
	private String TAG="UpdateAppsFragment";
	
	/**
	 * Position i in apps is the AppEntity for the installed app at position i in updateApps; every
	 * add and remove changes both lists together.
	 */
	private List<AppEntity> apps = new ArrayList<AppEntity>();
	private List<MyApplicationInfo> updateApps = new ArrayList<MyApplicationInfo>();
	
	public static UpdateAppsFragment newInstance(){
		UpdateAppsFragment fragment = new UpdateAppsFragment();
		return fragment;
	}
	
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public UpdateAppsFragment(){
		
	}

	/**
	 * Row taps do nothing; actions go through each row's download button, whose listener is the
	 * row holder.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public boolean isViewPager() {
		return false;
	}
	
	@Override
	public MyBaseAdapter setAdapter() {
		// The adapter reads the fragment's fields each time it draws, so reassigning apps and
		// updateApps takes effect on the next notifyDataSetChanged.
		return new UpdateAppsAdapter();
	}
	
	/**
	 * Removes the first installed-app entry whose package matches, together with the AppEntity at
	 * the same position so the pairs stay aligned, refreshes the list and drops the stored update
	 * record. The break right after the remove is needed: continuing the for-each after removing
	 * would throw ConcurrentModificationException.
	 */
	private void delUpdateApp(String oprPackageName){
		for(MyApplicationInfo myApplicationInfo:updateApps){
			if (oprPackageName.equals(myApplicationInfo.getPkgName())) {
				// The index is read before updateApps.remove, while the item is still in the list;
				// after the remove, indexOf would return -1.
				apps.remove(updateApps.indexOf(myApplicationInfo));
				updateApps.remove(myApplicationInfo);
				adapter.notifyDataSetChanged();
				// Deleting the stored record keeps the next doUpdateApp from matching this package
				// again.
				UpdateAppEntityController.deleteForPkg(oprPackageName);
				break;
			}
		}
	}
	
	@Override
	protected void getLocalListData() {
		// Pull-to-refresh is switched off once the first load finishes, so the list is not pulled
		// again.
		adapter.notifyDataSetChanged();
		mPullListLsv.onRefreshComplete();
		mPullListLsv.setPullToRefreshEnabled(false);
	}

	@Override
	protected void onRefreshData() {
		List<UpdateApp> localUpdateApps = UpdateAppEntityController.getUpdateAppList();
		Log.d(TAG, " localUpdateApps.size()="+localUpdateApps.size());
		// With stored records, matching starts at once; otherwise UpdateAppThread runs first, and
		// doUpdateApp is started from its callback.
		if(TextUtil.isNotEmpty(localUpdateApps)){
				doUpdateApp();
		}else{
			new UpdateAppThread(getActivity(),new DoCallback(){
				@Override
				public void doResult() {
					doUpdateApp();
				}
			}).start();
		}
	}
	
	/**
	 * Runs on a worker thread. It fills new lists, which replace apps and updateApps on the main
	 * thread right before the redraw (what 769 does), so the adapter never sees a list change
	 * that it is not told of.
	 */
	private void doUpdateApp(){
		new DoCallbackThread(new DoCallback(){
			@Override
			public void doResult() {
				// These locals shadow the fields, so the worker never changes the lists the
				// adapter is reading.
				final List<AppEntity> apps = new ArrayList<AppEntity>();
				final List<MyApplicationInfo> updateApps = new ArrayList<MyApplicationInfo>();
				List<UpdateApp> localUpdateApps = UpdateAppEntityController.getUpdateAppList();
				// Example: records for app ids 7 and 9 with only the package of 9 installed give
				// apps=[entity 9] and updateApps=[info 9]. Two records for the same package add
				// that app twice.
				List<MyApplicationInfo> localApps = ApkUtils.queryFilterAppInfo(ApkUtils.FILTER_THIRD_APP, getActivity());
				for(UpdateApp updateApp:localUpdateApps){
					// Each stored update record is looked up by its app id as a string. A record
					// adds its AppEntity only with an installed match found below.
					AppEntity appEntity = AppEntityController.queryById(updateApp.getAppId() + "");
					//从手机已安装的app中找出要更新的app
					for(MyApplicationInfo myApplicationInfo:localApps){
						// An installed app is added with the AppEntity for each matching package
						// name, so their positions line up.
						if (myApplicationInfo.getPkgName().equals(appEntity.getPackageName())) {
							updateApps.add(myApplicationInfo);
							apps.add(appEntity);
						}
					}
				}
				// Assignment and redraw are posted as one Runnable, so the new lists are never in
				// place without the redraw that follows.
				baseHandler.post(new Runnable() {
					@Override
					public void run() {
						UpdateAppsFragment.this.apps = apps;
						UpdateAppsFragment.this.updateApps = updateApps;
						getLocalListData();
					}
				});
			}
		}).start();
	}
	
	@Override
	protected void onLoadMoreData() {
		
	}
		
	@Override
	public void onStart() {
		super.onStart();
		// One receiver is registered at the first onStart and kept until onDestroy; installs
		// reported through it remove the app from the update list.
		if (monitorSysReceive != null) {
			return;
		}
		monitorSysReceive = new MonitorSysReceive();
		monitorSysReceive.setOperateFeedBack(new MonitorSysReceive.OperateFeedBack() {
			@Override
			public void installApp(String oprPackageName) {
				Trace.d(TAG,"-----"+oprPackageName);
				delUpdateApp(oprPackageName);
			}
			
			@Override
			public void uninstallApp(String oprPackageName) {
				
			}
		});
		// Package-added broadcasts carry a package: data URI, so without addDataScheme("package")
		// this filter would match none of them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);  
        intentFilter.addDataScheme("package"); 
		getActivity().registerReceiver(monitorSysReceive, intentFilter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration happens at most once, in onStart, so the null check pairs this call with
		// it.
		if(monitorSysReceive != null)
			getActivity().unregisterReceiver(monitorSysReceive);
	}
	
	@Override
	public void fetchData() {
		// Only logs; loading goes through onRefreshData.
		Trace.d(TAG,"fetchData-------------------------------------");
	}
	
	
	class UpdateAppsAdapter extends MyBaseAdapter{
		
		@Override
		public int getAdapterCount() {
			// The count comes from updateApps alone, and getAdapterViewAtPosition reads apps at
			// the same index, so the two lists must stay the same length.
			return updateApps.size();
		}

		@Override
		public Object getAdapterItem(int position) {
			return updateApps.get(position);
		}

		@Override
		public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
			AppEntity newAppEntity = apps.get(position);
			MyApplicationInfo myApplicationInfo = updateApps.get(position);
			ViewHolder holder;
			// A new row builds its holder around this position's AppEntity and draws progress with
			// refresh; a reused row rebinds its holder through update. Both paths then fill the
			// static fields in initData.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_update_apps_item, null);
				holder = new ViewHolder(newAppEntity,getActivity(),convertView);
				convertView.setTag(holder);
				holder.refresh();
			}else{
				holder = (ViewHolder) convertView.getTag();
				holder.update(newAppEntity);
			}
			holder.initData(myApplicationInfo);
			return convertView;
		}

		/**
		 * appEntity, downloadEntity and convertView come from ListDownloadHolder; the holder
		 * itself is the download button's click listener.
		 */
		private class ViewHolder extends ListDownloadHolder{
			ImageView icon;
			TextView name;
			TextView version;
			TextView newVersionIntro;
			MyDownloadBtn updateAppsItemBtn;
			TextView updateAppsItemPrompt;
			TextView updateAppsItemOldSize;
			TextView updateAppsItemNewSize;
	    	//下载进度区域
	    	LinearLayout update_apps_item_pro_lv0;
	    	LinearLayout update_apps_item_pro_lv1;
	    	TextView update_apps_item_pro_tv;
	    	
			public ViewHolder(AppEntity appEntity, Context context, View view) {
				super(appEntity, context, view);
				initView();
			}
			
			private void initView(){
				icon = (ImageView) convertView.findViewById(R.id.updateAppsItemIcon);
				name = (TextView) convertView.findViewById(R.id.updateAppsItemName);
				version = (TextView) convertView.findViewById(R.id.updateAppsItemVer);
				newVersionIntro = (TextView) convertView.findViewById(R.id.updateAppsItemIntro);
				updateAppsItemBtn = (MyDownloadBtn) convertView.findViewById(R.id.updateAppsItemBtn);
				updateAppsItemBtn.setOnDownloadBtnClickListener(this);
				updateAppsItemPrompt = (TextView) convertView.findViewById(R.id.updateAppsItemPrompt);
				updateAppsItemOldSize = (TextView) convertView.findViewById(R.id.updateAppsItemOldSize);
				updateAppsItemNewSize = (TextView) convertView.findViewById(R.id.updateAppsItemNewSize);
				
				update_apps_item_pro_lv0 = (LinearLayout) convertView.findViewById(R.id.update_apps_item_pro_lv0);
				update_apps_item_pro_lv1 = (LinearLayout) convertView.findViewById(R.id.update_apps_item_pro_lv1);
				update_apps_item_pro_tv = (TextView) convertView.findViewById(R.id.update_apps_item_pro_tv);
			}

			private void initData(MyApplicationInfo myApplicationInfo){
				icon.setImageDrawable(myApplicationInfo.getAppIcon());
				name.setText(myApplicationInfo.getAppLabel());
				// Installed version, a dash, then the market version, for example "1.2-1.3".
				version.setText(myApplicationInfo.getVersionName()+"-"+appEntity.getVersionName());
				updateAppsItemNewSize.setText(appEntity.getFileLengthStr());
				updateAppsItemOldSize.setText(Common.KBtoMB(myApplicationInfo.getSize()));
				// setFlags replaces all paint flags, so the struck-through old size keeps only
				// strike-through and anti-aliasing.
				updateAppsItemOldSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				// A new prompt is picked on every bind, so a row's prompt can change when it is
				// scrolled back into view.
				updateAppsItemPrompt.setText(getRandomUpdatePrompt());
				newVersionIntro.setText(appEntity.getIntro());
				
				updateAppsItemBtn.setAppEntity(appEntity);	
			}

			@Override
			public void refresh() {
				// Example: 2500 of 10000 gives 25.0F, shown as "25.00%". At 0, or when current
				// equals total, lv0 is shown instead.
				if( downloadEntity.getCurrentLength() > 0 &&  downloadEntity.getCurrentLength() !=  downloadEntity.getTotalLength()){
				float percent = ( downloadEntity.getCurrentLength()*100.0F/ downloadEntity.getTotalLength());
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				String percentText = decimalFormat.format(percent);
				 update_apps_item_pro_tv.setText(percentText+"%");
				 update_apps_item_pro_lv1.setVisibility(View.VISIBLE);
				 update_apps_item_pro_lv0.setVisibility(View.GONE);
				}else{
					 update_apps_item_pro_lv1.setVisibility(View.GONE);
					 update_apps_item_pro_lv0.setVisibility(View.VISIBLE);
				}
				// The button state follows the same downloadEntity as the progress area.
				updateAppsItemBtn.setState(downloadEntity);
			}
		}
		
		private String getRandomUpdatePrompt(){
			String updateStrPrompt = "";
			// num is 0 to 9. Example: Math.random() of 0.57 gives 5. Values 0 and 9 fall to
			// default, which matches case 5, and cases 6 to 8 share one text.
			int num = (int) (Math.random() * 10);
			switch (num) {
			case 1:
				updateStrPrompt = "超过95%用户升级";
				break;
			case 2:
				updateStrPrompt = "超过90%用户升级";
				break;
			case 3:
				updateStrPrompt = "超过80%用户升级";
				break;
			case 4:
				updateStrPrompt = "超过70%用户升级";
				break;
			case 5:
				updateStrPrompt = "超过99%用户升级";
				break;
			case 6:
				updateStrPrompt = "超过50%用户升级";
				break;
			case 7:
				updateStrPrompt = "超过50%用户升级";
				break;
			case 8:
				updateStrPrompt = "超过50%用户升级";
				break;
			default:
				updateStrPrompt = "超过99%用户升级";
				break;
			}
			return updateStrPrompt;
		}
	}
}
