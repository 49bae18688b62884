/*
 * Turns an incoming push data message into a notification unless the user's settings suppress it.
 * A "pushon" value of "N" blocks every message. When "pushtimeon" is "Y" and all four stored hour
 * and minute values are non-negative, messages that arrive inside that quiet window are dropped. A
 * shown message has its texts decoded from EUC-KR URL encoding, opens IntroActivity with optional
 * video extras, and shows a large picture when imgLink is given. Any exception stops processing
 * after the stack trace is printed.
 */
package com.cydavia.fortune.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.cydavia.fortune.R;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.ui.IntroActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
	/**
	 * Holds the last downloaded image. It is set again for each message that carries an imgLink.
	 */
	Bitmap bigPicture;

	@Override
	public void onMessageReceived(RemoteMessage message) {

		try {
			CLog.d("DEV", "PUSH - onMessageReceived call");

			boolean isShowNoti;

			Context ctx = getApplicationContext();

			// Any value other than "N", including an unset one, counts as push on.
			if (!"N".equals(PrefUtil.getStringSharedPreference(ctx, "pushon"))) {
				CLog.d("PUSH_ON");
				SimpleDateFormat dateFormat;
				int startHour;
				int startMin;
				int endHour;
				int endMin;
				Date startDate;
				Date endDate;
				Date currentDate;
				if ("Y".equals(PrefUtil.getStringSharedPreference(ctx, "pushtimeon"))) {
					CLog.d("PUSH_TIME_ON");
					// 1. 설정된 시간을 구한다.
					startHour = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestarth");
					startMin = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimestartm");
					endHour = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendh");
					endMin = PrefUtil.getIntSharedPreference(getApplicationContext(), "pushtimeendm");
					CLog.d(startHour + " , " + startMin + " , " + endHour + " , " + endMin);

					// If any of the four values is negative, the window counts as unset and the
					// message is shown.
					if (startHour > -1 && startMin > -1 && endHour > -1 && endMin > -1) {
						// 2. 현재 시간을 구한다.
						Calendar cl = Calendar.getInstance();
						int currentHour = cl.get(Calendar.HOUR_OF_DAY);
						int currentMin = cl.get(Calendar.MINUTE);

						// 3. 설정된 시간과 비교한다.
						dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.KOREA);
						// All three times go through the same format, so they fall on one
						// reference day and only hours and minutes are compared, with seconds
						// fixed at 0. If start equals end, neither condition below holds and
						// nothing is suppressed: for a window of 08:00 to 08:00, every message is
						// shown.
						currentDate = dateFormat.parse(String.format("%02d:%02d:%02d", currentHour, currentMin, 0));
						startDate = dateFormat.parse(String.format("%02d:%02d:%02d", startHour, startMin, 0));
						endDate = dateFormat.parse(String.format("%02d:%02d:%02d", endHour, endMin, 0));

						// Both bounds are exclusive. For a window of 23:00 to 23:30, a message at
						// 23:15 is suppressed, but one at 23:00 or 23:30 is shown. A start after the
						// end spans midnight: 22:00 to 06:00 suppresses 23:00 and 05:00.
						if(startDate.after(endDate) ? currentDate.after(startDate) || currentDate.before(endDate)
								: currentDate.after(startDate) && currentDate.before(endDate)){
							isShowNoti = false;
						}else{
							isShowNoti = true;
						}
					} else {
						isShowNoti = true;
					}
				} else {
					// 시간 설정이 안되었으므로 게시해도 된다.
					isShowNoti = true;
				}
			} else {
				// 푸시가 꺼져있으므로 푸시를 보낼 수 없다.
				isShowNoti = false;
			}
			CLog.d("isShowNoti : " + isShowNoti);

			if (isShowNoti) {
				Map<String, String> data = message.getData();
				// If pushTit or pushCtt is missing, decode gets null and throws. The outer catch
				// then ends the method, so no notification is shown.
				String title = URLDecoder.decode(data.get("pushTit"), "EUC-KR");
				String content = URLDecoder.decode(data.get("pushCtt"), "EUC-KR");

				Intent launcherIntent = new Intent();
				launcherIntent.setClass(ctx, IntroActivity.class);
				// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP closes
				// any activities above an IntroActivity that is already running.
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (!TextUtils.isEmpty(data.get("videoLink"))) {
					String videoLink = URLDecoder.decode(data.get("videoLink"), "EUC-KR");
					// channelId is read only when videoLink is present. If it is missing, decode
					// throws and no notification is posted.
					String channelId = URLDecoder.decode(data.get("channelId"), "EUC-KR");
					launcherIntent.putExtra("videoLink", videoLink);
					launcherIntent.putExtra("channelId", channelId);
				}

				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in
				// the newest extras. A notification still on screen therefore opens with the
				// latest message's videoLink and channelId.
				PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, "cydavia.fortune");

				// Notification Setting
				mBuilder.setSmallIcon(R.mipmap.ic_launcher);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(content);
				NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
				bigTextStyle.setBigContentTitle(title);
				bigTextStyle.bigText(content);
				mBuilder.setStyle(bigTextStyle);
				mBuilder.setContentIntent(contentIntent);
				mBuilder.setDefaults(Notification.DEFAULT_ALL);
				mBuilder.setAutoCancel(true);
				if (!TextUtils.isEmpty(data.get("imgLink"))) {
					String imgLink = URLDecoder.decode(data.get("imgLink"), "EUC-KR");
					try {
						URL url = new URL(imgLink);
						// A failed image download leaves no picture, and the notification is still
						// posted.
						try (InputStream in = url.openConnection().getInputStream()) {
							bigPicture = BitmapFactory.decodeStream(in);
						}
					} catch (Exception e) {
						bigPicture = null;
					}

					NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
					bigPictureStyle.bigPicture(bigPicture);
					// This replaces the BigTextStyle set above, so the expanded view shows the
					// picture instead of the full text. The style is applied even when the
					// download failed and the bitmap is null.
					mBuilder.setStyle(bigPictureStyle);
				}

				Notification notification = mBuilder.build();

				NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
				// A fixed id of 6628 means each new notification replaces the one shown before it
				// instead of adding another.
				mNotificationManager.notify(6628, notification);
			}
		} catch (Exception e) {
			// Errors are only printed; the message is dropped without a retry.
			e.printStackTrace();
		}
	}
}
