/*
 * Sends JPush notifications described by a JPushBody. sendMsg picks the audience kind (whole app
 * key, alias or tag) from the body's pushtype, and each kind method then picks Android, iOS or
 * both from the body's Platform. Each leaf method builds a PushPayload, sends it through the
 * static JPushClient and, only when the send returns, hands the PushResult to the optional
 * callback. Connection and request failures are printed to standard error and swallowed, so the
 * caller gets no exception and the callback is skipped for that send.
 */
package com.mobile.push;

import cn.jpush.api.JPushClient;
import cn.jpush.api.common.APIConnectionException;
import cn.jpush.api.common.APIRequestException;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.Message;
import cn.jpush.api.push.model.Platform;
import cn.jpush.api.push.model.PushPayload;
import cn.jpush.api.push.model.audience.Audience;
import cn.jpush.api.push.model.notification.IosNotification;
import cn.jpush.api.push.model.notification.Notification;

import com.mobile.common.contants.Contants;
import com.mobile.common.utils.ServerConfig;

import java.util.Map;

/**
 * 极光推送
 *
 */
public class WCJPushClient {

	/**
	 * Credentials and the mode flag are read from ServerConfig once, when the class is
	 * initialized, so later configuration changes are not seen.
	 */
	private static final String appKey = ServerConfig.getValue("JPUSH_APPKEY");
	private static final String masterSecret = ServerConfig.getValue("JPUSH_MASTERSECRET");
	/**
	 * Any value other than "1", including a missing (null) one, selects the non-production client
	 * in the constructor.
	 */
	private static final String pushflag = ServerConfig.getValue("JPUSH_FLAG");
	/**
	 * Shared by every instance: each constructor call replaces it, so all instances send through
	 * the most recently built client, and it stays null until one instance is constructed.
	 */
	private static JPushClient jpush = null;
	/**
	 * 60 * 60 * 24 = 86400 seconds, one day, passed to JPushClient as the time-to-live.
	 */
	private static long timeToLive = 60 * 60 * 24;

	/**
	 * JPUSH_FLAG 为 "1" 时以生产环境模式创建客户端
	 */
	public WCJPushClient() {
		if ("1".equals(pushflag)) {
			jpush = new JPushClient(masterSecret, appKey, true, timeToLive);
		} else {
			jpush = new JPushClient(masterSecret, appKey, false, timeToLive);
		}

	}

	/**
	 * Pushtype is compared with the constant on the left, so a null or unmatched pushtype sends
	 * nothing and never calls the callback.
	 */
	public void sendMsg(JPushBody pushBody, JPushCallback callback) {
		if (Contants.PUSH_BY_APPKEY.equals(pushBody.getPushtype())) {
			this.sendMsgByAppKey(pushBody, callback);
		} else if (Contants.PUSH_BY_ALIAS.equals(pushBody.getPushtype())) {
			this.sendMsgByAlias(pushBody, callback);
		} else if (Contants.PUSH_BY_TAGS.equals(pushBody.getPushtype())) {
			this.sendMsgByTags(pushBody, callback);
		}
	}

	/**
	 * 向该 app key 下所有用户推送消息
	 */
	private void sendMsgByAppKey(JPushBody pushBody, JPushCallback callback) {
		Platform platform = pushBody.getPlatform();
		// A body without a platform is dropped silently, with no send and no callback.
		if (platform == null) {
			return;
		}
		// Platforms are matched by comparing their JSON text with that of all(), android() and
		// ios() in three independent ifs. For all(), one Android push and one iOS push go out as
		// separate sends, so the callback can run twice for one body.
		if (Platform.all().toJSON().toString().equals(platform.toJSON().toString())) {
			sendAndroidMsgByAppKey(pushBody, callback);
			sendIOSMsgByAppKey(pushBody, callback);
		}

		if (Platform.android().toJSON().toString().equals(platform.toJSON().toString())) {
			sendAndroidMsgByAppKey(pushBody, callback);
		}

		if (Platform.ios().toJSON().toString().equals(platform.toJSON().toString())) {
			this.sendIOSMsgByAppKey(pushBody, callback);
		}

	}

