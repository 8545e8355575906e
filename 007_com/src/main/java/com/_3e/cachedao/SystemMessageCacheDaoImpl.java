/*
 * Returns the system messages now in effect and caches the full DAO list under one key as
 * api-package copies. On a hit, it keeps only cached messages that have already started and not
 * yet ended. On a miss, it caches everything the DAO returned and then drops only the
 * not-yet-started messages from the returned list.
 */
package com._3e.cachedao;

import com._3e.dao.SystemMessageDao;
import com._3e.entity.Systemmessage;
import com.mobile.cache.CacheHelper;
import com.mobile.common.utils.ClassHelper;
import com.mobile.exception.SysException;
import com.zenvafen.api.entity.SystemMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SystemMessageCacheDaoImpl implements SystemMessageCacheDao {

	@Autowired
	private SystemMessageDao systemMessageDao;
	
	@Override
	public List<Systemmessage> findSystemmessage() throws SysException {
		String key="SYSTEMMESSAGE_DATE";
		List<Systemmessage>systemmessageList;
		if (CacheHelper.hasKey(key)) {
			// keyStillCached limits the key deletion to the first expired message met in this pass.
			boolean keyStillCached = true;
			List<SystemMessage> messageList = (List<SystemMessage>) CacheHelper.get(key);
			systemmessageList=new ArrayList<Systemmessage>();
			for (SystemMessage message : messageList) {
				// A message that starts exactly now fails before() and is skipped; one that ends
				// exactly now fails after() and is skipped too.
				if (message.getStartTime().before(new Date())) {
					if (message.getEndTime().after(new Date())) {
						Systemmessage systemmessage=new Systemmessage();
						ClassHelper.copyPropertiesToLower(message, systemmessage);
						systemmessageList.add(systemmessage);
					} else {
						// 已有过期消息,清除缓存
						if (keyStillCached) {
							// Deleting the key makes the next call reload from the DAO, while this
							// call still returns the live messages it collects.
							CacheHelper.del(key);
							keyStillCached = false;
						}
					}
				}
			}
		} else {
            systemmessageList=systemMessageDao.findSystemmessage();
			//系统消息列表不为空,放入缓存
			if (systemmessageList != null&&systemmessageList.size()!=0) {
				List<SystemMessage> messageList=new ArrayList<SystemMessage>();
				for(Systemmessage systemmessage:systemmessageList){
					SystemMessage message=new SystemMessage();
					ClassHelper.copyPropertiesToLower(systemmessage, message);
					messageList.add(message);
				}
				CacheHelper.put(key, messageList, 30*24*60*60L);
			}
			//去掉尚未开始的消息
			Iterator<Systemmessage>iterator=systemmessageList.iterator();
			while(iterator.hasNext()){
				if(iterator.next().getStarttime().after(new Date())){
					iterator.remove();
				}
			}
		}
		return systemmessageList;
	}
}
