/*
 * Plays a list of YouTube videos in a small draggable window drawn over other apps, and runs as a
 * started service. onCreate builds the overlay, its close and back buttons and the player view,
 * and on Android O and later puts the service in the foreground with a notification.
 * onStartCommand then reads the playlist and playback options from the intent and initializes the
 * player. Once the player is ready it loads the chosen video, and on each ENDED state the autoplay
 * and repeat flags decide what plays next. Dragging the window moves it, and the "startFloating"
 * preference reads "Y" while the service lives and "N" once it is destroyed.
 */
package com.cydavia.fortune.ui.floating;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cydavia.fortune.R;
import com.cydavia.fortune.entity.ManageData;
import com.cydavia.fortune.support.CLog;
import com.cydavia.fortune.support.PrefUtil;
import com.cydavia.fortune.ui.IntroActivity;
import com.cydavia.fortune.ui.VideoViewActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.YouTubePlayerView;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.player.listeners.YouTubePlayerInitListener;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class FloatingViewService extends Service implements View.OnTouchListener{


	/**
	 * Raw screen coordinates of the last pointer position onTouch saw; each move measures its
	 * delta against these and then overwrites them.
	 */
	float xpos =0;
	float ypos =0;

	private WindowManager manager;

	private View onTopView;

	private YouTubePlayerView mPlayerView;
	private YouTubePlayer mPlayer;
	/**
	 * Playlist taken from the "list" extra; mPosition indexes the item now playing, and the ENDED
	 * handler advances it or resets it to 0.
	 */
	private ArrayList<ManageData> mData;
	private int mPosition;
	private boolean mAutoPlay;
	/**
	 * Start offset in whole seconds. It is used only for the video loaded when the player becomes
	 * ready; later videos start at 0.
	 */
	private float mDuration;
	private boolean mRepeatPlay;

	/**
	 * Returns null, so clients can only start this service, not bind to it.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		processCommond(intent);

		// A restart after the system stops the service is handed this intent again, not null.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Copies the playback options into fields and initializes the player view that onCreate
	 * created; the system always runs onCreate before the first onStartCommand. The intent must
	 * carry a "list" extra with more than "position" items, because the log line reads that entry
	 * at once.
	 */
	private void processCommond(Intent intent) {

		mAutoPlay = intent.getBooleanExtra("autoplay",false);
		mRepeatPlay = intent.getBooleanExtra("repeatplay",false);
		mPosition = intent.getIntExtra("position",0);

		int duration = intent.getIntExtra("duration",0);

		// Truncates to whole seconds: a duration of 12,750 ms becomes 12.0.
		mDuration = TimeUnit.MILLISECONDS.toSeconds(duration);

		mData = intent.getParcelableArrayListExtra("list");

		CLog.d("duration : "+mDuration +" , title : "+mData.get(mPosition).getTitle());

		mPlayerView.initialize(new YouTubePlayerInitListener() {
			@Override
			public void onInitSuccess(YouTubePlayer youTubePlayer) {

				// Stored here because loadVideo ignores every call until the player exists.
				mPlayer = youTubePlayer;
				mPlayer.addListener(new AbstractYouTubePlayerListener() {
					@Override
					public void onReady() {
						loadVideo(mData.get(mPosition).getVideoId(), mDuration);
					}
					@Override
					public void onStateChange(PlayerConstants.PlayerState state) {

						// Only ENDED is handled. Example with three videos and item 2 ending:
						// autoplay with repeat wraps to item 0; autoplay alone stops; repeat alone
						// plays item 2 again from the start.
						switch ( state ) {
							case ENDED:
								CLog.d("ENDED");

								if(mAutoPlay){
									CLog.d("mAutoPlay true");
									if(mPosition < mData.size() - 1) {
										mPosition++;
										loadVideo(mData.get(mPosition).getVideoId(),0);
									}else{
										if(mRepeatPlay) {
											CLog.d("mRepeatPlay true");
											mPosition = 0;
											loadVideo(mData.get(mPosition).getVideoId(),0);

										}else {
											CLog.d("mRepeatPlay false");
										}
									}
								}else{
									CLog.d("tbAutoSet false");
									if(mRepeatPlay) {
										CLog.d("mRepeatPlay true");
										loadVideo(mData.get(mPosition).getVideoId(),0);
									}else {
										CLog.d("mRepeatPlay false");
									}

								}

								break;
						}
					}

				});
			}
		}, true);
	}

	/**
	 * Starts videoId at the given second. It does nothing until initialization has stored mPlayer.
	 */
	private void loadVideo(String videoId, float second){

		if(mPlayer != null){
			mPlayer.loadVideo(videoId, second);
		}
	}


	@Override
	public void onCreate() {
		super.onCreate();

		// Marks the floating player as running; onDestroy writes "N" back.
		PrefUtil.setStringSharedPreference(this.getApplicationContext(), "startFloating", "Y");

		// On Android O and later the service runs in the foreground under a notification with id
		// 1. The channel is looked up first so that it is created only once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = "cydavia.fortune";
			String channelName = getString(R.string.app_name);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
			if(channel == null) {
				channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
				notificationManager.createNotificationChannel(channel);
			}

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
			notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
			notificationBuilder.setContentText("Now Playing....");
			notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
			notificationBuilder.setAutoCancel(true);

			Notification notification = notificationBuilder.build();
			startForeground(1, notification);
		}


		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		onTopView = layoutInflater.inflate(R.layout.floating_layout, null);

		onTopView.setOnTouchListener(this);

		int layoutFlag;

		// Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on; earlier releases use
		// TYPE_PHONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			layoutFlag = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			layoutFlag = WindowManager.LayoutParams.TYPE_PHONE;
		}

		// Not focusable, so key input stays with the app underneath. Not touch-modal, so touches
		// outside the small window pass through to the windows behind it.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, layoutFlag,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

		// Top-left gravity makes params.x and params.y offsets from the screen's top-left corner,
		// and the drag arithmetic in onTouch relies on that.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		manager.addView(onTopView, layoutParams);

		ImageView ivClose = onTopView.findViewById(R.id.ivClose);

		ivClose.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopSelf();
			}
		});

		// Back reopens an activity and then closes the overlay. It opens IntroActivity when the
		// "caller_act_destory" preference is "Y" and VideoViewActivity otherwise.
		// FLAG_ACTIVITY_NEW_TASK is needed because a service, not an activity, starts it.
		ImageView ivBack = onTopView.findViewById(R.id.ivBack);

		ivBack.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					String caller_destroy = PrefUtil.getStringSharedPreference(getApplicationContext(), "caller_act_destory");
					if ("Y".equals(caller_destroy)) {
						Intent intent = new Intent(FloatingViewService.this, IntroActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}else{
						Intent intent = new Intent(FloatingViewService.this, VideoViewActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
					// stopSelf runs only if the launch did not throw; a failure is printed and
					// leaves the overlay open.
					stopSelf();
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});


		// The player view is initialized later, in processCommond, once the intent supplies the
		// playlist.
		mPlayerView = onTopView.findViewById(R.id.ytView);
		mPlayerView.getPlayerUIController().showFullscreenButton(false);
		mPlayerView.getPlayerUIController().showYouTubeButton(false);

	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		CLog.d("Floating onDestroy Call!!");
		PrefUtil.setStringSharedPreference(this.getApplicationContext(), "startFloating", "N");

		// Mirrors onCreate: the service entered the foreground only on Android O and later, and
		// passing true also removes the notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground(true);
		}

		// Clearing onTopView keeps a second pass from removing the overlay or releasing the player
		// again.
		if (onTopView != null) {
			manager.removeView(onTopView);
			onTopView = null;
			mPlayerView.release();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {

		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		final int action = motionEvent.getAction();

		final int count = motionEvent.getPointerCount();

		// Only single-pointer gestures move the window. DOWN records the start point and UP does
		// nothing.
		switch (action) {
			case MotionEvent.ACTION_DOWN:

				if(count == 1) {

					xpos = motionEvent.getRawX();
					ypos = motionEvent.getRawY();

				}
				break;

			case MotionEvent.ACTION_UP:

				break;

			case MotionEvent.ACTION_MOVE:

				// drag the floating window by the pointer's movement delta
				if(count == 1) {
					WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
					// Example: a touch down at (100, 200) that moves to (130, 190) gives dX = -30
					// and dY = 10, so the window shifts 30 px right and 10 px up.
					float dX = xpos - motionEvent.getRawX();
					float dY = ypos - motionEvent.getRawY();
					xpos = motionEvent.getRawX();
					ypos = motionEvent.getRawY();
					params.x = (int) (params.x - dX);
					params.y = (int) (params.y - dY);
					manager.updateViewLayout(view, params);
					// Returning true marks the move as consumed; every other event returns false,
					// so the view handles it as usual.
					return true;
				}

				break;

		}

		return false;

	}

}
