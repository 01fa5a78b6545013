/*
 * Downloads the newer app APK into a file under FileUtils.FOLDER_BASE, shows its progress in a
 * notification and then opens the system installer on it. When started while
 * DdzsApplication.isUpdateVersion is set, the service posts DOWNLOAD_START to its handler. The
 * handler then starts a polling thread and begins an asynchronous download of
 * DdzsApplication.newVersion.getAppPath(). The polling thread turns the bytes on disk into a
 * percentage and posts DOWNLOAD_ING, and the download callbacks post DOWNLOAD_FAIL or
 * DOWNLOAD_SUCCESS. The HTTP callbacks, the polling thread and the handler share the downloading
 * flag, fileSize and file, and the flag is what ends the polling loop.
 */
package com.quarilor.mkt.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.quarilor.mkt.DdzsApplication;
import com.quarilor.mkt.R;
import com.quarilor.mkt.home.NotificationActivity;
import com.quarilor.mkt.net.DdzsHttpClient;
import com.quarilor.mkt.utilities.ApkUtils;
import com.quarilor.mkt.utilities.FileUtils;
import com.quarilor.mkt.utilities.Trace;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.Header;

public class UpdateService extends Service {

    /**
     * The message codes double as the flag passed to setUpNotification, where they choose the
     * ticker text.
     */
    private static final int DOWNLOAD_START = 0x90;
    private static final int DOWNLOAD_FAIL = 0x91;
    private static final int DOWNLOAD_SUCCESS = 0x92;
    private static final int DOWNLOAD_ING = 0x93;
    /**
     * The same id is posted every time, so each notify replaces the single update notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 18;
    private NotificationManager mNM;
    private Notification mNotification = new Notification();
    private RemoteViews view = null;
    private int icon = android.R.drawable.stat_sys_download;
    /**
     * The polling thread loops while this is true; failure, success, or a progress reading of 100
     * clears it.
     */
    private boolean downloading = true;
    /**
     * Total size reported by onProgress; while it is still 0 the polling thread reports 0% rather
     * than dividing by zero.
     */
    private long fileSize = 0;
    private File file = null;

