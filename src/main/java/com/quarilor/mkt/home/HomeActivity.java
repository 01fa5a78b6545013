/*
 * Runs the home screen, where a bar of five tabs switches between page fragments. Each fragment is
 * built by reflection from its tab's class, and a tap adds the chosen fragment if it is not yet
 * added, then shows it and hides the other four. On start-up the activity sends a version check
 * and starts an update thread. The reply comes back through a handler, which shows an upgrade
 * dialog when the application flag is set. From onStart to onDestroy it watches install and
 * uninstall events and updates, broadcasts and saves the matching download record; back must be
 * pressed twice within two seconds to leave.
 */
package com.quarilor.mkt.home;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.Interface.DoCallback;
import com.quarilor.mkt.Interface.UpdateAppThread;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BaseActionbarActivity;
import com.quarilor.mkt.base.BasePageFragment;
import com.quarilor.mkt.common.DialogTool;
import com.quarilor.mkt.db.controller.AppEntityController;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.entities.OperateEntity;
import com.quarilor.mkt.entities.TabEntity;
import com.quarilor.mkt.home.game.GameTabPageFragment;
import com.quarilor.mkt.home.manage.ManageFragment;
import com.quarilor.mkt.home.soft.SoftTabPageFragment;
import com.quarilor.mkt.home.sort.SortTabPageFragment;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.receivers.InstallOrUnChanger;
import com.quarilor.mkt.receivers.InstallOrUnWatcher;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.NoticeUtils;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.TabIndicator;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;
import com.quarilor.mkt.home.download.DownloadDataChanger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

public class HomeActivity extends BaseActionbarActivity implements TabIndicator.OnTabClickListener {

	/**
	 * Tag used in the Trace logs of the install watcher.
	 */
	private String TAG = "HomeActivity";

