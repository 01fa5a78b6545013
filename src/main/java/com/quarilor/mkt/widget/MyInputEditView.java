/*
 * Shows a comment input with a live character counter under a framed background. After every edit,
 * the TextWatcher trims the text, shows its length against maxLen, switches to a red warning
 * string once that length reaches maxLen, and passes the trimmed text to an optional
 * InputEditTextListener. The frame's background resource comes from the view's first styleable
 * attribute and defaults to bg_white.
 */
package com.quarilor.mkt.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilor.mkt.R;

public class MyInputEditView extends LinearLayout {
	/**
	 * Used in this class only for the counter text and the warning threshold.
	 */
	private int maxLen=256;
	
	private int offBorderColor=R.drawable.bg_white;
	// 评论EditText
	private EditText myInputEtContent;
	// 用户拼接的最终字符串,主要是评论字符长度不能超过maxLen
	private String submitStr;
	// 字数提示
	private TextView myInputEtPromptTv;
	private InputEditTextListener inputEditTextListener;
	private RelativeLayout myInputEtRl;
	public MyInputEditView(Context context, AttributeSet attrs,	int defStyle) {
		super(context, attrs, defStyle);
		initializeView();
		setup(attrs);
	}

	public MyInputEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeView();
		setup(attrs);
	}
	public void setup(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyInputEditView);
			// Index 0 of the MyInputEditView styleable; if the XML omits it, the bg_white default
			// stays.
			offBorderColor=typedArray.getResourceId(0, offBorderColor);
			myInputEtRl.setBackgroundResource(offBorderColor);
			typedArray.recycle();
	}
	/**
	 * This constructor never calls setup, so the frame keeps whatever background the layout gives
	 * it.
	 */
	public MyInputEditView(Context context) {
		super(context);
		initializeView();
	}
	// 初始化控件和界面
	private void initializeView() {
		// The layout must be inflated before the lookups below, since they search this view's
		// children.
		LayoutInflater.from(getContext()).inflate(R.layout.my_input_edit_view, this);
		// 评论editText
		myInputEtContent = (EditText) findViewById(R.id.myInputEtContent);
		myInputEtRl= (RelativeLayout) findViewById(R.id.myInputEtRl);
		// 设置其改变事件
		myInputEtContent.addTextChangedListener(commentWatcher);
		// 当前字数提示
		myInputEtPromptTv = (TextView) findViewById(R.id.myInputEtPromptTv);
		initData();
	}
	/**
	 * 初始化数据
	 */
	public void initData(){
		// Resets the limit to 256 and the counter to "0/256".
		maxLen=256;
		myInputEtPromptTv.setText("0/" + maxLen);
	}
	/**
	 * 监听着--->用于检验用户拼接的长度
	 */
	private TextWatcher commentWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// Counts the trimmed text, so "  ab " shows 2/256.
		@Override
		public void afterTextChanged(Editable s) {
			submitStr = myInputEtContent.getText().toString().trim();
			myInputEtPromptTv.setText(submitStr.length() + "/" + maxLen);
			// At 256 or more, the count is replaced by the warning string and turns red; below
			// that, the count is gray.
			if (submitStr.length() >= maxLen) {// 如果长度达到上限就提示
				myInputEtPromptTv.setText(R.string.comment_max_count_toast);
				myInputEtPromptTv.setTextColor(MyInputEditView.this.getResources().getColor(R.color.red));
			} else {
				myInputEtPromptTv.setTextColor(MyInputEditView.this.getResources().getColor(R.color.tv_gray));
			}
			// The listener is optional and receives the same trimmed text the counter measured.
			if (inputEditTextListener!=null) {
				inputEditTextListener.changeEditText( submitStr);
			}
			
		}
	};
	public void setInputEditTextListener(InputEditTextListener inputEditTextListener) {
		this.inputEditTextListener=inputEditTextListener;
	}
	public interface InputEditTextListener{
		public void changeEditText(String s);
	}
	
}
