package com.quarilor.mkt.home.manage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.quarilor.mkt.widget.ShareDialog;

/**
 * Share screen: shows the share panel, which opens its own dialog with the download QR code.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The panel leaves the window when its dialog closes; the screen, which shows nothing else,
		// closes with it.
		new ShareDialog(this, this).addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			// Nothing is needed when the panel appears.
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Runs once the panel has left the window, so the screen does not outlive its only
				// content.
				finish();
			}
		});
	}
}
