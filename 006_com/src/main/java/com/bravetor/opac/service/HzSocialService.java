package com.bravetor.opac.service;

/**
 * 杭州社保卡服务: 二维码解析与实体IC卡读取. HzSocialAspect registers the one-card account after
 * each successful call (see its pointcuts, which name these two methods and their arguments).
 */
public interface HzSocialService {

	/**
	 * 二维码解析
	 * @return the JSON answer of the social-security service
	 */
	public String analysisQRCode(String uri, String MSGNO, String qrCode, String busiType, String AAB301,
			String BAZ411, String scene, String appkey, long timemillis, String sign);

	/**
	 * 读取实体IC卡数据
	 * @return the JSON answer of the social-security service
	 */
	public String readEntityCardInfo(String uri, String MSGNO, String AAZ501, String AAZ507, String AFLAG,
			String SJS1, String SJS2, String SJS3, String SJS4, String AAB301, String BAZ411, String TERMINAL_NUM,
			String scene, String appkey, long timemillis, String sign);
}
