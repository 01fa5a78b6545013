/*
 * Custom download button that mirrors a DownloadEntity's status in its label, colors and
 * background, and hands clicks to an OnDownloadBtnClickListener. setAppEntity loads the saved
 * entity by app ID, and setState replaces that entity and redraws. onClick applies a debounce, a
 * connectivity check and a mobile-data prompt before forwarding. The public handler gives a
 * message-based route to the listener and to the failure state on the thread that created the
 * button.
 */
package com.quarilor.mkt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;
import com.quarilor.mkt.common.Common;
import com.quarilor.mkt.entities.AppEntity;
import com.quarilor.mkt.utilities.NetworkUtils;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.db.controller.DownloadEntityController;
import com.quarilor.mkt.home.download.entities.DownloadEntity;
import com.quarilor.mkt.home.download.entities.DownloadStatus;

public class MyDownloadBtn extends LinearLayout implements View.OnClickListener {
	private String TAG = "MyDownloadBtn";
	/**
	 * 上下文
	 */
	private Context mContext;
	/**
	 * 按钮上的文字
	 */
	private TextView my_download_btn_labe;
	/**
	 * 下载过程中的百分比
	 */
	private TextView my_download_btn_pro;
	/**
	 * 获得背景底色
	 */
	private LinearLayout my_download_btn_bg;
	/**
	 * 下载实体
	 */
	private DownloadEntity downloadEntity = null;
	/**
	 * APP实体
	 */
	private AppEntity appEntity = null;
	/**
	 * 下载完成
	 */
	private static final int FILE_SUCCESS = 1;
	/**
	 * 下载失败
	 */
	private static final int FILE_FAILURE = 0;
	/**
	 * 监听下载按钮处理事件。
	 */
	private OnDownloadBtnClickListener onDownloadBtnClickListener;

