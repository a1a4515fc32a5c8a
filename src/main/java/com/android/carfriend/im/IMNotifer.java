/*
 * Turns incoming chat messages into status-bar notifications, vibration and a notification sound
 * for the chat UI's notifier hook. A single message first has its sender's nickname resolved, from
 * the friend cache or else from the server, before the notification is built; a batch skips the
 * lookup and uses its last message. Background message notifications share one ID and show a
 * running count of messages and distinct senders held in notificationNum and fromUsers, which grow
 * only while the app is in the background and are cleared by reset or resetNotificationCount.
 * Custom notifications use a separate ID, and vibration and tone are limited to one call per
 * second.
 */
package com.android.carfriend.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.carfriend.UserInfoHelper;
import com.android.carfriend.modle.BaseProtocolCallback;
import com.android.carfriend.modle.UserModel;
import com.android.carfriend.modle.data.ProtocolResult;
import com.android.carfriend.modle.data.User;
import com.android.carfriend.ui.activity.HomeActivity;
import com.android.common.lib.util.system.AndroidUtil;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.model.IEaseNotifier;
import com.easemob.util.EasyUtils;

import java.util.HashSet;
import java.util.List;

import retrofit.RetrofitError;

public class IMNotifer implements IEaseNotifier{
	
	/**
	 * Indexes 0 to 5 supply the ticker suffix for each message type as matched in the switch below
	 * (text 0, image 1, voice 2, location 3, video 4, file 5); index 6 is the summary template
	 * whose %1 and %2 are replaced with the sender count and the message count.
	 */
	protected static final String msgs[] = { "发来一条消息", "发来一张图片", "发来一段语音", "发来位置信息" , "发来一个视频", "发来一个文件" , "%1个联系人发来%2条消息"};
	
	/**
	 * Three distinct notification IDs: notifyID for background message notifications, reqNotifyID
	 * for custom notifications, foregroundNotifyID for the brief notice shown while in the
	 * foreground; notifyID and reqNotifyID also serve as PendingIntent request codes.
	 */
	protected static int notifyID = 0x155;
	protected static int reqNotifyID = 0x195;
	protected static int foregroundNotifyID = 0x16D;

	
	protected Context appContext;
	protected NotificationManager notificationManager = null;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	protected String packageName;

	/**
	 * Time of the last accepted vibrate/tone call, used to drop calls that come less than 1000 ms
	 * later.
	 */
	protected long lastNotifiyTime;
	protected long lastPushTime;
	/**
	 * Created lazily on the first sound and reused, so later calls check isPlaying on the same
	 * instance.
	 */
	Ringtone ringtone = null;

	/**
	 * Distinct sender IDs and total message count since the last reset; together they fill the
	 * summary text, e.g. 3 messages from 2 senders.
	 */
	protected HashSet<String> fromUsers = new HashSet<String>();
	protected int notificationNum = 0;

	
	
