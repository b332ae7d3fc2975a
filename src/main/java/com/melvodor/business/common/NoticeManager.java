/*
 * Posts and cancels status-bar notifications through the system NotificationManager, using the
 * Context captured by a lazily created singleton. send builds a notification from a custom
 * RemoteViews layout with vibration, and showDefaultNotification builds one with sound and a
 * blinking light. Both take their notification id from the current time through date2Str. To
 * cancel one of these notifications with clearNotifationWithID, a caller needs that id.
 */
package com.melvodor.business.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.melvodor.business.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeManager {
	//单例
	private static NoticeManager noticeManager = null;
	private Context context;
	private NoticeManager(Context context){
		this.context = context;
	}
	
	/**
	 * Only the first call's context is kept; contexts passed on later calls are ignored for the
	 * life of the process.
	 */
	public static NoticeManager getInstance(Context context){
		if(noticeManager == null){
			noticeManager = new NoticeManager(context);
		}
		return noticeManager;
	}
	
	/**
	 * typeIcon fills the custom layout's image view, and title and content fill its two text
	 * views; intent starts an activity when the notification is tapped.
	 */
	public void send(final int type, int typeIcon, String title, String content, Intent intent){
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		final Notification notification = new Notification();
		RemoteViews contentView = new RemoteViews(context.getPackageName(),R.layout.custom_notifition);
		contentView.setImageViewResource(R.id.image, typeIcon);
		contentView.setTextViewText(R.id.title, title);
		contentView.setTextViewText(R.id.text, content);
		notification.contentView = contentView;

		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification from send share one
		// PendingIntent, so tapping an older one delivers the extras of the newest intent.
		PendingIntent pi = PendingIntent.getActivity(context, 0,
		        intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pi;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
	    notification.when=System.currentTimeMillis();
	    notification.icon = R.drawable.push;
	    notification.tickerText = title;
		int notifactionid;
		try {
	    	// The id is month, day, hour, minute and second as digits. For example, 03-09 03:07:05
	    	// gives "0309030705", which parses to 309030705 and fits in an int. Two calls in the
	    	// same second get the same id, so the later one replaces the earlier. If parsing
	    	// fails, the id falls back to 1.
	    	String str = date2Str(new Date(), "MMddhhmmss");
	    	notifactionid = Integer.parseInt(str);
		} catch (Exception e) {
			notifactionid=1;
		}
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
		nm.notify(notifactionid, notification);
	}
	
	public void showDefaultNotification(String title, String content, Intent intent){
		// Marks the intent so the opened activity can tell it was launched from a notification.
		intent.putExtra("fromNotification", true);
		Notification mNotification = new Notification();

		// Green light, 300 ms on and 1000 ms off; it takes effect only with FLAG_SHOW_LIGHTS
		// below.
		mNotification.ledARGB = 0xff00ff00;
		mNotification.ledOnMS = 300;
		mNotification.ledOffMS = 1000;
		// 此句用来设置在有通知的时候指示灯闪烁 
		mNotification.flags |= Notification.FLAG_SHOW_LIGHTS;  
		mNotification.defaults = Notification.DEFAULT_SOUND;

		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		mNotification.icon = R.drawable.push;
		mNotification.tickerText =title;
		mNotification.when = System.currentTimeMillis();
		mNotification.flags|=Notification.FLAG_AUTO_CANCEL;
		
		int notifactionid;
	    try {
	    	String str = date2Str(new Date(), "MMddhhmmss");
	    	notifactionid = Integer.parseInt(str);
		} catch (Exception e) {
			notifactionid=1;
		}

		// Using the notification id as request code gives each notification its own PendingIntent,
		// and FLAG_ONE_SHOT lets it be sent only once.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifactionid,intent,PendingIntent.FLAG_ONE_SHOT);
		
		mNotification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		mNotification.extras.putCharSequence(Notification.EXTRA_TEXT, content);
		mNotification.contentIntent = contentIntent;
		
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mNotificationManager.notify(notifactionid, mNotification);
	} 
	
	public void clearAllNotifation(){
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
	
	public void clearNotifationWithID(int id){
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(id);
	}
	
	public void clearNotifationWithIDs(String[] ids){
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancelling stops at the first entry that is not a number; ids before it are already
		// cancelled and the exception is swallowed.
		try {
			for (String id : ids) {
				mNotificationManager.cancel(Integer.parseInt(id));
			}
		} catch (Exception e) {
		}
	}
	

	/**
	 * java.util.Date日期的字符串化
	 */
	public static String date2Str(Date d, String pattern) {
		// Returns null for a null date, and uses "yyyy-MM-dd HH:mm:ss" when the pattern is null or
		// empty.
		String s = null;
		if (d == null)
			return s;
		if (pattern == null || pattern.length() == 0)
			pattern = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		s = sdf.format(d);
		return s;
	}
}
