/*
 * Sends homework-reminder push notifications through the Jiguang push SDK to two separate apps.
 * Each app has its own PushApi client, built once in the static block from ServerConfig keys, and
 * both clients use the same host. sendParam is the parameterised path: it builds the request for
 * the first app, gets an equal but separate request for the second from getHearParam, then sends
 * to each app in turn and only raises an error when both fail. send, templateSend and
 * batchSendByAlias push fixed content to fixed targets. send, sendParam and getHearParam build
 * their vendor channel options, classification and APNs flag the same way.
 */
package com.zalbezo.jiguang;

import cn.jiguang.sdk.api.PushApi;
import cn.jiguang.sdk.bean.push.PushSendParam;
import cn.jiguang.sdk.bean.push.PushSendResult;
import cn.jiguang.sdk.bean.push.ScheduleTemplatePushSendParam;
import cn.jiguang.sdk.bean.push.TemplatePushSendParam;
import cn.jiguang.sdk.bean.push.audience.Audience;
import cn.jiguang.sdk.bean.push.batch.BatchPushParam;
import cn.jiguang.sdk.bean.push.batch.BatchPushSendParam;
import cn.jiguang.sdk.bean.push.batch.BatchPushSendResult;
import cn.jiguang.sdk.bean.push.callback.Callback;
import cn.jiguang.sdk.bean.push.message.notification.NotificationMessage;
import cn.jiguang.sdk.bean.push.options.Options;
import cn.jiguang.sdk.bean.push.other.TemplateParam;
import cn.jiguang.sdk.enums.platform.Platform;
import cn.jiguang.sdk.exception.ApiErrorException;

