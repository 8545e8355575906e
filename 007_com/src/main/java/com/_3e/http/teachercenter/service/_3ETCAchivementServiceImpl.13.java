package com._3e.http.teachercenter.service;
import com._3e.http.auth.dto.ResComments;
import com._3e.http.auth.dto._3EReqComments;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.mobile.cache.CacheHelper;
import com.mobile.http.access.dto.RequestInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class _3ETCAchivementServiceImpl implements _3ETCAchivementServiceIF{
	@Autowired
	private ParameterDao parameterDao;
	@Override
	public List<ResComments> getCommentsV1(RequestInfo requestInfo, _3EReqUserInfo eReqUserInfo, _3EReqComments reqComments) {
		String key = "CACHE_COMMENTS";
		List<ResComments> list = new ArrayList<ResComments>();
		List<ResComments> returnList = new ArrayList<ResComments>();
		if (CacheHelper.hasKey(key)) {
			// The list is written by net.sf.json and read back by fastjson, so both must map
			// ResComments fields alike.
			String cachedComments = (String) CacheHelper.get(key);
			list = JSONArray.parseArray(cachedComments,ResComments.class);
		} else {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paraType", 17);
			list = parameterDao.getAllComments(map);
			net.sf.json.JSONArray jsonArray = net.sf.json.JSONArray.fromObject(list);
			// Expiry is 2,592,000, thirty days if counted in seconds; until then every caller
			// shares this list.
			CacheHelper.put(key,jsonArray.toString(), 60L * 60L * 24L * 30L);
		}
		// Id zero skips filtering and returns the whole list itself, not a copy.
		if (reqComments.getCommentsId() == 0) {
			returnList = list;
			return returnList;
		}
			for (ResComments resComments : list) {
				if (reqComments.getCommentsId() == resComments.getCommentsId()) {
					returnList.add(resComments);
				}
			}
		return returnList;
	}

}
