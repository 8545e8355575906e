/*
 * Stores registration applications, updates their payment and sync fields by order number, lists
 * them with paging, and reports payments to an external sync endpoint. Row access goes through
 * RegisterInfoMapper. Both doSynPayOrderInfo overloads build a flat string map, log it with the
 * token masked by toLogString, send its JSON to REQ_URL through ReaderXMService, and treat
 * resultCode "200" as success. Only the RegisterInfo overload then marks the local row "已同步".
 * TOKEN and REQ_URL come from configuration, with defaults.
 */
package com.bravetor.opac.service.impl;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.mapper.RegisterInfoMapper;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.RegisterInfoService;
import com.bravetor.opac.thirdservice.xmapp.po.RegisterInfo;
import com.bravetor.opac.thirdservice.xmapp.service.ReaderXMService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class RegisterInfoServiceImp implements RegisterInfoService {
    private static final Logger LOG = LoggerFactory.getLogger(RegisterInfoServiceImp.class);
	@Autowired
	private RegisterInfoMapper registerInfoMapper;
	//同步申请接口
	@Autowired
	private ReaderXMService readerXMService;
	
	@Autowired
	public ReaderService readerService;
	//同步第3方token
	@Value("${xmapp.syn.token:YOUR_SYNC_TOKEN}")
	private String TOKEN;

	//第3方同步uri
	@Value("${xmapp.syn.uri:https://sync.example/libconsole/api/pay/external/sync}")
	private String REQ_URL;
	
	@Override
	public boolean addRegisterInfo(RegisterInfo registerInfo) {
		// True only when the insert reports at least one affected row.
		return registerInfoMapper.insertSelective(registerInfo) > 0;
	}

	@Override
	public boolean updateRegisterPaySuc(String remark, String orderNo) {
		RegisterInfo registerInfo = new RegisterInfo();
		// Builds a record that carries only the order number and the remark; which columns change
		// is decided by updateByOrderNo.
		registerInfo.setOrderno(orderNo);
		registerInfo.setRemark(remark);
		return registerInfoMapper.updateByOrderNo(registerInfo) > 0;
	}

	/**
	 * The lock is the service instance itself. It serializes only the three synchronized methods
	 * and does not exclude the unsynchronized updateRegisterPaySuc.
	 */
	@Override
	public synchronized boolean updateRegisterSuc(short addorupdateflag, String orderNo) {
		RegisterInfo registerInfo = new RegisterInfo();
		registerInfo.setOrderno(orderNo);
		registerInfo.setAddorupdateflag(addorupdateflag);
		return registerInfoMapper.updateByOrderNo(registerInfo) > 0;
	}

	@Override
	public synchronized RegisterInfo getRegisterInfoByOrderNo(String orderNo) {
		return registerInfoMapper.selectByOrderNo(orderNo);
	}

	@Override
	public synchronized boolean updateRegisterPayStatus(short hasPay, String orderNo) {
		RegisterInfo registerInfo = new RegisterInfo();
		registerInfo.setOrderno(orderNo);
		registerInfo.setHaspay(hasPay);
		return registerInfoMapper.updateByOrderNo(registerInfo) > 0;
	}

	@Override
	public List<RegisterInfo> getRegisterInfoByRdid(String rdid) {
		return registerInfoMapper.selectByRdid(rdid);
	}

	@Override
	public List<RegisterInfo> getRegisterInfoList(Paginator paginator) {
		List<RegisterInfo> listRegister=null;
	    //分页开始
	    com.github.pagehelper.Page page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
	    // Must follow startPage directly, since PageHelper pages only the next query on this
	    // thread.
	    listRegister = registerInfoMapper.getRegisterList();
	    
	    if(page!=null) {
	        paginator.init((int)page.getTotal());
	    }
		
		return listRegister;
	}

	@Override
	public List<RegisterInfo> getRegisterInfoListSorted(Paginator paginator, String sortField, String sortType, String startDate,
			String endDate, RegisterInfo registerInfo) {
	      // Blank sort values default to "updatetime" and "desc", but non-blank values pass
	      // through untrimmed, so " asc " stays " asc ".
	      List<RegisterInfo> listRegister=null;
	       //如果未指定排序字段则默认以updateTime排序
	        sortField = StringUtils.trimToNull(sortField) == null ? "updatetime" : sortField;
	        //如果未指定排序方式则默认以desc排序
	        sortType = StringUtils.trimToNull(sortType) == null ? "desc" : sortType;
	      //分页开始
		  com.github.pagehelper.Page page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
		  listRegister = registerInfoMapper.getRegisterListSorted(sortField, sortType, startDate, endDate, registerInfo);
		  if(page!=null) {
		       paginator.init((int)page.getTotal());
		    }
		
		return listRegister;
	}

	@Override
	public boolean removeRegisterInfoByRdid(Long id) {
		return registerInfoMapper.deleteById(id) > 0;
	}

	/**
	 * 申请成功直接同步
	 */
	@Override
	public boolean doSynPayOrderInfo(RegisterInfo registerInfo) {
		
				// 待上传读者数据创建
		        // 创建HashMap进行存储需要的信息
		        Map<String , String> reqParaMap = new HashMap<>();
		        
		        reqParaMap.put("name", registerInfo.getRdname());
		        // A blank phone is sent as the four-character string "null", not as JSON null.
		        reqParaMap.put("mobile", StringUtils.isNotBlank(registerInfo.getRdphone()) ? registerInfo.getRdphone():"null");
		        reqParaMap.put("cardNo", registerInfo.getRdid());
		        reqParaMap.put("paymentNo", registerInfo.getOrderno());
		        reqParaMap.put("externalOrderNo", registerInfo.getMchntorderno());
		        reqParaMap.put("businessType", registerInfo.getPayscene());
		        reqParaMap.put("token", TOKEN);
		        
		        LOG.info("Rquest URI {}", REQ_URL);
		        LOG.info("Syn PayInof Request Params: {}", toLogString(reqParaMap));
                // 上传并获取返回结果
		        String synResult = readerXMService.synPayOrderInfo(JSON.toJSONString(reqParaMap), REQ_URL);
		        LOG.info("synResult====>{}",synResult);
		        // 判断用户上传是否失败
		        String resultCode = JSON.parseObject(synResult).getString("resultCode");
		        // Only a resultCode of exactly "200" counts as success. A failed local status
		        // update is only logged, and the method still returns true.
		        if ("200".equals(resultCode)) {
		            LOG.info("上传{}|{}的读者支付信息成功。", registerInfo.getRdname(), registerInfo.getRdid());
		            try {
		                boolean isSuc = updateRegisterPaySuc("已同步", registerInfo.getOrderno());
		                LOG.info("是否更新标记字段成功：{}",isSuc);
		            } catch (Exception e) {
		                LOG.error("更改同步状态失败, [{}--{}]", registerInfo.getRdid(),registerInfo.getOrderno());
		            }
		            return true;
		            
		        }else {
		        	return false;
		        }
		
	}

	@Override
	public List<RegisterInfo> getRegisterInfoListByFindtime(String findtime, RegisterInfo registerInfo) {
		return registerInfoMapper.getRegisterListByFindtime(findtime,registerInfo);
	}

	@Override
	public boolean doSynPayOrderInfo(Order order,String orderNo, String payId) {
		// 待上传读者数据创建
		// 创建HashMap进行存储需要的信息
		Map<String, String> reqParaMap = new HashMap<>();
		// If there is no matching reader, name and mobile stay empty strings.
		Reader reader = readerService.getReaderByRdid(order.getRdid());
		String name = "";
		String mobile = "";
		if (reader != null) {
			name = reader.getRdName();
			// 地址信息的最后一段为手机号
			String addressInfos = order.getOrderType() == 0 ? order.getSend_address() : order.getReceive_address();
			// The mobile is the text after the last comma of send_address for order type 0, and of
			// receive_address otherwise: "x,y,z" gives "z", and an address with no comma yields
			// the whole string.
			String[] infos = addressInfos.split(",");
			mobile = infos[infos.length - 1];
		}
		reqParaMap.put("name", name);
		reqParaMap.put("mobile", mobile);
		reqParaMap.put("cardNo", order.getRdid());
		reqParaMap.put("paymentNo", payId == null ? "" : payId);
		reqParaMap.put("externalOrderNo", orderNo);
		// The business type is fixed. A null payId is sent as an empty string, and unlike the
		// other overload this one updates no local row.
		reqParaMap.put("businessType", "HSY");
		reqParaMap.put("token", TOKEN);

		// 上传并获取返回结果
		String reqDataStr = JSON.toJSONString(reqParaMap);
		LOG.info("doSynPayOrderInfo request:{}", toLogString(reqParaMap));
		String synResult = readerXMService.synPayOrderInfo(reqDataStr, REQ_URL);
		LOG.info("doSynPayOrderInfo response:{}", synResult);
		// 判断用户上传是否失败
		String resultCode = JSON.parseObject(synResult).getString("resultCode");
		if ("200".equals(resultCode)) {

			return true;
		} else {
			return false;
		}

	}

	// 日志输出时隐藏token
	private static String toLogString(Map<String, String> reqParaMap) {
		// Masking a copy keeps the real token in the map whose JSON is sent afterwards.
		Map<String, String> logParaMap = new HashMap<>(reqParaMap);
		logParaMap.put("token", "******");
		return JSON.toJSONString(logParaMap);
	}

}
