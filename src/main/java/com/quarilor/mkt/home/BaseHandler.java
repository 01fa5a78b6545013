/*
 * Routes each incoming message by its what code to one of four hooks that do nothing here, so
 * subclasses override only the ones they need; unmatched codes are ignored.
 */
package com.quarilor.mkt.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class BaseHandler extends Handler {
	/**
	 * Context given at construction, kept for subclasses to use in their hooks.
	 */
	protected Context mContext;

	public BaseHandler(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// network, json data and interface error codes, then entering the index page
		switch (msg.what) {
		case 772:
			onNetErrorFail();
			break;
		case 775:
			jsonDataFail();
			break;
		case 774:
			interfaceFail();
			break;
		case 0x503:
			enterIndex();
			break;
		default:
			break;
		}
	}

	protected void onNetErrorFail() {

	}
	
	protected void enterIndex() {

	}

	protected void jsonDataFail() {
	}

	protected void interfaceFail() {

	}
}