	/**
	 * 安卓
	 */
	private void sendAndroidMsgByAppKey(JPushBody pushBody, JPushCallback callback) {
		String title = pushBody.getTitle();
		String content = pushBody.getContent();
		Map<String, String> extra = pushBody.getExtra();
		// Android notification: content as the alert, title as the title and the extra map as
		// extras, sent to every device of the app key.
		PushPayload payload = PushPayload.newBuilder().setPlatform(Platform.android())
				.setNotification(Notification.android(content, title, extra))
				.setAudience(Audience.all()).build();
		try {
			PushResult result = jpush.sendPush(payload);
			if (callback != null) {
				callback.callback(pushBody, result);
			}
		} catch (APIConnectionException e) {
			// The failure is only printed; for an all() platform the iOS send that follows still
			// runs.
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * IOS
	 */
	private void sendIOSMsgByAppKey(JPushBody pushBody, JPushCallback callback) {
		String content = pushBody.getContent();
		Map<String, String> extra = pushBody.getExtra();
		// iOS carries the content twice, as the notification alert with sound "happy" and as a
		// message with the extras, and the body's title is not used. Here the extras go only on
		// the message, whereas the alias and tag variants also put them on the notification.
		PushPayload payload = PushPayload.newBuilder().setPlatform(Platform.ios())
				.setAudience(Audience.all())
				.setNotification(Notification.newBuilder()
						.addPlatformNotification(
								IosNotification.newBuilder().setAlert(content).setSound("happy").build())
						.build())
				.setMessage(Message.newBuilder().setMsgContent(content).addExtras(extra).build()).build();
		try {
			PushResult result = jpush.sendPush(payload);
			if (callback != null) {
				callback.callback(pushBody, result);
			}
		} catch (APIConnectionException e) {
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 向指定别名(alias)的用户推送消息
	 */
	private void sendMsgByAlias(JPushBody pushBody, JPushCallback callback) {
		Platform platform = pushBody.getPlatform();
		if (platform == null) {
			return;
		}
		if (Platform.all().toJSON().toString().equals(platform.toJSON().toString())) {
			sendAndroidMsgByAlias(pushBody, callback);
			sendIosMsgByAlias(pushBody, callback);
		}

		if (Platform.android().toJSON().toString().equals(platform.toJSON().toString())) {
			sendAndroidMsgByAlias(pushBody, callback);
		}

		if (Platform.ios().toJSON().toString().equals(platform.toJSON().toString())) {
			sendIosMsgByAlias(pushBody, callback);
		}

	}

	/**
	 * 安卓
	 */
	private void sendAndroidMsgByAlias(JPushBody pushBody, JPushCallback callback) {
		String alias = pushBody.getAlias();
		String title = pushBody.getTitle();
		String content = pushBody.getContent();
		Map<String, String> extra = pushBody.getExtra();
		// Audience.alias receives the body's alias as one string; title and extras are placed as
		// in the app-key Android payload.
		PushPayload payload = PushPayload.newBuilder().setPlatform(Platform.android())
				.setAudience(Audience.alias(alias)).setNotification(Notification.android(content, title,
						extra))
				.build();
		try {
			PushResult result = jpush.sendPush(payload);
			if (callback != null) {
				callback.callback(pushBody, result);
			}
		} catch (APIConnectionException e) {
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * IOS
	 */
	private void sendIosMsgByAlias(JPushBody pushBody, JPushCallback callback) {
		String alias = pushBody.getAlias();
		String content = pushBody.getContent();
		Map<String, String> extra = pushBody.getExtra();
		// Same iOS layout as the app-key variant, but addressed to the alias and with the extras
		// on both the notification and the message.
		PushPayload payload = PushPayload.newBuilder().setPlatform(Platform.ios())
				.setAudience(Audience.alias(alias))
				.setNotification(Notification.newBuilder()
						.addPlatformNotification(
								IosNotification.newBuilder().setAlert(content).addExtras(extra).setSound("happy").build())
						.build())
				.setMessage(Message.newBuilder().setMsgContent(content).addExtras(extra).build()).build();
		try {
			PushResult result = jpush.sendPush(payload);
			if (callback != null) {
				callback.callback(pushBody, result);
			}
		} catch (APIConnectionException e) {
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向指定标签(tag)的用户推送消息
	 */
	private void sendMsgByTags(JPushBody pushBody, JPushCallback callback) {
		// Same platform dispatch as sendMsgByAlias, with the tag audience instead.
		Platform platform = pushBody.getPlatform();
		if (platform == null) {
			return;
		}
		if (Platform.all().toJSON().toString().equals(platform.toJSON().toString())) {
			this.sendAndroidMsgByTags(pushBody, callback);
			this.sendIosMsgByTags(pushBody, callback);
		}

		if (Platform.android().toJSON().toString().equals(platform.toJSON().toString())) {
			sendAndroidMsgByTags(pushBody, callback);
		}

		if (Platform.ios().toJSON().toString().equals(platform.toJSON().toString())) {
			sendIosMsgByTags(pushBody, callback);
		}

	}

	/**
	 * 安卓
	 */
	private void sendAndroidMsgByTags(JPushBody pushBody, JPushCallback callback) {
		String tags = pushBody.getTags();
		String title = pushBody.getTitle();
		String content = pushBody.getContent();
		Map<String, String> extra = pushBody.getExtra();
		// The whole tags string is passed to Audience.tag as a single tag value; it is not split
		// here.
		PushPayload payload = PushPayload.newBuilder().setPlatform(Platform.android())
				.setAudience(Audience.tag(tags)).setNotification(Notification.android(content, title,
						extra))
				.build();
		try {
			PushResult result = jpush.sendPush(payload);
			if (callback != null) {
				callback.callback(pushBody, result);
			}
		} catch (APIConnectionException e) {
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}

	/**
	 * IOS
	 */
	private void sendIosMsgByTags(JPushBody pushBody, JPushCallback callback) {
		String tags = pushBody.getTags();
		String content = pushBody.getContent();
		Map<String, String> extra = pushBody.getExtra();
		PushPayload payload = PushPayload.newBuilder().setPlatform(Platform.ios())
				.setAudience(Audience.tag(tags))
				.setNotification(Notification.newBuilder()
						.addPlatformNotification(
								IosNotification.newBuilder().setAlert(content).addExtras(extra).setSound("happy").build())
						.build())
				.setMessage(Message.newBuilder().setMsgContent(content).addExtras(extra).build()).build();
		try {
			PushResult result = jpush.sendPush(payload);
			if (callback != null) {
				callback.callback(pushBody, result);
			}
		} catch (APIConnectionException e) {
			e.printStackTrace();
		} catch (APIRequestException e) {
			e.printStackTrace();
		}
	}
}