    /**
     * Posts the start notification, prepares the target file, then starts the download; results
     * come back only as messages to mServiceHandler.
     */
    private void downloadApk() {
        setUpNotification(getString(R.string.app_name), DOWNLOAD_START, NOTIFICATION_ID, FileUtils.FOLDER_BASE);
        // A missing file is created, and an existing copy is deleted so the polled file length
        // does not count bytes from an earlier download.
        if (file == null || !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
        }
        DdzsHttpClient.getOnlyUrl(DdzsApplication.newVersion.getAppPath(), null, new RangeFileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                throwable.printStackTrace();
                // Clearing the flag first stops the polling loop before the failure notification
                // replaces the progress one.
                downloading = false;
                mServiceHandler.sendEmptyMessage(DOWNLOAD_FAIL);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                downloading = false;
                mServiceHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
            }

            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                super.onProgress(currentBytes, totalBytes);
                // Stores the total for the polling thread, which divides the on-disk length by it.
                fileSize = totalBytes;
            }
        });
    }

    @Override
    public void onCreate() {
        // Sets up the notification manager, the custom progress layout and the target path
        // <FOLDER_BASE>/<app_name>.apk that downloadApk and the polling thread read.
        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        view = new RemoteViews(getPackageName(), R.layout.notification_pro);
        file = new File(FileUtils.FOLDER_BASE + File.separator + this.getResources().getString(R.string.app_name) + ".apk");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Looper.myLooper();
        // The download starts only when the application has flagged a newer version; otherwise the
        // service does nothing.
        if (DdzsApplication.isUpdateVersion) {
            mServiceHandler.sendEmptyMessage(DOWNLOAD_START);
        }
    }

    /**
     * Every 100 ms, reads the downloaded file's length, turns it into a whole percentage and posts
     * it as DOWNLOAD_ING in arg1.
     */
    class DownloadProgressThread extends Thread {

        @Override
        public void run() {
            super.run();
            Looper.prepare();
            int downLoadSize = 0;
            Message msg = new Message();
            while (downloading) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (file != null) {
                    downLoadSize = (int) file.length();
                }
                float fileProgress = 0;
                if (fileSize != 0) {
                    // The 100L forces long arithmetic, so large files cannot overflow int, and the
                    // integer division truncates. Example: 2,500,000 of 10,000,000 bytes gives
                    // 250,000,000 / 10,000,000 = 25.
                    fileProgress = (downLoadSize * 100L / fileSize);
                }
                DecimalFormat df = new DecimalFormat("###,###,###.#");
                // The value is already whole, so the format yields plain digits such as "25",
                // which Integer.valueOf can parse.
                String result = df.format(fileProgress);
                Trace.d("DownloadProgressThread==", result + "");
                msg.arg1 = Integer.valueOf(result);
                msg.what = DOWNLOAD_ING;
                // msg is only a template; Message.obtain copies it so that each send gets its own
                // Message instance.
                mServiceHandler.sendMessage(Message.obtain(msg));
            }
        }
    }

    /**
     * Created without a looper argument while the service is constructed, so it runs on the main
     * thread; all notification updates and the installer launch happen here.
     */
    private volatile Handler mServiceHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOWNLOAD_START: {
                    // The polling thread is started before the download so progress updates begin
                    // at once.
                    new DownloadProgressThread().start();
                    downloadApk();
                }
                break;

                case DOWNLOAD_FAIL: {
                    setUpNotification(getString(R.string.app_name), DOWNLOAD_FAIL, NOTIFICATION_ID, FileUtils.FOLDER_BASE);
                }
                break;

                case DOWNLOAD_SUCCESS: {
                    // On success, shows the final notification, opens the APK in the installer and
                    // stops the service.
                    setUpNotification(getString(R.string.app_name), DOWNLOAD_SUCCESS, NOTIFICATION_ID, FileUtils.FOLDER_BASE);
                    //启动安装
                    if (file != null) {
                        ApkUtils.openFile(DdzsApplication.gContext, file);
                        stopSelf();
                    }
                }
                break;

                case DOWNLOAD_ING: {
                    mNotification.contentView = view;
                    // The bar's maximum is 100, so arg1 is taken directly as a percentage.
                    mNotification.contentView.setProgressBar(R.id.notice_pb, 100, msg.arg1, false);
                    mNotification.contentView.setTextViewText(R.id.notice_tv, "已下载" + msg.arg1 + "%");
                    // Clearing defaults keeps the repeated progress refreshes silent;
                    // setUpNotification turns sound on only for its own notices.
                    mNotification.defaults = 0;
                    mNM.notify(NOTIFICATION_ID, mNotification);
                    // 下载完毕后变换通知形式
                    if (msg.arg1 >= 100 && downloading) {
                        downloading = false;
                        setUpNotification(getString(R.string.app_name), DOWNLOAD_SUCCESS, NOTIFICATION_ID, FileUtils.FOLDER_BASE + getResources().getString(R.string.app_name));
                        stopSelf();
                    }
                }
                break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    private void setUpNotification(String text, int flag, int NOTIFY_ID, String path) {
        CharSequence tickerText = null;
        if (flag == DOWNLOAD_FAIL) {
            tickerText = text + " 下载失败";
            icon = R.drawable.logo;
        } else if (flag == DOWNLOAD_SUCCESS) {
            tickerText = text + " 下载成功";
            icon = R.drawable.logo;
        } else if (flag == DOWNLOAD_ING) {
            tickerText = text + " 正在下载";
            icon = R.drawable.logo;
        } else if (flag == DOWNLOAD_START) {
            tickerText = text + " 开始下载...";
            icon = R.drawable.logo;
        }
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        // Tapping the notification opens NotificationActivity.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(tickerText).setContentText(path).setAutoCancel(true).setDefaults(Notification.DEFAULT_SOUND).setContentIntent(contentIntent);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(icon > 0 ? icon : R.drawable.logo);
            } else {
                builder.setSmallIcon(R.drawable.logo);
                builder.setColor(getResources().getColor(R.color.tv_gray));
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));
            }
            mNotification = builder.build();
        } else {
            mNotification = new Notification();
            mNotification.icon = (icon > 0) ? icon : R.drawable.logo;
            mNotification.tickerText = tickerText;
            mNotification.contentView = view;
            mNotification.contentIntent = contentIntent;
        }
        mNM.notify(NOTIFICATION_ID, mNotification);
    }
}
