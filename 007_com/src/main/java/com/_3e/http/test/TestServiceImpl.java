/*
 * Implements the test service operations with fixed inputs. test(Object) marks one order as paid,
 * prices it from a parameter record or the area, stamps order-goods start and end dates and
 * extends the user's lesson end time, in that order, stopping at the first failed update. test()
 * loads a rank list and fills each row's author name and avatar through DubUtils, and testCache
 * reads one user through the cache DAO. testWinxinPEM joins name=value pairs, appends the
 * configured key, MD5-signs the result in upper case and renders all pairs as XML through toXml.
 */
package com._3e.http.test;

import com._3e.cachedao.AreaCacheDao;
import com._3e.cachedao.StudentCacheDao;
import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.dao.ExamDao;
import com._3e.dao.GoodsPriceDefiDao;
import com._3e.dao.OrderInfoDao;
import com._3e.dao.SchoolDao;
import com._3e.dao.StudentDao;
import com._3e.dao.TeacherDao;
import com._3e.entity.Area;
import com._3e.entity.Orderinfo;
import com._3e.entity.Orderowngoods;
import com._3e.entity.Parameter;
import com._3e.entity.UserOwnLesson;
import com._3e.entity.VBaseUser;
import com._3e.http.exam.dto._3EResExamRank;
import com._3e.newdao.ParameterDao;
import com._3e.newdao.UserOwnLessonDao;
import com.zaldenex.utils.DubUtils;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.calvaFen.weixin.config.WeiXinPayConfig;
import com.calvaFen.weixin.util.MD5;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class TestServiceImpl implements TestServiceIF {
	/**
	 * Overwritten by each call to test(Object) that reaches its end; since the service instance is
	 * shared, concurrent calls share this field.
	 */
	private JSONObject response;

	@Autowired
	private OrderInfoDao orderInfoDao;
	@Autowired
	private StudentDao studentDao;
	@Autowired
	private StudentCacheDao studentCacheDao;
	@Autowired
	private TeacherDao teacherDao;
	@Autowired
	private GoodsPriceDefiDao goodsPriceDefiDao;
	@Autowired
	private SchoolDao schoolDao;
	@Autowired
	private UserOwnLessonDao userOwnLessonDao;
	@Autowired
	private AreaCacheDao areaCacheDao;
	@Autowired
	private ParameterDao parameterDao;

	@Autowired
	private ExamDao examDao;
	@Autowired
	private VBaseUserCacheDao vBaseUserCacheDao;
	@Override
	public JSONObject test(Object obj) throws IOException, JSONException {
		// 微信支付成功数据分析与处理
		System.out.println();
		try {
			//测试
			String orderno = "3E2018061310543316801";
			System.out.println("orderno=>"+orderno);
			// 获取订单信息
			Orderinfo orderinfo = orderInfoDao.getOrderinfoByOrderno(orderno);

			System.out.println("orderinfo=>"+orderinfo);

			// 判断是否支付过，防重入
			if (orderinfo.getIspayed() == 1) {
				return null;
			}
			
			System.out.println("没有支付");
			
			// The lock is the literal orderno string, which Java interns, so every call
			// synchronizes on the same object.
			synchronized(orderno) {
				// 从订单商品关系表中取出商品信息
				Orderowngoods orderOwnGoods = orderInfoDao.findOrderowgoodsList(orderinfo.getOrderinfoid());
				
				// years drives both the fee multiplier and how many years the end dates move.
				int years = orderOwnGoods.getYears();

				System.out.println("金额对比成功");
				
				// 更新订单set ispayed=1,payway=3,paynumber=xxx,paytime=now
				orderinfo.setIspayed((byte) 1);
				orderinfo.setPayway(3);
				orderinfo.setPaynumber("ceshiweixinpay");

				// 支付时间
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
 				Date paytime;
				paytime = new Date();
				orderinfo.setPaytime(paytime);

				// 获取fees：优先取数据字典，没有则取区域的fees
				Parameter parameter = new Parameter();
				parameter.setParatype(1);
				parameter.setParaint(orderinfo.getAreaid());
				// A null result means no parameter record exists for this area, so the area's fees
				// from the cache DAO is used instead.
				parameter = parameterDao.getParameterByParam(parameter);
				double fees;
				if (parameter == null) {
					Area area = areaCacheDao.findAreaByAreaid(orderinfo.getAreaid());
					fees = area.getFees();
				} else {
					fees = parameter.getValueint();
				}
				// Example: fees of 30 and years of 2 store 60 on the order.
				orderinfo.setFees(fees * years);
				
				
				System.out.println("更新订单详情");
				
				// 更新订单表
				boolean upOrder = orderInfoDao.doUpdate(orderinfo);
				// Returning null here skips the order-goods and lesson updates that follow.
				if (!upOrder) {
					System.out.println("订单信息更新失败：订单id[" + orderinfo.getOrderinfoid() + "]");
					return null;
				}

				// This single timestamp is used for both the goods start time and the new lesson
				// start time, so the two match.
				Date date = new Date();
				System.out.println("订单信息更新成功：订单id["+orderinfo.getOrderinfoid()+"]");

				// 更新关系表,插入开始结束时间
				orderOwnGoods.setAmount(orderinfo.getAmount());
				orderOwnGoods.setStarttime(date);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				// 把年份加入订单结束时间
				cal.add(Calendar.YEAR, years);
				Date newendtime = cal.getTime();
				orderOwnGoods.setEndtime(newendtime);
				boolean upOrderGoods = orderInfoDao.doUpdateOrderowngoods(orderOwnGoods);
				if (!upOrderGoods) {
					System.out.println("订单包括的商品更新失败：订单id["+orderOwnGoods.getOrderowngoodsid()+"]");
					return null;
				}
				
				System.out.println("订单包括的商品更新成功：订单id["+orderOwnGoods.getOrderowngoodsid()+"]");

				// The result is used without a null check, so a missing row throws into the
				// generic catch.
				UserOwnLesson userOwnLesson = userOwnLessonDao.findMyEndTime(orderinfo.getUid());
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("uid", userOwnLesson.getUid());
				int upUser = 0;
				// If the current end time is still ahead, years extend that end time, so an end
				// six months away with years 1 becomes eighteen months away; otherwise a new
				// period runs from date to newendtime. cal is reused from the goods step.
				if (new Date().before(userOwnLesson.getEndtime())) {
					cal.setTime(userOwnLesson.getEndtime());
					cal.add(Calendar.YEAR, years);
					Date newtime = cal.getTime();
					map.put("endtime", newtime);
					upUser = userOwnLessonDao.doUpdateBetween(map);
				} else {
					map.put("starttime", date);
					map.put("endtime", newendtime);
					upUser = userOwnLessonDao.doUpdateAfter(map);
				}
				// Both branches return null, as do the earlier exits, so the JSON below is built
				// only after an exception was caught.
				if (upUser > 0) {
					System.out.println("用户拥有课程时间更改成功：用户id["+userOwnLesson.getUid()+"]");
					return null;
				} else {
					System.out.println("用户拥有课程时间更改失败：用户id["+userOwnLesson.getUid()+"]");
					return null;
				}
			}
			
		} catch (DataAccessException e1) {
			System.out.println("时间类错误" + e1);
			e1.printStackTrace();
		} catch (SysException e1) {
			System.out.println("错误信息" + e1);
			e1.printStackTrace();
		} catch (Exception e) {
			System.out.println("其它未知错误" + e);
			e.printStackTrace();
		}

		// Reached only through one of the catch blocks above.
		response = new JSONObject();
		response.put("fees", "成功");
		return response;
	}

	@Override
	public List<_3EResExamRank> test() throws BizException, DataAccessException, SysException {
		// 获取参数
		Map<String, Object> map = new HashMap<>();
		map.put("userId", 1506220100454614L);
		map.put("examId", 403);
		map.put("fenlei", "H");
		// 获取排名列表
		List<_3EResExamRank> resultList = examDao.findExamRankList(map);
		// Null and empty results both raise BizException, so callers only ever receive a non-empty
		// list.
		if (resultList == null || resultList.size() == 0) {
			throw new BizException("还没有人参加考试");
		}
		for (_3EResExamRank _3EResExamRank : resultList) {
			// One DubUtils lookup per row; a key absent from the returned map leaves the matching
			// field null.
			Map<String, String> authorInfo = DubUtils.getAuthorInfo(_3EResExamRank.getUserid());
			_3EResExamRank.setAuthorName(authorInfo.get("authorName"));
			_3EResExamRank.setAuthorAvatar(authorInfo.get("authorAvatar"));
		}
		return resultList;
	}
	@Override
	public boolean testCache() {
		System.out.println("进入TESTCACHE");
		long uid = 1506030100328752L;
		try {
			// A SysException is printed and swallowed, so the method returns true whether or not
			// the lookup succeeded.
			VBaseUser obj = vBaseUserCacheDao.findById(uid);
			System.out.println(obj);
		} catch (SysException e) {
			e.printStackTrace();
		}
		return true;
	}
	@Override
	public String testWinxinPEM() {
		Map<Object,Object> parameters = new HashMap<Object,Object>();
		//生成签名
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("mch_id", "YOUR_MCH_ID"));
		signParams.add(new BasicNameValuePair("nonce_str", "xAv1V4vdiWXi0Nal0QFS2kef1Xj3Vmmn"));
		//生成签名
		StringBuilder sb = new StringBuilder();
		// Pairs are joined in list order as name=value&, so two pairs a=1 and b=2 give
		// a=1&b=2&key= followed by the configured key.
		for(int i=0; i < signParams.size(); i++){
        	sb.append(signParams.get(i).getName());
        	sb.append('=');
        	sb.append(signParams.get(i).getValue());
        	sb.append('&');
        }
		sb.append("key=");
		sb.append(WeiXinPayConfig.PRIVETAKEY);
        // The bytes use the platform default charset, and the hex digest is upper-cased before
        // use.
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		// sign is added only after the digest is computed, so it is not part of its own input, and
		// it comes last in the XML.
		signParams.add(new BasicNameValuePair("sign", appSign));
		String str = toXml(signParams);
		System.out.println(str);
		return str;
	}

	/**
	 * Wraps each pair as <name>value</name> inside <xml>, in list order; for example the single
	 * pair (a,1) gives <xml><a>1</a></xml>, and an empty list gives <xml></xml>.
	 */
	public String toXml(List<NameValuePair> params){
		StringBuilder sb = new StringBuilder();
		sb.append("<xml>");
		for(int i=0; i < params.size(); i++){
			sb.append("<" + params.get(i).getName() + ">");
			sb.append(params.get(i).getValue());
			sb.append("</" + params.get(i).getName() + ">");
        } 
         sb.append("</xml>");
        return sb.toString();
	}
	
	
}
