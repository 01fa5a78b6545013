/*
 * Builds a settings screen from three groups of row descriptors, seeding each row from
 * SPUtils.getParam with a per-key default, and hands them to a ContainerScrollView along with an
 * OnRowClick listener. When a switch is toggled, the listener writes it back under the same key it
 * was read from. The plus/minus row both stores its count and pushes it to DownloadManager. The
 * key strings in initializeChildView and in OnRowClick must match pair by pair, or a switch would
 * show one stored value and save to another. Baidu StatService page statistics are opened in
 * onResume and closed in onPause.
 */
package com.quarilor.mkt.home.manage;

import com.baidu.mobstat.StatService;
import com.quarilor.mkt.R;
import com.quarilor.mkt.base.BaseTopBackActivity;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.SPUtils;
import com.quarilor.mkt.widget.row.AddDecRowDescriptor;
import com.quarilor.mkt.widget.row.BaseRowDescriptor;
import com.quarilor.mkt.widget.row.ContainerScrollView;
import com.quarilor.mkt.widget.row.GroupDescriptor;
import com.quarilor.mkt.widget.row.NormalRowDescriptor;
import com.quarilor.mkt.widget.row.OnRowClickListener;
import com.quarilor.mkt.widget.row.RowActionEnum;
import com.quarilor.mkt.widget.row.TextRowDescriptor;
import com.quarilor.mkt.home.download.DownloadManager;

import java.util.ArrayList;

public class SetActivity extends BaseTopBackActivity {

	@SuppressWarnings("unused")
	private String TAG = SetActivity.class.getSimpleName();

	/**
	 * Filled in initializeChildView; this is the view that receives the descriptor groups and the
	 * row listener.
	 */
	private ContainerScrollView setContainerScrollView;

	@Override
	protected void setChildContentView() {
		this.setContentView(R.layout.activity_set);
	}

	@Override
	protected void initializeChildView() {
		// activityBaseTopBackView is provided by BaseTopBackActivity; only the title is set here.
		activityBaseTopBackView.setTopBackTitle(R.string.mActivitySetLabe);
		setContainerScrollView = (ContainerScrollView) this.findViewById(R.id.setContainerScrollView);

		// Collects the three groups built below, in the order they are added.
		ArrayList<GroupDescriptor> groupDescriptors = new ArrayList<>();
		
		
		ArrayList<BaseRowDescriptor> baseRowDescriptors = new ArrayList<>();
		NormalRowDescriptor normalRowDescriptor = new NormalRowDescriptor();
		normalRowDescriptor.setAction(RowActionEnum.APP_UPDATE_PROMPT);
		normalRowDescriptor.setLabel("应用更新提醒");
		normalRowDescriptor.setPrompt("关闭后不再接收应用更新时的提醒");
		// The Boolean cast relies on getParam returning a value of the default's type; with no
		// stored value the default true is returned, so the switch starts checked.
		normalRowDescriptor.setChecked((Boolean) SPUtils.getParam(this, "set_update_prompt", true));
		baseRowDescriptors.add(normalRowDescriptor);
		NormalRowDescriptor normalRowDescriptor1 = new NormalRowDescriptor();
		normalRowDescriptor1.setAction(RowActionEnum.CONTENT_RECOMMEND_PROMPT);
		normalRowDescriptor1.setLabel("内容推荐提醒");
		normalRowDescriptor1.setPrompt("关闭后不再接收活动，礼包等内容的提醒");
		normalRowDescriptor1.setChecked((Boolean) SPUtils.getParam(this, "set_content_recommend_prompt", true));
		baseRowDescriptors.add(normalRowDescriptor1);
		GroupDescriptor groupDescriptor = new GroupDescriptor("消息提醒", baseRowDescriptors);
		groupDescriptors.add(groupDescriptor);

		ArrayList<BaseRowDescriptor> baseRowDescriptors2 = new ArrayList<>();

		NormalRowDescriptor normalRowDescriptor2 = new NormalRowDescriptor();
		normalRowDescriptor2.setAction(RowActionEnum.ROOT_RIGHT);
		normalRowDescriptor2.setLabel("快速安装（需root权限）");
		normalRowDescriptor2.setPrompt("安装时不弹窗确认");
		// The only switch here whose default is false, so on a first run it starts unchecked.
		normalRowDescriptor2.setChecked((Boolean) SPUtils.getParam(this, "set_root_right", false));
		baseRowDescriptors2.add(normalRowDescriptor2);

		NormalRowDescriptor normalRowDescriptor3 = new NormalRowDescriptor();
		normalRowDescriptor3.setAction(RowActionEnum.AUTO_DEL_APK);
		normalRowDescriptor3.setLabel("安装完成后自动删除安装包");
		normalRowDescriptor3.setPrompt("关闭后，下载APP文件将保存在下载目录");
		normalRowDescriptor3.setChecked((Boolean) SPUtils.getParam(this, "set_auto_del_apk", true));
		baseRowDescriptors2.add(normalRowDescriptor3);

		// This row carries no checked state and no preference key, and its NOMAL action is not
		// handled by OnRowClick; it only displays the path from FileUtils.getAppRoot(), read once
		// when the screen is built.
		TextRowDescriptor textRowDescriptor = new TextRowDescriptor();
		textRowDescriptor.setAction(RowActionEnum.NOMAL);
		textRowDescriptor.setLabel("安装包下载位置");
		textRowDescriptor.setPrompt("位置：（" + FileUtils.getAppRoot() + "）");
		baseRowDescriptors2.add(textRowDescriptor);

		GroupDescriptor groupDescriptor2 = new GroupDescriptor("安装设置", baseRowDescriptors2);
		groupDescriptors.add(groupDescriptor2);

		ArrayList<BaseRowDescriptor> baseRowDescriptors3 = new ArrayList<>();
		NormalRowDescriptor normalRowDescriptor5 = new NormalRowDescriptor();
		normalRowDescriptor5.setAction(RowActionEnum.PROMPT_INSTALL);
		normalRowDescriptor5.setLabel("下载完成后提示安装");
		// This row sets no prompt, unlike the other switch rows.
		normalRowDescriptor5.setChecked((Boolean) SPUtils.getParam(this, "set_prompt_install", true));
		baseRowDescriptors3.add(normalRowDescriptor5);
		NormalRowDescriptor normalRowDescriptor6 = new NormalRowDescriptor();
		normalRowDescriptor6.setAction(RowActionEnum.DISPLAY_IMG);
		normalRowDescriptor6.setLabel("显示图片");
		normalRowDescriptor6.setPrompt("关闭后2G/3G/4G网络下可节省流量");
		normalRowDescriptor6.setChecked((Boolean) SPUtils.getParam(this, "set_display_img", true));
		baseRowDescriptors3.add(normalRowDescriptor6);
		NormalRowDescriptor normalRowDescriptor7 = new NormalRowDescriptor();
		normalRowDescriptor7.setAction(RowActionEnum.LOW_PROWER_WIFI);
		normalRowDescriptor7.setLabel("免费流量");
		normalRowDescriptor7.setPrompt("仅Wifi网络自动下载升级包(电量低于30%则不开启)");
		normalRowDescriptor7.setChecked((Boolean) SPUtils.getParam(this, "set_low_prower_wifi", true));
		baseRowDescriptors3.add(normalRowDescriptor7);

		// The concurrent download count falls back to the downloader's current max task count, so
		// a fresh install shows whatever DownloadManager holds.
		AddDecRowDescriptor addDecRowDescriptor = new AddDecRowDescriptor();
		addDecRowDescriptor.setAction(RowActionEnum.DOWNLOAD_NUM);
		addDecRowDescriptor.setLabel("同时下载应用数量");
		// The Integer cast matches the int that addDecNum stores under the same key.
		addDecRowDescriptor.setNum((Integer) SPUtils.getParam(this, "set_download_num",
				DownloadManager.getInstance(this).getMaxDownloadTasks()));
		baseRowDescriptors3.add(addDecRowDescriptor);
		GroupDescriptor groupDescriptor3 = new GroupDescriptor("下载设置", baseRowDescriptors3);
		groupDescriptors.add(groupDescriptor3);

		// The listener given here is the only path in this class by which row changes reach the
		// stored settings.
		setContainerScrollView.initializeData(groupDescriptors, new OnRowClick());

		setContainerScrollView.notifyDataChanged();

	}

