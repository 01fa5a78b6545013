package com.quarilor.mkt.home.manage;

import android.app.Activity;
import android.os.Bundle;

import com.quarilor.mkt.widget.ShareDialog;

/**
 * Share screen: shows the share panel, which opens its own dialog with the download QR code.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new ShareDialog(this, this);
	}
}