import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JiguangClient {

	private static Logger log = LoggerFactory.getLogger(JiguangClient.class);

	/**
	 * These empty defaults are overwritten by ServerConfig values in the static block, which runs
	 * during class initialisation before any method of the class can be called.
	 */
	private static String APP_KEY = "";

	private static String MASTER_SECRET = "";
	
	private static String HEAR_APP_KEY = "";

	private static String HEAR_MASTER_SECRET = "";
	
	private static String TEMPLATE = "";
	
	/**
	 * Kept as text and converted with Boolean.valueOf on every send: only "true", in any letter
	 * case, gives true, while "1", "yes", an empty value or null all give false.
	 */
	private static String APNS_PRODUCTION = "";

	/**
	 * Static and shared by every call and thread; the log lines in sendParam label this client's
	 * app as 3e.
	 */
	private static PushApi pushApi = null;
	
	/**
	 * Second app's client, labelled hear in the logs.
	 */
	private static PushApi hearPushApi = null;
	
	static {
		// 读取配置并构造 PushApi 对象
		APP_KEY 		 	 = ServerConfig.getValue("JIGUANG.API.APP_KEY");
		MASTER_SECRET 	 	 = ServerConfig.getValue("JIGUANG.API.MASTER_SECRET");
		HEAR_APP_KEY 		 = ServerConfig.getValue("JIGUANG.API.HEAR_APP_KEY");
		HEAR_MASTER_SECRET 	 = ServerConfig.getValue("JIGUANG.API.HEAR_MASTER_SECRET");
		TEMPLATE 	 		 = ServerConfig.getValue("JIGUANG.API.TEMPLATE");
		APNS_PRODUCTION	 	 = ServerConfig.getValue("JIGUANG.API.APNS_PRODUCTION");
		// Both builders read the same host key and differ only in key and secret, so the two
		// clients reach one server as two different apps.
		pushApi = new PushApi.Builder()
				.setHost(ServerConfig.getValue("JIGUANG.API.HOST"))
				.setAppKey(APP_KEY)
				.setMasterSecret(MASTER_SECRET)
				.build();
		hearPushApi = new PushApi.Builder()
				.setHost(ServerConfig.getValue("JIGUANG.API.HOST"))
				.setAppKey(HEAR_APP_KEY)
				.setMasterSecret(HEAR_MASTER_SECRET)
				.build();
	}

	
	/**
	 * 极光推送：模板使用
	 */
	public void templateSend() {
		// The keys title, content and deeplink fill the template's variables for every recipient
		// in this TemplateParam.
		Map<String, String> keys = new HashMap<>();
		keys.put("title", "template-title");
		keys.put("content", "template-content");
		keys.put("deeplink", "intent:#Intent;component=com.jiguang.push/com.example.jpushdemo.SettingActivity;end");

		List<TemplateParam> templateParams = new ArrayList<>();
		TemplateParam templateParam = new TemplateParam();
		templateParam.setKeys(keys);
		// The literal "all" is passed as the audience instead of an Audience object, unlike the
		// other send methods.
		templateParam.setAudience("all");
		templateParams.add(templateParam);
		

		// The schedule subtype is held through the base type, and only id and params are set on
		// it; the result of templateSend is discarded.
		TemplatePushSendParam param = new ScheduleTemplatePushSendParam();
		param.setId("1770D8D90FA49AAA");
		param.setParams(templateParams);
		pushApi.templateSend(param);
	}
	
	/**
	 * Pushes fixed text to a fixed alias list through both clients, reusing one PushSendParam for
	 * both calls and printing each result to standard output; nothing is caught, so an
	 * ApiErrorException from the first send ends the method before the second send.
	 */
	public static void send() {
		// 构造 PushSendParam 对象，传入发送参数
		PushSendParam param = new PushSendParam();

		// notification消息体构造，针对Android,iOS用户，可以单独设置推送内容
		NotificationMessage.Android android = new NotificationMessage.Android();
		android.setAlert("仍有未完成作业哦，请及时完成！点击查看");
		android.setTitle("老师提醒你交作业啦～");
		
		NotificationMessage.IOS iOS = new NotificationMessage.IOS();
		Map<String, String> iOSAlert = new HashMap<>();
		iOSAlert.put("title",    "老师提醒你交作业啦～");
		iOSAlert.put("subtitle", "仍有未完成作业哦，请及时完成！点击查看");
		iOS.setAlert(iOSAlert);
		
		// A single extras map is given to both Android and iOS, so both platforms receive
		// params.module and params.tab, and a later change to this map shows up on both.
		Map<String, Object> extrasMap = new HashMap<String, Object>();
		Map<String, Object> extrasParamMap = new HashMap<String, Object>();
		extrasParamMap.put("module", "homework");
		extrasParamMap.put("tab", "course");
		extrasMap.put("params", extrasParamMap);
		android.setExtras(extrasMap);
		iOS.setExtras(extrasMap);

		NotificationMessage notificationMessage = new NotificationMessage();
		notificationMessage.setAlert("仍有未完成作业哦，请及时完成！点击查看");
		notificationMessage.setAndroid(android);
		notificationMessage.setIos(iOS);
		param.setNotification(notificationMessage);

		// 设置推送指定目标：按别名列表推送
		Audience audience = new Audience();
		// Arrays.asList gives a fixed-size list, so nothing can be added to or removed from this
		// alias list afterwards.
		audience.setAliasList(Arrays.asList("9999020100004600","9999020100004601","9999020100004602" ,
				"9999020100004658","9999020100004659",
				"9999010100004452","9999010100003786"));
		param.setAudience(audience);

		// 设置平台：Android 和 iOS
		param.setPlatform(Arrays.asList(Platform.android, Platform.ios));

		Options options = new Options();
		
		// Keys of this map are vendor names and each value holds that vendor's own settings; the
		// same five vendor maps are built in sendParam and getHearParam.
		Map<String, Object> thirdPartyMap = new HashMap<String, Object>();
		// 华为
		Map<String, Object> huaweiMap = new HashMap<String, Object>();
		huaweiMap.put("distribution", "secondary_push");
		huaweiMap.put("importance", "NORMAL");
		huaweiMap.put("category", "WORK");
		thirdPartyMap.put("huawei", huaweiMap);
		// 小米
		Map<String, Object> xiaomiMap = new HashMap<String, Object>();
		xiaomiMap.put("channel_id", "144415");
		thirdPartyMap.put("xiaomi", xiaomiMap);
		// VIVO
		Map<String, Object> vivoMap = new HashMap<String, Object>();
		vivoMap.put("classification", 1);
		vivoMap.put("channel_id", "homework_notify");
		thirdPartyMap.put("vivo", vivoMap);
		// HONOR
		Map<String, Object> honorMap = new HashMap<String, Object>();
		honorMap.put("skip_quota", true);
		honorMap.put("importance", "NORMAL");
		honorMap.put("distribution", "secondary_push");
		thirdPartyMap.put("honor", honorMap);
		// OPPO
		Map<String, Object> oppoMap = new HashMap<String, Object>();
		oppoMap.put("channel_id", "push_oplus_category_service");
		oppoMap.put("category", "TODO");
		oppoMap.put("notify_level", 1);
		thirdPartyMap.put("oppo", oppoMap);
		options.setThirdPartyChannel(thirdPartyMap);
		
		options.setClassification(1);
		
		// With the default empty config value or any text other than true, the iOS flag is sent as
		// false.
		options.setApnsProduction(Boolean.valueOf(APNS_PRODUCTION));
		
		param.setOptions(options);

		// 设置回调参数
		Map<String, Object> callbackParams = new HashMap<>();
		callbackParams.put("callbackKey", "callbackValue");
		Callback callback = new Callback();
		callback.setParams(callbackParams);
		param.setCallback(callback);

		PushSendResult result = pushApi.send(param);
		System.out.println(result);
		
		// The same param object built above is sent again to the second app without changes.
		PushSendResult hearResult = hearPushApi.send(param);
		System.out.println(hearResult);
	}

	/**
	 * Pushes the reminder to the students whose aliases are listed in studentIdStr. module and tab
	 * become params.module and params.tab in the extras. teacherId only appears in log lines. A
	 * null studentIdStr throws NullPointerException at the split, before anything is sent.
	 */
	public static  void sendParam(Long teacherId, String module, String tab, String studentIdStr) throws BizException{
		// 构造 PushSendParam 对象，传入发送参数
		PushSendParam param = new PushSendParam();

		// notification消息体构造，针对Android,iOS用户，可以单独设置推送内容
		NotificationMessage.Android android = new NotificationMessage.Android();
		android.setAlert("仍有未完成作业哦，请及时完成！点击查看");
		android.setTitle("老师提醒你交作业啦～");
		
		NotificationMessage.IOS iOS = new NotificationMessage.IOS();
		Map<String, String> iOSAlert = new HashMap<>();
		iOSAlert.put("title",    "老师提醒你交作业啦～");
		iOSAlert.put("subtitle", "仍有未完成作业哦，请及时完成！点击查看");
		iOS.setAlert(iOSAlert);
		
		Map<String, Object> extrasMap = new HashMap<String, Object>();
		Map<String, Object> extrasParamMap = new HashMap<String, Object>();
		extrasParamMap.put("module", module);
		extrasParamMap.put("tab", tab);
		extrasMap.put("params", extrasParamMap);
		android.setExtras(extrasMap);
		iOS.setExtras(extrasMap);

		NotificationMessage notificationMessage = new NotificationMessage();
		notificationMessage.setAlert("仍有未完成作业哦，请及时完成！点击查看");
		notificationMessage.setAndroid(android);
		notificationMessage.setIos(iOS);
		param.setNotification(notificationMessage);

		// 设置推送指定目标：逗号分隔的学生id作为别名
		Audience audience = new Audience();

		List<String> studentIdStrList = new ArrayList<>();
		// String.split drops trailing empty pieces and trims nothing: "101,102," gives
		// ["101","102"], "101, 102" gives ["101"," 102"] with a leading space, and "" gives one
		// empty alias [""].
		String[] studentId = studentIdStr.split(",");
		for (int i = 0; i < studentId.length; i++){
			studentIdStrList.add(studentId[i]);
		}
		audience.setAliasList(studentIdStrList);
		param.setAudience(audience);

		// 设置平台：Android 和 iOS
		param.setPlatform(Arrays.asList(Platform.android, Platform.ios));

		Options options = new Options();
		
		Map<String, Object> thirdPartyMap = new HashMap<String, Object>();
		// 华为
		Map<String, Object> huaweiMap = new HashMap<String, Object>();
		huaweiMap.put("distribution", "secondary_push");
		huaweiMap.put("importance", "NORMAL");
		huaweiMap.put("category", "WORK");
		thirdPartyMap.put("huawei", huaweiMap);
		// 小米
		Map<String, Object> xiaomiMap = new HashMap<String, Object>();
		xiaomiMap.put("channel_id", "144415");
		thirdPartyMap.put("xiaomi", xiaomiMap);
		// VIVO
		Map<String, Object> vivoMap = new HashMap<String, Object>();
		vivoMap.put("classification", 1);
		vivoMap.put("channel_id", "homework_notify");
		thirdPartyMap.put("vivo", vivoMap);
		// HONOR
		Map<String, Object> honorMap = new HashMap<String, Object>();
		honorMap.put("skip_quota", true);
		honorMap.put("importance", "NORMAL");
		honorMap.put("distribution", "secondary_push");
		thirdPartyMap.put("honor", honorMap);
		// OPPO
		Map<String, Object> oppoMap = new HashMap<String, Object>();
		oppoMap.put("channel_id", "push_oplus_category_service");
		oppoMap.put("category", "TODO");
		oppoMap.put("notify_level", 1);
		thirdPartyMap.put("oppo", oppoMap);
		options.setThirdPartyChannel(thirdPartyMap);
		
		options.setClassification(1);
		
		options.setApnsProduction(Boolean.valueOf(APNS_PRODUCTION));
		
		param.setOptions(options);

		// 设置回调参数
		Map<String, Object> callbackParams = new HashMap<>();
		callbackParams.put("callbackKey", "callbackValue");
		Callback callback = new Callback();
		callback.setParams(callbackParams);
		param.setCallback(callback);

		// Built separately from the same inputs, so the two sends do not share request objects.
		PushSendParam hearParam = JiguangClient.getHearParam(teacherId, module, tab, studentIdStr);
		
		// 两个应用分别推送，均失败时才根据第一个的错误提示老师
		boolean pushFailed = false;
		boolean hearPushFailed = false;
		ApiErrorException exception = null; 
		ApiErrorException hearException = null; 
		// Only ApiErrorException is caught, so any other exception from this first send leaves the
		// method before the second app is tried.
		try {
			PushSendResult result = pushApi.send(param);
			// The success line logs the whole PushSendResult through string concatenation, so its
			// text depends on that class's toString.
			log.error("教师" + teacherId + "发送推送给3e:" + studentIdStr + "成功。消息id=" + result);
		} catch (ApiErrorException e) {
			log.error("教师" + teacherId + "发送推送给3e:" + studentIdStr + "失败", e);
			pushFailed = true;
			exception = e;
		}

		// Runs whether or not the first send failed, because the first try block records the
		// failure in flags instead of returning.
		try {
			PushSendResult hearResult = hearPushApi.send(hearParam);
			log.error("教师" + teacherId + "发送推送给hear:" + studentIdStr + "成功。消息id=" + hearResult);
		} catch (ApiErrorException e) {
			log.error("教师" + teacherId + "发送推送给hear:" + studentIdStr + "失败", e);
			hearPushFailed = true;
			hearException = e;
		}
		// Both sends have already been attempted here. An exception reaches the caller only when
		// both failed: status 400 with API code 1011 from the first client becomes a BizException,
		// and any other pair of failures rethrows the first client's error. A failure of just one
		// app is logged and the method ends normally.
		if(pushFailed&&hearPushFailed) {
			// stats is the HTTP status of the first client's error, and the API error code is read
			// through getApiError().getError().
			int stats = exception.getStats();
			Integer code = exception.getApiError().getError().getCode();
			if(stats==400&&code==1011) {
				throw new BizException("未更新版本的学生收不到提醒哦，请您尽快通知学生更新APP");
			}
			throw exception;
		}
	}
	/**
	 * Returns a new PushSendParam with the same content sendParam builds for the first app. Any
	 * change to the text, extras, audience parsing or options must be made in both methods, or the
	 * two apps will receive different pushes.
	 */
	private static PushSendParam getHearParam(Long teacherId, String module, String tab,String studentIdStr) {
		// 构造 PushSendParam 对象，传入发送参数
		PushSendParam param = new PushSendParam();

		// notification消息体构造，针对Android,iOS用户，可以单独设置推送内容
		NotificationMessage.Android android = new NotificationMessage.Android();
		android.setAlert("仍有未完成作业哦，请及时完成！点击查看");
		android.setTitle("老师提醒你交作业啦～");
		
		NotificationMessage.IOS iOS = new NotificationMessage.IOS();
		Map<String, String> iOSAlert = new HashMap<>();
		iOSAlert.put("title",    "老师提醒你交作业啦～");
		iOSAlert.put("subtitle", "仍有未完成作业哦，请及时完成！点击查看");
		iOS.setAlert(iOSAlert);
		
		Map<String, Object> extrasMap = new HashMap<String, Object>();
		Map<String, Object> extrasParamMap = new HashMap<String, Object>();
		extrasParamMap.put("module", module);
		extrasParamMap.put("tab", tab);
		extrasMap.put("params", extrasParamMap);
		android.setExtras(extrasMap);
		iOS.setExtras(extrasMap);

		NotificationMessage notificationMessage = new NotificationMessage();
		notificationMessage.setAlert("仍有未完成作业哦，请及时完成！点击查看");
		notificationMessage.setAndroid(android);
		notificationMessage.setIos(iOS);
		param.setNotification(notificationMessage);

		// 设置推送指定目标：逗号分隔的学生id作为别名
		Audience audience = new Audience();

		List<String> studentIdStrList = new ArrayList<>();
		// Same parsing as in sendParam: "101,102," becomes aliases 101 and 102, and spaces around
		// commas stay in the aliases.
		String[] studentId = studentIdStr.split(",");
		for (int i = 0; i < studentId.length; i++){
			studentIdStrList.add(studentId[i]);
		}
		audience.setAliasList(studentIdStrList);
		param.setAudience(audience);

		// 设置平台：Android 和 iOS
		param.setPlatform(Arrays.asList(Platform.android, Platform.ios));

		Options options = new Options();
		
		Map<String, Object> thirdPartyMap = new HashMap<String, Object>();
		// 华为
		Map<String, Object> huaweiMap = new HashMap<String, Object>();
		huaweiMap.put("distribution", "secondary_push");
		huaweiMap.put("importance", "NORMAL");
		huaweiMap.put("category", "WORK");
		thirdPartyMap.put("huawei", huaweiMap);
		// 小米
		Map<String, Object> xiaomiMap = new HashMap<String, Object>();
		xiaomiMap.put("channel_id", "144415");
		thirdPartyMap.put("xiaomi", xiaomiMap);
		// VIVO
		Map<String, Object> vivoMap = new HashMap<String, Object>();
		vivoMap.put("classification", 1);
		vivoMap.put("channel_id", "homework_notify");
		thirdPartyMap.put("vivo", vivoMap);
		// HONOR
		Map<String, Object> honorMap = new HashMap<String, Object>();
		honorMap.put("skip_quota", true);
		honorMap.put("importance", "NORMAL");
		honorMap.put("distribution", "secondary_push");
		thirdPartyMap.put("honor", honorMap);
		// OPPO
		Map<String, Object> oppoMap = new HashMap<String, Object>();
		oppoMap.put("channel_id", "push_oplus_category_service");
		oppoMap.put("category", "TODO");
		oppoMap.put("notify_level", 1);
		thirdPartyMap.put("oppo", oppoMap);
		options.setThirdPartyChannel(thirdPartyMap);
		
		options.setClassification(1);
		
		options.setApnsProduction(Boolean.valueOf(APNS_PRODUCTION));
		
		param.setOptions(options);

		// 设置回调参数
		Map<String, Object> callbackParams = new HashMap<>();
		callbackParams.put("callbackKey", "callbackValue");
		Callback callback = new Callback();
		callback.setParams(callbackParams);
		param.setCallback(callback);

		return param;
	}
	
	/**
	 * Batch push by alias with fixed content. The map keys are caller-chosen labels for each push,
	 * and both keys point to one BatchPushParam instance, so both entries target "alias1" with
	 * identical content.
	 */
	public static void batchSendByAlias() {
		// 设置 notification
		NotificationMessage.Android android = new NotificationMessage.Android();
		android.setAlert("学习场还没完成，快来学习吧！");
		android.setTitle("快来学习吧");
		NotificationMessage notificationMessage = new NotificationMessage();
		// Only the Android part of the notification is set, while the platform list below names
		// both android and ios.
		notificationMessage.setAndroid(android);

		// 设置 BatchPushParam 对您要发送的每一条推送内容进行设置
		BatchPushParam pushParam = new BatchPushParam();
		pushParam.setTarget("alias1");
		pushParam.setNotification(notificationMessage);
		pushParam.setPlatform(Arrays.asList(Platform.android, Platform.ios));

		// 设置 BatchPushParam map 结构，key 为发送时自定义的 key 值
		Map<String, BatchPushParam> pushSendParam = new HashMap<>();
		pushSendParam.put("user_9999010100001897", pushParam);
		pushSendParam.put("user_1101080200000001", pushParam);

		// 设置发送对象
		BatchPushSendParam param = new BatchPushSendParam();
		// The whole key-to-param map goes out in one batchSendByAlias call, and its result is
		// printed to standard output.
		param.setSendParam(pushSendParam);
		BatchPushSendResult result = pushApi.batchSendByAlias(param);
		System.out.println(result);
	}
}
