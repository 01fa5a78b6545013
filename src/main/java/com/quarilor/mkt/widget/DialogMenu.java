/*
 * Wraps a styled Dialog around the dialog_popup layout, which has a title, a message and two
 * buttons. Construction inflates the views and creates the dialog. Callers then register a
 * listener, call initUI to fill the texts, attach that listener and set the content view, and
 * finally call showDialog.
 */
package com.quarilor.mkt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarilor.mkt.R;

/**
 * 菜单弹出窗体
 * 
 */
public class DialogMenu {

	private LayoutInflater layoutInflater;
	private Context mContext;
	private Dialog loadingDialog;
	private TextView tv_title;
	private TextView tv_content;
	private Button yes;
	private Button no;
	private View view;
	public DialogMenu(Context context) {
		this.mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		onCreateView();
	}

	/**
	 * 获得自定义的布局视图
	 */
	public void onCreateView() {
		view = layoutInflater.inflate(R.layout.dialog_popup, null);
		tv_title = (TextView) view.findViewById(R.id.textView1);
		tv_content = (TextView) view.findViewById(R.id.textView2);
		yes = (Button) view.findViewById(R.id.button2);
		no = (Button) view.findViewById(R.id.button1);
		loadingDialog = new Dialog(mContext, R.style.loading_dialog);
	}

	/**
	 * 显示对话框
	 */
	public void showDialog() {
		loadingDialog.show();
	}

	public void initUI(String title, String msg,final String yesText,final String noText){
		tv_title.setText(title);
		tv_content.setText(msg);
		no.setText(noText);
		yes.setText(yesText);		
		// The listener is read here, so setOnClickListener must come before initUI. One listener
		// serves both buttons and must tell them apart by the clicked view.
		if(onClickListener !=null && onClickListener instanceof View.OnClickListener)
		{
			yes.setOnClickListener(onClickListener);
			no.setOnClickListener(onClickListener);
		}		
		// 设置自定义的布局视图
		loadingDialog.setContentView(view);
	}
	
	/**
	 * 自定义的事件监听
	 */
	private View.OnClickListener onClickListener;

	/**
	 * 事件监听
	 * 
	 * @param onClickListener
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
}