	/**
	 * Nothing is loaded here, because initializeChildView already reads every stored value.
	 */
	@Override
	protected void initializeChildData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// StatService.onResume here is paired with StatService.onPause below, so each visible
		// period is reported as one page session.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * It is an inner (non-static) class so it can pass SetActivity.this as the Context to SPUtils
	 * and DownloadManager.
	 */
	class OnRowClick implements OnRowClickListener {

		/**
		 * Taps on a row do nothing; only switch changes and count changes are acted on.
		 */
		@Override
		public void onRowClick(RowActionEnum action) {

		}

		@Override
		public void myOnCheckedChanged(RowActionEnum action, boolean isChecked) {
			// Maps each switch action to its preference key; DOWNLOAD_NUM, NOMAL and any other
			// action match no branch and are ignored, with the count handled by addDecNum instead.
			if (RowActionEnum.APP_UPDATE_PROMPT == action) {
				SPUtils.setParam(SetActivity.this, "set_update_prompt", isChecked);
			} else if (RowActionEnum.CONTENT_RECOMMEND_PROMPT == action) {
				SPUtils.setParam(SetActivity.this, "set_content_recommend_prompt", isChecked);
			} else if (RowActionEnum.ROOT_RIGHT == action) {
				SPUtils.setParam(SetActivity.this, "set_root_right", isChecked);
			} else if (RowActionEnum.AUTO_DEL_APK == action) {
				SPUtils.setParam(SetActivity.this, "set_auto_del_apk", isChecked);
			} else if (RowActionEnum.PROMPT_INSTALL == action) {
				SPUtils.setParam(SetActivity.this, "set_prompt_install", isChecked);
			} else if (RowActionEnum.DISPLAY_IMG == action) {
				SPUtils.setParam(SetActivity.this, "set_display_img", isChecked);
			} else if (RowActionEnum.LOW_PROWER_WIFI == action) {
				SPUtils.setParam(SetActivity.this, "set_low_prower_wifi", isChecked);
			}

		}

		@Override
		public void addDecNum(int num) {
			// Stores the count first, then applies it; for example num 3 is saved and
			// DownloadManager's max tasks becomes 3, so the next screen opening reads 3 instead of
			// the fallback; no range check is made here.
			SPUtils.setParam(SetActivity.this, "set_download_num", num);
			DownloadManager.getInstance(SetActivity.this).setMaxDownloadTasks(num);
		}

	}

}
