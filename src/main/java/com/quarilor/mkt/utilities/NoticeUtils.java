/*
 * Posts one status-bar notification giving the number of unfinished downloads, which opens
 * ManageDownActivity when tapped. The count comes from the DownloadManager singleton's unfinished
 * list. When that list is empty nothing is posted, and any notice already shown is left as it was.
 */
package com.quarilor.mkt.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.quarilor.mkt.R;
import com.quarilor.mkt.common.ActivityForResultUtil;
import com.quarilor.mkt.home.download.ManageDownActivity;
import com.quarilor.mkt.home.download.DownloadManager;

public class NoticeUtils {

	 public static void sendDownloadNotice(Context context) {
         // Fixed notification ID, so each call replaces the previous notice instead of adding
         // another one.
         int DOWNLOAD_NOTICE = 291;
         int downloadSize = DownloadManager.getInstance(context).getUnFinishDownloadList().size();
         // With 3 unfinished downloads the text reads "有3个任务正在下载..."; with 0 the method returns
         // without touching the notification manager.
         if(downloadSize > 0) {
        	 NotificationManager mNotificationManager = (NotificationManager) context
                     .getSystemService(Context.NOTIFICATION_SERVICE);
             CharSequence tickerText ="有"+downloadSize+"个任务正在下载...";
             long when = System.currentTimeMillis();
             NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);        
       			Intent intent = new Intent(Intent.ACTION_MAIN);
             	intent.setClass(context, ManageDownActivity.class);
             	intent.addCategory(Intent.CATEGORY_LAUNCHER);
             	// NEW_TASK lets the activity start from a context that need not be an Activity;
             	// the MAIN action and launcher category make the tap behave like a launcher start.
             	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
             	// Extra that tells the opened screen it was reached from this notice.
             	intent.putExtra("NOTICE_MANAGE_DOWN",ActivityForResultUtil.NOTICE_MANAGE_DOWN);
      		    PendingIntent pendingIntent=PendingIntent.getActivity(context,0,intent,0);
   				mBuilder.setContentIntent(pendingIntent);		
   				//下载
   				mBuilder.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(tickerText)
     			        .setContentIntent(pendingIntent)
     			        .setTicker("应用下载中...").setWhen(System.currentTimeMillis())
     			        .setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
     			        .setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.drawable.logo);							   		
   				Notification mNotification = mBuilder.build();
   				// The flags field is set to FLAG_AUTO_CANCEL alone, so tapping the notice
   				// dismisses it.
   				mNotification.flags = Notification.FLAG_AUTO_CANCEL;
   				mNotificationManager.notify(DOWNLOAD_NOTICE, mNotification);
         }
     }
}
