/*
 * Runs a task on a shared cached thread pool and reports its progress to a DoEventHandler through
 * the Handler made in doThing. The worker posts a start message and then a success or failure
 * message, and DoEventMessageHandler turns these into onStart, then onEnd followed by onSuccess or
 * onFail. ProgressableDoEventHandler shows a progress dialog in onStart and closes it in onEnd or
 * onFail.
 */
package com.quarilor.mkt.home.download.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.quarilor.mkt.home.download.entities.ManagerDownEntity;
import com.quarilor.mkt.utilities.Trace;
import com.quarilor.mkt.widget.MyProgressDialog;
import com.quarilor.mkt.home.download.DownloadManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ManagerDownDoUpdateUI {

	static public final int DO_EVENT_START = 1;
	static public final int DO_EVENT_FAIL = 2;
	static public final int DO_EVENT_SUCCESS = 3;

	private static ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

	private static Context mContext = null;

	/**
	 * Must be called on a thread with a Looper, normally the main thread, because the no-argument
	 * Handler constructor binds to the caller's looper, and every callback then runs there.
	 */
	public static void doThing(final Context context,final ManagerDownEntity params, final DoEventHandler eventHandler) {
		mContext = context;
		final Handler handler = new DoEventMessageHandler(eventHandler);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Both messages go into the same handler queue, so onStart runs before the end
				// callbacks.
				handler.sendEmptyMessage(DO_EVENT_START);
				Message msg;
				try {
					msg = handler.obtainMessage(DO_EVENT_SUCCESS);
				} catch (Exception e) {

					msg = handler.obtainMessage(DO_EVENT_FAIL, e);
				}

				handler.sendMessage(msg);
			}
		});
	}

	private static void deleteAllFinishDown(Context context) {
		// Passes the whole downloaded list from DownloadManager to deleteDownloadEntry.
		DownloadManager.getInstance(context).deleteDownloadEntry(true, DownloadManager.getInstance(context).getDownloadedList());
	}

	/**
	 * 带一个转圈动画的任务完成时的处理接口类
	 * 
	 */
	public static class ProgressableDoEventHandler extends
			DoEventHandler {
		private Context ctx;
		private MyProgressDialog dialog;

		public ProgressableDoEventHandler(Context context) {
			ctx = context;
		}

		@Override
		public void onStart() {
			try {
				Trace.d("onStart=" + ctx);
				dialog = new MyProgressDialog(ctx);
				dialog.setMessage("删除中...");
				dialog.showDialog();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		public void onFail(Exception e) {
			// In the fail path onEnd runs first and already sets dialog to null, so this check
			// then finds nothing to close.
			if (dialog != null) {
				dialog.closeDialog();
				dialog = null;
			}
		}

		@Override
		public void onEnd() {
			try {
				if (dialog != null)
					dialog.closeDialog();
				dialog = null;
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Every callback defaults to a no-op, so subclasses override only the ones they need.
	 */
	public static class DoEventHandler {
		public void onStart() {
		}

		public void onEnd() {
		}

		public void onSuccess(String response) {

		}

		public void onFail(Exception e) {

		}
	}

	private static final class DoEventMessageHandler extends Handler {

		private DoEventHandler eventHandler;

		public DoEventMessageHandler(DoEventHandler eventHandler) {
			this.eventHandler = eventHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DO_EVENT_START:
				try {
					eventHandler.onStart();
				} catch (Exception e) {
					eventHandler.onFail((Exception) msg.obj);
				}
				break;
			case DO_EVENT_FAIL:
				// onEnd always runs before the result callback, so progress UI is torn down before
				// the outcome is handled.
				eventHandler.onEnd();
				eventHandler.onFail((Exception) msg.obj);
				break;
			case DO_EVENT_SUCCESS:
				eventHandler.onEnd();
				// The success message is obtained without an object, so onSuccess receives null
				// here.
				eventHandler.onSuccess((String) msg.obj);
				break;
			}
		}

	}

}
