/*
 * Starts the pay module by loading the post-payment business class named by the module's
 * BusinessClass parameter into PayParamUtil.PayCallbackService, then builds two caches from the
 * database. One maps a merchant-and-channel key to an initialized channel implementation; the
 * other maps a merchant id to the channel infos shown for it. Both maps are built locally and then
 * published together through volatile static fields, so a restart swaps in fresh maps. getPayImpl
 * reads the first cache, and PayUtil reads the second.
 */
package cn.ixvito.pay.util;

import cn.ixvito.application.SpringHelper;
import cn.ixvito.frame.constants.FrameStatus;
import cn.ixvito.frame.module.FrameModuleConfig;
import cn.ixvito.helper.StringHelper;
import cn.ixvito.log.LogHelper;
import cn.ixvito.pay.constants.IxvitoPayConst;
import cn.ixvito.pay.data.dao.PayMerchantChannelDao;
import cn.ixvito.pay.data.model.PayChannelDefine;
import cn.ixvito.pay.data.model.PayChannelInfo;
import cn.ixvito.pay.data.model.PayMerchantChannel;
import cn.ixvito.pay.data.model.PayMerchantDefine;
import cn.ixvito.pay.impl.PayChannelAbstract;
import cn.ixvito.pay.service.PayAbstractService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayModuleConfig extends FrameModuleConfig {

	// 所有支付实现
	private static volatile Map<String,PayChannelAbstract> GobalPayMap=null;
	
	// 所有商户可用支付渠道
	public static volatile Map<String,List<PayChannelInfo>> GobalPayChannelInfoMap=null;

	@Override
	protected boolean restart() throws Exception {
		// Restart runs the full start again, so both caches are rebuilt from current database
		// rows.
		return start();
	}

	@Override
	protected boolean start() throws Exception {
		
		//获取业务回调类
		String clazz=(String)module.getParamMap().get("BusinessClass");
		// Returning here happens before any cache is built, so on a first start both maps stay
		// null.
		if(StringHelper.isEmpty(clazz)){
			LogHelper.error("未找到支付插件的必要配置属性：BusinessClass");
			return false;
		}
		
		try {
			// Lookup errors are only printed here; the null check below decides whether start
			// fails.
			PayParamUtil.PayCallbackService=(Class<PayAbstractService>) Class.forName(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(PayParamUtil.PayCallbackService==null){
			LogHelper.error("未能正常初始化支付回调函数："+clazz);
			return false;
		}
		
		//初始化支付模块
		initializePayModule();
		// The result of initializePayModule is ignored, so start reports success even when no
		// merchant channel loaded.
		return true;
	}

	@Override
	protected boolean stop() throws Exception {
		return true;
	}
	
	/**
	 * 获取支付渠道实现
	 * @param merchant_id
	 * @param channel_id
	 * @return
	 */
	public static PayChannelAbstract getPayImpl(String merchant_id,String channel_id){
		String key=getPayKey(merchant_id, channel_id);
		// Both a cache that is not yet built and an unknown key give null.
		if(GobalPayMap!=null&&GobalPayMap.containsKey(key))
			return GobalPayMap.get(key);
		else
			return null;
	}
	
	/**
	 * 初始化支付模块
	 */
	private static synchronized boolean initializePayModule(){
		// The maps are built aside and published when complete, so with no active merchant they are
		// replaced by empty maps instead of null.
		Map<String,PayChannelAbstract> payMap=new HashMap<String,PayChannelAbstract>();
		Map<String,List<PayChannelInfo>> channelInfoMap=new HashMap<String,List<PayChannelInfo>>();
		
		PayMerchantChannelDao daoPay=SpringHelper.getBean(PayMerchantChannelDao.class);
		daoPay.init();
		
		//读取可用的渠道列表
		List<PayChannelDefine> channelArray=daoPay.list(PayChannelDefine.class,"channel_status",FrameStatus.Active.toString());
		//读取可用的商户列表
		List<PayMerchantDefine> merchantArray=daoPay.list(PayMerchantDefine.class,"merchant_status",FrameStatus.Active.toString());
		
		// No active merchant makes the published maps empty and returns false.
		if(merchantArray.size()==0){
			LogHelper.warn("青禾支付:未启用，未配置任何商户");
			GobalPayChannelInfoMap=channelInfoMap;
			GobalPayMap=payMap;
			return false;
		}
		
		// Only active channels enter this map, so a merchant-channel row for an inactive channel
		// yields null and initializeMerchant rejects it.
		Map<String, PayChannelDefine> channelMap=new HashMap<String,PayChannelDefine>();
		for(PayChannelDefine pay:channelArray)
			channelMap.put(pay.getChannel_id(),pay);
		
		//读取可用的渠道商户配置
		List<PayMerchantChannel> mcArray=daoPay.all(PayMerchantChannel.class);
		
		//初始化渠道/商户配置
		int merchantCount=0;
		for(PayMerchantDefine merchant:merchantArray){
			int mcCount=0;
			for(PayMerchantChannel mc:mcArray){
				// Every merchant-channel row is scanned once per active merchant, so rows of
				// inactive merchants are never loaded.
				if(mc.getMerchant_id().equals(merchant.getMerchant_id())){
					//成功初始化
					boolean initialized=initializeMerchant(channelMap.get(mc.getChannel_id()),mc,merchant,payMap);
					if(initialized){
						// The list is created only on a merchant's first loaded channel, so a
						// merchant with none has no entry and listMerantChannel returns null for
						// it.
						if(!channelInfoMap.containsKey(merchant.getMerchant_id()))
							channelInfoMap.put(merchant.getMerchant_id(), new ArrayList<PayChannelInfo>());
						//更新数据库状态
						daoPay.setRunning(mc.getMerchant_id(), mc.getChannel_id());
						//添加到可用列表
						PayChannelInfo info=new PayChannelInfo();
						info.setChannel_id(mc.getChannel_id());
						info.setChannel_name(channelMap.get(mc.getChannel_id()).getChannel_name());
						info.setLarge_image(mc.getLarge_image());
						info.setNormal_image(mc.getNormal_image());
						info.setSmall_image(mc.getSmall_image());
						channelInfoMap.get(mc.getMerchant_id()).add(info);
						mcCount++;
					}
				}
			}
			// For example, three active merchants where only one loads two channels give
			// merchantCount 1.
			if(mcCount>0)merchantCount++;
		}
		// Publishing only after the loops means readers see either the previous maps or the
		// complete new ones.
		GobalPayChannelInfoMap=channelInfoMap;
		GobalPayMap=payMap;
		if(merchantCount>0){
			LogHelper.info("青禾支付:启用，共["+merchantCount+"]个有效商户，支付后业务处理类["+PayParamUtil.PayCallbackService.getName()+"]");
			return true;
		}
		else{
			LogHelper.warn("青禾支付:未启用，未配置任何有效的商户渠道");
			return false;
		}
	}

	/**
	 * 初始化商户/渠道支付
	 * @param channel
	 * @param mc
	 * @param merchant
	 * @param payMap 加载中的支付实现
	 */
	private static boolean initializeMerchant(PayChannelDefine channel,PayMerchantChannel mc,PayMerchantDefine merchant,Map<String,PayChannelAbstract> payMap){
		//渠道未启用
		if(channel==null)
			return false;
		// The implementation class is derived from the channel id. For example, id "Ali" gives
		// cn.ixvito.pay.impl.PayAliChannelImpl.
		String clazz_name="cn.ixvito.pay.impl.Pay"+channel.getChannel_id()+"ChannelImpl";
		PayChannelAbstract pay=null;
		try {
			// The implementation class must have a public no-argument constructor, or
			// instantiation fails and pay stays null.
			pay=(PayChannelAbstract) Class.forName(clazz_name).newInstance();
		} catch (Exception e) {
			LogHelper.error(e);
		}
		if(pay==null){
			LogHelper.error("青禾支付:支付渠道["+channel.getChannel_name()+"]暂不支持，请联系开发部门");
			return false;
		}
		boolean initialized=pay.init(channel,mc,merchant);
		//保存到缓存
		String key=getPayKey(merchant.getMerchant_id(), channel.getChannel_id());
		// A failed init keeps the instance out of the cache and makes the caller skip this
		// channel.
		if(initialized){
			LogHelper.info("青禾支付:商户["+merchant.getMerchant_name()+"]支付渠道["+channel.getChannel_name()+"]成功加载");
			payMap.put(key,pay);
		}
		return initialized;
	}
	
	/**
	 * 获取支付公共缓存的key
	 * @param merchant_id
	 * @param channel_id
	 * @return
	 */
	private static String getPayKey(String merchant_id,String channel_id){
		// For example, merchant "M1" with channel "Ali" gives "Pay_M1_Ali".
		return "Pay_"+merchant_id+"_"+channel_id;
	}

	@Override
	public String setModule_name() {
		return IxvitoPayConst.MODULE_NAME;
	}

	@Override
	public String setModule_version() {
		return IxvitoPayConst.MODULE_VERSION;
	}
}
