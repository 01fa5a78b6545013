/*
 * Lists installed apps for one tab's filter and uninstalls them on a button press. A refresh
 * clears the adapter, reads the tab from the fragment arguments and starts a worker thread, which
 * posts 769 to mHandler; the handler reloads the adapter from ApkUtils.queryFilterAppInfo. A
 * button press records the row in delPosition, asks for confirmation first when the tab uses the
 * system-app filter, then shows the progress dialog and runs ApkUtils.uninstallApp on a new
 * thread. The watcher, registered in onStart and removed in onDestroy, closes the dialog and drops
 * the recorded row when an uninstall event names that row's package.
 */
package com.quarilor.mkt.home.manage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.quarilor.mkt.Interface.DoCallback;
import com.quarilor.mkt.Interface.DoCallbackThread;
import com.quarilor.mkt.adapter.BaseRecyclerAdapter;
import com.quarilor.mkt.adapter.UninstallAppRecyclerAdapter;
import com.quarilor.mkt.base.BaseRecyclerFragment;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.entities.MyApplicationInfo;
import com.quarilor.mkt.entities.OperateEntity;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.receivers.InstallOrUnChanger;
import com.quarilor.mkt.receivers.InstallOrUnWatcher;
import com.quarilor.mkt.recyclerView.layoutmanager.ABaseLinearLayoutManager;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.widget.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class UninstallAppsFragment extends BaseRecyclerFragment implements UninstallAppRecyclerAdapter.OnRecyclerViewListener {

	@SuppressWarnings("unused")
	private String TAG = UninstallAppsFragment.class.getSimpleName();
	private TabEntity tabEntity;
	private List<MyApplicationInfo> apps = new ArrayList<>();
	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, so the
	 * adapter update in handleMessage runs there instead of on the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// app list loaded
			case 769:
				// The list is queried again on the handler's thread using tabEntity, which is
				// always set before this message is sent, because only the thread started in
				// onChildRefresh sends it.
				baseRecyclerAdapter.setBaseList(ApkUtils.queryFilterAppInfo(tabEntity.getTag(), getActivity()));
				baseRecyclerAdapter.notifyDataSetChanged();
				onRefreshCompleted();
				setIsOpenPullRefresh(false);
				break;

			}
		};
	};

	public static UninstallAppsFragment newInstance() {
		UninstallAppsFragment fragment = new UninstallAppsFragment();
		return fragment;
	}

	@Override
	public boolean isViewPager() {
		return false;
	}

	@Override
	protected BaseRecyclerAdapter getRecyclerAdapter() {
		// The adapter starts with null lists; rows arrive later through setBaseList in mHandler,
		// and this fragment receives its click callbacks.
		return new UninstallAppRecyclerAdapter(getActivity(), null, null, this);
	}

	@Override
	protected ABaseLinearLayoutManager getLayoutManager() {
		return new ABaseLinearLayoutManager(getActivity());
	}

	@Override
	protected void onChildRefresh() {
		// Clears old rows before loading. The arguments must contain a TabEntity under
		// TAB_ENTITY_KEY, as UninstallTabPageFragment supplies.
		baseRecyclerAdapter.clearBaseList();
		apps = new ArrayList<MyApplicationInfo>();
		tabEntity = (TabEntity) getArguments().getSerializable(ActivityForResultUtil.TAB_ENTITY_KEY);
		new DoCallbackThread(new DoCallback() {

			@Override
			public void doResult() {
				for(MyApplicationInfo myApplicationInfo : ApkUtils.queryFilterAppInfo(tabEntity.getTag(), getActivity())){
					if(myApplicationInfo.getPkgName().equals(ApkUtils.getPackageInfo(getActivity()).packageName))
					    apps.add(myApplicationInfo);
				}
				// The 769 sent here must match the case in mHandler, or the list is never filled
				// and the refresh never completes.
				mHandler.sendEmptyMessage(769);

			}
		}).start();

	}

	@Override
	protected void onChildLoadMoreData() {
	}
	
	private InstallOrUnWatcher installOrUnWatcher = new InstallOrUnWatcher() {

		@Override
		public void notifyUpdate(OperateEntity entity) {
			switch (entity.type) {
			// an app was uninstalled
			case 2307:
				if (myProgressDialog != null)
					myProgressDialog.closeDialog();
				// Removes the row recorded in onBtnClick once, and only when its app is the one
				// removed; with several uninstalls in flight only the last clicked row goes.
				if (delPosition >= 0 && ((MyApplicationInfo) baseRecyclerAdapter.getRecyclerList().get(delPosition))
						.getPkgName().equals(entity.oprPackageName)) {
					removeItemPosition(delPosition);
					delPosition = -1;
				}
				break;
			}

		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Registers the watcher with the shared InstallOrUnChanger; it is removed again in
		// onDestroy.
		InstallOrUnChanger.getInstance(getActivity()).addObserver(installOrUnWatcher);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		InstallOrUnChanger.getInstance(getActivity()).deleteObserver(installOrUnWatcher);
	}

	@Override
	public void fetchData() {
		// Creates the dialog that uninstallApk shows and the watcher closes, so this must run
		// before any button press reaches uninstallApk.
		myProgressDialog = new MyProgressDialog(getActivity());
		myProgressDialog.setMessage("正在卸载应用...");
	}

	@Override
	public void onItemClick(int position) {
		
	}

	@Override
	public boolean onItemLongClick(int position) {
		return false;
	}
	
	/**
	 * A value of -1 means no row is waiting for an uninstall event; onBtnClick sets it and the
	 * watcher resets it.
	 */
	private int delPosition = -1;

	private MyProgressDialog myProgressDialog;
	@Override
	public void onBtnClick(int position) {
		// Looks up the row by adapter position, so the position must still index the current list.
		final MyApplicationInfo myApplicationInfo = (MyApplicationInfo) baseRecyclerAdapter.getRecyclerList().get(position);
		if (myApplicationInfo!=null) {
			delPosition = position;
			// The tab tag is compared with ==; only the system-app filter gets the confirmation
			// dialog, and every other tag uninstalls at once.
			if (tabEntity.getTag() == ApkUtils.FILTER_SYSTEM_APP) {
				new AlertDialog.Builder(getActivity()).setTitle("操作提示")
				.setMessage("删除系统应用有可能造成手机系统损失，请三思而行!")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The uninstall starts only from the positive button; the negative button
						// just closes the dialog.
						uninstallApk(myApplicationInfo);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			}else {
				uninstallApk(myApplicationInfo);
			}
			
			
		}		
	}
	
	private void uninstallApk(final MyApplicationInfo myApplicationInfo){
		// The dialog is shown on the calling thread before the worker starts, and stays up until
		// the watcher sees the uninstall event.
		myProgressDialog.showDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// getActivity() is called from the worker thread, after the dialog is already
				// showing.
				ApkUtils.uninstallApp(myApplicationInfo.getPkgName(), getActivity());
				
			}
		}).start();
	}

}
