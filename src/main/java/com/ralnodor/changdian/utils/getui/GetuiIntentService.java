/*
 * Receives push events from the Getui SDK. A new client ID is saved to preferences and, for a
 * logged-in user, also sent to the server. Each pass-through message is acknowledged and then
 * parsed as JSON. Type "-1" opens DiaLogActivity directly; any other type goes to sendNotify,
 * which posts a notification whose tap target depends on the type. The remaining callbacks either
 * log or do nothing.
 */
package com.ralnodor.changdian.utils.getui;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zenvirix.hhsoftlibrarykit.utils.HHSoftLogUtils;
import com.zenvirix.util.SharedPreferencesUtils;
import com.zenvirix.util.TurnsUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.join.JoinFactoryFillActivity;
import com.ralnodor.changdian.activity.join.JoinStoreFillActivity;
import com.ralnodor.changdian.activity.order.UserOrderDetailActivity;
import com.ralnodor.changdian.base.DiaLogActivity;
import com.ralnodor.changdian.base.WebViewHelperActivity;
import com.ralnodor.changdian.constant.SharedPreferencesConstant;
import com.ralnodor.changdian.datamanager.SettingDataManager;
import com.ralnodor.changdian.utils.UserInfoUtils;

import org.json.JSONObject;

/**
 * 继承 GTIntentService 接收来自个推的消息, 所有消息在线程中回调, 如果注册了该服务, 则务必要在 AndroidManifest中声明, 否则无法接受消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class GetuiIntentService extends GTIntentService {

	private static final String TAG = "GetuiIntentService";

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		HHSoftLogUtils.i(TAG, "onReceiveClientId==" + clientid);
		// An empty client ID is neither stored nor sent.
		if (TextUtils.isEmpty(clientid)) {
			return;
		}
		SharedPreferencesUtils.saveInfo(context, SharedPreferencesConstant.CLIENT_ID, clientid);
		// When no user is logged in, only the stored copy is kept.
		if (UserInfoUtils.isLogin(context)) {
			updateToken(context, clientid);
		}
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		HHSoftLogUtils.i(TAG, "onReceiveMessageData==");
		String appid = msg.getAppid();
		String taskid = msg.getTaskId();
		String messageid = msg.getMessageId();
		byte[] payload = msg.getPayload();
		String pkg = msg.getPkgName();
		String cid = msg.getClientId();
		// 发送上行消息结果反馈
		PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
		if (payload != null) {
			try {
				// The bytes are decoded with the platform default charset.
				String data = new String(payload);
				Log.i(TAG, "data==" + data);
				JSONObject jsonObject = new JSONObject(data);
				// opt returns null for a missing key, so toString throws here. The same holds for
				// id, logoid, title, content and info_url below, so a message lacking any of them
				// posts nothing.
				String type = jsonObject.opt("type").toString();
				if ("-1".equals(type)) {
					Intent intent = new Intent(context, DiaLogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// The service is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
					// start one.
					startActivity(intent);
				} else {
					// 系统消息提示
					sendNotify(context, type, jsonObject.opt("id").toString(), jsonObject.opt("logoid").toString(), jsonObject.opt("title").toString(), jsonObject.opt("content").toString(), jsonObject.opt("info_url").toString());
				}
			} catch (Exception e) {
				// Parsing and notification errors are only printed, and the message is dropped.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {

	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {

	}

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {

	}

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		HHSoftLogUtils.i(TAG, "onReceiveServicePid==");
	}

	/**
	 * 创建消息提示、系统消息提示
	 *
	 * @param context
	 * @param type
	 * @param id
	 * @param logoid
	 * @param title
	 * @param content
	 * @param info_url
	 */
	private void sendNotify(Context context, String type, String id,
							String logoid, String title, String content, String info_url) {
		Intent intent;
		// Types 1 to 3 open order details, with the order ID taken from logoid. Types 4 and 7 open
		// the store fill form and 5 and 6 the factory fill form, neither with extras. Every other
		// value, for example "8", opens info_url in the web view.
		switch (type) {
			case "1":
			case "2":
			case "3":
				intent = new Intent(context, UserOrderDetailActivity.class);
				intent.putExtra("orderId", logoid);
				break;
			case "4":
			case "7":
				intent = new Intent(context, JoinStoreFillActivity.class);
				break;
			case "5":
			case "6":
				intent = new Intent(context, JoinFactoryFillActivity.class);
				break;
			default:
				intent = new Intent(context, WebViewHelperActivity.class);
				intent.putExtra("title", getString(R.string.system_message));
				intent.putExtra("url", info_url);
				break;
		}
		// The notification launches the target from outside any activity, which needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The request code is the numeric type, like the notification ID below, so each type's
		// notification keeps its own PendingIntent and opens its own target.
		PendingIntent mPndingIntent = PendingIntent.getActivity(context, TurnsUtils.getInt(type, 0),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Android 8.0 and later need a channel. It is re-created with the same ID each time, and
		// the platform accepts that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On this branch the title is the app name; the message title is shown only on older
			// versions.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "com.ralnodor.changdian")
					.setSmallIcon(R.mipmap.logo).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
					.setContentTitle(getString(R.string.app_name))
					.setContentText(content).setAutoCancel(true).setContentIntent(mPndingIntent);
			mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
			String channelName = getString(R.string.hint_notice);
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel notificationChannel = new NotificationChannel("com.ralnodor.changdian", channelName, importance);
			notificationManager.createNotificationChannel(notificationChannel);
			// The notification ID is the numeric type, so a second type "3" message replaces the
			// first one of that type.
			notificationManager.notify(TurnsUtils.getInt(type, 0), mBuilder.build());
		} else {
			Notification notification = new NotificationCompat.Builder(context, "com.ralnodor.changdian")
					.setAutoCancel(true).setContentTitle(title).setContentText(content)
					.setContentIntent(mPndingIntent).setTicker(getString(R.string.hint_new_msg))
					.setSmallIcon(R.mipmap.logo)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.logo))
					.setWhen(System.currentTimeMillis())
					.setDefaults(Notification.DEFAULT_ALL)
					.build();
			// The fixed ID 1 means each new notification replaces the previous one of any type,
			// though the PendingIntent still differs by type.
			notificationManager.notify(1, notification);
		}
	}

	/**
	 * 登录成功,后更新客户端id
	 */
	private void updateToken(Context context, String clientid) {
		// If no user ID is stored, "0" is sent.
		String userID = SharedPreferencesUtils.getInfo(context, SharedPreferencesConstant.USER_ID, "0");
		// Both callbacks are empty, so the outcome of the server update is ignored.
		SettingDataManager.updateDeviceState(userID, clientid, (call, response) -> {

		}, (call, t) -> {
		});
	}
}