	public IMNotifer(Context context) {
	    appContext = context;
	    notificationManager = (NotificationManager) context
	            .getSystemService(Context.NOTIFICATION_SERVICE);
	    packageName = appContext.getApplicationInfo().packageName;
		audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	@Override
	public void reset(){
	    // Clears the counters and removes both the message and the custom notification.
	    resetNotificationCount();
		cancelNotificaton();
	}

	@Override
	public void resetNotificationCount() {
		notificationNum = 0;
		fromUsers.clear();
	}
	
	@Override
	public void cancelNotificaton(){
		if (notificationManager != null){
			notificationManager.cancel(notifyID);
			notificationManager.cancel(reqNotifyID);
		}
	}

	@Override
	public void cancelCustNotificaton() {
		if (notificationManager != null){
			notificationManager.cancel(reqNotifyID);
		}
	}

	@Override
	public void onNewMsg(EMMessage message) {
		if (EMChatManager.getInstance().isSlientMessage(message)) {
			return;
		}
		EaseUI.EaseSettingsProvider settingsProvider = EaseUI.getInstance().getSettingsProvider();
		if (!settingsProvider.isMsgNotifyAllowed(message)) {
			return;
		}
		getSenderName(message);
	}
	
	@Override
	public void onNewMsg(String nick, EMMessage message) {
		// The nick is already known, so no lookup is needed; only the foreground flag differs
		// between the branches, and only the background branch adds to the count.
		if (!EasyUtils.isAppRunningForeground(appContext)) {
			sendNotification(nick, message, false, true);
		}else{
			sendNotification(nick, message, true, true);
		}
		viberateAndPlayTone(message);
	}
	
	/**
	 * Last step of the lookup chain; a null user means no notification and no tone.
	 */
	private void onNotify(User user, EMMessage message){
		if (user != null) {
			if (!EasyUtils.isAppRunningForeground(appContext)) {
				sendNotification(user.nickName, message, false, true);
			}else{
				sendNotification(user.nickName, message, true, true);
			}
			viberateAndPlayTone(message);
		}
	}

	private void getSenderName(EMMessage message) {
		// Nothing happens unless both the app account and the chat connection are logged in; a
		// cache hit notifies at once, a miss waits for the server reply.
		if (UserInfoHelper.getInstance().isLogin() && EMChat.getInstance().isLoggedIn()) {
			User friend = IMFriendHelper.getInstance().getCacheUser(message.getFrom());
			if (friend != null) {
				onNotify(friend, message);
			}else{
				getUserInfoFromServer(message.getFrom(), message);
			}
		}
	}

	/**
	 * 从服务器获取发送者信息，缓存后再发通知
	 */
	private void getUserInfoFromServer(String hxId, final EMMessage message) {

		 if(TextUtils.isEmpty(hxId)){
			 return;
		 }
		 // Without a network no request is made and the message gets no notification. On success
		 // the first returned user is cached via addStronger, so later messages from that sender
		 // hit the cache; empty results and error callbacks produce nothing.
		 if (AndroidUtil.isNetworkAvailable(appContext)) {
			 UserModel userModel = new UserModel();
			 userModel.getUsers("hxFriends", hxId, new BaseProtocolCallback<List<User>>() {
				
				@Override
				public void onSuccess(ProtocolResult result, List<User> data) {
					if (data != null && data.size() > 0) {
						IMFriendHelper.getInstance().addStronger(data.get(0));
						onNotify(data.get(0), message);
					}
				}
				
				@Override
				public void onProtocolError(ProtocolResult result) {
				}
				
				@Override
				public void onFinish() {
				}
				
				@Override
				public void onError(RetrofitError error) {
				}
			 });
	    
		 }
	}
	
	
	@Override
	public void onNewMesg(List<EMMessage> messages) {
		if (EMChatManager.getInstance().isSlientMessage(messages.get(messages.size() - 1))) {
			return;
		}
		EaseUI.EaseSettingsProvider settingsProvider = EaseUI.getInstance().getSettingsProvider();
		if (!settingsProvider.isMsgNotifyAllowed(null)) {
			return;
		}
		if (!EasyUtils.isAppRunningForeground(appContext)) {
			sendNotification(messages, false);
		}else{
            sendNotification(messages, true);

		}
		viberateAndPlayTone(messages.get(messages.size() - 1));
	}
	
	@Override
	public void sendNotification(List<EMMessage> messages, boolean foreground){
		// Every message of the batch is counted here, then numIncrease false keeps the last
		// message from being counted twice; e.g. 3 background messages from 2 senders add 3 to
		// notificationNum and 2 to fromUsers.
		for(EMMessage message: messages){
			if(!foreground){
				notificationNum++;
				fromUsers.add(message.getFrom());
			}
		}
		
		sendNotification(messages.get(messages.size() - 1), foreground, false);
	}
	
	@Override
	public void sendNotification(EMMessage message, boolean isForeground) {
	    sendNotification(message, isForeground, true);
	}
	
	@Override
	public void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease) {
	    sendNotification(null, message, isForeground, numIncrease);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void sendNotification(String nick, EMMessage message, boolean isForeground,
			boolean numIncrease) {
		// Any exception is printed and the notification is dropped.
		try {
			String ticker = "";
			// The sender's nick leads the ticker when one is given.
			if (nick != null) {
				ticker = nick;
			}

			// Example: nick "abc" with an IMAGE message gives "abc" + msgs[1]; without a nick only
			// the suffix remains, and an unlisted type leaves the ticker as the nick or empty.
			switch (message.getType()) {
			case TXT:
				ticker += msgs[0];
				break;
			case IMAGE:
				ticker += msgs[1];
				break;
			case VIDEO:
				ticker += msgs[4];
				break;
			case LOCATION:
				ticker += msgs[3];
				break;
			case VOICE:
				ticker += msgs[2];
				break;
			case FILE:
				ticker += msgs[5];
				break;
			default:
				break;
			}

			// 通知标题使用应用名
			PackageManager packageManager = appContext.getPackageManager();
			String appname = (String) packageManager.getApplicationLabel(appContext
					.getApplicationInfo());
			final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
																   .setSmallIcon(appContext.getApplicationInfo().icon)
																   .setWhen(System.currentTimeMillis())
																   .setAutoCancel(true);

			Intent msgIntent;
			if (HomeActivity.instance != null) {
				// HomeActivity已存在,则直接跳转到HomeActivity
				msgIntent = new Intent(appContext, HomeActivity.class);
			} else {
				// 否则启动app的默认activity
				msgIntent = appContext.getPackageManager()
						.getLaunchIntentForPackage(packageName);
			}
			 // Needed because the PendingIntent starts the activity from outside any activity
			 // context.
			 msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code take
			// this intent's extras.
			PendingIntent pendingIntent = PendingIntent.getActivity(appContext, notifyID,
					msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// Foreground messages never count, so the summary covers only messages that arrived
			// while the app was in the background.
			if (numIncrease && !isForeground) {
				notificationNum++;
				fromUsers.add(message.getFrom());
			}

			int fromUsersNum = fromUsers.size();

			// Example: 2 distinct senders and 5 messages turn %1 into 2 and %2 into 5;
			// replaceFirst reads its pattern as a regex, and neither placeholder holds a special
			// character.
			String summaryBody = msgs[6].replaceFirst("%1", Integer.toString(fromUsersNum))
										.replaceFirst("%2", Integer.toString(notificationNum));
			
			mBuilder.setContentTitle(appname);
			mBuilder.setTicker(ticker);
			mBuilder.setContentText(summaryBody);

			mBuilder.setContentIntent(pendingIntent);

			Notification notification = mBuilder.build();
			if (!isForeground) {
				// Reusing notifyID replaces the previous message notification instead of adding
				// another.
				notificationManager.notify(notifyID, notification);
			}else{
				// 前台时只提示一下,随即取消通知
                notificationManager.notify(foregroundNotifyID, notification);
                notificationManager.cancel(foregroundNotifyID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public void viberateAndPlayTone(EMMessage message) {
        // A null message skips the silent check; the custom-notification path passes null.
        if(message != null && EMChatManager.getInstance().isSlientMessage(message)){
            return;
        }
        
        if(System.currentTimeMillis() - lastNotifiyTime < 1000) {
            // received too many messages, don't vibrate and play sound
            return;
        }
        try {
            // The timestamp is taken before the ringer check, so a call that ends in silent mode
            // still starts a new one-second window.
            lastNotifiyTime = System.currentTimeMillis();
            
            // 判断是否处于静音模式
            if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            
            EaseUI.EaseSettingsProvider settingsProvider = EaseUI.getInstance().getSettingsProvider();
            if (settingsProvider.isMsgVibrateAllowed(message)) {
                // Starts at once, vibrates 180 ms, pauses 80 ms, vibrates 120 ms; repeat index -1
                // plays the pattern once.
                long[] pattern = new long[] { 0, 180, 80, 120 };
                vibrator.vibrate(pattern, -1);
            }

            if (settingsProvider.isMsgSoundAllowed(message)) {
                if(ringtone == null){
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(appContext, notificationSound);
                    // If no default notification ringtone loads, the sound is skipped and the next
                    // call tries again, since ringtone stays null.
                    if(ringtone == null){
                        return;
                    }
                }
                
                // A tone already playing is not restarted.
                if(!ringtone.isPlaying()){
                    String vendor = Build.MANUFACTURER;
                    
                    ringtone.play();
                    // On these devices a background thread stops the tone after 3 s if it is still
                    // playing, reading the shared ringtone field.
                    if(vendor != null && vendor.toLowerCase().contains("samsung")){
                        Thread ctlThread = new Thread(){
                            public void run(){
                                try {
                                    Thread.sleep(3000);
                                    if(ringtone.isPlaying()){
                                    	ringtone.stop();
                                    }
                                } catch (Exception e) {}
                            }
                        };
                        ctlThread.start();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void sendNotification(String nick, String message) {
		// An empty nick sends nothing; otherwise the custom notification is posted and the tone
		// runs with a null message.
		if (TextUtils.isEmpty(nick)) {
			return;
		}
		sendCustomNotify(nick, message);
		viberateAndPlayTone(null);
    }

	private void sendCustomNotify(String nick, String message) {
		String ticker =  "您收到一个好友请求";

		// 通知标题使用应用名
		PackageManager packageManager = appContext.getPackageManager();
		String appname = (String) packageManager.getApplicationLabel(appContext
				.getApplicationInfo());
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
																		  .setSmallIcon(appContext.getApplicationInfo().icon)
																		  .setWhen(System.currentTimeMillis())
																		  .setAutoCancel(true);
		Intent msgIntent = null;
		
		if (HomeActivity.instance != null) {
				// HomeActivity已存在,则直接跳转到HomeActivity
				msgIntent = new Intent(appContext, HomeActivity.class);
			} else {
				// 否则启动app的默认activity
				msgIntent = appContext.getPackageManager()
						.getLaunchIntentForPackage(packageName);
			}
		msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A request code apart from the message notification's keeps the two PendingIntents
		// separate.
		PendingIntent pendingIntent = PendingIntent.getActivity(appContext, reqNotifyID,
				msgIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		mBuilder.setContentTitle(appname);
		mBuilder.setTicker(ticker);
		mBuilder.setContentText(ticker);

		mBuilder.setContentIntent(pendingIntent);
		Notification notification = mBuilder.build();
		// Replaces any earlier custom notification; the message counters are not touched.
		notificationManager.notify(reqNotifyID, notification);
	}
}
