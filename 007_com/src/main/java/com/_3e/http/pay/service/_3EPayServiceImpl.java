/*
 * Turns learning-time price rules into product lists, creates pending orders for the Alipay and
 * WeChat apps, confirms payment callbacks, and extends a user's paid lesson time. getGoodsPrice
 * picks one price tier: the class, then the school, then a two-digit area prefix, then the
 * defaults with school id 0. toSetDefaultSelected then marks which entry is selected by default.
 * doPayOrder and doPayOrder_1 check the requested years and amount against that list before saving
 * an unpaid Orderinfo and its Orderowngoods row. The notify methods find that order by its number
 * and mark it paid. They also price the order's fees from area parameters, call payExercise for
 * gift courses, and push the lesson end date forward.
 */
package com._3e.http.pay.service;

import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.SchoolCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.TeacherCacheDao;
import com._3e.common.utils.Ids;
import com._3e.common.utils.TimeTool;
import com._3e.dao.ContrastDao;
import com._3e.dao.GoodsPriceDefiDao;
import com._3e.dao.OrderInfoDao;
import com._3e.dao.StudentDao;
import com._3e.entity.Classes;
import com._3e.entity.Contrast;
import com._3e.entity.Orderinfo;
import com._3e.entity.Orderowngoods;
import com._3e.entity.Parameter;
import com._3e.entity.Student;
import com._3e.entity.Teacher;
import com._3e.entity.UserOwnLesson;
import com._3e.http.pay.dto.OrderinfoDto;
import com._3e.http.pay.dto._3EReqOrderInfo;
import com._3e.http.pay.dto._3EReqOrderPayNumber;
import com._3e.http.pay.dto._3EResGoodsPriceDefi;
import com._3e.http.pay.dto._3EResOrderList;
import com._3e.http.pay.dto._3EResOrderPayNumber;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com._3e.resolver._3EReqUserInfo;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.DateUtil;
import com.mobile.common.utils.HttpUtil;
import com.mobile.common.utils.RandomUtil;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.mobile.pay.unionpay.util.UpmpUtil;
import com.calvaFen.alipay.config.AlipayConfigAPP;
import com.calvaFen.alipay.config.AlipayConfigAPP_HENAN;
import com.calvaFen.alipay.response.AliPayNumber;
import com.calvaFen.alipay.response.AliPayNumber_HENAN;
import com.calvaFen.weixin.config.WeiXinPayConfig;
import com.calvaFen.weixin.config.WeiXinPayConfig_HENAN;
import com.calvaFen.weixin.core.WeixinPay;
import com.calvaFen.weixin.core.WeixinPay_HENAN;
import com.unionpay.acp.sdk.LogUtil;
import com.unionpay.acp.sdk.SDKConfig;
import com.unionpay.acp.sdk.SDKUtil;
import com.zalbezo._7n._7NClient;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class _3EPayServiceImpl implements _3EPayServiceIF
{
	/**
	 * log4j logger shared by the notify methods; most steps log at debug, and caught exceptions
	 * log at error.
	 */
	private static Logger log = Logger.getLogger(_3EPayServiceImpl.class);
	
	/**
	 * Reads and writes order rows (Orderinfo) and their goods rows (Orderowngoods), and hands out
	 * the next order id from a sequence.
	 */
	@Autowired
	private OrderInfoDao orderInfoDao;
	
	@Autowired
	private StudentCacheDao studentCacheDao;
	
	@Autowired
	private StudentDao studentDao;
	
	@Autowired
	private TeacherCacheDao teacherCacheDao;
	
	@Autowired
	private GoodsPriceDefiDao goodsPriceDefiDao;
	
	@Autowired
	private SchoolCacheDao schoolCacheDao;

	/**
	 * Holds each user's lesson end time. The notify methods either extend it from the current end
	 * or restart it from now.
	 */
	@Autowired
	private UserOwnLessonDao userOwnLessonDao;
	
	@Autowired
	private AreaCacheDao areaCacheDao;
	
	/**
	 * Parameter rows are split by paratype: 1 holds per-area fee settings, 21 holds phonics gift
	 * grants and 25 holds the gift campaign switch and window.
	 */
	@Autowired
	private ParameterDao parameterDao;
	
	/**
	 * Maps an internal user id to a source id. Only doWeixinPayNotify_1 uses it, to fill the
	 * callback body.
	 */
	@Autowired
	private ContrastDao contrastDao;
	
	/**
	 * 控制用户充值开启
	 */
	private static String isShowPay = ServerConfig.getValue("IS_SHOW_PAY");
	
	/**
	 *	河南省支付回调地址
	 */
	private static String henanPayCallBack = ServerConfig.getValue("HENAN_PAY_CALLBACK_URL");

	/**
	 * Returns the goods for the first tier that has a row in its time window: class, then school,
	 * then area, then the defaults with school id 0. Each returned entry has image keys in
	 * jcontent turned into download URLs through _7NClient. Any exception is printed and the
	 * method returns null, so callers must be ready for null.
	 */
	@Override
	public List<_3EResGoodsPriceDefi> getGoodsPrice(_3EReqUserInfo userInfo) throws SysException
	{
		try
		{
			//获取全局的附件图片，如果商品价格页面无图片显示，则显示该地址
            String mobilpic ="";
            // The global picture row is looked up with school id 0 and the current date. Its
            // mobilpic becomes the fallback attachmentImage for entries that have none; with no
            // such row the fallback stays the empty string.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("schoolid", 0);
            map.put("date", new Date());
            _3EResGoodsPriceDefi goodsAllPic = this.goodsPriceDefiDao.findAll(map);
            if(goodsAllPic!=null)
            {
            	String jcontent = goodsAllPic.getJcontent();
            	JSONObject jsonObject = JSONObject.fromObject(jcontent);
                mobilpic=_7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0);
            }
            
			// classesId and classLevel stay 0 unless a student (userType "0") has a class row.
			// Level 0 later sends toSetDefaultSelected to its plain "select last" branch.
			long classesId = 0;
			int classLevel = 0;
			if ("0".equals(userInfo.getUserType()))
			{
				Classes classByStudentid = this.studentDao.findClassByStudentid(userInfo.getStudentid());
				if (classByStudentid != null)
				{
					classesId = classByStudentid.getClassesid();
					classLevel = classByStudentid.getClasslevel();
				}
			}

			// A userType of "1" never sets classesId, so for teachers the class tier queries id 0.
			// The school lookups below then also use schoolid 0.
			if ("1".equals(userInfo.getUserType()))
			{
			}

			//判断班级是否有订单
			List<_3EResGoodsPriceDefi> resClassList = this.goodsPriceDefiDao.findByClassesId(classesId);
			// The class tier wins only if at least one of its rows passes the filter below.
			// Otherwise control falls through to the school tier.
			if (resClassList.size() >= 1)
			{
				Date date = new Date();
				List<_3EResGoodsPriceDefi> priceList1 = new ArrayList<_3EResGoodsPriceDefi>();//班级订单
				boolean flag=false;
				// Each kept row is rewritten in place: its jcontent JSON is parsed, changed and
				// stored back. The entity objects themselves come back to the caller.
				for (_3EResGoodsPriceDefi classGoods : resClassList)
				{
					// A row is kept when its schoolid is nonzero and either its start time is
					// null, or it has started and has a null or later end time. Because & binds
					// tighter than ||, a null start time passes without checking the end time.
					if(!((classGoods.getSchoolid() != 0) & (classGoods.getStarttime() == null || classGoods.getStarttime().before(date) & (classGoods.getEndtime() == null || classGoods.getEndtime().after(date)))))
						continue;
					String jcontent=classGoods.getJcontent();
					JSONObject jsonObject = JSONObject.fromObject(jcontent);
					// mobilpic is replaced with its download URL. The attachmentImage branch below
					// then saves the JSON again, so both edits are kept.
					if(jsonObject.has("mobilpic"))
					{
						jsonObject.put("mobilpic", _7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0));
						classGoods.setJcontent(jsonObject.toString());
					}
					// A row without attachmentImage is given the global fallback picture. This
					// keeps the client's image key present for every class-tier entry.
					if(jsonObject.has("attachmentImage"))
					{
						jsonObject.put("attachmentImage", _7NClient.genDownLoadUrl(jsonObject.getString("attachmentImage"), 0));
						classGoods.setJcontent(jsonObject.toString());
					}
					else
					{
	                    jsonObject.put("attachmentImage", mobilpic);
	                    classGoods.setJcontent(jsonObject.toString());
					}
					priceList1.add(classGoods);
					flag=true;
				}
				// flag is true only if at least one row survived the filter. This stops an
				// all-expired class list from hiding the school tier.
				if(flag)
				{
					return toSetDefaultSelected(priceList1, classLevel);
				}
			}
			
			// 获取用户的学校ID
			long schoolid = 0;
			// The school id is looked up only when the user has a class. Both user types end up
			// with schoolid 0 otherwise, which queries the rows stored under school 0.
			if ("0".equals(userInfo.getUserType()))
			{
				if(classesId != 0)
				{
					schoolid = this.schoolCacheDao.findSchoolidByStudentid(userInfo.getStudentid());
				}
				else
				{
					schoolid = 0;
				}
			}
			if ("1".equals(userInfo.getUserType()))
			{
				if(classesId != 0)
				{
					schoolid = this.schoolCacheDao.findSchoolidByTeacherid(userInfo.getStudentid());
				}
				else
				{
					schoolid = 0;
				}
			}
			
			//判断学校是否有订单
			List<_3EResGoodsPriceDefi> resList = this.goodsPriceDefiDao.findBySchoolid(schoolid);
			// An empty school result skips every tier below and goes straight to
			// toSetDefaultSelected with that empty list.
			if (resList.size() >= 1)
			{
				Date date = new Date();
				List<_3EResGoodsPriceDefi> priceList0 = new ArrayList<_3EResGoodsPriceDefi>();//没有班级订单也没有学校订单
				List<_3EResGoodsPriceDefi> priceList1 = new ArrayList<_3EResGoodsPriceDefi>();//学校订单
				boolean flag=false;
				for (_3EResGoodsPriceDefi goods : resList)
				{
					if(!((goods.getSchoolid() != 0) & (goods.getStarttime() == null || goods.getStarttime().before(date) & (goods.getEndtime() == null || goods.getEndtime().after(date)))))
						continue;
					String jcontent=goods.getJcontent();
					JSONObject jsonObject = JSONObject.fromObject(jcontent);
					if(jsonObject.has("mobilpic"))
					{
						jsonObject.put("mobilpic", _7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0));
						goods.setJcontent(jsonObject.toString());
					}
					if(jsonObject.has("attachmentImage"))
					{
						jsonObject.put("attachmentImage", _7NClient.genDownLoadUrl(jsonObject.getString("attachmentImage"), 0));
						goods.setJcontent(jsonObject.toString());
					}
					else
					{
	                    jsonObject.put("attachmentImage", mobilpic);
	                    goods.setJcontent(jsonObject.toString());
					}
					priceList1.add(goods);
					flag=true;
				}
				// A second pass over the same resList collects rows with schoolid 0 that are
				// inside their time window into priceList0, the last fallback. Unlike the other
				// tiers, rows here get no fallback attachmentImage.
				for (_3EResGoodsPriceDefi goods : resList)
				{
					if((goods.getSchoolid() == 0) & (goods.getStarttime() == null || goods.getStarttime().before(date) & (goods.getEndtime() == null || goods.getEndtime().after(date))))
					{
						String jcontent=goods.getJcontent();
						JSONObject jsonObject = JSONObject.fromObject(jcontent);
						if(jsonObject.has("mobilpic"))
						{
							jsonObject.put("mobilpic", _7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0));
							goods.setJcontent(jsonObject.toString());
						}
						if(jsonObject.has("attachmentImage"))
						{
							jsonObject.put("attachmentImage", _7NClient.genDownLoadUrl(jsonObject.getString("attachmentImage"), 0));
							goods.setJcontent(jsonObject.toString());
						}
						priceList0.add(goods);
					}
				}
				
				// School rows with a nonzero schoolid take priority over both the area tier and
				// the school-0 defaults.
				if(flag)//有学校订单
				{
					return toSetDefaultSelected(priceList1, classLevel);
				}
				
				//查询区域订单配置
				long areaId = Long.parseLong((String.valueOf(userInfo.getAreaid())).substring(0,2)+"0000");
				List<_3EResGoodsPriceDefi> resAreaList = this.goodsPriceDefiDao.findByAreaId(areaId);
				
				//如果存在，则按区域订单处理
				if(resAreaList.size() >= 1)
				{
					// Area rows go through the same nonzero-schoolid and time-window filter as the
					// class and school tiers.
					Date date1 = new Date();
					List<_3EResGoodsPriceDefi> priceListArea = new ArrayList<_3EResGoodsPriceDefi>();//区域订单
					boolean flag1=false;
					for (_3EResGoodsPriceDefi areaGoods : resAreaList)
					{
						if(!((areaGoods.getSchoolid() != 0) & (areaGoods.getStarttime() == null || areaGoods.getStarttime().before(date1) & (areaGoods.getEndtime() == null || areaGoods.getEndtime().after(date1)))))
							continue;
						String jcontent=areaGoods.getJcontent();
						JSONObject jsonObject = JSONObject.fromObject(jcontent);
						if(jsonObject.has("mobilpic"))
						{
							jsonObject.put("mobilpic", _7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0));
							areaGoods.setJcontent(jsonObject.toString());
						}
						
						if(jsonObject.has("attachmentImage"))
						{
							jsonObject.put("attachmentImage", _7NClient.genDownLoadUrl(jsonObject.getString("attachmentImage"), 0));
							areaGoods.setJcontent(jsonObject.toString());
						}
						else
						{
		                    jsonObject.put("attachmentImage", mobilpic);
		                    areaGoods.setJcontent(jsonObject.toString());
						}
						priceListArea.add(areaGoods);
						flag1=true;
					}
					if(flag1)//有区域订单
					{
						return toSetDefaultSelected(priceListArea, classLevel);
					}
				}

				// No school or area row qualified, so the school-0 defaults are used. If that list
				// is empty, toSetDefaultSelected throws and the method returns null.
				return toSetDefaultSelected(priceList0, classLevel);
			}
			// Reached only when the school query returned nothing, so this passes an empty list.
			return toSetDefaultSelected(resList, classLevel);
		}
		catch (Exception e)
		{
			// Every failure, including a missing JSON key or an empty-list index error, ends here
			// and the method returns null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * @Title: toSetDefaultSelected 
	 * @Description: 设置默认购买时长
	 * @param priceList
	 * @param classLevel
	 * @return
	 */
	private List<_3EResGoodsPriceDefi> toSetDefaultSelected(List<_3EResGoodsPriceDefi> priceList,int classLevel)
	{
		// Sets defaultSelected=1 on one or more entries based on class level, and may remove
		// entries for levels 3 and 4. The list is changed in place and returned. It must not be
		// empty, because each branch calls get(size()-1).
		boolean flag = false;
		// Level 2: every 4-year entry is marked. If none exists, the last entry is marked. For
		// example, years [1,3,4] marks the 4; years [1,2,3] marks the 3.
		if(classLevel ==2)
		{
			for(_3EResGoodsPriceDefi eResGoodsPriceDefi : priceList)
			{
				if(eResGoodsPriceDefi.getYears()==4)
				{
					flag=true;
				}
			}
			if(flag)
			{
				for(_3EResGoodsPriceDefi eResGoodsPriceDefi : priceList)
				{
					if(eResGoodsPriceDefi.getYears()==4)//默认选中是4年
					{
						eResGoodsPriceDefi.setDefaultSelected(1);
					}
				}
			}
			else//没有4年 选中默认商品中的最后一个
			{
				priceList.get(priceList.size()-1).setDefaultSelected(1);
			}
		}
		else if(classLevel ==3 || classLevel ==4)
		{
			// Levels 3 and 4: entries longer than 3 years are removed through the iterator, which
			// avoids a ConcurrentModificationException. The last remaining entry is then marked.
			// For example, [1,2,3,5] becomes [1,2,3] with 3 selected. If every entry is over 3
			// years, the list is left empty and get(-1) throws.
			Iterator<_3EResGoodsPriceDefi> iterator = priceList.iterator();
			while(iterator.hasNext())
			{
				if(iterator.next().getYears() > 3)
				{
					iterator.remove();
				}
			}
			//去掉三年以上的商品后，默认选中最后一个
			priceList.get(priceList.size()-1).setDefaultSelected(1);
		}else
		{
			// Every other level, including the 0 used when there is no class, marks the last entry
			// in list order.
			priceList.get(priceList.size()-1).setDefaultSelected(1);
			
		}
		return priceList;
	}
	
	/**
	 * Gets a UnionPay transaction number for the order number and stores it on the order. The
	 * catch replaces every failure with one generic BizException, including the missing-order case
	 * and DAO errors.
	 */
	@Override
	public _3EResOrderPayNumber doUnionGetPayNumber(_3EReqOrderPayNumber payNumberReq) throws BizException
	{
		_3EResOrderPayNumber payNumberRes = new _3EResOrderPayNumber();
		try
		{
			// The UnionPay request is made before the order is looked up, so an unknown order
			// number still calls UnionPay.
			String payno = UpmpUtil.sumibitAppConsume(payNumberReq.getOrderinfono());
			Orderinfo orderinfo = this.orderInfoDao.getOrderinfoByOrderno(payNumberReq.getOrderinfono());
			if (orderinfo == null)
			{
				throw new BizException("该订单不存在");
			}
			orderinfo.setPaynumber(payno);
			this.orderInfoDao.doUpdate(orderinfo);
			payNumberRes.setPaynumber(payno);
		}
		catch(Exception e)
		{
			throw new BizException("获取订单号失败");
		}
		return payNumberRes;
	}

	/**
	 * UnionPay async callback. It checks the signature, then marks the order paid with the current
	 * time. It answers "fail" on a bad signature or any exception, and "success" otherwise.
	 */
	@Override
	public String doUnionPayNotify(HttpServletRequest request, HttpServletResponse response)
	{
		try
		{
			//重新加载配置
			SDKConfig.getConfig().loadPropertiesFromSrc();
			// Decoding the form as ISO-8859-1 keeps each byte unchanged. The loop below then
			// rebuilds each value in the charset named by the encoding parameter before the
			// signature check.
			request.setCharacterEncoding("ISO-8859-1");

			String encoding = request.getParameter("encoding");
			// 获取请求参数中所有的信息
			Map<String, String> reqParam = UpmpUtil.getAllRequestParam(request);
			// 打印请求报文
			LogUtil.printRequestLog(reqParam);

			Map<String, String> valideData = null;
			// valideData stays null when there are no parameters, and that null is what
			// SDKUtil.validate receives.
			if (null != reqParam && !reqParam.isEmpty())
			{
				Iterator<Map.Entry<String, String>> it = reqParam.entrySet().iterator();
				valideData = new HashMap<String, String>(reqParam.size());
				while (it.hasNext())
				{
					Map.Entry<String, String> e = it.next();
					String key = (String) e.getKey();
					String value = (String) e.getValue();
					// The value's bytes are read back as ISO-8859-1 and decoded with the request's
					// own encoding, so multibyte text matches what was signed.
					value = new String(value.getBytes("ISO-8859-1"), encoding);
					valideData.put(key, value);
				}
			}
			
			if (!SDKUtil.validate(valideData, encoding))
			{
				LogUtil.writeLog("验证签名结果[失败].");
				return "fail";
			}
			else
			{
				LogUtil.writeLog("验证签名结果[成功].");
				// Locks on this singleton service, so the read-and-update of paid flags is
				// serialized across the UnionPay callbacks this instance handles. If orderId
				// matches no order, nothing is updated and "success" is still returned.
				synchronized (this)
				{
					String orderNumber = valideData.get("orderId");
					Orderinfo orderinfo = this.orderInfoDao.getOrderinfoByOrderno(orderNumber);
					if (orderinfo != null)
					{
						orderinfo.setIspayed(1);
						orderinfo.setPaytime(new Date());
						this.orderInfoDao.doUpdate(orderinfo);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "fail";
		}
		return "success";
	}

	/**
	 * The Alipay pay number is simply the order number from the request; no Alipay or database
	 * call is made.
	 */
	@Override
	public _3EResOrderPayNumber doAliGetPayNumber(_3EReqOrderPayNumber payNumberReq) throws BizException
	{
		_3EResOrderPayNumber payNumberRes = new _3EResOrderPayNumber();
		payNumberRes.setPaynumber(payNumberReq.getOrderinfono());
		return payNumberRes;
	}

	/**
	 * Alipay async callback for the AlipayConfigAPP account. In order, it checks the amount,
	 * seller, app id and paid flag. It then prices fees, updates the order and its goods, runs
	 * payExercise, and extends lesson time. It returns "success" only when the lesson-time update
	 * changes a row, and "failure" for every rejection or exception.
	 */
	@Override
	public String doAliPayNotify(Map<String, String> param)
	{
		String out_trade_no = param.get("out_trade_no");
		try
		{
			Orderinfo orderinfo = this.orderInfoDao.getOrderinfoByOrderno(out_trade_no);
			if (orderinfo == null)
			{
				log.debug("没有对应[" + out_trade_no + "]的订单信息");
				return "failure";
			}
			// total_amount is parsed as a double and truncated to int before comparing with the
			// integer order amount. For example, "99.80" becomes 99 and matches an amount of 99.
			if (orderinfo.getAmount() != (int) Double.parseDouble(param.get("total_amount")))
			{
				log.debug("缴纳金额与订单金额不相等");
				return "failure";
			}
			// Both seller_id and seller_email must match the configured account; a mismatch in
			// either rejects the notice.
			if (!AlipayConfigAPP.SELLER_ID.equals(param.get("seller_id")) || !AlipayConfigAPP.SELLER_EMAIL.equals(param.get("seller_email")))
			{
				log.debug("收钱账户不正确：seller_id[" + (String) param.get("seller_id") + "]或seller_email[" + (String) param.get("seller_email") + "]");
				return "failure";
			}
			if (!AlipayConfigAPP.APPID.equals(param.get("app_id")))
			{
				log.debug("商户号错误");
				return "failure";
			}
			// An order already marked paid returns "failure" here. The Alipay retry is declined
			// without extending lesson time again.
			if (orderinfo.getIspayed() == 1)
			{
				log.debug("该笔订单已处理完成");
				return "failure";
			}
			//获得修改订单需要的年数
			Orderowngoods orderOwnGoods = orderInfoDao.findOrderowgoodsList(orderinfo.getOrderinfoid());
			// years comes from the order's goods row. It drives the fee, the goods end date,
			// lesson extension and the payExercise gift.
			int years = orderOwnGoods.getYears();
			orderinfo.setIspayed(1);
			orderinfo.setPayway(1);
			orderinfo.setPaynumber(param.get("trade_no"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// gmt_payment must be in "yyyy-MM-dd HH:mm:ss" form, or ParseException goes to its
			// catch block and "failure" is returned.
			orderinfo.setPaytime(sdf.parse(param.get("gmt_payment")));
			//查询该区域的价格
			Parameter parameter = new Parameter();
			// Fee settings are looked up as paratype 1 keyed by the order's area id. If that finds
			// nothing, the row with paraint 0 is used as the default, and with neither the
			// BizException ends the notice as "failure".
			parameter.setParatype(1);
			parameter.setParaint(orderinfo.getAreaid());
			parameter = parameterDao.getParameterByParam(parameter);
			
			// Fees come from either the JSON memo or the integer columns. A non-empty memo object
			// is read by getNewFees. Otherwise fees = valueint × years below 3 years, or valuelong
			// × years from 3 years up. For example, valueint 100 and valuelong 80 give 200 for 2
			// years and 240 for 3 years.
			if(parameter==null)
			{
				Parameter parameter1 = new Parameter();
				parameter1.setParatype(1);
				parameter1.setParaint(0);
				parameter1 = parameterDao.getParameterByParam(parameter1);
				if(parameter1==null)
				{
					throw new BizException("没有设置默认出货价，请联系客服人员");
				}
				else
				{
					String memo= parameter1.getMemo();
					// A null or empty memo, or a memo parsing to an empty JSON object, uses the
					// per-year columns. Only a memo with at least one key switches to getNewFees.
					if(memo!=null && !"".equals(memo))
					{
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
						if(object.isEmpty())
						{
							double fees = parameter1.getValueint();//一年
							double fees1 = parameter1.getValuelong();//三年
							if(years<3)
							{
								orderinfo.setFees(fees*years);
							}
							else
							{
								orderinfo.setFees(fees1*years);
							}
						}
						else //存储了新的价格
						{
							double newFees = getNewFees(object,years);
							orderinfo.setFees(newFees);
						}
					}
					else
					{
						double fees = parameter1.getValueint();//一年
						double fees1 = parameter1.getValuelong();//三年
						if(years<3)
						{
							orderinfo.setFees(fees*years);
						}
						else
						{
							orderinfo.setFees(fees1*years);
						}
					}
				}
			}
			else
			{
				String memo= parameter.getMemo();
				if(memo!=null && !"".equals(memo))
				{
					com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
					if(object.isEmpty())
					{
						double fees = parameter.getValueint();//一年
						double fees1 = parameter.getValuelong();//三年
						if(years<3)
						{
							orderinfo.setFees(fees*years);
						}
						else
						{
							orderinfo.setFees(fees1*years);
						}
					}
					else //存储了新的价格
					{
						double newFees = getNewFees(object,years);
						orderinfo.setFees(newFees);
					}
				}
				else
				{
					double fees = parameter.getValueint();//一年
					double fees1 = parameter.getValuelong();//三年
					if(years<3)
					{
						orderinfo.setFees(fees*years);
					}
					else
					{
						orderinfo.setFees(fees1*years);
					}
				}
			}
			
			//更新订单详情
			boolean upOrder = this.orderInfoDao.doUpdate(orderinfo);
			// The paid flag, trade number, pay time and fees are saved before payExercise and the
			// goods and lesson updates. A later failure returns "failure" with the order already
			// marked paid, and Alipay retries then hit the ispayed check.
			if (!upOrder)
			{
				log.debug("订单信息更新失败：订单id[" + orderinfo.getOrderinfoid() + "]");
				return "failure";
			}
			
			//开通铂金特训
			this.payExercise(orderinfo, years);
			
			// Deleting this per-user key makes the next reader rebuild it after the purchase. The
			// hasKey check avoids a delete on a missing key.
			String key = "overdue_studyplace_isusing_"+orderinfo.getUid();
			if(CacheHelper.hasKey(key))//缓存中存在
			{
				CacheHelper.del(key);
			}
			
			Date date = new Date();
			log.debug("订单信息更新成功：订单id[" + orderinfo.getOrderinfoid() + "]");
			//更新订单包含的商品
			orderOwnGoods.setAmount(orderinfo.getAmount());
			// Goods start now and end exactly years calendar years later. For example, paid 2
			// years from 15 March, they end on 15 March two years on. The same newendtime is
			// reused when the lesson time has lapsed.
			orderOwnGoods.setStarttime(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.add on YEAR handles leap days: 29 February plus one year becomes 28
			// February.
			cal.add(Calendar.YEAR, years);
			Date newendtime = cal.getTime();
			orderOwnGoods.setEndtime(newendtime);
			boolean upOrderGoods = this.orderInfoDao.doUpdateOrderowngoods(orderOwnGoods);
			if (!upOrderGoods)
			{
				log.debug("订单包括的商品更新失败：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
				return "failure";
			}
			log.debug("订单包括的商品更新成功：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
			
			//修改用户拥有课程时间
			UserOwnLesson userOwnLesson = this.userOwnLessonDao.findMyEndTime(orderinfo.getUid());
			// findMyEndTime must return a row for the uid. A null row throws in getUid and the
			// generic catch returns "failure".
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", userOwnLesson.getUid());
			int upUser = 0;
			// If the current lesson end is still in the future, the years are added to that end,
			// so unused time is kept. Otherwise the lesson restarts now and ends at newendtime.
			// For example, an end 3 months away plus 1 year gives 15 months of access.
			if ((new Date()).before(userOwnLesson.getEndtime()))
			{
				cal.setTime(userOwnLesson.getEndtime());
				cal.add(Calendar.YEAR, years);
				Date newtime = cal.getTime();
				map.put("endtime", newtime);
				upUser = this.userOwnLessonDao.doUpdateBetween(map);
			}
			else
			{
				map.put("starttime", date);
				map.put("endtime", newendtime);
				upUser = this.userOwnLessonDao.doUpdateAfter(map);
			}
			//清除用户有效时间缓存
			String userDayKey = userOwnLesson.getUid()+"_ValidTime";
			// The cached valid-time entry for this user is removed so the new end date is read
			// fresh.
			if(CacheHelper.hasKey(userDayKey))
			{
				CacheHelper.del(userDayKey);
			}

			// Only a row count above zero from the lesson update makes the notice succeed. If zero
			// rows change, "failure" is returned after all earlier updates are already saved.
			if (upUser > 0)
			{
				log.debug("用户拥有课程时间更改成功：用户id[" + userOwnLesson.getUid() + "]");
				return "success";
			}

			log.debug("用户拥有课程时间更改失败：用户id[" + userOwnLesson.getUid() + "]");
			return "failure";
		}
		catch (DataAccessException e)
		{
			log.error("时间类错误" + e);
			e.printStackTrace();
		}
		catch (SysException e)
		{
			log.error("错误信息" + e);
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			log.error("支付宝返回的时间字符串错误" + e);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			log.error("其它未知错误" + e);
			e.printStackTrace();
		}
		// Reached after any caught exception; each catch logs and prints it before falling through
		// here.
		return "failure";
	}

	/**
	 * Maps a term of 1 to 6 years to its memo key, e.g. 3 → "threeYear", and returns that key's
	 * price as the whole fee. The price is not multiplied by years. Terms outside 1–6 have no
	 * named key.
	 */
	private double getNewFees(com.alibaba.fastjson.JSONObject object, int years)
	{
		String keyStr =""; 
		if(years==1)
		{
			keyStr = "oneYear";
		}
		else if(years==2)
		{
			keyStr = "twoYear";
		}
		else if(years==3)
		{
			keyStr = "threeYear";
		}
		else if(years==4)
		{
			keyStr = "fourYear";
		}
		else if(years==5)
		{
			keyStr = "fiveYear";
		}
		else if(years==6)
		{
			keyStr = "sixYear";
		}
		// fastjson getDouble returns a boxed Double, and unboxing a missing key's null into double
		// throws NullPointerException.
		return object.getDouble(keyStr);
	}

	/**
	 * Creates an unpaid order for an item from the user's own current price list. It saves
	 * Orderinfo, then Orderowngoods, and returns the signed request string from AliPayNumber
	 * (payway "1") or WeixinPay (payway "3"). Any other payway throws only after both rows are
	 * saved.
	 */
	@Override
	public String doPayOrder(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqOrderInfo orderReq, HttpServletRequest request, HttpServletResponse response)
			throws BizException, SysException
	{
		Orderinfo orderinfo = new Orderinfo();
		Orderowngoods orderowngoods = new Orderowngoods();
		
		List<_3EResGoodsPriceDefi> list = new ArrayList<_3EResGoodsPriceDefi>();
		// The price list is rebuilt on the server, so the client's years and amount are checked
		// against current tiers, not trusted. If getGoodsPrice returns null, the for loop below
		// throws NullPointerException.
		list = getGoodsPrice(userInfo);
		// Anything other than userType "0" is treated as a teacher. The same studentid field is
		// used as the teacher id.
		if ("0".equals(userInfo.getUserType()))//学生
		{
			Student student = this.studentCacheDao.findByStudentid(userInfo.getStudentid());
			orderinfo.setAreaid(student.getAreaid());
			orderowngoods.setAreaid(student.getAreaid());
		}
		else
		{
			Teacher teacher = this.teacherCacheDao.findById(userInfo.getStudentid());
			orderinfo.setAreaid(teacher.getAreaid());
			orderowngoods.setAreaid(teacher.getAreaid());
		}
		
		boolean flag = false;
		for (_3EResGoodsPriceDefi res : list)
		{
			// An entry matches when its years equals servicetype and its amount equals the
			// requested amount truncated to int. For example, servicetype "2" and amount "300.00"
			// match a 2-year, 300 entry. If several match, the last one's values stay, because the
			// loop does not break.
			if(res.getYears() == Integer.parseInt(orderReq.getServicetype()) & res.getAmount() == (int) Double.parseDouble(orderReq.getAmount()))
			{
				orderinfo.setAmount(res.getAmount());
				orderinfo.setDescription(res.getGoodsname());
				orderowngoods.setPrice(res.getPrice());
				orderowngoods.setYears(res.getYears());
				flag = true;
			}
		}
		
		// No matching entry means the client sent a years and amount pair that is not on offer,
		// and nothing is saved.
		if (!flag)
		{
			throw new BizException("外部篡改单价");
		}
		//订单信息设置
		orderinfo.setPayway(0);
		orderinfo.setCreated(new Date());
		orderinfo.setUid(userInfo.getStudentid());
		orderinfo.setChannel(3);
		orderinfo.setIsdeleted(0);
		orderinfo.setIspayed(0);
		RandomUtil util = new RandomUtil();
		// The order number is "3E", then the current time as yyyyMMddHHmmss, then a random word
		// from RandomUtil. The notify methods look the order up by this number as out_trade_no.
		orderinfo.setOrderno("3E"+DateUtil.getDate("yyyyMMddHHmmss")+util.getRandomWord(5, 3));
		// For WeChat, a fresh nonce is stored as paynumber. doWeixinPayNotify later requires the
		// callback's nonce_str to equal it before accepting payment.
		if("3".equals(orderReq.getPayway()))
		{
			String nonce = WeixinPay.genNonceStr();
			orderinfo.setPaynumber(nonce);
		}
		// The id comes from the DAO's sequence, and the goods row below uses it as its foreign
		// key. Because of that, the order must be saved first.
		orderinfo.setOrderinfoid(this.orderInfoDao.getNextSeq());
		this.orderInfoDao.doSave(orderinfo);
		
		//Orderowngoods 赋值
		ClassHelper.copyProperties(orderReq, orderowngoods);
		// goodsid is forced to 0 after copying, so it no longer depends on the request.
		orderowngoods.setGoodsid(0);
		orderowngoods.setOrderinfoid(orderinfo.getOrderinfoid());
		this.orderInfoDao.doSaveOrderowngoods(orderowngoods);
		
		String order = "";
		// Only payway "1" and "3" produce a payload. Amounts and order numbers go to the signer
		// through the Orderinfo just saved.
		if ("1".equals(orderReq.getPayway()))
		{
			AliPayNumber aliPayNumber = new AliPayNumber();
			order = aliPayNumber.getOrderInfo(orderinfo);
		}
		else if ("3".equals(orderReq.getPayway()))
		{
			WeixinPay weixin = new WeixinPay();
			order = weixin.getSignParams(requestInfo.getAppInfo().getAppcode(),orderinfo);
		}
		else
		{
			throw new BizException("其它渠道暂未开发");
		}
		return order;
	}
	
	/**
	 * Same order-creation steps as doPayOrder. It signs with AliPayNumber_HENAN and
	 * WeixinPay_HENAN, whose accounts are the _HENAN configs checked in doAliPayNotify_1 and
	 * doWeixinPayNotify_1.
	 */
	@Override
	public String doPayOrder_1(RequestInfo requestInfo, _3EReqUserInfo userInfo, _3EReqOrderInfo orderReq, HttpServletRequest request, HttpServletResponse response)
			throws BizException, SysException
	{
		Orderinfo orderinfo = new Orderinfo();
		Orderowngoods orderowngoods = new Orderowngoods();
		
		List<_3EResGoodsPriceDefi> list = new ArrayList<_3EResGoodsPriceDefi>();
		list = getGoodsPrice(userInfo);
		if ("0".equals(userInfo.getUserType()))//学生
		{
			Student student = this.studentCacheDao.findByStudentid(userInfo.getStudentid());
			orderinfo.setAreaid(student.getAreaid());
			orderowngoods.setAreaid(student.getAreaid());
		}
		else
		{
			Teacher teacher = this.teacherCacheDao.findById(userInfo.getStudentid());
			orderinfo.setAreaid(teacher.getAreaid());
			orderowngoods.setAreaid(teacher.getAreaid());
		}
		
		boolean flag = false;
		for (_3EResGoodsPriceDefi res : list)
		{
			if(res.getYears() == Integer.parseInt(orderReq.getServicetype()) & res.getAmount() == (int) Double.parseDouble(orderReq.getAmount()))
			{
				orderinfo.setAmount(res.getAmount());
				orderinfo.setDescription(res.getGoodsname());
				orderowngoods.setPrice(res.getPrice());
				orderowngoods.setYears(res.getYears());
				flag = true;
			}
		}
		
		if (!flag)
		{
			throw new BizException("外部篡改单价");
		}
		//订单信息设置
		orderinfo.setPayway(0);
		orderinfo.setCreated(new Date());
		orderinfo.setUid(userInfo.getStudentid());
		orderinfo.setChannel(3);
		orderinfo.setIsdeleted(0);
		orderinfo.setIspayed(0);
		RandomUtil util = new RandomUtil();
		orderinfo.setOrderno("3E"+DateUtil.getDate("yyyyMMddHHmmss")+util.getRandomWord(5, 3));
		if("3".equals(orderReq.getPayway()))
		{
			String nonce = WeixinPay.genNonceStr();
			orderinfo.setPaynumber(nonce);
		}
		orderinfo.setOrderinfoid(this.orderInfoDao.getNextSeq());
		this.orderInfoDao.doSave(orderinfo);
		
		//Orderowngoods 赋值
		ClassHelper.copyProperties(orderReq, orderowngoods);
		orderowngoods.setGoodsid(0);
		orderowngoods.setOrderinfoid(orderinfo.getOrderinfoid());
		this.orderInfoDao.doSaveOrderowngoods(orderowngoods);
		
		String order = "";
		if ("1".equals(orderReq.getPayway()))
		{
			// Same payway switch as doPayOrder: "1" and "3" sign, and anything else throws after
			// the rows are saved.
			AliPayNumber_HENAN aliPayNumber = new AliPayNumber_HENAN();
			order = aliPayNumber.getOrderInfo(orderinfo);
		}
		else if ("3".equals(orderReq.getPayway()))
		{
			WeixinPay_HENAN weixin = new WeixinPay_HENAN();
			order = weixin.getSignParams(requestInfo.getAppInfo().getAppcode(),orderinfo);
		}
		else
		{
			throw new BizException("其它渠道暂未开发");
		}
		return order;
	}
	
	/**
	 * Lists a user's orders with each order's years. The order rows come first, then one batch
	 * query returns all their goods rows.
	 */
	@Override
	public List<_3EResOrderList> findOrderList(RequestInfo requestInfo, _3EReqUserInfo userInfo, HttpServletRequest request, HttpServletResponse response) throws BizException, SysException
	{
		long studentid = userInfo.getStudentid();
		List<_3EResOrderList> orderListRes = new ArrayList<>();
		// An empty order list returns an empty, non-null list without querying goods.
		List<OrderinfoDto> orderList = this.orderInfoDao.findOrderList(studentid);
		if(orderList.size()==0)
		{
			return orderListRes;
		}
		//获取订单id
		List<Integer> orderids = new ArrayList<Integer>();
		// Each DTO is copied into a response object by matching property names. Its id is
		// collected for the single batch goods lookup below.
		for(OrderinfoDto orderinfoDto : orderList)
		{
			_3EResOrderList orderRes = new _3EResOrderList();
			ClassHelper.copyProperties(orderinfoDto, orderRes);
			orderListRes.add(orderRes);
			orderids.add(Integer.valueOf(orderinfoDto.getOrderinfoid()));
		}
		if(orderids.size()==0)
		{
			return orderListRes;
		}
		//根据订单id获取OrderowngoodsList
		List<Orderowngoods> orderowgoodsList = this.orderInfoDao.findOrderowgoodsLists(orderids);
		// For each order, the first goods row with the same orderinfoid gives years as a string.
		// An order with no goods row keeps whatever years came from the property copy.
		for(_3EResOrderList resOrder : orderListRes)
		{
			for(Orderowngoods orderowngoods : orderowgoodsList)
			{
				if(resOrder.getOrderinfoid()==orderowngoods.getOrderinfoid())
				{
					resOrder.setYears(String.valueOf(orderowngoods.getYears()));
					break;
				}
			}
		}
		return orderListRes;
	}

	/**
	 * Same result building as findOrderList; only the order query differs (findOrderListV2).
	 */
	@Override
	public List<_3EResOrderList> findOrderListV2(RequestInfo requestInfo, _3EReqUserInfo userInfo,
			HttpServletRequest request, HttpServletResponse response) throws BizException, SysException
	{
		long studentid = userInfo.getStudentid();
		List<_3EResOrderList> orderListRes = new ArrayList<>();
		List<OrderinfoDto> orderList = this.orderInfoDao.findOrderListV2(studentid);
		if(orderList.size()==0)
		{
			return orderListRes;
		}
		//获取订单id
		List<Integer> orderids = new ArrayList<Integer>();
		for(OrderinfoDto orderinfoDto : orderList)
		{
			_3EResOrderList orderRes = new _3EResOrderList();
			ClassHelper.copyProperties(orderinfoDto, orderRes);
			orderListRes.add(orderRes);
			orderids.add(Integer.valueOf(orderinfoDto.getOrderinfoid()));
		}
		if(orderids.size()==0)
		{
			return orderListRes;
		}
		//根据订单id获取OrderowngoodsList
		List<Orderowngoods> orderowgoodsList = this.orderInfoDao.findOrderowgoodsLists(orderids);
		for(_3EResOrderList resOrder : orderListRes)
		{
			for(Orderowngoods orderowngoods : orderowgoodsList)
			{
				if(resOrder.getOrderinfoid()==orderowngoods.getOrderinfoid())
				{
					resOrder.setYears(String.valueOf(orderowngoods.getYears()));
					break;
				}
			}
		}
		return orderListRes;
	}

	/**
	 * WeChat Pay callback for the WeiXinPayConfig accounts. It returns "SUCCESS" for an order
	 * already paid. Otherwise it checks app id, merchant id, nonce and amount before running the
	 * same fee, goods and lesson-time updates as doAliPayNotify. Any rejection or exception
	 * returns "FAIL".
	 */
	@Override
	public String doWeixinPayNotify(Map<String, String> param)
	{
		try
		{
			String orderno = param.get("out_trade_no");
			log.debug("orderno=>"+orderno);
			Orderinfo orderinfo = this.orderInfoDao.getOrderinfoByOrderno(orderno);
			log.debug("orderinfo=>"+orderinfo);
			// A missing order makes getIspayed throw NullPointerException, which the generic catch
			// turns into "FAIL".
			if (orderinfo.getIspayed() == 1)
			{
				return "SUCCESS";
			}
			log.debug("没有支付");
			// The lock is taken on the callback's own param map.
			synchronized (param)
			{
				//获得修改订单需要的年数
				Orderowngoods orderOwnGoods = orderInfoDao.findOrderowgoodsList(orderinfo.getOrderinfoid());
				int years = orderOwnGoods.getYears();
				
				String appid = param.get("appid");
				
				log.debug("appid对比");
				// appid must equal one of the three configured app ids (PAD, PHO, HEAR). The &
				// chain rejects only when it matches none of them.
				if (!WeiXinPayConfig.APPIDPAD.equals(appid) & !WeiXinPayConfig.APPIDPHO.equals(appid) & !WeiXinPayConfig.APPIDHEAR.equals(appid))
				{
					return "FAIL";
				}

				log.debug("商户号对比");
				String partnerid = param.get("mch_id");
				// mch_id is checked the same way against the three configured merchant ids.
				if (!WeiXinPayConfig.PARTNERIDPAD.equals(partnerid) & !WeiXinPayConfig.PARTNERIDPHO.equals(partnerid) & !WeiXinPayConfig.PARTNERIDHEAR.equals(partnerid))
				{
					return "FAIL";
				}
				
				log.debug("随机数对比");
				String nonce = param.get("nonce_str");
				// nonce_str must equal the paynumber stored when doPayOrder created the order. A
				// missing nonce_str throws and ends as "FAIL".
				if (!nonce.equals(orderinfo.getPaynumber()))
				{
					return "FAIL";
				}
				
				log.debug("金额对比");
				// total_fee is divided by 100 with integer division before comparing with the
				// order's whole amount. For example, "29900" gives 299 and "29950" also gives 299.
				int amount =Integer.parseInt(param.get("total_fee"))/100;
				if (orderinfo.getAmount() != amount)
				{
					return "FAIL";
				}
				log.debug("金额对比成功");
				orderinfo.setIspayed(1);
				orderinfo.setPayway(3);
				orderinfo.setPaynumber(param.get("transaction_id"));
				// time_end is in compact yyyyMMddHHmmss form, unlike Alipay's dashed format.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				orderinfo.setPaytime(sdf.parse(param.get("time_end")));
				//查询该区域的价格
				Parameter parameter = new Parameter();
				parameter.setParatype(1);
				parameter.setParaint(orderinfo.getAreaid());
				parameter = parameterDao.getParameterByParam(parameter);
				
				// Fee pricing is the same as in doAliPayNotify: the area row, then the paraint-0
				// default. It uses getNewFees when the memo JSON has keys, and valueint or
				// valuelong × years otherwise.
				if(parameter==null)
				{
					Parameter parameter1 = new Parameter();
					parameter1.setParatype(1);
					parameter1.setParaint(0);
					parameter1 = parameterDao.getParameterByParam(parameter1);
					if(parameter1==null)
					{
						throw new BizException("没有设置默认出货价，请联系客服人员");
					}
					else
					{
						String memo= parameter1.getMemo();
						if(memo!=null && !"".equals(memo))
						{
							com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
							if(object.isEmpty())
							{
								double fees = parameter1.getValueint();//一年
								double fees1 = parameter1.getValuelong();//三年
								if(years<3)
								{
									orderinfo.setFees(fees*years);
								}
								else
								{
									orderinfo.setFees(fees1*years);
								}
							}
							else //存储了新的价格
							{
								double newFees = getNewFees(object,years);
								orderinfo.setFees(newFees);
							}
						}
						else
						{
							double fees = parameter1.getValueint();//一年
							double fees1 = parameter1.getValuelong();//三年
							if(years<3)
							{
								orderinfo.setFees(fees*years);
							}
							else
							{
								orderinfo.setFees(fees1*years);
							}
						}
					}
				}
				else
				{
					String memo= parameter.getMemo();
					if(memo!=null && !"".equals(memo))
					{
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
						if(object.isEmpty())
						{
							double fees = parameter.getValueint();//一年
							double fees1 = parameter.getValuelong();//三年
							if(years<3)
							{
								orderinfo.setFees(fees*years);
							}
							else
							{
								orderinfo.setFees(fees1*years);
							}
						}
						else //存储了新的价格
						{
							double newFees = getNewFees(object,years);
							orderinfo.setFees(newFees);
						}
					}
					else
					{
						double fees = parameter.getValueint();//一年
						double fees1 = parameter.getValuelong();//三年
						if(years<3)
						{
							orderinfo.setFees(fees*years);
						}
						else
						{
							orderinfo.setFees(fees1*years);
						}
					}
				}
				log.debug("更新订单详情");
				//更新订单详情
				boolean upOrder = this.orderInfoDao.doUpdate(orderinfo);
				// The order is saved as paid before payExercise and the other updates. A FAIL
				// after this point is answered by the ispayed check with "SUCCESS" on WeChat's
				// retry.
				if (!upOrder)
				{
					log.debug("订单信息更新失败：订单id[" + orderinfo.getOrderinfoid() + "]");
					return "FAIL";
				}
				//开通铂金特训
				this.payExercise(orderinfo, years);

				String key = "overdue_studyplace_isusing_"+orderinfo.getUid();
				if(CacheHelper.hasKey(key))//缓存中存在
				{
					CacheHelper.del(key);
				}
				
				Date date = new Date();
				log.debug("订单信息更新成功：订单id[" + orderinfo.getOrderinfoid() + "]");
				//更新订单包含的商品
				orderOwnGoods.setAmount(orderinfo.getAmount());
				orderOwnGoods.setStarttime(date);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.YEAR, years);
				Date newendtime = cal.getTime();
				orderOwnGoods.setEndtime(newendtime);
				boolean upOrderGoods = this.orderInfoDao.doUpdateOrderowngoods(orderOwnGoods);
				if (!upOrderGoods)
				{
					log.debug("订单包括的商品更新失败：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
					return "FAIL";
				}
				
				log.debug("订单包括的商品更新成功：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
				//修改用户拥有课程时间
				UserOwnLesson userOwnLesson = this.userOwnLessonDao.findMyEndTime(orderinfo.getUid());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userOwnLesson.getUid());
				int upUser = 0;
				// As in the Alipay path, unexpired time is extended from its current end; expired
				// time restarts now.
				if ((new Date()).before(userOwnLesson.getEndtime()))
				{
					cal.setTime(userOwnLesson.getEndtime());
					cal.add(Calendar.YEAR, years);
					Date newtime = cal.getTime();
					map.put("endtime", newtime);
					upUser = this.userOwnLessonDao.doUpdateBetween(map);
				}
				else
				{
					map.put("starttime", date);
					map.put("endtime", newendtime);
					upUser = this.userOwnLessonDao.doUpdateAfter(map);
				}
				
				String userDayKey = userOwnLesson.getUid()+"_ValidTime";
				if(CacheHelper.hasKey(userDayKey))
				{
					CacheHelper.del(userDayKey);
				}

				// "SUCCESS" requires the lesson update to change at least one row. The valid-time
				// cache key has already been cleared either way.
				if (upUser > 0)
				{
					log.debug("用户拥有课程时间更改成功：用户id[" + userOwnLesson.getUid() + "]");
					return "SUCCESS";
				}
				//否则 参数格式正确，但是数据库操作出错
				log.debug("用户拥有课程时间更改失败：用户id[" + userOwnLesson.getUid() + "]");
				return "FAIL";
			}
		}
		catch (DataAccessException e)
		{
			log.error("时间类错误" + e);
			e.printStackTrace();
		}
		catch (SysException e)
		{
			log.error("错误信息" + e);
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			log.error("支付宝返回的时间字符串错误" + e);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			log.error("其它未知错误" + e);
			e.printStackTrace();
		}
		return "FAIL";
	}

	/**
	 * Alipay callback for the AlipayConfigAPP_HENAN account, with the same checks and updates as
	 * doAliPayNotify. This path does not delete the uid_ValidTime cache key after changing lesson
	 * time.
	 */
	@Override
	public String doAliPayNotify_1(Map<String, String> param)
	{
		String out_trade_no = param.get("out_trade_no");
		try
		{
			Orderinfo orderinfo = this.orderInfoDao.getOrderinfoByOrderno(out_trade_no);
			if (orderinfo == null)
			{
				log.debug("没有对应[" + out_trade_no + "]的订单信息");
				return "failure";
			}
			if (orderinfo.getAmount() != (int) Double.parseDouble(param.get("total_amount")))
			{
				log.debug("缴纳金额与订单金额不相等");
				return "failure";
			}
			if (!AlipayConfigAPP_HENAN.SELLER_ID.equals(param.get("seller_id")) || !AlipayConfigAPP_HENAN.SELLER_EMAIL.equals(param.get("seller_email")))
			{
				log.debug("收钱账户不正确：seller_id[" + (String) param.get("seller_id") + "]或seller_email[" + (String) param.get("seller_email") + "]");
				return "failure";
			}
			if (!AlipayConfigAPP_HENAN.APPID.equals(param.get("app_id")))
			{
				log.debug("商户号错误");
				return "failure";
			}
			if (orderinfo.getIspayed() == 1)
			{
				log.debug("该笔订单已处理完成");
				return "failure";
			}
			//获得修改订单需要的年数
			Orderowngoods orderOwnGoods = orderInfoDao.findOrderowgoodsList(orderinfo.getOrderinfoid());
			int years = orderOwnGoods.getYears();
			orderinfo.setIspayed(1);
			orderinfo.setPayway(1);
			orderinfo.setPaynumber(param.get("trade_no"));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			orderinfo.setPaytime(sdf.parse(param.get("gmt_payment")));
			//查询该区域的价格
			Parameter parameter = new Parameter();
			parameter.setParatype(1);
			parameter.setParaint(orderinfo.getAreaid());
			parameter = parameterDao.getParameterByParam(parameter);
			
			if(parameter==null)
			{
				Parameter parameter1 = new Parameter();
				parameter1.setParatype(1);
				parameter1.setParaint(0);
				parameter1 = parameterDao.getParameterByParam(parameter1);
				if(parameter1==null)
				{
					throw new BizException("没有设置默认出货价，请联系客服人员");
				}
				else
				{
					String memo= parameter1.getMemo();
					if(memo!=null && !"".equals(memo))
					{
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
						if(object.isEmpty())
						{
							double fees = parameter1.getValueint();//一年
							double fees1 = parameter1.getValuelong();//三年
							if(years<3)
							{
								orderinfo.setFees(fees*years);
							}
							else
							{
								orderinfo.setFees(fees1*years);
							}
						}
						else //存储了新的价格
						{
							double newFees = getNewFees(object,years);
							orderinfo.setFees(newFees);
						}
					}
					else
					{
						double fees = parameter1.getValueint();//一年
						double fees1 = parameter1.getValuelong();//三年
						if(years<3)
						{
							orderinfo.setFees(fees*years);
						}
						else
						{
							orderinfo.setFees(fees1*years);
						}
					}
				}
			}
			else
			{
				String memo= parameter.getMemo();
				if(memo!=null && !"".equals(memo))
				{
					com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
					if(object.isEmpty())
					{
						double fees = parameter.getValueint();//一年
						double fees1 = parameter.getValuelong();//三年
						if(years<3)
						{
							orderinfo.setFees(fees*years);
						}
						else
						{
							orderinfo.setFees(fees1*years);
						}
					}
					else //存储了新的价格
					{
						double newFees = getNewFees(object,years);
						orderinfo.setFees(newFees);
					}
				}
				else
				{
					double fees = parameter.getValueint();//一年
					double fees1 = parameter.getValuelong();//三年
					if(years<3)
					{
						orderinfo.setFees(fees*years);
					}
					else
					{
						orderinfo.setFees(fees1*years);
					}
				}
			}
			
			//更新订单详情
			boolean upOrder = this.orderInfoDao.doUpdate(orderinfo);
			if (!upOrder)
			{
				log.debug("订单信息更新失败：订单id[" + orderinfo.getOrderinfoid() + "]");
				return "failure";
			}
			//开通铂金特训
			this.payExercise(orderinfo, years);
			
			String key = "overdue_studyplace_isusing_"+orderinfo.getUid();
			if(CacheHelper.hasKey(key))//缓存中存在
			{
				CacheHelper.del(key);
			}
			
			Date date = new Date();
			log.debug("订单信息更新成功：订单id[" + orderinfo.getOrderinfoid() + "]");
			//更新订单包含的商品
			orderOwnGoods.setAmount(orderinfo.getAmount());
			orderOwnGoods.setStarttime(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.YEAR, years);
			Date newendtime = cal.getTime();
			orderOwnGoods.setEndtime(newendtime);
			boolean upOrderGoods = this.orderInfoDao.doUpdateOrderowngoods(orderOwnGoods);
			if (!upOrderGoods)
			{
				log.debug("订单包括的商品更新失败：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
				return "failure";
			}
			log.debug("订单包括的商品更新成功：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
			
			//修改用户拥有课程时间
			UserOwnLesson userOwnLesson = this.userOwnLessonDao.findMyEndTime(orderinfo.getUid());
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("uid", userOwnLesson.getUid());
			int upUser = 0;
			if ((new Date()).before(userOwnLesson.getEndtime()))
			{
				cal.setTime(userOwnLesson.getEndtime());
				cal.add(Calendar.YEAR, years);
				Date newtime = cal.getTime();
				map.put("endtime", newtime);
				upUser = this.userOwnLessonDao.doUpdateBetween(map);
			}
			else
			{
				map.put("starttime", date);
				map.put("endtime", newendtime);
				upUser = this.userOwnLessonDao.doUpdateAfter(map);
			}

			// The result depends only on the lesson-time row count; no outside callback is made on
			// this path.
			if (upUser > 0)
			{
				log.debug("用户拥有课程时间更改成功：用户id[" + userOwnLesson.getUid() + "]");
				return "success";
			}

			log.debug("用户拥有课程时间更改失败：用户id[" + userOwnLesson.getUid() + "]");
			return "failure";
		}
		catch (DataAccessException e)
		{
			log.error("时间类错误" + e);
			e.printStackTrace();
		}
		catch (SysException e)
		{
			log.error("错误信息" + e);
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			log.error("支付宝返回的时间字符串错误" + e);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			log.error("其它未知错误" + e);
			e.printStackTrace();
		}
		return "failure";
	}

	/**
	 * WeChat Pay callback for the WeiXinPayConfig_HENAN accounts. It runs the same checks and
	 * updates as doWeixinPayNotify. After a successful lesson update it also POSTs the payment as
	 * JSON to HENAN_PAY_CALLBACK_URL. Unlike doWeixinPayNotify, it does not clear the
	 * uid_ValidTime cache key.
	 */
	@Override
	public String doWeixinPayNotify_1(Map<String, String> param)
	{
		try
		{
			String orderno = param.get("out_trade_no");
			log.debug("orderno=>"+orderno);
			Orderinfo orderinfo = this.orderInfoDao.getOrderinfoByOrderno(orderno);
			log.debug("orderinfo=>"+orderinfo);
			if (orderinfo.getIspayed() == 1)
			{
				return "SUCCESS";
			}
			log.debug("没有支付");
			synchronized (param)
			{
				//获得修改订单需要的年数
				Orderowngoods orderOwnGoods = orderInfoDao.findOrderowgoodsList(orderinfo.getOrderinfoid());
				int years = orderOwnGoods.getYears();
				
				String appid = param.get("appid");
				
				log.debug("appid对比");
				// Only the PAD and PHO app ids of the _HENAN config are accepted here.
				if (!WeiXinPayConfig_HENAN.APPIDPAD.equals(appid) & !WeiXinPayConfig_HENAN.APPIDPHO.equals(appid))
				{
					return "FAIL";
				}

				log.debug("商户号对比");
				String partnerid = param.get("mch_id");
				// Likewise, only the two _HENAN merchant ids are accepted.
				if (!WeiXinPayConfig_HENAN.PARTNERIDPAD.equals(partnerid) & !WeiXinPayConfig_HENAN.PARTNERIDPHO.equals(partnerid))
				{
					return "FAIL";
				}
				
				log.debug("随机数对比");
				String nonce = param.get("nonce_str");
				if (!nonce.equals(orderinfo.getPaynumber()))
				{
					return "FAIL";
				}
				
				log.debug("金额对比");
				int amount =Integer.parseInt(param.get("total_fee"))/100;
				if (orderinfo.getAmount() != amount)
				{
					return "FAIL";
				}
				log.debug("金额对比成功");
				orderinfo.setIspayed(1);
				orderinfo.setPayway(3);
				orderinfo.setPaynumber(param.get("transaction_id"));
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				orderinfo.setPaytime(sdf.parse(param.get("time_end")));
				//查询该区域的价格
				Parameter parameter = new Parameter();
				parameter.setParatype(1);
				parameter.setParaint(orderinfo.getAreaid());
				parameter = parameterDao.getParameterByParam(parameter);
				
				if(parameter==null)
				{
					Parameter parameter1 = new Parameter();
					parameter1.setParatype(1);
					parameter1.setParaint(0);
					parameter1 = parameterDao.getParameterByParam(parameter1);
					if(parameter1==null)
					{
						throw new BizException("没有设置默认出货价，请联系客服人员");
					}
					else
					{
						String memo= parameter1.getMemo();
						if(memo!=null && !"".equals(memo))
						{
							com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
							if(object.isEmpty())
							{
								double fees = parameter1.getValueint();//一年
								double fees1 = parameter1.getValuelong();//三年
								if(years<3)
								{
									orderinfo.setFees(fees*years);
								}
								else
								{
									orderinfo.setFees(fees1*years);
								}
							}
							else //存储了新的价格
							{
								double newFees = getNewFees(object,years);
								orderinfo.setFees(newFees);
							}
						}
						else
						{
							double fees = parameter1.getValueint();//一年
							double fees1 = parameter1.getValuelong();//三年
							if(years<3)
							{
								orderinfo.setFees(fees*years);
							}
							else
							{
								orderinfo.setFees(fees1*years);
							}
						}
					}
				}
				else
				{
					String memo= parameter.getMemo();
					if(memo!=null && !"".equals(memo))
					{
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(memo);
						if(object.isEmpty())
						{
							double fees = parameter.getValueint();//一年
							double fees1 = parameter.getValuelong();//三年
							if(years<3)
							{
								orderinfo.setFees(fees*years);
							}
							else
							{
								orderinfo.setFees(fees1*years);
							}
						}
						else //存储了新的价格
						{
							double newFees = getNewFees(object,years);
							orderinfo.setFees(newFees);
						}
					}
					else
					{
						double fees = parameter.getValueint();//一年
						double fees1 = parameter.getValuelong();//三年
						if(years<3)
						{
							orderinfo.setFees(fees*years);
						}
						else
						{
							orderinfo.setFees(fees1*years);
						}
					}
				}
				log.debug("更新订单详情");
				//更新订单详情
				boolean upOrder = this.orderInfoDao.doUpdate(orderinfo);
				if (!upOrder)
				{
					log.debug("订单信息更新失败：订单id[" + orderinfo.getOrderinfoid() + "]");
					return "FAIL";
				}
				//开通铂金特训
				this.payExercise(orderinfo, years);

				String key = "overdue_studyplace_isusing_"+orderinfo.getUid();
				if(CacheHelper.hasKey(key))//缓存中存在
				{
					CacheHelper.del(key);
				}
				
				Date date = new Date();
				log.debug("订单信息更新成功：订单id[" + orderinfo.getOrderinfoid() + "]");
				//更新订单包含的商品
				orderOwnGoods.setAmount(orderinfo.getAmount());
				orderOwnGoods.setStarttime(date);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.YEAR, years);
				Date newendtime = cal.getTime();
				orderOwnGoods.setEndtime(newendtime);
				boolean upOrderGoods = this.orderInfoDao.doUpdateOrderowngoods(orderOwnGoods);
				if (!upOrderGoods)
				{
					log.debug("订单包括的商品更新失败：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
					return "FAIL";
				}
				
				log.debug("订单包括的商品更新成功：订单id[" + orderOwnGoods.getOrderowngoodsid() + "]");
				//修改用户拥有课程时间
				UserOwnLesson userOwnLesson = this.userOwnLessonDao.findMyEndTime(orderinfo.getUid());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userOwnLesson.getUid());
				int upUser = 0;
				if ((new Date()).before(userOwnLesson.getEndtime()))
				{
					cal.setTime(userOwnLesson.getEndtime());
					cal.add(Calendar.YEAR, years);
					Date newtime = cal.getTime();
					map.put("endtime", newtime);
					upUser = this.userOwnLessonDao.doUpdateBetween(map);
				}
				else
				{
					map.put("starttime", date);
					map.put("endtime", newendtime);
					upUser = this.userOwnLessonDao.doUpdateAfter(map);
				}

				// The outside POST happens only after all database updates have succeeded. Any
				// exception in this block, such as a missing Contrast row, still returns "FAIL"
				// with those updates already made.
				if (upUser > 0)
				{
					log.debug("用户拥有课程时间更改成功：用户id[" + userOwnLesson.getUid() + "]");
					long uid = orderinfo.getUid();
					// Ids.getUsertype derives the user type from the uid. A result of 1 takes the
					// student branch; every other value uses the user's own source id as
					// teacherId.
					int userType = Ids.getUsertype(uid);
					JSONObject json = new JSONObject();
					String url=henanPayCallBack;

					// For a student, the body carries the student's source id and the source id of
					// the first teacher from findTeacherByStudentid. Both lookups use source 3.
					if(userType == 1)//学生推送
					{
						Map<String, Object> map1=new HashMap<>();
						//查询用户变更前id
						map1.put("targetId", uid);
						map1.put("type", userType);
						map1.put("source", 3);
						Contrast userSource = contrastDao.getContrast(map1);
						String userId = userSource.getSourceId();
						
						//查询用户老师id
						List<Long> teacherIds = studentDao.findTeacherByStudentid(uid);
						// A student with no teacher makes get(0) throw IndexOutOfBoundsException,
						// which ends in "FAIL".
						long teacherId = teacherIds.get(0);
						
						// The same map is reused with targetId and type changed, so source stays 3
						// for the teacher lookup.
						map1.put("targetId", teacherId);
						map1.put("type", 2);
						
						Contrast userSource1 = contrastDao.getContrast(map1);
						String teacherSourceId = userSource1.getSourceId();
						
						json.put("userId", userId);
						json.put("teacherId", teacherSourceId);
					}
					else//非学生推送
					{
						Map<String, Object> map1=new HashMap<>();
						map1.put("targetId", uid);
						map1.put("type", userType);
						map1.put("source", 3);
						Contrast userSource = contrastDao.getContrast(map1);
						String userId = userSource.getSourceId();
						
						json.put("userId", userId);
						json.put("teacherId", userId);
					}
					
					// The body sends the order number, payChannel 1, the pay time formatted by
					// TimeTool and the integer amount.
					json.put("orderSeq", orderinfo.getOrderno());//订单号
					json.put("payChannel", 1);//支付渠道
					json.put("payTimeStr", TimeTool.getFormatStringByDate(orderinfo.getPaytime()));
					json.put("amount", orderinfo.getAmount());
					
					
					JSONObject result = HttpUtil.doPostParameterIsJson(url, json);
					
					// A response code other than 200 only logs the sent and received JSON. The
					// notice is still answered "SUCCESS", because the local updates are already
					// done.
					if (result.getInt("code") !=200 )
					{
						log.error(json.toString());
						log.error(result.toString());
					}
					log.error(result.toString());
					// The response is logged at error level even when code is 200.
					return "SUCCESS";
				}
				//否则 参数格式正确，但是数据库操作出错
				log.debug("用户拥有课程时间更改失败：用户id[" + userOwnLesson.getUid() + "]");
				return "FAIL";
			}
		}
		catch (DataAccessException e)
		{
			log.error("时间类错误" + e);
			e.printStackTrace();
		}
		catch (SysException e)
		{
			log.error("错误信息" + e);
			e.printStackTrace();
		}
		catch (ParseException e)
		{
			log.error("支付宝返回的时间字符串错误" + e);
			e.printStackTrace();
		}
		catch (Exception e)
		{
			log.error("其它未知错误" + e);
			e.printStackTrace();
		}
		return "FAIL";
	}

	/**
	 * Returns IS_SHOW_PAY, read once from ServerConfig when the class loads; config changes need a
	 * restart to take effect here.
	 */
	@Override
	public String isShowPay()
	{
		return isShowPay;
	}

	/**
	 * Returns 1 if the class, school or area tier has at least one row passing the same filter as
	 * getGoodsPrice, and 0 otherwise. This includes the school-0 defaults and any exception. Its
	 * mobilpic rewrites change the loaded entities but are never returned.
	 */
	@Override
	public Integer getIsGroupBy(_3EReqUserInfo eReqUserInfo)
	{
		try
		{
			long classesId = 0;
			if ("0".equals(eReqUserInfo.getUserType()))
			{
				Classes classByStudentid = this.studentDao.findClassByStudentid(eReqUserInfo.getStudentid());
				if (classByStudentid != null)
				{
					classesId = classByStudentid.getClassesid();
				}
			}

			if ("1".equals(eReqUserInfo.getUserType()))
			{
			}
			//判断班级是否有订单
			List<_3EResGoodsPriceDefi> resClassList = this.goodsPriceDefiDao.findByClassesId(classesId);
			// The class tier returns 1 as soon as the loop has found a row in its window. Rows
			// with schoolid 0 or outside their dates do not count.
			if (resClassList.size() >= 1)
			{
				Date date = new Date();
				boolean flag=false;
				for (_3EResGoodsPriceDefi classGoods : resClassList)
				{
					if(!((classGoods.getSchoolid() != 0) & (classGoods.getStarttime() == null || classGoods.getStarttime().before(date) & (classGoods.getEndtime() == null || classGoods.getEndtime().after(date)))))
						continue;
					String jcontent=classGoods.getJcontent();
					JSONObject jsonObject = JSONObject.fromObject(jcontent);
					if(jsonObject.has("mobilpic"))
					{
						jsonObject.put("mobilpic", _7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0));
						classGoods.setJcontent(jsonObject.toString());
					}
					// flag is set after the optional mobilpic rewrite, so a row counts even
					// without picture keys.
					flag=true;
				}
				if(flag)
				{
					return 1;
				}
			}
			
			// 获取用户的学校ID
			long schoolid = 0;
			if ("0".equals(eReqUserInfo.getUserType()))
			{
				if(classesId != 0)
				{
					schoolid = this.schoolCacheDao.findSchoolidByStudentid(eReqUserInfo.getStudentid());
				}
				else
				{
					schoolid = 0;
				}
			}
			if ("1".equals(eReqUserInfo.getUserType()))
			{
				if(classesId != 0)
				{
					schoolid = this.schoolCacheDao.findSchoolidByTeacherid(eReqUserInfo.getStudentid());
				}
				else
				{
					schoolid = 0;
				}
			}
			
			//判断学校是否有订单
			List<_3EResGoodsPriceDefi> resList = this.goodsPriceDefiDao.findBySchoolid(schoolid);
			// An empty school list skips the area check and returns 0 at the end. getGoodsPrice
			// behaves the same way: it never consults the area tier in that case.
			if (resList.size() >= 1)
			{
				Date date = new Date();
				boolean flag=false;
				for (_3EResGoodsPriceDefi goods : resList)
				{
					if(!((goods.getSchoolid() != 0) & (goods.getStarttime() == null || goods.getStarttime().before(date) & (goods.getEndtime() == null || goods.getEndtime().after(date)))))
						continue;
					String jcontent=goods.getJcontent();
					JSONObject jsonObject = JSONObject.fromObject(jcontent);
					if(jsonObject.has("mobilpic"))
					{
						jsonObject.put("mobilpic", _7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0));
						goods.setJcontent(jsonObject.toString());
					}
					flag=true;
				}
				if(flag)
				{
					return 1;
				}
				
				//查询区域订单配置
				long areaId = Long.parseLong((String.valueOf(eReqUserInfo.getAreaid())).substring(0,2)+"0000");
				List<_3EResGoodsPriceDefi> resAreaList = this.goodsPriceDefiDao.findByAreaId(areaId);
				
				
				//如果存在，则按区域订单处理
				if(resAreaList.size() >= 1)
				{
					Date date1 = new Date();
					List<_3EResGoodsPriceDefi> priceListArea = new ArrayList<_3EResGoodsPriceDefi>();
					boolean flag1=false;
					for (_3EResGoodsPriceDefi areaGoods : resAreaList)
					{
						if(!((areaGoods.getSchoolid() != 0) & (areaGoods.getStarttime() == null || areaGoods.getStarttime().before(date1) & (areaGoods.getEndtime() == null || areaGoods.getEndtime().after(date1)))))
							continue;
						String jcontent=areaGoods.getJcontent();
						JSONObject jsonObject = JSONObject.fromObject(jcontent);
						if(jsonObject.has("mobilpic"))
						{
							jsonObject.put("mobilpic", _7NClient.genDownLoadUrl(jsonObject.getString("mobilpic"), 0));
							areaGoods.setJcontent(jsonObject.toString());
						}
						flag1=true;
					}
					if(flag1)//有区域订单
					{
						return 1;
					}
				}
				
				// Only default rows with schoolid 0 remain; they do not count as a group price.
				return 0;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Also reached after any exception, which is printed and reported as 0.
		return 0;
	}
	
	/**
	 * @Title: checkIsExists 
	 * @Description: 校验表中是否存在对应纪录
	 * @param studentId
	 * @return
	 * @throws Exception
	 */
	private List<Parameter> checkIsExists(Long studentId) throws Exception{
		// Finds the user's phonics gift rows (paratype 21) by studentId. payExercise reads element
		// 0, and its memo holds the end date.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("studentId", studentId);
		map.put("paratype", 21);
		return parameterDao.getParameterByStudentId(map);
	}
	
	/**
	 * @Title: setPhonicFreeGoodsByYears 
	 * @Description: 设置自然拼读课程开通与到期时间
	 * @param parameters
	 * @param years
	 * @param orderinfo
	 * @throws Exception
	 */
	private void setPhonicFreeGoodsByYears(List<Parameter> parameters , Integer years , Orderinfo orderinfo) throws Exception{
		// Writes the user's paratype-21 gift row. years is the total term computed by payExercise,
		// including any earlier grant. With an existing row it updates that paraid, keeping its
		// start and created times; otherwise it inserts a new row starting now. memo holds the
		// formatted end date.
		ObjectMapper objectMapper = new ObjectMapper();
		Integer parameterId = 0;
		Parameter parameter = new Parameter();
		parameter.setParaint(1);//订单形成
		parameter.setParalong(orderinfo.getUid());//用户id
		parameter.setValueint(years);//开通年限
		parameter.setParatype(21);//获赠自然拼读特权
		parameter.setStatus(1);//状态
		//所有自然拼读课程
		String goodsListStr = "[{\"goodsId\":1},"
				+ "{\"goodsId\":2},{\"goodsId\":3},"
				+ "{\"goodsId\":4},{\"goodsId\":5}]";
		List<Map> phonicsFreeGoods = (List<Map>)JSONArray.fromObject(goodsListStr);//本次更新或者集合中拥有的所有数据
		List<Map> valuestrs;
		// A total term of exactly 1 grants the first two goods (ids 1 and 2). Any other term
		// grants all five.
		if(years == 1){
			valuestrs = phonicsFreeGoods.subList(0,2);
		}else{
			valuestrs = phonicsFreeGoods;
		}
		parameter.setValuestr(objectMapper.writeValueAsString(valuestrs));
		
		// With an existing row, the end is its original start plus the total term. For example, a
		// row started on 1 June with a 3-year total ends on 1 June three years later.
		if( parameters!=null && parameters.size() > 0){
			Calendar cal = Calendar.getInstance();
			Date beforestart = parameters.get(0).getStarttime();
			// An existing row with paraint 2 counts the term in months, and the rewritten row
			// keeps paraint 2. For example, a 30-month total from 1 January ends on 1 July two
			// years later.
			if(parameters.get(0).getParaint() == 2){//首次充月
				parameter.setParaint(2);
				cal.setTime(beforestart);
				cal.add(Calendar.MONTH, years);
			}else{
				cal.setTime(beforestart);
				cal.add(Calendar.YEAR, years);
			}
			parameterId = parameters.get(0).getParaid();//获取id
			parameter.setParaid(parameterId);
			parameter.setStarttime(parameters.get(0).getStarttime());
			parameter.setCreated(parameters.get(0).getCreated());
			String nowEndTime = TimeTool.getFormatStringByDate(cal.getTime()) ;//到期时间
			parameter.setMemo(nowEndTime);
			parameterDao.doUpdateParameterValuestrByParaId(parameter);//更新
 		}else{
 			// With no existing row, a new id is taken from the parameter sequence and the row is
 			// inserted, starting now and running years calendar years.
 			parameterId = parameterDao.getSeqParameter();
			Date date = new Date();
			parameter.setParaid(parameterId);
			parameter.setStarttime(date);
			parameter.setCreated(date);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.YEAR, years);
			Date endTime = cal.getTime();
			parameter.setMemo(TimeTool.getFormatStringByDate(endTime));
			parameterDao.insertParameter(parameter);
		}
	}
	
	
	/**
	 * @Title: payExercise 
	 * @Description: 开通铂金特训
	 * @param orderinfo
	 * @param years
	 * @throws Exception
	 */
	private void payExercise(Orderinfo orderinfo,int years) throws Exception{
		// Grants phonics gift courses after a paid order, only while a campaign switch row
		// (paratype 25, paraint 1) exists and now lies between its starttime and the memo end
		// date. Orders under 1 year get nothing. Exceptions propagate to the calling notify
		// method, which then returns its failure string.
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("paratype", 25);//铂金特训
		map.put("paraint", 1);//开关
		
		Parameter examIsPay = parameterDao.getExamIsPay(map);
		// With no switch row, the method returns without touching gift rows.
		if(examIsPay!=null){ 
			Date startTime = examIsPay.getStarttime();
			Date endTime = TimeTool.getDateByFormatStr(examIsPay.getMemo());//结束时间
			Date nowTime = new Date();
			// Both bounds are exclusive: a payment at exactly the start or end instant gets no
			// gift.
			if(nowTime.after(startTime) && nowTime.before(endTime)){//在指定时间内，直接赠送（t_parameter）
				if(years >= 1){
					List<Parameter> parameters = checkIsExists(orderinfo.getUid());
					int orderYears = years ;
					// An existing gift row either restarts, if expired, or extends, if still
					// running. No row means setPhonicFreeGoodsByYears inserts a new one.
					if(parameters != null && parameters.size() > 0) {//校验参数表是否已存在
						Date parameterEndTime = TimeTool.getDateByFormatStr(parameters.get(0).getMemo());
						// An end date not after now counts as expired. The row is rewritten in
						// place with paraint 1, a start of now, an end of now plus years, valueint
						// years and every goods entry, then the method returns.
						if(!parameterEndTime.after(new Date())) {
							//已过期，从当前时间重新开通
							ObjectMapper objectMapper = new ObjectMapper();
							Integer parameterId = 0;
							Parameter parameter = new Parameter();
							parameter.setParaint(1);
							parameter.setParalong(orderinfo.getUid());
							parameter.setValueint(years);
							parameter.setParatype(21);
							parameter.setStatus(1);
							String goodsListStr = "[{\"goodsId\":1},"
									+ "{\"goodsId\":2},{\"goodsId\":3},"
									+ "{\"goodsId\":4},{\"goodsId\":5}]";
							List<Map> phonicsFreeGoods = (List<Map>)JSONArray.fromObject(goodsListStr);
							List<Map> valuestrs;
							// Both arms pick all five entries, so a one-year restart here grants
							// every course.
							if(years == 1){
								valuestrs = phonicsFreeGoods;
							}else{
								valuestrs = phonicsFreeGoods;
							}
							parameter.setValuestr(objectMapper.writeValueAsString(valuestrs));
							parameterId = parameters.get(0).getParaid();
							parameter.setParaid(parameterId);
							parameter.setStarttime(new Date());
							parameter.setCreated(new Date());
							Date beforestart = new Date();
							Calendar cal = Calendar.getInstance();
							cal.setTime(beforestart);
							cal.add(Calendar.YEAR, years);
							String nowEndTime = TimeTool.getFormatStringByDate(cal.getTime());
							parameter.setMemo(nowEndTime);
							parameterDao.doUpdateParameterValuestrByParaId(parameter);
							return;
						}
						//根据参数表判断开通自然拼读课程到期时间
						if(parameters.get(0).getParaint() == 1) {
							// A running grant adds to its stored total. With paraint 1, years add
							// directly: stored 2 plus order 1 gives 3. Otherwise the order's years
							// become months: stored 6 plus 1×12 gives 18.
							orderYears = parameters.get(0).getValueint() + orderYears;
						}else {
							orderYears = parameters.get(0).getValueint() + orderYears*12;//单位是月
						}
					}
					// Passes the total term to be saved as valueint. The end date is then
					// recomputed from the row's original start time.
					setPhonicFreeGoodsByYears(parameters,orderYears,orderinfo);
				}
			}
		}
	}
	
}