	private TabIndicator mHomeIndicator;
	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds the
	 * activity. It reacts only to the what code that initializeData passes to checkVersionUpdate,
	 * and shows the dialog only if DdzsApplication.isUpdateVersion is true by then.
	 */
	private Handler homeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// 升级接口回调 
			case 8197:
				if (DdzsApplication.isUpdateVersion) {
					DialogTool.showDialogNewVersion(HomeActivity.this);
				}
				break;
			}
		}
	};
	/**
	 * Same order as tabs, so a tab index is also a fragment index; onTabClick reads indices 0 to 4
	 * directly.
	 */
	private ArrayList<BasePageFragment> fragments = new ArrayList<BasePageFragment>();
	private BasePageFragment mCurrentFragment;
	private ArrayList<TabEntity> tabs;

	/**
	 * Time of the last back press that showed the toast. Because it starts at 0, the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	
	@Override
	protected void setMyContentView() {
		// 设置布局
		setContentView(R.layout.activity_home);
	}

	/**
	 * The tab list is filled and initFragments run before the indicator gets its data, so the
	 * fragments list is full before any tab is selected.
	 */
	@Override
	protected void initializeView() {
		// 首页下标
		mHomeIndicator = (TabIndicator) findViewById(R.id.mHomeIndicator);
		mHomeIndicator.setOnTabClickListener(this);
		tabs = new ArrayList<TabEntity>();
		// 创建tab布局
		tabs.add(new TabEntity(R.drawable.selector_tab_recom, R.string.mTabRecomLabel, RecommendRecyclerFragment.class));
		tabs.add(new TabEntity(R.drawable.selector_tab_game, R.string.mTabGameLabel, GameTabPageFragment.class));
		tabs.add(new TabEntity(R.drawable.selector_tab_soft, R.string.mTabSoftabel, SoftTabPageFragment.class));
		tabs.add(new TabEntity(R.drawable.selector_tab_sort, R.string.mTabSortLabel, SortTabPageFragment.class));
		tabs.add(new TabEntity(R.drawable.selector_tab_manage, R.string.mTabManageLabel, ManageFragment.class));
		// 创建fragment
		initFragments(tabs);
		// 初始化下标数据
		mHomeIndicator.initializeData(tabs);
		// 默认选择
		mHomeIndicator.setCurrentTab(0);
	}

	/**
	 * Two checks start here: one whose answer reaches homeHandler, and one background
	 * UpdateAppThread.
	 */
	@Override
	protected void initializeData() {
		// 判断版本更新
		DdzsHttpClient.checkVersionUpdate(this, homeHandler, 8197);
		// 新版本检查
		new UpdateAppThread(this,new DoCallback() {
			
			@Override
			public void doResult() {
			}
		}).start();
	}

	/**
	 * 初始化fragment
	 * 
	 */
	private void initFragments(ArrayList<TabEntity> tabs) {
		// Each tab class needs a public no-argument constructor. An exception stops the loop, so
		// fragments then holds only the tabs before the failing one.
		try {
			// 给fragments赋值 生成fragment数组
			for (int i = 0; i < tabs.size(); i++) {
				// 建立构造器
				Constructor<? extends BasePageFragment> con = tabs
						.get(i).getFragment().getConstructor();
				// 实例化构造器
				fragments.add(con.newInstance());
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses two transactions. The first adds the chosen fragment to mHomeFrame only when it is not
	 * yet added. The second hides the other four and shows the chosen one. For example, index 2
	 * hides 1, 0, 3 and 4 and shows 2.
	 */
	@Override
	public void onTabClick(int index) {
		// 显示/隐藏fragment
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// These fade animations apply only to the add transaction; the hide/show transaction
			// sets none.
			ft.setCustomAnimations(android.R.anim.fade_in,  R.anim.abc_fade_out);// 设置渐变透明效果
			mCurrentFragment = fragments.get(index);// 获取选中fragment
			if (!mCurrentFragment.isAdded()) {
				// 把选中fragment加入事务
				ft.add(R.id.mHomeFrame, mCurrentFragment).commit();
			}
			switch (index) {
			case 0:
				getSupportFragmentManager().beginTransaction().hide(fragments.get(1)).hide(fragments.get(2))
						.hide(fragments.get(3)).hide(fragments.get(4)).show(mCurrentFragment).commit();
				break;
			case 1:
				getSupportFragmentManager().beginTransaction().hide(fragments.get(0)).hide(fragments.get(2))
				.hide(fragments.get(3)).hide(fragments.get(4)).show(mCurrentFragment).commit();
				break;
			case 2:
				getSupportFragmentManager().beginTransaction().hide(fragments.get(1)).hide(fragments.get(0))
				.hide(fragments.get(3)).hide(fragments.get(4)).show(mCurrentFragment).commit();
				break;
			case 3:
				getSupportFragmentManager().beginTransaction().hide(fragments.get(1)).hide(fragments.get(2))
				.hide(fragments.get(0)).hide(fragments.get(4)).show(mCurrentFragment).commit();
				break;
			case 4:
				getSupportFragmentManager().beginTransaction().hide(fragments.get(1)).hide(fragments.get(2))
				.hide(fragments.get(3)).hide(fragments.get(0)).show(mCurrentFragment).commit();
				break;
				
			default:
				break;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Back goes to exit() and returns false; every other key returns true.
	 */
	@Override
	protected boolean onChildKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return true;
	}

	private void exit() {
		// Example: a press at 10000 ms shows the toast and sets exitTime to 10000. A press at
		// 11500 gives 1500, which is not over 2000, so the app leaves; a press at 12500 would show
		// the toast again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// The download notice is sent before finish().
			NoticeUtils.sendDownloadNotice(HomeActivity.this);
			finish();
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

	/**
	 * Registers the watcher each time the activity starts; it is removed only in onDestroy.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 注册安装/卸载监听
		InstallOrUnChanger.getInstance(HomeActivity.this).addObserver(
				installOrUnWatcher);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		InstallOrUnChanger.getInstance(HomeActivity.this).deleteObserver(
				installOrUnWatcher);
	}
	/**
	 * 安装或卸载广播监听
	 */
	private InstallOrUnWatcher installOrUnWatcher = new InstallOrUnWatcher() {

		@Override
		public void notifyUpdate(OperateEntity entity) {
			Trace.d(TAG, "notifyUpdate----entity.oprPackageName="+entity.oprPackageName+"--entity.type="+entity.type);
			AppEntity appEntity = AppEntityController.queryForPkgname(entity.oprPackageName);
			DownloadEntity downloadEntity = appEntity == null ? null : DownloadEntityController.queryById(appEntity.getId());
			if (downloadEntity != null) {

				switch (entity.type) {
				// 安装
				case 2306:
					// 写入已安装状态
					downloadEntity.setStatus(DownloadStatus.INSTALLED);
					DownloadDataChanger.getInstance().notifyDownloadDataChange(downloadEntity);
					//根据配置自动删除安装包
					if((Boolean)SPUtils.getParam(HomeActivity.this.getBaseContext(), "set_auto_del_apk", true)) {
						FileUtils.deleteFile(downloadEntity.getFileSavePath());
					}	
					break;
				// 卸载
				case 2307:
					// 写入未安装状态
					downloadEntity.reset();
					downloadEntity.setStatus(ApkUtils.getInstallStatus(
							appEntity.getPackageName(), appEntity.getVersionName(),HomeActivity.this.getBaseContext()));
					downloadEntity.setCreateTime(System.currentTimeMillis());
					DownloadDataChanger.getInstance().notifyDownloadDataChange(downloadEntity);
					break;
				default:
					break;
				}
				// Saved for every event type once a record is found, including types that match no
				// case.
				DownloadEntityController.addOrUpdate(downloadEntity);
			}
		}
	};

}
