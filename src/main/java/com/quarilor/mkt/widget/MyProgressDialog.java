/*
 * Wraps an AlertDialog that shows a custom spinner layout with a message line. The constructor
 * builds the dialog and inflates the layout, showDialog displays it, and closeDialog dismisses it.
 * setMessage changes the same TextView whether the dialog is showing or not.
 */
package com.quarilor.mkt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarilor.mkt.R;

public class MyProgressDialog {
	private AlertDialog theDialog;
	private ProgressBar progressSpinner;
	private Context context;
	private TextView spinnerLoadingProValue;
	private View dialogView;
	
	public MyProgressDialog(Context context) {
		initView( context);
	}
	
	
	private void initView(Context context) {
		this.context=context;
		theDialog=new AlertDialog.Builder(context).create();
		// A touch outside the dialog dismisses it.
		theDialog.setCanceledOnTouchOutside(true);
		dialogView=LayoutInflater.from(context).inflate(R.layout.custom_progress, null);
		progressSpinner=(ProgressBar) dialogView.findViewById(R.id.spinnerLoadingPro);
		spinnerLoadingProValue=(TextView) dialogView.findViewById(R.id.spinnerLoadingProValue);
	}
	
	public void showDialog(){
		theDialog.show();
		// The layout is set after show, because the AlertDialog installs its own layout when first
		// shown and would replace one set earlier.
		theDialog.getWindow().setContentView(dialogView);
	}
	public  void setMessage(int resid){
		spinnerLoadingProValue.setText(resid);
	}
	public  void setMessage(String s){
		spinnerLoadingProValue.setText(s);
	}
	public void closeDialog(){
		if (theDialog!=null) {
			theDialog.dismiss();
		}
	}
}