	/**
	 * 处理更新UI的Handler。
	 */
	public final Handler handler = new Handler() {
		// FILE_SUCCESS passes the work to the listener; FILE_FAILURE marks the entity failed,
		// redraws, and saves it.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what selects the outcome; any other value is ignored.
			switch (msg.what) {
			case FILE_SUCCESS:
				if (onDownloadBtnClickListener != null)
					onDownloadBtnClickListener.doDownloadOpr();
				break;
			case FILE_FAILURE:
				// 下载失败，设置状态为下载失败
				downloadEntity.setStatus(DownloadStatus.FAILURE);
				// setState keeps this same entity and redraws it with the retry look.
				// downloadEntity must be non-null here, because FAILURE is handled without a
				// check.
				setState(downloadEntity);
				// Persisted after the redraw, so the stored status matches what the button shows.
				DownloadEntityController.addOrUpdate(
						downloadEntity);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 设置监听下载按钮处理事件。
	 * 
	 * @param onDownloadBtnClickListener
	 *            监听下载按钮处理事件
	 */
	public void setOnDownloadBtnClickListener(
			OnDownloadBtnClickListener onDownloadBtnClickListener) {
		this.onDownloadBtnClickListener = onDownloadBtnClickListener;
	}

	public MyDownloadBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MyDownloadBtn(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * 初始化布局
	 * @param context 上下文
	 */
	private void initView(Context context) {

		mContext = context;
		// 设置监听事件
		setOnClickListener(this);
		// 绑定布局文件
		LayoutInflater.from(context).inflate(R.layout.my_download_btn, this);
		// 按钮上的文字
		this.my_download_btn_labe = (TextView) findViewById(R.id.my_download_btn_labe);
		// 下载过程中的百分比
		this.my_download_btn_pro = (TextView) findViewById(R.id.my_download_btn_pro);
		// 获得背景底色
		this.my_download_btn_bg = (LinearLayout) findViewById(R.id.my_download_btn_bg);
	}

	/**
	 * 设置布局颜色或者其他数值
	 * @param strId 文字ID
	 * @param colorId 颜色ID
	 * @param bgId 背景资源ID
	 */
	private void initViewColor(int strId, int colorId, int bgId) {
		// 设置布局的值
		this.my_download_btn_labe.setText(strId);
		// 设置布局的颜色
		this.my_download_btn_labe.setTextColor(getResources().getColor(colorId));
		// The percentage text takes the label's color, but its text is left unchanged here.
		this.my_download_btn_pro.setTextColor(getResources().getColor(colorId));
		this.my_download_btn_bg.setBackgroundResource(bgId);
	}

	/**
	 * appEntity
	 * @param appEntity APP实体
	 */
	public void setAppEntity(AppEntity appEntity) {
		// appEntity must be non-null, because its ID is read for the lookup below.
		this.appEntity = appEntity;
		// Can be null when the app has never been downloaded; clicks then do nothing until setState
		// supplies an entity.
		downloadEntity = DownloadEntityController.queryById(appEntity.getId());
	}

	/**
	 * setState 方法描述：设置状态
	 * 
	 * @param downloadEntity
	 * @see MyDownloadBtn
	 */
	public void setState(DownloadEntity downloadEntity) {
		// A null entity is only logged; the previous entity and appearance remain.
		if (null == downloadEntity) {
			Trace.d(TAG, "setState=" + downloadEntity);
		} else {
			this.downloadEntity = downloadEntity;
			// Each listed status picks a label, text color and background. NOTHING and CANCELED
			// share the plain download look, DOWNLOADING shows pause, PAUSED shows goon, and
			// FAILURE pairs retry colors with the open background.
			switch (downloadEntity.getStatus()) {
			case NOTHING:
				initViewColor(R.string.download, R.color.btn_normal,
						R.drawable.bg_btn_normal_selector);
				break;
			case WAITING:
				initViewColor(R.string.watting, R.color.btn_normal,
						R.drawable.bg_btn_normal_selector);
				break;
			case UPDATE:
				initViewColor(R.string.update, R.color.btn_normal,
						R.drawable.bg_btn_normal_selector);
				break;
			case PREPARE:
				initViewColor(R.string.prepare, R.color.btn_normal,
						R.drawable.bg_btn_normal_selector);
				break;
			case DOWNLOADING:
				initViewColor(R.string.pause, R.color.btn_pause,
						R.drawable.bg_btn_pause_selector);
				break;
			case PAUSED:
				initViewColor(R.string.goon, R.color.btn_goon,
						R.drawable.bg_btn_goon_selector);
				break;
			case CANCELED:
				initViewColor(R.string.download, R.color.btn_normal,
						R.drawable.bg_btn_normal_selector);
				break;
			case COMPLETED:
				initViewColor(R.string.install, R.color.btn_install,
						R.drawable.bg_btn_install_selector);
				break;
			case INSTALLED:
				initViewColor(R.string.open, R.color.btn_open,
						R.drawable.bg_btn_open_selector);
				break;
			case FAILURE:
				initViewColor(R.string.retry, R.color.btn_retry,
						R.drawable.bg_btn_open_selector);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * onClick 方法描述：处理点击事件
	 * @param v 当前按钮对象
	 * @see MyDownloadBtn
	 */
	@Override
	public void onClick(View v) {
		// 如果点击过快，则拦截该操作。
		if (!Common.checkIfIsExecutable()) {
			Trace.d(TAG, "--点击过快");
			return;
		} else
			showDownloadPromptDialog();
	}

	/**
	 * showDownloadPromptDialog 方法描述：1、当前网络判断是否可用
	 * 2、如果是非WIFI则给出下载提示 3、未完成并且非下载中状态下才给出WIFI下载提示
	 * 4、如果已完成的则直接交由监听者处理。
	 * 
	 * @see MyDownloadBtn
	 */
	private void showDownloadPromptDialog() {
		// 如果应用未被初始化过，则给出提示
		if (null == appEntity) {
			// Without setAppEntity a click only shows this notice and goes no further.
			Trace.show(getContext(), TAG + "--appEntity未初始化="
					+ appEntity);
		} else {
			// 下载实体存在时才处理
			if (null != downloadEntity) {
				// 未完成的状态，检查网络后再下载
				if (downloadEntity.getStatus() != DownloadStatus.COMPLETED
						&& downloadEntity.getStatus() != DownloadStatus.INSTALLED) {
					// 如果无网络连接时，给出提示，不允许下载任务操作。
					if (!NetworkUtils.isConnected(mContext)) {
						Trace.show(mContext, "无网络连接!");
						return;
					}
					// 如果非wifi下提示是否下载。
					if (!NetworkUtils.isWifi(mContext)
							&& downloadEntity.getStatus() != DownloadStatus.DOWNLOADING) {
						// DOWNLOADING is excluded, so pausing an active download on mobile data
						// forwards at once without the prompt.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setMessage("您当前非WIFI下，需要消费您的流量，是否确认下载？")
								.setTitle("下载提示")
								.setCancelable(false)
								.setPositiveButton(
										mContext.getResources().getString(
												R.string.sure),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
												passToListener();
											}
										})
								.setNegativeButton(
										mContext.getResources().getString(
												R.string.cancel),
										new DialogInterface.OnClickListener() {
											// Cancel only closes the dialog; the listener is not
											// called.
											@Override
											public void onClick(
													DialogInterface dialog,
													int id) {
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					} else {
						passToListener();
					}
				} else if (onDownloadBtnClickListener != null) {
					// COMPLETED and INSTALLED (install and open) go straight to the listener, with
					// no network check.
					onDownloadBtnClickListener.doDownloadOpr();
				}
			}
		}
	}

	/**
	 * Forwards to the listener, and does nothing if none is set.
	 */
	private void passToListener() {
		// 交由监听者处理下载操作
		if (onDownloadBtnClickListener != null) {
			onDownloadBtnClickListener.doDownloadOpr();
		}
	}

	/**
	 * 接口描述：监听下载按钮处理事件。
	 * 
	 * 页面和该类的直接交互只有：
	 * setState、setOnDownloadBtnClickListener、setAppEntity。
	 */
	public interface OnDownloadBtnClickListener {
		/**
		 * doDownloadOpr 方法描述：重载监听下载按钮处理事件
		 * 
		 * @see MyDownloadBtn
		 */
		public void doDownloadOpr();
	}
}
